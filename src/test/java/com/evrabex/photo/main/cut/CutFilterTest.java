/*
 * Robolectric tests for the filter page that CutActivity opens from btn_filter_cut. Before each
 * test, openFilterPage saves a 60x60 PNG filled with PHOTO as temp.png, starts the activity with
 * no extras and clicks that button. click and clickItem press views and then drain the main
 * looper, so posted work such as fragment transactions finishes before the asserts. preview reads
 * the pixel at (30,30) of imageView1's bitmap; a test compares it with PHOTO to see whether an
 * effect is showing. panel returns the child shown by viewswitcher: 1 with no effect panel open, 0
 * with the effect panel.
 */
package com.evrabex.photo.main.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.cut.core.lib.utils.effect.EffectConfig;
import app.cut.fragments.FilterFragment;
import frm.sweet.snap.live.filter.face.camera.filters.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutFilterTest {
    /**
     * The channels differ widely (red 200, blue 30), so a gray result, whose red and blue are
     * nearly equal, is easy to tell apart.
     */
    private static final int PHOTO = Color.rgb(200, 60, 30);
    private CutActivity activity;

    @Before
    public void openFilterPage() throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getFileStreamPath("temp.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(CutActivity.class).setup().get();
        click(R.id.btn_filter_cut);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling and idling lay out the row first; findViewHolderForAdapterPosition gives null
        // for a row that is not laid out, and the click then throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int preview() {
        ImageView image = activity.findViewById(R.id.imageView1);
        // The cast assumes the preview holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(30, 30);
    }

    private int panel() {
        return ((ViewSwitcher) activity.findViewById(R.id.viewswitcher)).getDisplayedChild();
    }

    @Test
    public void aFilterFromTheListChangesThePreviewAndItsBarBlendsIt() {
        click(R.id.button_beauty_filter);
        assertEquals("Filter", ((TextView) activity.findViewById(R.id.txt_fragment_effect_title)).getText().toString());
        clickItem(R.id.beauty_RecyclerView, 1);
        int gray = preview();
        // Row 1 must give a gray preview: red and blue within 2 of each other, and different from
        // PHOTO.
        assertEquals(Color.red(gray), Color.blue(gray), 2);
        assertNotEquals(PHOTO, gray);

        SeekBar bar = activity.findViewById(R.id.beauty_filter_transparent);
        bar.setProgress(0);
        assertEquals(PHOTO, preview());
        // At 128 of 255 the blend lies between the filtered red and PHOTO's red of 200.
        bar.setProgress(128);
        int red = Color.red(preview());
        assertTrue(red > Color.red(gray) && red < 200);
    }

    @Test
    public void patternsAndTexturesChangeThePreviewButLockedItemsDoNot() {
        click(R.id.button_light);
        // Opening the light panel changes the preview by itself, before any row is picked.
        int first = preview();
        assertNotEquals(PHOTO, first);
        clickItem(R.id.overlay_RecyclerView, 3);
        int pattern = preview();
        assertNotEquals(first, pattern);
        // Row 21 here and texture row 11 below leave the preview as it was; the test name says
        // these rows are locked.
        clickItem(R.id.overlay_RecyclerView, 21);
        assertEquals(pattern, preview());

        click(R.id.button_apply_filter);
        click(R.id.button_texture);
        clickItem(R.id.texture_RecyclerView, 2);
        int textured = preview();
        assertNotEquals(pattern, textured);
        clickItem(R.id.texture_RecyclerView, 11);
        assertEquals(textured, preview());
        // A free item after a locked one still brings in no locked item.
        click(R.id.button_apply_filter);
        click(R.id.button_light);
        clickItem(R.id.overlay_RecyclerView, 3);
        assertEquals(textured, preview());
        // EffectConfig.unlocked is static and must still be false, so no step above unlocked the
        // locked items.
        assertFalse(EffectConfig.unlocked);
    }

    @Test
    public void cancelAndBackCloseThePanelThenThePageAndApplyHandsThePictureBack() {
        Bitmap before = activity.cutBitmap;
        click(R.id.button_light);
        assertNotEquals(PHOTO, preview());
        // The first cancel closes only the panel: the preview goes back to PHOTO and the switcher
        // shows child 1. The second cancel closes the page without touching cutBitmap.
        click(R.id.button_lib_cancel);
        assertEquals(PHOTO, preview());
        assertEquals(1, panel());
        click(R.id.button_lib_cancel);
        assertNull(activity.filterFragment);
        assertSame(before, activity.cutBitmap);

        click(R.id.btn_filter_cut);
        click(R.id.button_light);
        // Back works like the first cancel: it closes the panel but keeps the page, so
        // filterFragment is still set.
        activity.onBackPressed();
        assertEquals(1, panel());
        assertEquals(PHOTO, preview());
        assertNotNull(activity.filterFragment);
        click(R.id.button_lib_cancel);
        assertNull(activity.filterFragment);
        assertSame(before, activity.cutBitmap);

        click(R.id.btn_filter_cut);
        click(R.id.button_beauty_filter);
        clickItem(R.id.beauty_RecyclerView, 1);
        // The first apply commits the panel and the second closes the page; this time cutBitmap
        // holds the filtered picture and cutView shows that same object.
        click(R.id.button_apply_filter);
        click(R.id.button_apply_filter);
        assertNull(activity.filterFragment);
        assertNotEquals(PHOTO, activity.cutBitmap.getPixel(30, 30));
        assertSame(activity.cutBitmap, activity.cutView.resultBitmap);
    }

    @Test
    public void thePatternBarAndResetWorkAndApplyWithNoPreviewOnlyCloses() {
        Bitmap before = activity.cutBitmap;
        // Apply with nothing previewed closes the page and keeps the very same bitmap.
        click(R.id.button_apply_filter);
        assertNull(activity.filterFragment);
        assertSame(before, activity.cutBitmap);

        click(R.id.btn_filter_cut);
        click(R.id.button_light);
        SeekBar bar = activity.findViewById(R.id.skb_filter_transparent);
        bar.setProgress(0);
        assertEquals(PHOTO, preview());
        // On the pattern bar, 0 shows the photo unchanged and 255 shows the pattern; reset brings
        // back the photo.
        bar.setProgress(255);
        assertNotEquals(PHOTO, preview());
        click(R.id.button_filter_reset);
        assertEquals(PHOTO, preview());
    }

    @Test
    public void controlsNoButtonNamesOpenTheEffectPanel() {
        // switchControl is called directly, with no button click; after the value 7 the effect
        // panel (switcher child 0) must be open with the title "Effect".
        activity.filterFragment.filterFragment.switchControl(4);
        activity.filterFragment.filterFragment.switchControl(7);
        assertEquals("Effect", ((TextView) activity.findViewById(R.id.txt_fragment_effect_title)).getText().toString());
        assertEquals(0, panel());
    }

    @Test
    public void theFilterBarBeforeAnyFilterLeavesThePictureAndAPanelStillOpens() {
        click(R.id.button_beauty_filter);
        ((SeekBar) activity.findViewById(R.id.beauty_filter_transparent)).setProgress(100);
        assertEquals(PHOTO, preview());
        click(R.id.button_light);
        assertNotEquals(PHOTO, preview());
    }

    @Test
    public void afterRecreationAPanelStillTitlesThePageAndTurnsApplyToIt() {
        ActivityController<CutActivity> controller = Robolectric.buildActivity(CutActivity.class).setup();
        activity = controller.get();
        click(R.id.btn_filter_cut);
        // After recreate, controller.get() is a new activity, but the activity field still points
        // to the old one, so click and preview would act on the old one; the test calls
        // myClickHandler on the new instance directly instead.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment page = (FilterFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        TextView texture = controller.get().findViewById(R.id.button_texture);
        controller.get().myClickHandler(texture);
        assertEquals(texture.getText().toString(), page.titleView.getText().toString());
        // Opening a panel on the recreated page must still set the title to the button's text and
        // set filterApplied; picking light must then produce filteredBitmap.
        assertTrue(page.filterApplied);
        controller.get().myClickHandler(controller.get().findViewById(R.id.button_light));
        assertNotNull(page.filteredBitmap);
    }
}
