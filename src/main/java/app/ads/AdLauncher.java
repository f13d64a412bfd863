package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Every method answers its listener at once with a failure, so the caller goes on as when no ad shows.
 */
public class AdLauncher {
    public static void requestRewardedAd(final Context context, final RewardListener callback) {
        if (callback != null) callback.onResult(false);
    }

    public static void showBannerAd(final Activity activity, final ViewGroup layoutAdsMiddle, int styleLayout, final BannerListener callback) {
        if (callback != null) callback.onAdFailed();
    }

    public static void requestInterstitialAd(final Context context, final InterstitialListener callback) {
        if (callback != null) callback.onAdNotShown();
    }

    public static void requestVideoAd(final Context context, final VideoListener callback) {
        if (callback != null) callback.onNotShown(false);
    }

    public static void loadNativeAd( final Context context, final NativeListener callback) {
        if (callback != null) callback.onAdFailed();
    }
}
