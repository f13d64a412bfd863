/*
 * Robolectric tests for the sticker shop opened from MainActivity. The shop is held back until the
 * catalogue in AppState.data is loaded, which openShop does by going through the Frame button
 * first. A free item can be downloaded, and tapping a row starts a photo pick that leads into
 * FrameEditorActivity with the sticker. A premium row opens BuyPremiumDialog, whose buttons reach
 * a billing client the test swaps in. AppState.data is static and is cleared before each activity
 * is built, so a catalogue loaded by one test cannot open the shop early in another.
 */
package app.cut.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.evrabex.photo.AppController;
import com.evrabex.photo.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.frame.editor.FrameEditorActivity;
import app.photo.frame.config.AppConfig;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.feature.Navigator;
import studio.photo.core.feature.common.helper.FragmentLocator;
import studio.photo.core.feature.common.item.BrushItem;
import studio.photo.core.feature.common.util.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerShopTest {
    private MainActivity main;

    @Before
    public void startHome() {
        // Must come before the activity is built, so the home screen starts with no catalogue.
        AppState.data = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the shop from the home screen after Frame has loaded the catalogue, as the app does. */
    private StickerShopFragment openShop() {
        // Grants the storage permission Navigator reports before the Frame button is clicked.
        shadowOf(main.getApplication()).grantPermissions(Navigator.storagePermission());
        main.findViewById(R.id.btn_home_frame).performClick();
        // The Frame screen's start is taken off the queue, so later checks of
        // getNextStartedActivityForResult see only what the shop starts.
        shadowOf(main).getNextStartedActivityForResult();
        main.findViewById(R.id.btn_sticker_shop).performClick();
        // Idling commits the shop fragment; findStickerShop would otherwise not find it.
        ShadowLooper.idleMainLooper();
        return FragmentLocator.findStickerShop(main);
    }

    private View row(StickerShopFragment shop, int position) {
        RecyclerView list = shop.getView().findViewById(R.id.rcv_sticker_shop);
        // The list is measured and laid out to 1000 by 2000 so view holders exist; without a
        // layout findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shopAsksToWaitUntilTheCatalogueIsLoadedThenOpensOverHome() {
        main.findViewById(R.id.btn_sticker_shop).performClick();
        // With no catalogue the button only shows the wait toast and adds no shop.
        assertEquals(main.getString(R.string.wait_for_data), ShadowToast.getTextOfLatestToast());
        assertNull(FragmentLocator.findStickerShop(main));

        StickerShopFragment shop = openShop();
        assertTrue(shop.isVisible());
        // The shop sits in the home screen's own container and lists four items.
        assertEquals(main.findViewById(R.id.fml_main_sticker_shop_fragment), shop.getView().getParent());
        assertEquals(4, ((RecyclerView) shop.getView().findViewById(R.id.rcv_sticker_shop)).getAdapter().getItemCount());
    }

    @Test
    public void freeStickerIsPickedIntoTheFrameEditorAndDownloads() throws Exception {
        StickerShopFragment shop = openShop();
        // Catalogue item 1 backs row 1, so its state reflects the download tap.
        BrushItem leaf = AppState.data.getItems().get(1);
        Button download = row(shop, 1).findViewById(R.id.btn_sticker_shop_item_download);
        tap(download);
        assertTrue(leaf.isDownloaded());
        // The row is looked up again after the tap, so the check reads the view now bound at
        // position 1.
        assertEquals(main.getString(R.string.sticker_shop_downloaded), ((Button) row(shop, 1).findViewById(R.id.btn_sticker_shop_item_download)).getText().toString());

        // Tapping free row 0 starts a picker for a result, which is answered with a 40 by 30 PNG.
        tap(row(shop, 0));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // Building the editor from that intent adds one sticker and sets the static
        // AppConfig.stickerBitmap checked next.
        FrameEditorActivity editorScreen = Robolectric.buildActivity(FrameEditorActivity.class, editor).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, editorScreen.fragment.stickerViews.size());
        assertEquals(Color.rgb(220, 30, 50), AppConfig.stickerBitmap.getPixel(0, 0));
    }

    @Test
    public void premiumStickerOpensTheOfferWhichBillsUnpaidAndCloses() {
        final List<Integer> billed = new ArrayList<>();
        AppController app = (AppController) main.getApplication();
        // Swaps in a billing client whose listener records each response code it receives.
        app.billingClient = BillingClient.newBuilder(app).setListener((code, purchases) -> billed.add(code)).build();
        StickerShopFragment shop = openShop();

        tap(row(shop, 3));
        BuyPremiumDialog dialog = FragmentLocator.findPremiumDialog(main);
        assertTrue(dialog.isVisible());
        // A premium row hides the shop behind the dialog and starts no picker.
        assertFalse(shop.isVisible());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        tap(dialog.getView().findViewById(R.id.btn_buy_premium_dialog_monthly));
        // The monthly button leads to exactly one listener call.
        assertEquals(1, billed.size());

        tap(dialog.getView().findViewById(R.id.btn_buy_premium_dialog_cancel));
        assertNull(FragmentLocator.findPremiumDialog(main));
        assertTrue(shop.isVisible());

        tap(row(shop, 3).findViewById(R.id.btn_sticker_shop_item_download));
        // The premium row's download button also opens the dialog, and a tap on the dialog's root
        // view closes it.
        tap(FragmentLocator.findPremiumDialog(main).getView());
        assertNull(FragmentLocator.findPremiumDialog(main));

        tap(row(shop, 3));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Back removes the dialog first and brings the shop back; a second back removes the shop.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(FragmentLocator.findPremiumDialog(main));
        assertTrue(shop.isVisible());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(FragmentLocator.findStickerShop(main));
    }
}
