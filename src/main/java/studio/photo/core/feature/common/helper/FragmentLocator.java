/*
 * Looks up and installs the home screen's overlay fragments in the activity's support fragment
 * manager, keyed by the three tag constants. The find methods return whatever fragment holds a
 * tag, or null when none does. The show methods replace a container's content under the same tags,
 * so a later find returns what a show put there. Commits run asynchronously, so a find made right
 * after a show may not see the new fragment yet.
 */
package studio.photo.core.feature.common.helper;

import androidx.fragment.app.FragmentActivity;

import app.cut.fragments.BuyPremiumDialog;
import app.cut.fragments.StickerShopFragment;
import studio.photo.core.feature.common.gallery.GalleryFragment;

/** Finds and places the home screen's overlays by their tags. */
public class FragmentLocator {
    public static final String TAG_GALLERY = "GalleryFragment";
    public static final String TAG_STICKER_SHOP = "StickerShopFragment";
    public static final String TAG_PREMIUM = "BuyPremiumDialog";

    public static GalleryFragment findGallery(FragmentActivity activity) {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_GALLERY);
    }

    public static StickerShopFragment findStickerShop(FragmentActivity activity) {
        return (StickerShopFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_STICKER_SHOP);
    }

    public static BuyPremiumDialog findPremiumDialog(FragmentActivity activity) {
        return (BuyPremiumDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG_PREMIUM);
    }

    /** Shows the gallery in containerId, a new one unless reuse is set and one is there already. */
    public static GalleryFragment showGallery(FragmentActivity activity, int containerId, boolean reuse) {
        // With reuse set, the fragment already under TAG_GALLERY is put back; without reuse, or
        // when none is found, a new GalleryFragment is made.
        GalleryFragment gallery = reuse ? findGallery(activity) : null;
        if (gallery == null) {
            gallery = new GalleryFragment();
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, gallery, TAG_GALLERY).commit();
        // The fragment is returned at once, though the transaction that attaches it may not have
        // run yet.
        return gallery;
    }

    public static StickerShopFragment showStickerShop(FragmentActivity activity, int containerId,
                                                      StickerShopFragment.StickerShopCallback callback) {
        // Each call builds a new shop, so the callback goes only to this instance and any earlier
        // one in the container is replaced.
        StickerShopFragment shop = new StickerShopFragment();
        shop.setCallback(callback);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, shop, TAG_STICKER_SHOP).commit();
        return shop;
    }
}
