package app.ads;

// Callback interface for rewarded ad events
public interface RewardListener {
    /**
     * Reports true only when the video completed before it was closed.
     */
    void onResult(boolean rewardEarned);

}
