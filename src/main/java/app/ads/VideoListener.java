/*
 * Reports a video ad's outcome; FacebookAds passes true when it started a reload.
 */
package app.ads;

public interface VideoListener {
    void onNotShown(boolean isNotShown);
    void onShown();
}
