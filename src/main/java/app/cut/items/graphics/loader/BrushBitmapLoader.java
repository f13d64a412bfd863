package app.cut.items.graphics.loader;

import android.content.Context;
import android.graphics.Bitmap;

public class BrushBitmapLoader {

    /** Decodes an asset brush image as the collage's loader does; every caller passes size -1 (full size). */
    public static Bitmap load(Context context, String assetPath, int size) {
        return lib.photo.editor.collage.ui.graphics.loader.BrushBitmapLoader.loadAsset(context, assetPath, size);
    }
}
