/*
 * Answers media-store requests in tests. fill() writes five 60x40 PNG files named p1 to p5 under
 * DCIM and then registers this provider under MediaStore.AUTHORITY. query() then returns the same
 * five rows whatever is asked. openFile() maps a content id back to its file by subtracting 10, so
 * ids 11 to 15 match p1 to p5. The path() helper is the one rule shared by writing, querying and
 * opening.
 */
package com.evrabex.photo.main.customphoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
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
                Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                // Each photo gets its own colour: i=1 gives rgb(50,205,120) and i=5 gives
                // rgb(250,5,120), all channels within 0 to 255.
                photo.eraseColor(Color.rgb(50 * i, 255 - 50 * i, 120));
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Registering under the media authority routes resolver calls on media URIs to this
        // provider. This step must follow the file writes so that openFile finds them.
        Robolectric.buildContentProvider(DevicePhotos.class).create(MediaStore.AUTHORITY);
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(columns);
        // Values are positional: id, path, orientation. The caller must therefore ask for exactly
        // three columns in that order, or MatrixCursor rejects the row length. Selection,
        // arguments and sort order are ignored, and only p2 (id 12) reports a 90 orientation.
        for (int i = 1; i <= 5; i++) cursor.addRow(new Object[]{10L + i, path(i), i == 2 ? 90 : 0});
        return cursor;
    }

    /** A photo's content, by its id. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // For example, a URI ending in 13 opens p3.png read-only, whatever mode is asked. Ids
        // outside 11 to 15 name files that were never written.
        return ParcelFileDescriptor.open(new File(path((int) ContentUris.parseId(uri) - 10)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) { return "image/png"; }
    /**
     * Writes are accepted but change nothing.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
