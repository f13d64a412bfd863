package editor.base.app.lib.collage.shadow;

/** How far a cell's shadow reaches past its edge; the cell layer is widened by it. */
public class ShadowSettings {
    public static float edgeSize = 0.0f;
}
