package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import editor.base.app.lib.collage.model.CollageImageItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtActivityTest {
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            0xFF800000, 0xFF008000, 0xFF000080};

    private ActivityController<CollageArtActivity> controller;
    private CollageArtActivity activity;

    /** Puts n one-colour photos in the MediaStore and opens the collage with their ids, as the picker does. */
    private CollageArtActivity open(int n) throws Exception {
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            ids[i] = 100 + i;
            Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            byte[] bytes = png.toByteArray();
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]),
                    () -> new ByteArrayInputStream(bytes));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[n]);
        controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        activity = controller.get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.collageView == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("collage built", activity.collageView);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The collage as drawn on screen. */
    private Bitmap shot() {
        CollageArtActivity.CollageView view = activity.collageView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Colour on screen at the centre of cell i of the shown layout. */
    private int cellColor(Bitmap shot, int i) {
        CollageArtActivity.CollageView view = activity.collageView;
        RectF bounds = view.cellGroups.get(view.currentGroup).cells[i].bounds;
        float[] p = {bounds.centerX(), bounds.centerY()};
        view.animMatrix.mapPoints(p);
        return shot.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void opensWithOneToNinePhotosInTheFirstLayout() throws Exception {
        for (int n = 1; n <= 9; n++) {
            open(n);
            CollageArtActivity.CollageView view = activity.collageView;
            assertEquals(0, view.currentGroup);
            CollageImageItem[] cells = view.cellGroups.get(0).cells;
            assertEquals(n, cells.length);
            Bitmap shot = shot();
            for (int i = 0; i < n; i++) {
                assertEquals("photo " + i + " of " + n, COLORS[i], cellColor(shot, i));
            }
            controller.pause().stop().destroy();
        }
    }
}
