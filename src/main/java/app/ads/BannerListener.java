package app.ads;

/**
 * Callback for the result of loading a banner advert.
 */
public interface BannerListener {
    /**
     * loadBanner calls onAdFailed synchronously for an empty id, otherwise from the SDK listener.
     */
    void onAdLoaded();
    void onAdFailed();
}
