package app.ads;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.ads.facebook.FacebookAds;
import app.config.ConfigReader;

// This class configures and manages ad unit IDs for the app
public class AdConfig {
    /**
     * Created by getInstance on first call, with no locking. The field is public and can also be
     * replaced directly.
     */
    public static AdConfig instance;

    /**
     * Every override starts null. In each getter below, both null and "" mean unset.
     */
    public String interstitialOverride;
    public String splashOverride;
    public String popupOverride;
    public String nativeOverride;
    public String bannerOverride;
    public String fullscreenOverride;
    public String videoOverride;
    public String exitOverride;
    public String mrecOverride;
    public String nativeBannerOverride;
    public  String trackingOverride;



    public String appOpenOverride;
    public String debugOverride;
    public String appKeyOverride;
    public String extraOverride;

    public static AdConfig getInstance() {
        if (instance == null) instance = new AdConfig();
        return instance;
    }



    /**
     * All getters follow this pattern. A non-empty override wins and is resolved through
     * ConfigReader. Otherwise the value comes from the AdUnitIds getter named in the return.
     */
    public String getAdmobBannerId(Context context) {
        if (interstitialOverride != null && !interstitialOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, interstitialOverride);
        }
        return AdUnitIds.getRewardedId(context);
    }

    public String getAdmobInterstitialId(Context context) {
        if (nativeOverride != null && !nativeOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, nativeOverride);
        }
        return AdUnitIds.getNativeId(context);
    }

    /**
     * Unlike getAdmobInterstitialId, this has no static fallback. It returns "" when unset, so
     * callers can tell whether cfgId2 was given.
     */
    public String getAdmobInterstitialIdOnly(Context context) {
        if (nativeOverride != null && !nativeOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, nativeOverride);
        }
        return "";
    }


    public String getAdmobNativeId(Context context) {
        if (popupOverride != null && !popupOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, popupOverride);
        }
        return AdUnitIds.getSplashId(context);
    }

    public String getAdmobVideoId(Context context) {
        if (splashOverride != null && !splashOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, splashOverride);
        }
        return AdUnitIds.getInterstitialId(context);
    }

    public String getMrecId(Context context) {
        if (mrecOverride != null && !mrecOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, mrecOverride);
        }
        return AdUnitIds.getMainBannerId(context);
    }



    public String getNativeBannerId(Context context) {
        if (nativeBannerOverride != null && !nativeBannerOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, nativeBannerOverride);
        }

        return AdUnitIds.getFullscreenId(context);
    }

    public String getAppLovinRewardId(Context context) {
        if (appOpenOverride != null && !appOpenOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, appOpenOverride);
        }
        return AdUnitIds.getVideoId(context);
    }

    public String getExitId(Context context) {
        if (exitOverride != null && !exitOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, exitOverride);
        }
        return AdUnitIds.getBannerId(context);
    }

    public String getFullscreenId(Context context) {
        if (fullscreenOverride != null && !fullscreenOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, fullscreenOverride);
        }
        return AdUnitIds.getNativeBannerId(context);
    }
    /**
     * Returns "" when unset, with no fallback. configureExtended uses it to decide whether to
     * preload.
     */
    public String getFullscreenIdOnly(Context context) {
        if (fullscreenOverride != null && !fullscreenOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, fullscreenOverride);
        }
        return "";
    }


    public String getVideoId(Context context) {
        if (videoOverride != null && !videoOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, videoOverride);
        }
        return AdUnitIds.getMrecId(context);
    }

    /**
     * Returns "" when unset. A preload runs only when videoId itself was supplied.
     */
    public String getVideoIdOnly(Context context) {
        if (videoOverride != null && !videoOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, videoOverride);
        }
        return "";
    }

    public String getDebugId(Context context) {
        if (debugOverride != null && !debugOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, debugOverride);
        }
        return AdUnitIds.getExitId(context);
    }

    public  String getTrackingId(Context context) {
        if (trackingOverride != null && !trackingOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, trackingOverride);
        }
        return AdUnitIds.getPopupId(context);
    }

    public String getFacebookRewardId(Context context) {
        if (appKeyOverride != null && !appKeyOverride.equals("")) {
            return ConfigReader.getInstance().resolve(context, appKeyOverride);
        }
        return AdUnitIds.getAppOpenId(context);
    }


    // ============================================================
