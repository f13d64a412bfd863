package app.photo.frame.listener;

/** Told a slot's size once it has been measured. */
public interface OnSizeMeasuredListener {
    void onSizeMeasured(int width, int height);
}
