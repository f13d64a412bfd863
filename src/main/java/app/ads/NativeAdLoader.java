/*
 * Requests one AdMob unified native ad for a unit id and reports to a NativeListener: the
 * UnifiedNativeAd on success, or onAdFailed after logging the error code.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.util.log.AdLog;

public class NativeAdLoader {

    public static void loadNativeAd(Context context, String unitId, final NativeListener listener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(final UnifiedNativeAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

        }).build();

        // The builder already holds the native ad callback; adding the failure listener and
        // building again gives the loader that sends the request.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLog.log("Admob Native View failed: " + errorCode);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adLoader.loadAd(adRequest);
    }
}
