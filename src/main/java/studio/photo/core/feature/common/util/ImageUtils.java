package studio.photo.core.feature.common.util;

import android.graphics.Bitmap;

/** Bitmap helpers shared by the screens. */
public class ImageUtils {
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
