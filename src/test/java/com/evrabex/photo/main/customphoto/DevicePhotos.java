package com.evrabex.photo.main.customphoto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/** Test support: the device's media store with five photos, ids 11 to 15, each a real file. */
public class DevicePhotos extends ContentProvider {
    public static String path(int i) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "p" + i + ".png").getPath();
    }

    /** Writes the photos and registers this store under the media authority. */
    public static void fill() throws IOException {
        for (int i = 1; i <= 5; i++) {
            File file = new File(path(i));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.buildContentProvider(DevicePhotos.class).create(MediaStore.AUTHORITY);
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
