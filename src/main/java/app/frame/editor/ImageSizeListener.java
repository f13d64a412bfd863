package app.frame.editor;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.photo.frame.listener.OnLoadDoneListener;
import app.photo.frame.listener.OnSizeMeasuredListener;
import app.photo.frame.util.BitmapUtils;

/**
 * Fills slot n (1 to 4) with the editor's photo n once the slot has a size, so the photos stay in
 * their slots when the frame changes. An empty or missing photo leaves the slot's chooser showing.
 */
public class ImageSizeListener implements OnSizeMeasuredListener {
    public final FrameEditorFragment fragment;
    public final int slot;

    public ImageSizeListener(FrameEditorFragment fragment, int slot) {
        this.fragment = fragment;
        this.slot = slot;
    }

    @Override
    public void onSizeMeasured(int width, int height) {
        if (fragment.imageUris == null || fragment.imageUris.size() < slot) return;
        Uri uri = fragment.imageUris.get(slot - 1);
        if (uri == Uri.EMPTY) return;
        ImageView chooser = fragment.getChooseImageAt(slot);
        chooser.setVisibility(View.GONE);
        BitmapUtils.loadImage(fragment.getImageViewAt(slot), uri, 2, width, height, new OnLoadDoneListener() {
            @Override
            public void onLoadDone() {
                chooser.setVisibility(View.VISIBLE);
            }
        });
    }
}
