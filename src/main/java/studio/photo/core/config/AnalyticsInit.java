package studio.photo.core.config;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen metrics, filled once by the home screen and read by the editors. */
public class AnalyticsInit {
    public static int screenWidth;
    public static int screenHeight;
    /** The area an editor screen leaves for its canvas, set by that screen. */
    public static int containerWidth;
    public static int containerHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** Side of one swatch in a colour grid: eight to a screen width. */
    public static int getItemSize() {
        return screenWidth / 8;
    }

    public static int getContainerWidth() {
        return containerWidth;
    }

    public static int getContainerHeight() {
        return containerHeight;
    }

    /** Height of an editor's bottom panel: a third of the screen. */
    public static int getPanelHeight() {
        return screenHeight / 3;
    }
}
