/*
 * Scales a picture file down in place. It first reads only the bounds, and when the longer side
 * exceeds maxSize it decodes the full picture, scales it and rewrites it as JPEG at quality 95.
 * Unreadable pictures and write failures give null, and a picture already small enough comes back
 * untouched.
 */
package studio.photo.core.feature.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a picture file in place so its longer side is at most maxSize; null if it is no picture. */
public class ImageSizer {
    public static File resize(File file, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= maxSize) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        // For 4000x3000 with maxSize 2000, longer is 4000 and scale is 0.5, giving 2000x1500.
        float scale = maxSize / (float) longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The original file is overwritten whatever its format, so a PNG keeps its name but holds
        // JPEG bytes.
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
