/*
 * Reads the file path from the starting intent once in onCreate, shows that file's decoded image,
 * and wires the share button to send the same path through the system chooser.
 */
package com.evrabex.photo.main.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** Shows a saved picture, named by the extra KEY_CHOOSE, and shares it. */
public class SaveAndShareActivity extends AppCompatActivity {
    public static final String KEY_CHOOSE = "KEY_CHOOSE";

    public String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        imagePath = getIntent().getStringExtra(KEY_CHOOSE);
        ImageView image = findViewById(R.id.img_saved);
        // With no path the image stays empty; decodeFile gives null for a file it can't decode,
        // which also leaves it empty.
        if (imagePath != null) image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.btn_share).setOnClickListener(v -> share());
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The picture is passed as a file Uri built from the stored path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
