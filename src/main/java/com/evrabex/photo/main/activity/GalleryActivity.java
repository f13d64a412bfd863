/*
 * Builds the collection screen once in onCreate: it makes sure the shared screen and storage
 * settings are set up, lists the files in the save folder into items, and hands that list to a
 * three-column grid. The activity is also the grid's ColorSelectListener, so a tapped position
 * comes back to onColorSelected and indexes the same items list.
 */
package com.evrabex.photo.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.ColorSelectListener;
import app.photo.frame.config.StoragePaths;
import app.photochoose.PhotoAdapter;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import photo.editor.app.model.MediaItem;
import studio.photo.core.config.AnalyticsInit;

/** The collection: the pictures in the save folder, newest first; a tap opens one to share. */
public class GalleryActivity extends AppCompatActivity implements ColorSelectListener {
    public ArrayList<MediaItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // A zero screen width is read as settings not yet set up, as when this screen is the first
        // one the process starts.
        if (AnalyticsInit.screenWidth == 0) {
            AnalyticsInit.init(this);
        }
        if (StoragePaths.saveFolder == null) {
            StoragePaths.init(this);
        }
        // Only plain files are kept, not sub-folders; listFiles gives null when the folder is
        // missing or can't be read, and the list then stays empty.
        File[] files = new File(StoragePaths.saveFolder).listFiles(File::isFile);
        if (files != null) {
            // The comparator takes b before a, so a file modified at 2000 ms comes before one at
            // 1000 ms.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                items.add(new MediaItem(-1, null, file.getPath(), 0));
            }
        }
        // The empty-state text shows only when no file was found.
        findViewById(R.id.txt_collection_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = findViewById(R.id.rcv_collection);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new PhotoAdapter(items, this, 3, this));
    }

    @Override
    public void onColorSelected(int position) {
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        // The position is taken to be an index into items, in the same newest-first order the grid
        // was given.
        intent.putExtra(SaveAndShareActivity.KEY_CHOOSE, items.get(position).getPath());
        startActivity(intent);
    }
}
