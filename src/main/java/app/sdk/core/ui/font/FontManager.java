/*
 * Gives one shared holder of a bold sans-serif typeface, which stays Typeface.DEFAULT until init
 * runs.
 */
package app.sdk.core.ui.font;

import android.content.Context;
import android.graphics.Typeface;

/** Holds the app's title typeface, set once at start. */
public class FontManager {
    private static FontManager instance;

    public Typeface typeface = Typeface.DEFAULT;

    public static FontManager getInstance() {
        // The instance is made lazily on first call.
        if (instance == null) instance = new FontManager();
        return instance;
    }

    public void init(Context context) {
        typeface = Typeface.create("sans-serif", Typeface.BOLD);
    }
}
