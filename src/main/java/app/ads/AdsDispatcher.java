/*
 * Routes ad requests to providers by two-letter code: "am" goes to AdMobAds, "fb" to FacebookAds,
 * "al" to AdHelper and "is" to AdLauncher. Other codes, "sa" among them, mostly end at once with a
 * failed, closed or not-shown result. initAds copies stored unit ids from PrefStore into AdUnitIds
 * and sets the interstitial interval. It also parses two JSON lists of provider codes into
 * AdConfig's preload and fallback slots, which the other methods read, and starts the enabled
 * SDKs. Banners, native loads and interstitials try up to the first three preload slots in order,
 * moving on when one fails. Rewarded checks use the fallback slots the same way, and with no slots
 * every chain uses "am" alone.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.ads.facebook.FacebookAds;
import app.prefs.PrefStore;
import lib.util.AdGate;

public class AdsDispatcher {

    public static void initAds(Context context, String prefsName,
                         boolean enableAdmob,
                         boolean enableFacebook,
                         boolean enableApplovin,
                         boolean enableAdsIn) {
        // Set before the reads below, which all go through PrefStore.
        PrefStore.setPrefsName(prefsName);

        // Each stored value is applied only when non-empty, so an absent pref leaves the value
        // already in AdUnitIds. Local variables are reused for different values; only the getter
        // and setter pair decides where each value goes.
        String bannerId = PrefStore.getAdmobBanner(context);
        if (!AdGate.isEmpty(bannerId)) {
            AdUnitIds.setRewardedId(bannerId);
        }
        String nativeId = PrefStore.getAdmobInterstitial(context);
        if (!AdGate.isEmpty(nativeId)) {
            AdUnitIds.setNativeId(nativeId);
        }
        String splashId = PrefStore.getAdmobNative(context);
        if (!AdGate.isEmpty(splashId)) {
            AdUnitIds.setSplashId(splashId);
        }
        String mopubId = PrefStore.getAdmobVideo(context);
        if (!AdGate.isEmpty(mopubId)) {
            AdUnitIds.setInterstitialId(mopubId);
        }

        String bannerUnitId = PrefStore.getFacebookBanner(context);
        if (!AdGate.isEmpty(bannerUnitId)) {
            AdUnitIds.setBannerId(bannerUnitId);
        }

        String rewardUnitId = PrefStore.getFacebookVideo(context);
        if (!AdGate.isEmpty(rewardUnitId)) {
            AdUnitIds.setPopupId(rewardUnitId);
        }

        String interstitiaId = PrefStore.getFacebookInterstitial(context);
        if (!AdGate.isEmpty(interstitiaId)) {
            AdUnitIds.setMrecId(interstitiaId);
        }

        interstitiaId = PrefStore.getFacebookHomeInterstitial(context);
        if (!AdGate.isEmpty(interstitiaId)) {
            AdUnitIds.setNativeBannerId(interstitiaId);
        }

        String nativeUnitId = PrefStore.getFacebookNative(context);
        if (!AdGate.isEmpty(nativeUnitId)) {
            AdUnitIds.setExitId(nativeUnitId);
        }

        String videoId = PrefStore.getFacebookReward(context);
        if (!AdGate.isEmpty(videoId)) {
            AdUnitIds.setAppOpenId(videoId);
        }

        String appKey = PrefStore.getAppLovinVideo(context);
        if (!AdGate.isEmpty(appKey)) {
            AdUnitIds.setAppKey(appKey);
        }

        // Only a positive limit is applied; zero or less keeps the current interval, which starts
        // at 0 (no throttle).
        long limit = PrefStore.getPerInner(context);
        if (limit > 0) {
            AdMobAds.setInterstitialInterval(limit);
        }

        bannerId = PrefStore.getAppLovinBanner(context);
        if (!AdGate.isEmpty(bannerId)) {
            AdUnitIds.setMainBannerId(bannerId);
        }
        String licenseId = PrefStore.getAppLovinInterstitial(context);
        if (!AdGate.isEmpty(licenseId)) {
            AdUnitIds.setFullscreenId(licenseId);
        }
        interstitiaId = PrefStore.getSaId(context);
        if (!AdGate.isEmpty(interstitiaId)) {
            AdUnitIds.setDebugKey(interstitiaId);
        }
        videoId = PrefStore.getAppLovinReward(context);
        if (!AdGate.isEmpty(videoId)) {
            AdUnitIds.setVideoId(videoId);
        }

        nativeUnitId = PrefStore.getIsId(context);
        if (!AdGate.isEmpty(nativeUnitId)) {
            AdUnitIds.setTrackingKey(nativeUnitId);
        }

        // The stored text is a JSON array of provider codes. For example, ["fb","am"] becomes
        // preload slots fb then am, tried in that order by the banner, native and interstitial
        // chains. Malformed JSON is printed and leaves the slots unchanged.
        videoId = PrefStore.getAdTypeList(context);
        if (!AdGate.isEmpty(videoId)) {
            try {
                JSONArray o = new JSONArray(videoId);
                ArrayList<String> slotIds = new ArrayList<>();
                for (int i = 0; i < o.length(); i++) {
                    slotIds.add(o.optString(i));
                }
                AdConfig.getInstance().setPreloadSlots(slotIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same parsing, for the fallback slots that drive checkRewardedAd and loadAllRewarded.
        videoId = PrefStore.getAdRewardTypeList(context);
        if (!AdGate.isEmpty(videoId)) {
            try {
                JSONArray o = new JSONArray(videoId);
                ArrayList<String> slotIds = new ArrayList<>();
                for (int i = 0; i < o.length(); i++) {
                    slotIds.add(o.optString(i));
                }
                AdConfig.getInstance().setFallbackSlots(slotIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Preloading the interstitial here, when the id is non-empty, lets the first
        // showInterstitial find an instance; otherwise that call only starts the load and reports
        // not shown.
        if (enableAdmob) {
            MobileAds.initialize(context);
            AdMobAds.loadInterstitial(context, AdConfig.getInstance().getAdmobInterstitialId(context));
        }
        if (enableFacebook) {
            FacebookAds.initAudienceNetwork(context);
            // Two Facebook interstitials are preloaded: the main one with the video id and a
            // fallback with the fullscreen id; showInterstitialAd chooses between them by notAll.
            FacebookAds.loadInterstitial(context, AdConfig.getInstance().getVideoId(context));
            FacebookAds.loadFallbackInterstitial(context, AdConfig.getInstance().getFullscreenId(context));
        }
        if (enableApplovin) {
            initAdSdk(context);
        }

        if (enableAdsIn) {
            AdHelper.prepare(context);
        }
    }

    public static void initAdsWithDefaults(Context context, String prefsName) {
        // Enables only the AdMob and Facebook SDKs; the other two flags stay off.
        initAds(context, prefsName, true, true, false, false);
    }

    public static void initAdSdk(Context context) {
    }

    public static void showBannerAd(final Activity rootView, final ViewGroup viewGroup, final int height,
                              boolean isPro, String type, final BannerListener bannerListener) {
        // Pro hides the container but reports onAdLoaded, so a fallback chain stops instead of
        // trying the next slot.
        if (isPro) {
            viewGroup.setVisibility(View.GONE);
            if (bannerListener != null) {
                bannerListener.onAdLoaded();
            }
            return;
        }
        if (type == null) {
            if (bannerListener != null) {
                bannerListener.onAdFailed();
            }
            return;
        }
        if (type.equals("am")) {
            AdMobAds.showBanner(rootView, viewGroup, height, AdConfig.getInstance().getAdmobBannerId(rootView), bannerListener, isPro);
        } else if (type.equals("fb")) {
            AdConfig config = AdConfig.getInstance();
            // Height 2 takes the tracking id; every other height takes the exit id.
            String uuid = height == 2 ? config.getTrackingId(rootView) : config.getExitId(rootView);
            FacebookAds.loadBanner(rootView, viewGroup, height, uuid, bannerListener);
        } else if (type.equals("al")) {
            // AppLovin only ever gets height 2 or 1: for example, height 3 is passed as 1 with the
            // mrec id.
            if (height == 2) {
                AdHelper.showBannerAd(rootView, viewGroup, 2, AdConfig.getInstance().getNativeBannerId(rootView), bannerListener);
            } else {
                AdHelper.showBannerAd(rootView, viewGroup, 1, AdConfig.getInstance().getMrecId(rootView), bannerListener);
            }
        } else if (type.equals("is")) {
            AdLauncher.showBannerAd(rootView, viewGroup, height, bannerListener);
        } else {
            // Unknown codes, "sa" included, report failure so FallbackBannerCallback moves to the
            // next slot.
            if (bannerListener != null) {
                bannerListener.onAdFailed();
            }
        }
    }

    public static void loadRewardedAd(final Activity rootView, final RewardListener loadedCallback, String type) {

        // Each known code starts a load that hands loadedCallback to that provider; unknown codes
        // report onResult(false) at once.
        if (type.equals("am")) {
            AdMobAds.loadRewardedVideo(rootView, loadedCallback);
        } else if (type.equals("sa")) {

        } else if (type.equals("al")) {
            AdHelper.loadRewardedAd(rootView, AdConfig.getInstance().getAppLovinRewardId(rootView), loadedCallback);
        } else if (type.equals("is")) {
            AdLauncher.requestRewardedAd(rootView, loadedCallback);
        } else if (type.equals("fb")) {
            FacebookAds.loadRewardedVideo(rootView, AdConfig.getInstance().getFacebookRewardId(rootView), loadedCallback);
        } else {
            if (loadedCallback != null) {
                loadedCallback.onResult(false);
            }
        }
    }

    public static void showInterstitialAd(final Activity rootView, boolean isPro, String type, boolean notAll, final InterstitialListener l) {
        // isPro, a null type, "sa", "al" and unknown codes all report onAdClosed, not
        // onAdNotShown, so InterstitialFallbackCallback ends its chain there without trying the
        // next slot.
        if (isPro) {
            if (l != null) {
                l.onAdClosed();
            }
            return;
        }
        if (type == null) {
            if (l != null) {
                l.onAdClosed();
            }
            return;
        }
        if (type.equals("sa")) {
            if (l != null) {
                l.onAdClosed();
            }
        } else if (type.equals("am")) {
            AdMobAds.showInterstitial(rootView, l, isPro);
        } else if (type.equals("fb")) {
            // notAll picks the Facebook fallback interstitial that initAds loads with the
            // fullscreen id; otherwise the main one loaded with the video id is used.
            if (notAll) {
                FacebookAds.showFallbackInterstitial(rootView, l);
            } else {
                FacebookAds.showInterstitial(rootView, l);
            }
        } else if (type.equals("al")) {
            if (l != null) {
                l.onAdClosed();
            }
        } else if (type.equals("is")) {
            AdLauncher.requestInterstitialAd(rootView, l);
        } else {
            if (l != null) {
                l.onAdClosed();
            }
        }
    }

    public static void checkRewardedAd(final Activity rootView, final VideoListener callback) {

        // Tries fallback slots 0, 1 and 2 in turn while a provider reports not shown. Example with
        // slots [fb, am]: fb is not shown, so am is tried; am is not shown and the list has only 2
        // slots, so the caller gets am's isNotShown flag. A third slot gets the caller's callback
        // directly.
        if (AdConfig.getInstance().hasFallbackSlots()) {
            checkRewardedAdByProvider(rootView, AdConfig.getInstance().getFallbackSlots().get(0), new VideoListener() {
                @Override
                public void onShown() {
                    if (callback != null) {
                        callback.onShown();
                    }
                }

                @Override
                public void onNotShown(boolean isNotShown) {
                    if (AdConfig.getInstance().getFallbackSlots().size() > 1) {
                        checkRewardedAdByProvider(rootView, AdConfig.getInstance().getFallbackSlots().get(1), new VideoListener() {
                            @Override
                            public void onShown() {
                                if (callback != null) {
                                    callback.onShown();
                                }
                            }

                            @Override
                            public void onNotShown(boolean isNotShown) {
                                if (AdConfig.getInstance().getFallbackSlots().size() > 2) {
                                    checkRewardedAdByProvider(rootView, AdConfig.getInstance().getFallbackSlots().get(2), callback);
                                } else if (callback != null) {
                                    callback.onNotShown(isNotShown);
                                }
                            }
                        });
                    } else if (callback != null) {
                        callback.onNotShown(isNotShown);
                    }
                }
            });
            return;
        }
        // With no fallback slots, only AdMob is checked.
        checkRewardedAdByProvider(rootView, "am", callback);
    }

    public static void checkRewardedAdByProvider(final Activity rootView, String adProvider, final VideoListener callback) {
        // A null, "sa" or unknown code reports onNotShown(false), the same flag AdMob uses when no
        // video id is configured.
        if (adProvider == null) {
            if (callback != null) {
                callback.onNotShown(false);
            }
            return;
        }

        if (adProvider.equals("am")) {
            AdMobAds.checkRewardedVideo(rootView, callback);
        } else if (adProvider.equals("sa")) {
            if (callback != null) {
                callback.onNotShown(false);
            }
        } else if (adProvider.equals("al")) {
            AdHelper.showRewardedAd(rootView, AdConfig.getInstance().getAppLovinRewardId(rootView), callback);
        } else if (adProvider.equals("is")) {
            AdLauncher.requestVideoAd(rootView, callback);
        } else if (adProvider.equals("fb")) {
            FacebookAds.showRewardedVideo(rootView, AdConfig.getInstance().getFacebookRewardId(rootView), callback);
        } else {
            if (callback != null) {
                callback.onNotShown(false);
            }
        }
    }

    /**
     * adSlot is a provider code, not a unit id. Null, "sa" and unknown codes fail at once. "am"
     * passes the native id, which loadBannerView loads as a native ad when non-empty.
     */
    public static void loadBannerAd(final Context rootView, String adSlot,final NativeListener listener) {

        if (adSlot == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }

        if (adSlot.equals("am")) {
            AdMobAds.loadBannerView(rootView, AdConfig.getInstance().getAdmobNativeId(rootView), listener);
        } else if (adSlot.equals("sa")) {
            if (listener != null) {
                listener.onAdFailed();
            }
        } else if (adSlot.equals("fb")) {
            // Fully qualified because this package has its own NativeAdLoader for AdMob; the
            // Facebook loader gets the debug id.
            app.ads.facebook.NativeAdLoader.loadNativeAd(rootView, AdConfig.getInstance().getDebugId(rootView), listener);
        } else if (adSlot.equals("al")) {
            AdHelper.loadNativeAd(rootView, AdConfig.getInstance().getNativeBannerId(rootView), listener);
        } else if (adSlot.equals("is")) {
            AdLauncher.loadNativeAd(rootView, listener);
        } else {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    public static void loadBannerWithFallback(final Context rootView, NativeListener callback) {
        // Same three-slot chain as checkRewardedAd, but over the preload slots; the third slot
        // reports straight to the caller and no later slot is tried.
        if (!AdConfig.getInstance().hasPreloadSlots()) {
            loadBannerAd(rootView, "am", callback);
            return;
        }
        loadBannerAd(rootView, AdConfig.getInstance().getPreloadSlots().get(0), new NativeListener() {
            @Override
            public void onAdLoaded(Object nativeAd) {
                if (callback != null) {
                    callback.onAdLoaded(nativeAd);
                }
            }

            @Override
            public void onAdFailed() {
                if (AdConfig.getInstance().getPreloadSlots().size() > 1) {
                    loadBannerAd(rootView, AdConfig.getInstance().getPreloadSlots().get(1), new NativeListener() {
                        @Override
                        public void onAdFailed() {
                            if (AdConfig.getInstance().getPreloadSlots().size() > 2) {
                                loadBannerAd(rootView, AdConfig.getInstance().getPreloadSlots().get(2), callback);
                            } else {
                                if (callback != null) {
                                    callback.onAdFailed();
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded(Object nativeAd) {
                            if (callback != null) {
                                callback.onAdLoaded(nativeAd);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }
            }
        });
    }

    public static void loadAllRewarded(final Activity rootView, final RewardListener callback) {

        if (AdConfig.getInstance().hasFallbackSlots()) {
            // Starts a load for every known code in list order, each with the same callback.
            // Unknown codes are skipped, and a repeated code loads twice.
            for (String provider : AdConfig.getInstance().getFallbackSlots()) {
                if (provider.equals("am")) {
                    loadRewardedAd(rootView, callback, "am");
                } else if (provider.equals("fb")) {
                    loadRewardedAd(rootView, callback, "fb");
                } else if (provider.equals("al")) {
                    loadRewardedAd(rootView, callback, "al");
                } else if (provider.equals("is")) {
                    loadRewardedAd(rootView, callback, "is");
                } else if (provider.equals("sa")) {
                    loadRewardedAd(rootView, callback, "sa");
                }
            }
        } else {
            loadRewardedAd(rootView, callback, "am");
        }
    }

    public static void showBannerDefault(final Activity rootView, final ViewGroup viewGroup, final int height) {
        // Not pro and no listener, so the outcome is not reported to anyone.
        showBannerSilently(rootView, viewGroup, height, false);
    }

    public static void showBannerWithListener(final Activity rootView, final ViewGroup viewGroup, final int height, final BannerListener listener) {
        showBannerInternal(rootView, viewGroup, height, listener, false);
    }

    public static void showBannerInternal(final Activity rootView, final ViewGroup viewGroup, final int height, final BannerListener listener, boolean isPro) {
        // With slots, the first one is tried and the wrapper handles failures; without them, AdMob
        // gets the caller's listener unwrapped.
        if (AdConfig.getInstance().hasPreloadSlots()) {
            showBannerAd(rootView, viewGroup, height, isPro, AdConfig.getInstance().getPreloadSlots().get(0), new FallbackBannerCallback(listener, viewGroup, rootView, height, isPro));
        } else {
            showBannerAd(rootView, viewGroup, height, isPro, "am", listener);
        }
    }

    public static void showBannerSilently(final Activity rootView, final ViewGroup viewGroup, final int height, boolean isPro) {
        showBannerInternal(rootView, viewGroup, height, null, isPro);
    }

    // Tries the second and then the third preloaded slot when a banner fails.
    public static final class FallbackBannerCallback implements BannerListener{
        /**
         * Kept so onAdFailed can repeat showBannerAd with the same container, height and pro flag
         * for the next slot.
         */
        public final BannerListener listener;
        public final ViewGroup viewGroup;
        public final Activity rootView;
        public final int height;
        public final boolean isPro;

        public FallbackBannerCallback(BannerListener l, ViewGroup vg, Activity root, int h, boolean pro) {
            listener = l;
            viewGroup = vg;
            rootView = root;
            height = h;
            isPro = pro;
        }

        @Override
        public void onAdLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed() {
            // With a single slot, the caller hears failure at once.
            if (AdConfig.getInstance().getPreloadSlots().size() > 1) {
                // A failing provider may have hidden the container, as AdMobAds.showBanner does,
                // so it is shown again before the next try.
                viewGroup.setVisibility(View.VISIBLE);
                showBannerAd(rootView, viewGroup, height, isPro, AdConfig.getInstance().getPreloadSlots().get(1), new BannerListener() {
                    @Override
                    public void onAdLoaded() {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        if (AdConfig.getInstance().getPreloadSlots().size() > 2) {
                            viewGroup.setVisibility(View.VISIBLE);
                            // The third slot gets the caller's listener directly, so its outcome
                            // ends the chain.
                            showBannerAd(rootView, viewGroup, height, isPro, AdConfig.getInstance().getPreloadSlots().get(2), listener);
                        } else if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                });
            } else if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    public static void showInterstitialWithCallback(final Activity rootView, final SimpleCallback listener) {
        // Not pro and notAll false, so a Facebook slot uses its main interstitial.
        showInterstitialInternal(rootView, listener, false, false);
    }

    /**
     * Closed and not-shown both map to one onDone, so the caller resumes its flow either way.
     */
    public static void showInterstitialInternal(final Activity rootView, final SimpleCallback listener, boolean isPro, boolean notAll) {
        final InterstitialListener l = new InterstitialListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onDone();
                }
            }

            @Override
            public void onAdNotShown() {
                if (listener != null) {
                    listener.onDone();
                }
            }
        };
        // With slots, the first is tried through InterstitialFallbackCallback; without them, AdMob
        // gets the wrapper l, so either outcome ends in onDone.
        if (AdConfig.getInstance().hasPreloadSlots()) {
            showInterstitialAd(rootView, isPro, AdConfig.getInstance().getPreloadSlots().get(0), notAll, new InterstitialFallbackCallback(listener, rootView, isPro, notAll, l));
        } else {
            showInterstitialAd(rootView, isPro, "am", notAll, l);
        }
    }

    // Tries the second and then the third preloaded slot when an interstitial is not shown.
    public static final class InterstitialFallbackCallback implements InterstitialListener{

        /**
         * Wrapper used for the third slot, so its outcome also ends in onDone.
         */
        public final InterstitialListener l;
        /**
         * Forwarded unchanged to every retry of showInterstitialAd.
         */
        public final Activity rootView;
        public final boolean isPro,notAll;
        public final SimpleCallback listener;

        public InterstitialFallbackCallback(SimpleCallback l, Activity root, boolean pro, boolean all, InterstitialListener li) {
            listener = l;
            rootView = root;
            isPro = pro;
            notAll = all;
            this.l = li;
        }

        /**
         * A close from the first slot ends the chain without trying the others.
         */
        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onDone();
            }
        }

        /**
         * Tries slot 1, then slot 2; every path of the chain ends in a single onDone.
         */
        @Override
        public void onAdNotShown() {
            if (AdConfig.getInstance().getPreloadSlots().size() > 1) {
                showInterstitialAd(rootView, isPro, AdConfig.getInstance().getPreloadSlots().get(1), notAll, new InterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onDone();
                        }
                    }

                    @Override
                    public void onAdNotShown() {
                        if (AdConfig.getInstance().getPreloadSlots().size() > 2) {
                            showInterstitialAd(rootView, isPro, AdConfig.getInstance().getPreloadSlots().get(2), notAll, l);
                        } else if (listener != null) {
                            listener.onDone();
                        }
                    }
                });
            } else if (listener != null) {
                listener.onDone();
            }
        }
    }
}
