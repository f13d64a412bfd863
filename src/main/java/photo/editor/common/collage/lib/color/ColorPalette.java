package photo.editor.common.collage.lib.color;

/** The pen colours offered by the collage's colour line. */
public class ColorPalette {
    public static int[] colors = {
            0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63
    };
}
