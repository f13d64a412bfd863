package lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Checks made before an ad is requested or shown. */
public class AdGate {
    public static boolean isEmpty(String id) {
        return id == null || id.trim().isEmpty();
    }

    /** Ads are only shown while the device is online. */
    public static boolean canShowAds(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean canShow(Context context) {
        return canShowAds(context);
    }
}
