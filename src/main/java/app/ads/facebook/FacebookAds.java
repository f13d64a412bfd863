/*
 * Wraps the Audience Network SDK for banners, two interstitial slots and one rewarded video,
 * keeping each ad in a static field shared across the process. AdConfig's configureExtended
 * preloads both interstitial slots through loadInterstitial and loadFallbackInterstitial; the show
 * methods later read those fields, show a loaded ad, and otherwise start a reload and tell the
 * caller the ad was not shown. The rewarded flow is split: loadRewardedVideo stores its listener
 * in rewardCallback, the completed event sets rewardGranted, and the closed event reads and clears
 * that flag before reporting. Because all state is static, each new load replaces the previous ad
 * in its slot.
 */
package app.ads.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.ads.AdConfig;
import app.ads.BannerListener;
import app.ads.InterstitialListener;
import app.ads.RewardListener;
import app.ads.VideoListener;
import app.util.log.AdLog;
import lib.util.AdGate;

/**
 * This class handles Facebook Ads for the app, including banner, interstitial, and rewarded ads.
 */
public class FacebookAds {

    // Interstitial ads for the application
    public static InterstitialAd interstitialAd;
    /**
     * Second slot, shown by showFallbackInterstitial; when it is null at show time it is rebuilt
     * from AdConfig.getFullscreenId instead of getVideoId.
     */
    public static InterstitialAd fallbackInterstitialAd;

    // AdView for banner ads
    public static AdView bannerView;

    // Rewarded video ad
    public static RewardedVideoAd rewardedVideoAd;

    // Tracks whether reward was granted
    public static boolean rewardGranted = false;

    // Reward callback notified when the rewarded video is closed
    public static RewardListener rewardCallback;

    /**
     * Initializes the Facebook Audience Network SDK.
     */
    public static void initAudienceNetwork(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Creates an InterstitialAd with the given placement ID.
     */
    public static InterstitialAd createInterstitial(Context context, String placementId) {
        // A null or empty placement gives null, which showInterstitial treats as a missing ad and
        // answers by rebuilding the slot from AdConfig.
        if (placementId == null || placementId.equals("")) {
            return null;
        }
        InterstitialAd interstitial = new InterstitialAd(context, placementId);
        // This load-time listener only logs errors; showInterstitial swaps in its own listener
        // that reports to the caller.
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.log("FB Interstitial error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Loading runs asynchronously, so the returned ad may not be loaded yet; showInterstitial
        // checks isAdLoaded before showing.
        interstitial.loadAd(interstitial.buildLoadAdConfig()
                .withAdListener(listener)
                .build());
        return interstitial;
    }

    /**
     * Loads the primary interstitial ad by placement ID.
     */
    public static void loadInterstitial(Context context, String placementId) {
        // Replaces the previous primary ad, or sets the slot to null when the id is empty.
        interstitialAd = createInterstitial(context, placementId);
    }

    /**
     * Loads the fallback interstitial ad by placement ID.
     */
    public static void loadFallbackInterstitial(Context context, String placementId) {
        fallbackInterstitialAd = createInterstitial(context, placementId);
    }

    /**
     * Shows the given interstitial ad and reloads it after dismissal.
     */
    public static void showInterstitial(final Context context, InterstitialAd ad, final boolean fallback, final InterstitialListener callback) {
        if (ad != null) {
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad displayedAd) {
                }

                @Override
                public void onInterstitialDismissed(Ad dismissedAd) {
                    // The caller is told first, then the listener is detached and the same ad
                    // object reloads, so the slot is ready for the next show without replacing the
                    // field.
                    if (callback != null) callback.onAdClosed();
                    ad.setAdListener(null);
                    ad.loadAd();
                }

                @Override
                public void onError(Ad erroredAd, AdError adError) {
                    AdLog.log("FB Interstitial error: " + adError.getErrorMessage());
                    if (callback != null) callback.onAdNotShown();
                }

                @Override
                public void onAdLoaded(Ad loadedAd) {
                }

                @Override
                public void onAdClicked(Ad clickedAd) {
                }

                @Override
                public void onLoggingImpression(Ad impressionAd) {
                }
            };
            // Attached before the checks so that a show error or a dismissal reaches this call's
            // callback.
            ad.setAdListener(listener);
            // An invalidated ad is not shown. It reloads, and the caller gets onAdNotShown.
            if (ad.isAdInvalidated()) {
                AdLog.log("FB Interstitial invalidated");
                ad.setAdListener(null);
                ad.loadAd();
                if (callback != null) callback.onAdNotShown();
                AdEventLogger.logEvent(context, "InterstitialInvalidated");
                return;
            }
            // When shown, no callback fires here; the caller later hears onAdClosed or
            // onAdNotShown from the listener.
            if (ad.isAdLoaded()) {
                ad.show();
            } else {
                // The listener is detached before reloading, so a later load error can't call this
                // caller back a second time after the immediate onAdNotShown.
                ad.setAdListener(null);
                ad.loadAd();
                if (callback != null) callback.onAdNotShown();
            }
        } else {
            AdLog.log("FB Interstitial mInterstitialFb = null");
            AdConfig cfg = AdConfig.getInstance();
            // true rebuilds fallbackInterstitialAd from getFullscreenId, false rebuilds
            // interstitialAd from getVideoId; either way nothing is shown on this call.
            if (fallback) {
                loadFallbackInterstitial(context, cfg.getFullscreenId(context));
            } else {
                loadInterstitial(context, cfg.getVideoId(context));
            }
            if (callback != null) callback.onAdNotShown();
        }
    }

