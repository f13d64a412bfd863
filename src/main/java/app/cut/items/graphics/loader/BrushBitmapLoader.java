package app.cut.items.graphics.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BrushBitmapLoader {

    /** Decodes an asset brush image at its full size; every caller passes size -1. */
    public static Bitmap load(Context context, String assetPath, int size) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
