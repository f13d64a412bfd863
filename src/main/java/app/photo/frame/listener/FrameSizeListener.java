package app.photo.frame.listener;

/** Told the canvas size once a frame asset has been fitted into the editor's area. */
public interface FrameSizeListener {
    void onFrameSizeChanged(int width, int height);
}
