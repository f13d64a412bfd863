package app.ads;

public interface VideoListener {
    /**
     * Receives true when a load was just started, and false when nothing will load or show.
     */
    void onLoadRequested(boolean showToast);
    void onAdShown();
}
