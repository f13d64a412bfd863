package editor.base.app.lib.collage.util;

import android.content.Context;

/** Sizes for the collage output. */
public class DisplayUtils {
    /** The longest side of a saved collage, in pixels. */
    public static int getScaledSize(Context context, float size) {
        return (int) size;
    }
}
