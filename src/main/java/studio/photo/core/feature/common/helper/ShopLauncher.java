package studio.photo.core.feature.common.helper;

import android.app.Activity;

/** Loads the sticker catalogue into AppState.data for the shop (the sticker-shop issue fills it in). */
public class ShopLauncher {
    public static void launch(Activity activity) {
    }
}
