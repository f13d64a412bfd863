package studio.photo.core.ui.base;

/** How a screen shows its action bar. */
public class ActionBarConfig {
    public enum ActionBarMode {
        NONE,
        DEFAULT
    }
}
