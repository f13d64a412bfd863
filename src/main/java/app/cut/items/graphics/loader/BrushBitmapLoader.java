package app.cut.items.graphics.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BrushBitmapLoader {

    /** Decodes an asset brush image; a positive size scales it to that width and height, -1 keeps it. */
    public static Bitmap load(Context context, String assetPath, int size) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && size > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
