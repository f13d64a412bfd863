package com.evrabex.photo.main.customphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoActivityTest {
    /** The device's media store: five photos, ids 11 to 15, each a real file. */
    public static class Photos extends ContentProvider {
        public static String path(int i) {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "p" + i + ".png").getPath();
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 1; i <= 5; i++) cursor.addRow(new Object[]{10L + i, path(i), i == 2 ? 90 : 0});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void fillMediaStore() throws Exception {
        for (int i = 1; i <= 5; i++) {
            File file = new File(Photos.path(i));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
    }

    /** Opens the list as the home screen does, through AppUtils.openActivityWithBundle. */
    private ListPhotoActivity open(Bundle args) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openActivityWithBundle(home, ListPhotoActivity.class, args);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ListPhotoActivity.class, intent).setup().get();
    }

    private void tap(ListPhotoActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rcv_list_photo);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 3000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickingOnePhotoOpensTheFrameEditorWithIt() {
        Bundle args = new Bundle();
        args.putInt("KEY_CHOOSE", 3);
        args.putInt("KEY_MAX_COUNT", 1);
        ListPhotoActivity activity = open(args);
        assertEquals(5, activity.adapter.getItemCount());

        tap(activity, 1);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("app.frame.editor.FrameEditorActivity", editor.getComponent().getClassName());
        assertEquals(Photos.path(2), editor.getStringExtra("selectedImagePath"));
        assertEquals(90, editor.getIntExtra("orientationImage", 0));
    }

    @Test
    public void pickedPhotoComesFirstUpToFourGoToTheCollageAndAFifthIsRefused() {
        Bundle args = new Bundle();
        args.putString("IMAGE_PATH", Photos.path(3));
        args.putInt("KEY_CHOOSE", 1);
        args.putInt("KEY_MAX_COUNT", 4);
        ListPhotoActivity activity = open(args);
        assertEquals("1 / 4", ((TextView) activity.findViewById(R.id.txt_list_photo_count)).getText().toString());

        tap(activity, 0);
        tap(activity, 4);
        tap(activity, 1);
        assertNull(ShadowToast.getLatestToast());
        tap(activity, 3);
        assertEquals("You can pick up to 4 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(4, activity.selected.size());
        tap(activity, 1);
        assertEquals(3, activity.selected.size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_list_photo_done).performClick();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrabex.photo.main.activity.CollageArtActivity", collage.getComponent().getClassName());
        assertArrayEquals(new long[]{13, 11, 15}, collage.getLongArrayExtra("photo_id_list"));
        assertEquals(3, collage.getIntArrayExtra("photo_orientation_list").length);
    }
}
