/*
 * Loads one Audience Network native ad per call and hands it to the NativeListener only after it
 * passes checks, reporting each failure through onAdFailed. Nothing is cached, so every call
 * creates a new NativeAd and a new request.
 */
package app.ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import app.ads.NativeListener;
import app.util.log.AdLog;

public class NativeAdLoader {


    public static void loadNativeAd(final Context context, String placementId, final NativeListener listener) {
        // A null or empty id fails synchronously, before any SDK object is made.
        if (placementId == null || placementId.equals("")) {
            AdLog.log("FB NativeAds failed adsId = null");
            if (listener != null) listener.onAdFailed();
            return;
        }
        final NativeAd nativeAd = new NativeAd(context, placementId);

        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.log("FB NativeAds failed: " + adError.getErrorMessage());
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // nativeAd is final and set before loading, so the null test never succeeds here;
                // the identity test rejects a load event for a different ad object.
                if (nativeAd == null || nativeAd != ad) {
                    AdLog.log("FB NativeAds failed: null");
                    if (listener != null) listener.onAdFailed();
                    return;
                }
                // The ad must be loaded and not invalidated, and each failing check logs its own
                // reason before failing.
                if (!nativeAd.isAdLoaded()) {
                    AdLog.log("FB NativeAds failed: not loaded");
                    if (listener != null) listener.onAdFailed();
                    return;
                }
                if (nativeAd.isAdInvalidated()) {
                    AdLog.log("FB NativeAds failed: isAdInvalidated");
                    if (listener != null) listener.onAdFailed();
                    return;
                }
                // Any earlier view binding is cleared before the ad is handed over, so the
                // listener receives it unbound.
                nativeAd.unregisterView();
                if (listener != null) listener.onAdLoaded(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .build());
    }

}
