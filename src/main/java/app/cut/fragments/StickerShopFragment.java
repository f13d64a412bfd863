package app.cut.fragments;

import androidx.fragment.app.Fragment;

/** The sticker shop over the home screen (the sticker-shop issue fills it in). */
public class StickerShopFragment extends Fragment {
    public StickerShopCallback callback;

    public void setCallback(StickerShopCallback callback) {
        this.callback = callback;
    }

    public void dismissShop() {
        if (callback != null) {
            callback.onClose();
        }
    }

    public void updateDownloadedItem(int position) {
    }

    public void updateItem(int position) {
    }

    public void refresh() {
    }

    public interface StickerShopCallback {
        void onClose();
    }
}
