package app.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** Scales the bitmap down to fit maxW x maxH, keeping its ratio; a bitmap that fits is returned as it is. */
    public static Bitmap fitBitmap(Bitmap bitmap, int maxW, int maxH) {
        float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
