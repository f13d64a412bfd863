package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

// No-op ad helper; methods that take a listener report failure right away.
public class AdHelper {
    public static void prepare(Context context) {
    }

    public static void showBanner(final  Activity activity, final String adsID) {
    }

    /**
     * Reports that no reward was earned, before the method returns.
     */
    public static void loadRewardedAd(final Activity activity,final String id, final RewardListener callback) {
        if (callback != null) callback.onResult(false);
    }

    /**
     * Reports failure synchronously, before the method returns.
     */
    public static void showBannerAd(final Activity activity, final ViewGroup layoutAdsMiddle, int styleLayout, String adUnitId, final BannerListener callback) {
        if (callback != null) callback.onAdFailed();
    }


    public static void loadNativeAd(final Context context, final String adUnitId, final NativeListener callback) {
        if (callback != null) callback.onAdFailed();
    }


    public static void showRewardedAd(final Activity activity, final String adUnitId, final VideoListener callback) {

        // Passes false, the same value FacebookAds.showRewardedVideo sends when nothing was loaded
        // or shown.
        if (callback != null) callback.onNotShown(false);
    }
}
