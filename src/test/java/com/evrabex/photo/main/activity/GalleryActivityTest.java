/*
 * Tests the gallery screen reached from the home screen. It is opened once with no saved pictures,
 * which should show the empty label, and again after two empty .jpg files with different
 * modification times are written. It checks that the grid lists both files, that tapping the top
 * cell starts SaveAndShareActivity, and that this start carries the newer file's path. Each call
 * to open() builds a fresh home screen and gallery.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.photo.frame.config.StoragePaths;
import frm.sweet.snap.live.filter.face.camera.filters.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private GalleryActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the collection entry only queues a start. Draining the main looper lets any
        // posted work run before the started intent is read.
        home.onClickCollection(null);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void collectionShowsTheSavedPicturesNewestFirstAndATapOpensOne() throws Exception {
        // The folder path is read only after the first open, so the test relies on that open to
        // fill it in.
        StoragePaths.saveFolder = null;
        assertEquals(View.VISIBLE, open().findViewById(R.id.txt_collection_empty).getVisibility());

        File folder = new File(StoragePaths.saveFolder);
        folder.mkdirs();
        for (int i = 1; i <= 2; i++) {
            File file = new File(folder, i + ".jpg");
            new FileOutputStream(file).close();
            // File 1.jpg gets 100000 ms and 2.jpg gets 200000 ms, making 2.jpg the newer file.
            file.setLastModified(i * 100000L);
        }
        GalleryActivity collection = open();
        assertEquals(View.GONE, collection.findViewById(R.id.txt_collection_empty).getVisibility());
        RecyclerView grid = collection.findViewById(R.id.rcv_collection);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 0 must hold the newest file, so the share intent is expected to carry 2.jpg's
        // path.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(collection).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(folder, "2.jpg").getPath(), share.getStringExtra(SaveAndShareActivity.KEY_CHOOSE));
    }
}
