/*
 * Cuts a width x height region starting at (x, y) out of a source bitmap for the collage code.
 */
package editor.base.app.lib.collage.bitmap;

import android.graphics.Bitmap;

/** Bitmap helpers for the collage. */
public class BitmapUtils {
    public static Bitmap createBitmapCompat(Bitmap source, int x, int y, int width, int height, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height);
    }
}
