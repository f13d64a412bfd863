package studio.photo.core.config;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen metrics, filled once by the home screen and read by the editors. */
public class AnalyticsInit {
    public static int screenWidth;
    public static int screenHeight;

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
}
