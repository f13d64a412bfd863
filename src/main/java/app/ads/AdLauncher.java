package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Only invokeLoadCallback answers its listener, always with a failure. The other methods return
 * without any callback.
 */
public class AdLauncher {
    public static void requestRewardedAd(final Context context, final RewardListener callback) {
    }

    public static void showBannerAd(final Activity activity, final ViewGroup layoutAdsMiddle, int styleLayout, final BannerListener callback) {
    }

    public static void requestInterstitialAd(final Context context, final InterstitialListener callback) {
    }

    public static void requestVideoAd(final Context context, final VideoListener callback) {
    }

    public static void invokeLoadCallback( final Context context, final NativeListener callback) {
        if (callback != null) callback.onAdFailed();
    }
}
