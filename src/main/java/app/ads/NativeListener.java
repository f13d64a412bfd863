/*
 * Receives a native ad load result: the ad as Object, or failure.
 */
package app.ads;

public interface NativeListener {
    void onAdLoaded(Object nativeAd);
    void onAdFailed();
}
