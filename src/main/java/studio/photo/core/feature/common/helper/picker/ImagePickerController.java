package studio.photo.core.feature.common.helper.picker;

import android.app.Activity;
import android.content.Intent;

import studio.photo.core.utils.UriResolver;

/** Turns a picker's result into a file path and tells its listener. */
public class ImagePickerController {
    public final Activity activity;
    public ImagePickerListener listener;
    public String imagePath;

    public ImagePickerController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    /** Resolves the picked Uri (data) to imagePath; the listener hears nothing when there is none. */
    public void handleResult(Intent data, int index) {
        if (data == null || data.getData() == null) {
            return;
        }
        if (listener != null) {
            listener.onStarted();
        }
        imagePath = UriResolver.getPath(activity, data.getData());
        if (listener != null) {
            if (imagePath != null) {
                listener.onImagePicked();
            }
            listener.onFinished();
        }
    }

    public interface ImagePickerListener {
        void onImagePicked();

        void onStarted();

        void onFinished();
    }
}
