/*
 * Robolectric tests for the ad dispatcher's slot lists and fallbacks. Each test sets shared static
 * ad state, runs a dispatcher or Facebook helper call against a live activity, and counts listener
 * callbacks with atomic counters. setUp clears the static ad objects and config first, because
 * they live in static fields and would otherwise leak from one test into the next. The cases cover
 * reading stored ids, the order in which slot lists are walked, a cap on attempts, one report per
 * walk, and reloads after dismissal or invalidation.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;

import app.ads.facebook.FacebookAds;
import app.prefs.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class AdsDispatcherTest {
    private Activity activity;
    /**
     * JUnit makes a fresh instance for each test, so these counters start at zero per test but add
     * up across calls within one.
     */
    private final AtomicInteger loaded = new AtomicInteger(), failed = new AtomicInteger();

    @Before
    public void setUp() {
        // The config and ad objects are static, so they are cleared here to make each test start
        // from nothing.
        AdConfig.instance = null;
        AdMobAds.mInterstitialAd = null;
        FacebookAds.interstitialAd = null;
        FacebookAds.fallbackInterstitialAd = null;
        FacebookAds.rewardedVideoAd = null;
        AdUnitIds.nativeId = "";
        // setup() drives the activity through create, start and resume, so ads attach to a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every banner listener made here bumps the same shared loaded and failed counters.
     */
    private BannerListener bannerCounter() {
        return new BannerListener() {
            @Override public void onAdLoaded() { loaded.incrementAndGet(); }
            @Override public void onAdFailed() { failed.incrementAndGet(); }
        };
    }

    @Test
    public void initAdsCopiesStoredIdsAndSlotLists() {
        Context context = RuntimeEnvironment.getApplication();
        // The same prefs name is given to PrefStore and to initAds, so initAds sees the values
        // written here.
        PrefStore.setPrefsName("ads_test");
        PrefStore.setAdmobBanner(context, "am-banner");
        PrefStore.setFacebookNative(context, "fb-native");
        PrefStore.setAdTypeList(context, "[\"fb\",\"am\"]");
        // A reward list that isn't JSON is expected to leave the fallback slots null rather than
        // throw.
        PrefStore.setAdRewardTypeList(context, "not json");
        AdsDispatcher.initAds(context, "ads_test", false, false, false, false);

        // The stored ids must come back through these getters: the AdMob banner id as the rewarded
        // id, and the Facebook native id as the debug id.
        assertEquals("am-banner", AdUnitIds.getRewardedId(context));
        assertEquals("fb-native", AdConfig.getInstance().getDebugId(context));
        assertEquals(Arrays.asList("fb", "am"), AdConfig.getInstance().getPreloadSlots());
        assertNull(AdConfig.getInstance().getFallbackSlots());
    }

    @Test
    public void interstitialWalksAtMostThreeSlotsAndCallsBackOnce() {
        AdUnitIds.nativeId = "am-interstitial";
        AtomicInteger done = new AtomicInteger();
        // am sits fourth, past the three slots the walk may try, so its interstitial must stay
        // null.
        AdConfig.getInstance().setPreloadSlots(Arrays.asList("fb", "sa", "al", "am"));
        // done must fire exactly once, however many slots fail.
        AdsDispatcher.showInterstitialWithCallback(activity, done::incrementAndGet);
        assertEquals(1, done.get());
        assertNull("the fourth slot is never tried", AdMobAds.mInterstitialAd);

        // With a null list AdMob is tried, and the shared count reaching 2 shows this call also
        // called back exactly once.
        AdConfig.getInstance().setPreloadSlots(null);
        AdsDispatcher.showInterstitialWithCallback(activity, done::incrementAndGet);
        assertEquals(2, done.get());
        assertNotNull("with no slots AdMob is tried", AdMobAds.mInterstitialAd);
    }

    @Test
    public void bannerFallsBackSlotBySlotAndReportsFailureOnce() {
        FrameLayout container = new FrameLayout(activity);
        AdConfig.getInstance().setPreloadSlots(Arrays.asList("am", "fb", "xx"));
        AdConfig.getInstance().exitOverride = "fb-banner";
        AdsDispatcher.showBannerWithListener(activity, container, 1, bannerCounter());
        // No slot loads, and the listener must hear a single failure for the whole walk, not one
        // per slot.
        assertEquals(1, failed.get());
        assertEquals(0, loaded.get());
        assertEquals("the fb slot added its banner view", 1, container.getChildCount());
        assertEquals("visible again before the last retry", View.VISIBLE, container.getVisibility());

        AdConfig.getInstance().setPreloadSlots(Arrays.asList("is", "am"));
        // The counters carry over, so failed reaching 2 means this walk also reported exactly one
        // failure.
        AdsDispatcher.showBannerWithListener(activity, new FrameLayout(activity), 1, bannerCounter());
        assertEquals("the is slot has no SDK and fails at once", 2, failed.get());

        FrameLayout proContainer = new FrameLayout(activity);
        // With the last argument true, the listener is told of a load and the container ends
        // hidden.
        AdsDispatcher.showBannerInternal(activity, proContainer, 1, bannerCounter(), true);
        assertEquals(1, loaded.get());
        assertEquals(View.GONE, proContainer.getVisibility());
    }

    @Test
    public void rewardedAndNativeWalkTheirListsTheSameWay() {
        AtomicInteger notShown = new AtomicInteger();
        // Repeated and unknown codes in the list must still end in a single onNotShown.
        AdConfig.getInstance().setFallbackSlots(Arrays.asList("sa", "xx", "sa", "am"));
        AdsDispatcher.checkRewardedAd(activity, new VideoListener() {
            @Override public void onNotShown(boolean isNotShown) { notShown.incrementAndGet(); }
            @Override public void onShown() { }
        });
        assertEquals(1, notShown.get());

        // After the preload list is set, the native loader must report one failure and no load
        // when none of these slots succeeds.
        AdConfig.getInstance().setPreloadSlots(Arrays.asList("sa", "is", "fb"));
        AdsDispatcher.loadBannerWithFallback(activity, new NativeListener() {
            @Override public void onAdLoaded(Object nativeAd) { loaded.incrementAndGet(); }
            @Override public void onAdFailed() { failed.incrementAndGet(); }
        });
        assertEquals(1, failed.get());
        assertEquals(0, loaded.get());
    }

    @Test
    public void facebookReloadsWhenNoAdObjectExists() {
        AtomicInteger notShown = new AtomicInteger();
        // With no fallback ad object, showing must report not-shown once and create a fallback ad
        // to load, leaving the main interstitial field null.
        AdConfig.getInstance().fullscreenOverride = "fb-fallback";
        FacebookAds.showFallbackInterstitial(activity, new InterstitialListener() {
            @Override public void onAdNotShown() { notShown.incrementAndGet(); }
            @Override public void onAdClosed() { }
        });
        assertEquals(1, notShown.get());
        assertNotNull(FacebookAds.fallbackInterstitialAd);
        assertNull(FacebookAds.interstitialAd);
    }

    /**
     * Counts dismissals in closed and not-shown reports in notShown.
     */
    private InterstitialListener interstitialCounter(AtomicInteger closed, AtomicInteger notShown) {
        return new InterstitialListener() {
            @Override public void onAdNotShown() { notShown.incrementAndGet(); }
            @Override public void onAdClosed() { closed.incrementAndGet(); }
        };
    }

    @Test
    public void facebookInterstitialReportsItsDismissalOnceAndReloads() {
        AtomicInteger closed = new AtomicInteger(), notShown = new AtomicInteger(), loads = new AtomicInteger();
        // This ad reports itself loaded and dismisses itself inside show through the listener set
        // last, so the whole show-dismiss cycle runs synchronously.
        FacebookAds.interstitialAd = new InterstitialAd(activity, "fb-video") {
            InterstitialAdListener current;
            @Override public void setAdListener(InterstitialAdListener l) { super.setAdListener(l); current = l; }
            @Override public boolean isAdLoaded() { return true; }
            @Override public boolean show() { if (current != null) current.onInterstitialDismissed(this); return true; }
            // loadAd counts each call, then runs the real load, whose outcome must not reach the
            // closed ad's caller.
            @Override public void loadAd() { loads.incrementAndGet(); super.loadAd(); }
        };
        FacebookAds.showInterstitial(activity, interstitialCounter(closed, notShown));
        assertEquals(1, closed.get());
        assertEquals("the reload's failure is not reported to the closed ad's caller", 0, notShown.get());
        assertEquals(1, loads.get());
    }

    @Test
    public void invalidatedFacebookAdsReload() {
        AtomicInteger loads = new AtomicInteger(), notShown = new AtomicInteger();
        // Both ads here override loadAd without calling super, so a reload only bumps the counter
        // and sends no real request.
        FacebookAds.interstitialAd = new InterstitialAd(activity, "fb-video") {
            @Override public boolean isAdInvalidated() { return true; }
            @Override public void loadAd() { loads.incrementAndGet(); }
        };
        // An invalidated interstitial is not shown: the caller hears onAdNotShown once and exactly
        // one reload starts.
        FacebookAds.showInterstitial(activity, interstitialCounter(new AtomicInteger(), notShown));
        assertEquals(1, notShown.get());
        assertEquals(1, loads.get());

        FacebookAds.rewardedVideoAd = new RewardedVideoAd(activity, "fb-reward") {
            @Override public boolean isAdInvalidated() { return true; }
            @Override public void loadAd() { loads.incrementAndGet(); }
        };
        // The one-element array lets the anonymous listener record the flag it is given.
        boolean[] loadStarted = {false};
        FacebookAds.showRewardedVideo(activity, "fb-reward", new VideoListener() {
            @Override public void onNotShown(boolean isNotShown) { loadStarted[0] = isNotShown; }
            @Override public void onShown() { }
        });
        // loads is shared with the interstitial above, so 2 means the rewarded ad reloaded once,
        // and onNotShown must have been passed true.
        assertEquals(2, loads.get());
        assertEquals(true, loadStarted[0]);
    }
}
