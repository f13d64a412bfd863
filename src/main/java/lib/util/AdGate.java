package lib.util;

import android.content.Context;

import studio.photo.core.feature.common.util.ImageUtils;

/** Checks made before an ad is requested or shown. */
public class AdGate {
    public static boolean isEmpty(String id) {
        return id == null || id.trim().isEmpty();
    }

    /** Ads are only shown while the device is online. */
    public static boolean canShowAds(Context context) {
        return ImageUtils.isNetworkAvailable(context);
    }

    public static boolean canShow(Context context) {
        return canShowAds(context);
    }
}
