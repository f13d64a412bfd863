package editor.base.app.lib.image.settings;

/** Scale of the collage's drawing relative to the screen it was laid out on. */
public class EditorSettings {
    public static float scaleFactor = 1.0f;
}