    // Shortcut methods
    public static void showInterstitial(Context context, InterstitialListener callback) {
        showInterstitial(context, interstitialAd, false, callback);
    }

    public static void showFallbackInterstitial(Context context, InterstitialListener callback) {
        showInterstitial(context, fallbackInterstitialAd, true, callback);
    }

    /**
     * Loads a rewarded video ad with the given placement ID.
     */
    public static void loadRewardedVideo(Context context, String placementId, RewardListener callback) {
        // When AdGate.isEmpty accepts the id, nothing is stored and no ad is created.
        if (AdGate.isEmpty(placementId)) return;
        rewardCallback = callback;
        // Replaces any earlier rewarded ad together with its listener.
        rewardedVideoAd = new RewardedVideoAd(context, placementId);
        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // Called when user watches the entire video
                setRewardGranted(true);
            }

            @Override
            public void onRewardedVideoClosed() {
                // Preload next reward video and notify callback
                rewardedVideoAd.loadAd();
                // Example: completed then closed reports true and resets the flag to false; closed
                // without completing reports false. The reload above starts before either report,
                // and the callback used is this call's parameter, not the rewardCallback field.
                boolean earned = rewardGranted;
                if (earned) {
                    setRewardGranted(false);
                    if (callback != null) callback.onResult(true);
                } else if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.log("FB Video reward failed: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(listener)
                .build());
    }

    /**
     * Displays a rewarded video ad if available, or loads one if not ready.
     */
    public static void showRewardedVideo(final Context context, String placementId, VideoListener videoCallback) {
        // Cleared on every show attempt so a reward from an earlier video can't carry into this
        // one.
        rewardGranted = false;
        if (AdGate.isEmpty(placementId)) {
            if (videoCallback != null) videoCallback.onNotShown(false);
            return;
        }

        // With no ad yet, this call only starts a load, reusing the last stored rewardCallback,
        // and onNotShown(true) tells the caller a load began.
        if (rewardedVideoAd == null) {
            loadRewardedVideo(context, placementId, rewardCallback);
            if (videoCallback != null) videoCallback.onNotShown(true);
            return;
        }

        // When AdGate.canShow refuses, the result is onNotShown(false), the same as a missing id,
        // and no load starts.
        if (!AdGate.canShow(context)) {
            if (videoCallback != null) videoCallback.onNotShown(false);
            return;
        }
        // An invalidated ad is not shown. It reloads, as an ad not loaded yet does.
        if (rewardedVideoAd.isAdInvalidated()) {
            rewardedVideoAd.loadAd();
            if (videoCallback != null) videoCallback.onNotShown(true);
            return;
        }
        // onShown fires right after show() is called, not when the video ends; the reward arrives
        // later through the RewardListener given to loadRewardedVideo.
        if (rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
            if (videoCallback != null) videoCallback.onShown();
        } else {
            rewardedVideoAd.loadAd();
            if (videoCallback != null) videoCallback.onNotShown(true);
        }
    }

    /**
     * Loads a banner ad into the specified container view.
     *
     * @param bannerType 2 for a 250dp rectangle, anything else for a 50dp banner
     */
    public static void loadBanner(final Context context,
                                  final ViewGroup container,
                                  int bannerType,
                                  String placementId,
                                  final BannerListener callback) {
        // A missing id hides the container and fails synchronously, before any AdView is created.
        if (placementId == null || placementId.equals("")) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if (callback != null) callback.onAdFailed();
            return;
        }
        // Example: bannerType 2 gives the 250dp rectangle; 0, 1 or 3 all give the 50dp banner.
        AdSize size = bannerType == 2 ? AdSize.RECTANGLE_HEIGHT_250 : AdSize.BANNER_HEIGHT_50;
        // Each call replaces bannerView, and this code never removes an earlier view from its
        // container.
        bannerView = new AdView(context, placementId, size);
        if (container != null) {
            // The view is added before loading, so the container holds an empty AdView until
            // onAdLoaded; on error the whole container is hidden, not just this view.
            container.addView(bannerView);
        }
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.log("FB banner error: " + adError.getErrorMessage());
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                if (callback != null) callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        bannerView.loadAd(bannerView.buildLoadAdConfig()
                .withAdListener(listener)
                .build());
    }

    /**
     * Updates the reward granted flag and returns the new value.
     */
    public static boolean setRewardGranted(boolean value) {
        // Returns the value so a caller can set and test the flag in one expression.
        rewardGranted = value;
        return value;
    }
}
