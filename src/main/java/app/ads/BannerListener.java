package app.ads;

/**
 * Callback for the result of loading a banner advert.
 */
public interface BannerListener {
    /**
     * loadBanner calls onFailed synchronously for an empty id, otherwise from the SDK listener.
     */
    void onLoaded();
    void onFailed();
}
