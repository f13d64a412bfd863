package app.photo.frame.listener;

import android.graphics.Bitmap;

/** Hands back the bitmap a slot was just loaded with. */
public interface OnBitmapReadyListener {
    void onBitmapReady(Bitmap bitmap);
}