// CONFIGURATION HELPERS
// ============================================================

    /**
     * Initializes the ad configuration with custom ad unit IDs.
     *
     * @param context     Android context
     * @param mainInter   ID for the main interstitial ad
     * @param cfgId2      ID used for ad configuration reference
     * @param splashId    ID for splash ad
     * @param popupId     ID for popup ad
     */
    public void configure(Context context,
                          String mainInter,
                          String cfgId2,
                          String splashId,
                          String popupId) {
        // Overrides are assigned before any getter is read, because getAdmobVideoId and
        // getAdmobInterstitialIdOnly read these fields.
        interstitialOverride = mainInter;
        nativeOverride = cfgId2;
        splashOverride = splashId;
        this.popupOverride = popupId;

        // With no splash override this is the AdUnitIds fallback, so the rewarded manager may
        // still get an ID. A null or empty result is not passed on.
        String spId = getAdmobVideoId(context);
        if (spId != null && !spId.equals("")) {
            RewardedVideoManager.getInstance(context).setAdUnitId(spId);
        }



        // The Only variant makes the AdMob interstitial preload only when cfgId2 was non-empty,
        // never from a static fallback.
        String nId = getAdmobInterstitialIdOnly(context);
        if (nId != null && !nId.equals("")) {
            AdMobAds.loadInterstitial(context, nId);
        }
    }

    /**
     * Extended configuration that also preloads Facebook interstitials.
     *
     * @param context       Android context
     * @param mainInter     Main interstitial ID
     * @param cfgId2        Reference config ID
     * @param splashId      Splash screen id
     * @param popupId       Popup id
     * @param bannerId      Banner id
     * @param trackId       Tracking key 
     * @param videoId       Video ad ID
     * @param fallbackInter Fallback interstitial ID
     * @param keyMetrics    Key metrics identifier
     * @param mediaTag1     Media tag 
     */
    public void configureExtended(Context context,
                                  String mainInter,
                                  String cfgId2,
                                  String splashId,
                                  String popupId,
                                  String bannerId,
                                  String trackId,
                                  String videoId,
                                  String fallbackInter,
                                  String keyMetrics,
                                  String mediaTag1) {
        // The base configure runs first. Its preloads see only the first four IDs, because the
        // fields below are not assigned yet.
        configure(context, mainInter, cfgId2, splashId, popupId);
        this.exitOverride = bannerId;
        this.videoOverride = videoId;
        this.fullscreenOverride = fallbackInter;
        this.trackingOverride = trackId;
        this.appKeyOverride = keyMetrics;
        this.debugOverride = mediaTag1;

        // Preload Facebook interstitials
        String vid = getVideoIdOnly(context);
        // The check uses the raw override. The load then uses getVideoId, which at this point
        // returns that same resolved override.
        if (vid != null && !vid.equals("")) {
            FacebookAds.loadInterstitial(context, getVideoId(context));
        }
        String fsi = getFullscreenIdOnly(context);
        // Same rule as the video preload: it fires only when fallbackInter was non-empty.
        if (fsi != null && !fsi.equals("")) {
            FacebookAds.loadFallbackInterstitial(context, getFullscreenId(context));
        }
    }

    /**
     * Adds extra tag parameter for extended ad configuration.
     *
     * @param context       Android context
     * @param mainInter     Main interstitial ID
     * @param cfgId2        Reference config ID
     * @param splashId      Splash screen ID
     * @param popupId       Popup ID
     * @param bannerId      Banner ID
     * @param trackId       Tracking key
     * @param videoId       Video Ad ID
     * @param fallbackInter Fallback interstitial ID
     * @param keyMetrics    Key metrics identifier
     * @param mediaTag1     Media tag 1
     * @param extraTag      Extra custom tag parameter
     */
    public void configureWithTag(Context context,
                                 String mainInter,
                                 String cfgId2,
                                 String splashId,
                                 String popupId,
                                 String bannerId,
                                 String trackId,
                                 String videoId,
                                 String fallbackInter,
                                 String keyMetrics,
                                 String mediaTag1,
                                 String extraTag) {
        configureExtended(context, mainInter, cfgId2, splashId, popupId, bannerId,
                trackId, videoId, fallbackInter, keyMetrics, mediaTag1);
        // Set after all preloads have run. No getter in this class reads it.
        this.extraOverride = extraTag;
    }

    /**
     * Full configuration for all ad formats including MREC, Native Banner, App Open, etc.
     *
     * @param context       Android context
     * @param mainInter     Main interstitial ID
     * @param cfgId2        Reference config ID
     * @param splashId      Splash screen ID
     * @param popupId       Popup ID
     * @param bannerId      Banner ID
     * @param trackId       Tracking key
     * @param videoId       Video Ad ID
     * @param fallbackInter Fallback interstitial ID
     * @param keyMetrics    Key metrics identifier
     * @param mediaTag1     Media tag 1
     * @param extraTag      Extra custom tag
     * @param mrecId        MREC (Medium Rectangle) ad ID
     * @param nativeBanner  Native Banner ad ID
     * @param mainBanner    Main Banner ad ID
     * @param appOpenId     App Open ad ID
     */
    public void configureAll(Context context,
                             String mainInter,
                             String cfgId2,
                             String splashId,
                             String popupId,
                             String bannerId,
                             String trackId,
                             String videoId,
                             String fallbackInter,
                             String keyMetrics,
                             String mediaTag1,
                             String extraTag,
                             String mrecId,
                             String nativeBanner,
                             String mainBanner,
                             String appOpenId) {

        // Each level calls the previous one first. So preloads from configure and
        // configureExtended happen before the MREC, banner and app-open overrides exist.
        configureWithTag(context, mainInter, cfgId2, splashId, popupId, bannerId,
                trackId, videoId, fallbackInter, keyMetrics, mediaTag1, extraTag);

        this.mrecOverride = mrecId;
        this.bannerOverride = mainBanner;
        this.nativeBannerOverride = nativeBanner;
        this.appOpenOverride = appOpenId;

        // Show the main banner when configured from an activity
        String bannerAd = "";
        // The empty check uses the argument, then resolves the stored field, which was just set to
        // the same value.
        if (mainBanner != null && !mainBanner.equals("")) {
            bannerAd = ConfigReader.getInstance().resolve(context, this.bannerOverride);
        }

        // Only an Activity context can show the banner. An application context skips it without
        // notice.
        if (bannerAd != null && !bannerAd.equals("") && context instanceof Activity){
            AdHelper.showBanner((Activity) context, bannerAd);
        }
    }



    /**
     * The list is stored by reference. Null is accepted.
     */
    public void setPreloadSlots(List<String> preloadSlots) {
        this.preloadSlots = preloadSlots;
    }

    public List<String> preloadSlots;
    public void setFallbackSlots(List<String> fallbackSlots) {
        this.fallbackSlots = fallbackSlots;
    }

    public List<String> fallbackSlots;

    public List<String> getFallbackSlots() {
        return fallbackSlots;
    }

    public List<String> getPreloadSlots() {
        return preloadSlots;
    }

    /**
     * Both return false for null as well as for an empty list, so callers need no separate null
     * check.
     */
    public boolean hasFallbackSlots() { return fallbackSlots != null && fallbackSlots.size() > 0; }
    public boolean hasPreloadSlots() { return preloadSlots != null && preloadSlots.size() > 0; }

}
