/*
 * Wraps the Google Mobile Ads SDK for banners, AdMob banner or native views, one shared
 * interstitial and rewarded video. Banner and interstitial calls report through BannerListener and
 * InterstitialListener. When isPro is set they hide the container or report closed. The
 * interstitial lives in the static mInterstitialAd. loadInterstitial creates it, and
 * showInterstitial reuses it, limiting how often it shows through lastInterstitialShownAt and
 * interstitialIntervalMillis. Rewarded video goes to the RewardedVideoManager singleton:
 * loadRewardedVideo sets its unit id and reward listener, which checkRewardedVideo later relies
 * on.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.util.log.AdLog;
import lib.util.AdGate;

public class AdMobAds {
    /**
     * Null until loadInterstitial runs with a non-empty id and a context; each such call replaces
     * it.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Updated right after show is called; it starts at 0, so the first loaded interstitial passes
     * the interval check.
     */
    public static long lastInterstitialShownAt = 0;
    /**
     * Minimum gap in milliseconds between shows, where 0 means no throttle; AdsDispatcher.initAds
     * sets it only from a positive stored value.
     */
    public static long interstitialIntervalMillis = 0;

    public static void setInterstitialInterval(long millis) {
        interstitialIntervalMillis = millis;
    }

    public static void showBanner(Context context, final ViewGroup viewGroup, int height, String adId, final BannerListener bannerListener, boolean isPro) {
        // Pro users get no banner, yet the listener hears onAdLoaded, so a fallback chain treats
        // it as done instead of trying another slot.
        if (isPro) {
            viewGroup.setVisibility(View.GONE);
            if (bannerListener != null) {
                bannerListener.onAdLoaded();
            }
            return;
        }
        // Without a unit id the container is hidden and failure is reported, which lets a fallback
        // chain move on to the next provider.
        if (AdGate.isEmpty(adId)) {
            viewGroup.setVisibility(View.GONE);
            if (bannerListener != null) {
                bannerListener.onAdFailed();
                return;
            }
            return;
        }


        AdView adView = new AdView(context);

        adView.setAdUnitId(adId);
        // The height code picks the size: 1 is BANNER, 2 is MEDIUM_RECTANGLE and 3 is
        // LARGE_BANNER; other codes set no size here.
        if (height == 2) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if (height == 3) {
            adView.setAdSize(AdSize.LARGE_BANNER);
        } else if (height == 1) {
            adView.setAdSize(AdSize.BANNER);
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                AdLog.log("Admob banner failed: " + i);
                // Hides the container so a failed banner leaves no empty space;
                // FallbackBannerCallback makes it visible again before trying the next slot.
                viewGroup.setVisibility(View.GONE);
                if (bannerListener != null) {
                    bannerListener.onAdFailed();
                }
            }
        };
        adView.setAdListener(adListener);

        // Add the AdView to the view hierarchy.
        viewGroup.addView(adView);


        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * With an empty unitId, the caller receives an AdView built from the banner id through
     * onAdLoaded; no request is made here. A non-empty unitId is loaded as a native ad instead.
     */
    public static void loadBannerView(Context context, String unitId, final NativeListener loadListener) {
        if (AdGate.isEmpty(unitId)) {
            String adUnitId = AdConfig.getInstance().getAdmobBannerId(context);
            if (AdGate.isEmpty(adUnitId)) {
                if (loadListener != null) {
                    loadListener.onAdFailed();
                }
                return;
            }
            AdView adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            if (loadListener != null) {
                loadListener.onAdLoaded(adView);
            }
        } else {
            NativeAdLoader.loadNativeAd(context, unitId, loadListener);
        }
    }

    public static void loadInterstitial(Context context, String unitId) {
        // An empty id or null context leaves mInterstitialAd as it was, so showInterstitial may
        // still find it null and start the load itself.
        if (AdGate.isEmpty(unitId) || context == null) {
            return;
        }
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static void showInterstitial(Context context, final InterstitialListener listener, boolean isPro) {
        if (isPro) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        boolean canShowAds = AdGate.canShowAds(context);
        if (!canShowAds) {
            if (listener != null) {
                listener.onAdNotShown();
            }
            return;
        }
        // With no instance yet, loading starts with the interstitial id and this call reports
        // not shown; a later call can show it.
        if (mInterstitialAd == null) {
            loadInterstitial(context, AdConfig.getInstance().getAdmobInterstitialId(context));
            if (listener != null) {
                listener.onAdNotShown();
            }
            return;
        }
        // Attached before the loaded check, so whenever this instance closes the caller hears
        // onAdClosed and the next ad starts loading at once.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Not ready yet: report not shown now and request another ad, so a later call can show it.
        if (!mInterstitialAd.isLoaded()) {
            if (listener != null) {
                listener.onAdNotShown();
            }
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            return;
        }
        // Example: with an interval of 60000 and the last show at t, a call at t+30000 gives
        // 30000, which is not above 60000, so onAdNotShown. When the ad is shown, the listener is
        // not called here; it hears onAdClosed once the ad is dismissed.
        if (System.currentTimeMillis() - lastInterstitialShownAt > interstitialIntervalMillis) {
            mInterstitialAd.show();
            lastInterstitialShownAt = System.currentTimeMillis();
        } else if (listener != null) {
            listener.onAdNotShown();
        }
    }

    /**
     * The singleton takes the video id as its unit id. A null callback keeps the previously set
     * reward listener.
     */
    public static void loadRewardedVideo(Context context, final RewardListener callback) {
        RewardedVideoManager.getInstance(context).setAdUnitId(AdConfig.getInstance().getAdmobVideoId(context));
        RewardedVideoManager.getInstance(context).setRewardCallback(callback);
        // The manager skips this request if an ad is already loaded, a load is running or the unit
        // id is empty.
        RewardedVideoManager.getInstance(context).loadAd();
    }

    public static void checkRewardedVideo(Context context, final VideoListener listener) {
        // onNotShown(false) means no video id is configured. onNotShown(true) below means an id
        // exists but no ad was ready, so a load was started.
        if (AdGate.isEmpty(AdConfig.getInstance().getAdmobVideoId(context))) {
            if (listener != null) {
                listener.onNotShown(false);
            }
            return;
        }
        if (RewardedVideoManager.getInstance(context).getRewardedVideoAd() == null || !RewardedVideoManager.getInstance(context).isLoaded()) {
            RewardedVideoManager.getInstance(context).loadAd();
            if (listener != null) {
                listener.onNotShown(true);
            }
            return;
        }
        // onShown fires as soon as show is called; whether a reward was earned arrives later
        // through the RewardListener set in loadRewardedVideo.
        RewardedVideoManager.getInstance(context).show();
        if (listener != null) {
            listener.onShown();
        }
    }
}
