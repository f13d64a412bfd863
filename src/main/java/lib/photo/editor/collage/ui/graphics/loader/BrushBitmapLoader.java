/*
 * Decodes a picture from assets or from a file path and, when maxSide is positive, passes it
 * through BitmapUtils.fitBitmap with maxSide as both bounds.
 */
package lib.photo.editor.collage.ui.graphics.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import app.utils.BitmapUtils;

/** Decodes sticker pictures from assets or files; maxSide -1 keeps the full size. Null on failure. */
public class BrushBitmapLoader {
    public static Bitmap loadAsset(Context context, String assetPath, int maxSide) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return limit(BitmapFactory.decodeStream(in), maxSide);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadFile(String path, int maxSide) {
        // Needs no try block: BitmapFactory.decodeFile returns null rather than throwing when the
        // file cannot be decoded.
        return limit(BitmapFactory.decodeFile(path), maxSide);
    }

    private static Bitmap limit(Bitmap bitmap, int maxSide) {
        return bitmap == null || maxSide <= 0 ? bitmap : BitmapUtils.fitBitmap(bitmap, maxSide, maxSide);
    }
}
