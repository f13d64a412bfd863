package editor.collage.core.lib.image.border;

/** Width in pixels of the border drawn round each collage cell; 0 draws none. */
public class BorderConfig {
    public static float borderWidth = 0.0f;
}
