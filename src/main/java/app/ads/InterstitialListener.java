package app.ads;

/** Simple listener for interstitial ad lifecycle events. */
public interface InterstitialListener {
    /**
     * showInterstitial calls onAdNotShown both for errors and when no loaded ad is ready.
     */
    void onAdNotShown();
    void onAdClosed();
}
