/*
 * Decodes the photo file named by the "path" extra, rotates it by the "orientationImage" extra
 * (default 0) and shows it in the screen's image view.
 */
package com.evrabex.photo.main.slimbody.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.feature.common.util.ImageUtils;

/** Shows the picked photo ("path"), turned by "orientationImage" degrees. */
public class SlimBodyActivity extends FragmentActivity {
    public Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        String path = getIntent().getStringExtra("path");
        int orientation = getIntent().getIntExtra("orientationImage", 0);
        // Without a path the field stays null and the image view is cleared.
        photo = path == null ? null : ImageUtils.rotateBitmap(BitmapFactory.decodeFile(path), orientation);
        ((ImageView) findViewById(R.id.img_slim_body_photo)).setImageBitmap(photo);
    }
}
