/*
 * Keeps one SDK rewarded video ad in a lazily created singleton and tracks its load and reward
 * state. loadAd starts a request only when needed. The listener from setRewardCallback clears
 * loading on load or failure and sets rewardEarned on reward. On close, it reports that state and
 * starts the next load. setAdUnitId must come before loadAd, which does nothing without an id.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.util.log.AdLog;

public class RewardedVideoManager {
    public static RewardedVideoManager instance;

    public RewardedVideoAd rewardedVideoAd;

    public String adUnitId;

    public boolean loading = false, rewardEarned = false;

    public RewardedVideoManager(Context context) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    public static RewardedVideoManager getInstance(Context context) {
        // Only the first context creates the instance; later calls return it and ignore their
        // context.
        if (null == instance) {
            instance = new RewardedVideoManager(context);
        }
        return instance;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    public boolean isLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    public void loadAd() {
        // The loading flag blocks overlapping requests; it is cleared on load, on failure and by
        // show.
        if (!rewardedVideoAd.isLoaded() && adUnitId != null && !adUnitId.equals("") && !loading) {
            loading = true;
            rewardedVideoAd.loadAd(this.adUnitId, new AdRequest.Builder().build());
        }
    }


    public void setRewardCallback(final RewardListener callback) {

        if (callback == null) {
            return;
        }

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                // Starts the next load before reporting; show cleared loading, so this request is
                // allowed.
                loadAd();
                // A reward seen during this viewing reports true once and is then reset; otherwise
                // the result is false.
                if (rewardEarned) {
                    rewardEarned = false;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                AdLog.log("Admob Video reward failed: " + i);
                loading = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                loading = false;
            }

            @Override
            public void onRewardedVideoStarted() {

            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show() {
        // Cleared so that a reward from an earlier viewing is not reported for this one.
        rewardEarned = false;
        loading = false;
        rewardedVideoAd.show();
    }
}
