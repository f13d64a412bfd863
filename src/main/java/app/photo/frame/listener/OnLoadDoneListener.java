package app.photo.frame.listener;

/** Called when a photo could not be loaded into its slot. */
public interface OnLoadDoneListener {
    void onLoadDone();
}
