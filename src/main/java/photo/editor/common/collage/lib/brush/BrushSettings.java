package photo.editor.common.collage.lib.brush;

import android.graphics.Color;

/** The collage pen's colour, shared by every view that draws a pen stroke. */
public class BrushSettings {
    public static int brushColor = Color.WHITE;
}
