package app.ads;

/** Simple listener for interstitial ad lifecycle events. */
public interface InterstitialListener {
    /**
     * showInterstitial calls onAdFailed both for errors and when no loaded ad is ready.
     */
    void onAdFailed();
    void onAdDismissed();
}
