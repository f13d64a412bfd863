/*
 * Robolectric tests for the brush panel of the cut screen. Each test first writes a picture that
 * is blue on the left half and white on the right to temp.png and starts CutActivity. It then
 * opens the brush panel and drives its tabs, seek bars and BrushView with synthetic touches, and
 * reads back pixels of the view's source bitmap. The helpers share the activity, panel and
 * brushView fields, so openBrush must run before tab, drag, stroke or pixel. It must run again
 * after the panel closes. Strokes are given in picture coordinates and mapped through the view's
 * matrix, so each check can name picture pixels directly.
 */
package app.cut.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.cut.CutActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.testing.ShadowAssetList;
import app.views.brush.BrushView;
import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * Native graphics mode makes Bitmap drawing and getPixel real, which every pixel check here relies
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetList.class)
public class BrushFragmentTest {
    private CutActivity activity;
    /**
     * Both fields are reassigned by each openBrush call, so after a close and reopen they point at
     * the new panel.
     */
    private View panel;
    private BrushView brushView;

    @Before
    public void startCutScreen() throws Exception {
        // Every test starts from a 100 px picture; the large-picture test builds a second screen,
        // which replaces activity.
        startCutScreen(100);
    }

    /** The picture: blue on the left half, white on the right. */
    private void startCutScreen(int size) throws Exception {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // With size 100, columns 50 to 99 turn white and 0 to 49 stay blue, so (25,50) starts blue
        // and (75,90) starts white.
        for (int x = size / 2; x < size; x++) for (int y = 0; y < size; y++) photo.setPixel(x, y, Color.WHITE);
        // The file is written before the activity is built, so it is already in place when setup()
        // runs the lifecycle.
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getFileStreamPath("temp.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class).putExtra("from", -5);
        // setup() drives create, start, resume and visible before the panel button is clicked.
        activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
    }

    private void openBrush() {
        activity.findViewById(R.id.btn_brush_cut).performClick();
        // Idling runs the fragment transaction and any posted work, so getView() below returns the
        // panel's views.
        shadowOf(Looper.getMainLooper()).idle();
        panel = activity.brushFragment.getView();
        ViewGroup layout = panel.findViewById(R.id.linear_brushes);
        // Only direct children are scanned; if several are BrushViews the last one wins, and if
        // none is, brushView keeps its earlier value.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof BrushView) brushView = (BrushView) layout.getChildAt(i);
        }
    }

    private void tab(int position) {
        ((TabLayout) panel.findViewById(R.id.tablayout_brushes)).getTabAt(position).select();
        // The idle lets the tab listener's work finish before the next stroke or bar read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves a bar as a finger would (a change from the user). */
    private void drag(int barId, int value) {
        SeekBar bar = panel.findViewById(barId);
        // setProgress alone reports fromUser as false, so the listener is then called by hand with
        // true and a stop-tracking call, as a real drag would.
        bar.setProgress(value);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
    }

    private void touch(int action, float x, float y) {
        float[] p = {x, y};
        // Maps the picture point into view coordinates so the event lands on that picture pixel.
        brushView.matrix.mapPoints(p);
        brushView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    /** Paints a straight stroke in picture coordinates. */
    private void stroke(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten moves at tenths of the line; from (10,50) to (40,50) they fall at x 13, 16, up to
        // 40.
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private int pixel(int x, int y) {
        return brushView.getSourceBitmap().getPixel(x, y);
    }

    /** The two images of the "square" brush folder are blue and green. */
    private boolean isSquareBrush(int color) {
        // A pixel from either image passes, so the check holds whichever of the two lands there.
        return color == Color.rgb(30, 136, 229) || color == Color.rgb(67, 160, 71);
    }

    @Test
    public void paintsWithAssetBrushColourTextureAndBlurAndErases() {
        openBrush();
        stroke(10, 50, 40, 50);
        // The default brush must change the blue under the middle of the first stroke.
        assertNotEquals(Color.BLUE, pixel(25, 50));
        RecyclerView brushes = panel.findViewById(R.id.listBrushes);
        // Adapter position 1 is picked; the holder exists only because the list has been laid out
        // in the activity.
        brushes.findViewHolderForAdapterPosition(1).itemView.performClick();
        drag(R.id.sizeBitmap, 20);
        stroke(60, 90, 90, 90);
        assertTrue(isSquareBrush(pixel(75, 90)));

        tab(1);
        stroke(10, 50, 40, 50);
        // Retracing the first stroke on tab 1 brings back the picture's blue, while the stamp in
        // the white half is left alone.
        assertEquals(Color.BLUE, pixel(25, 50));
        assertTrue(isSquareBrush(pixel(75, 90)));

        tab(2);
        RecyclerView colours = panel.findViewById(R.id.listBrushes);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        drag(R.id.sizeBitmap, 20);
        stroke(10, 20, 40, 20);
        // Tab 2 fills the same list with colours, and swatch 2 paints exactly this value.
        assertEquals(Color.parseColor("#F44336"), pixel(25, 20));

        tab(3);
        stroke(10, 80, 40, 80);
        int red = 0, blue = 0;
        for (int x = 15; x < 35; x++) {
            if (pixel(x, 80) == Color.parseColor("#F44336")) red++;
            if (pixel(x, 80) == Color.BLUE) blue++;
        }
        // Of the 20 pixels from x 15 to 34, more than three must be the tab 2 colour and more than
        // three plain blue, so the stroke is patterned rather than solid.
        assertTrue(red > 3 && blue > 3);

        tab(4);
        drag(R.id.alphaBitmap, 8);
        stroke(50, 5, 50, 35);
        int blurred = pixel(47, 20);
        // The stroke runs down x = 50 on the blue and white seam; blending in white lifts red
        // above 40 while blue stays at 255, and row 80, far off the stroke, stays pure blue.
        assertTrue(Color.red(blurred) > 40 && Color.blue(blurred) == 255);
        assertEquals(Color.BLUE, pixel(47, 80));
    }

    @Test
    public void sizeAndOpacityBarsChangeTheStrokeAndAreRemembered() {
        openBrush();
        tab(2);
        drag(R.id.sizeBitmap, 10);
        drag(R.id.alphaBitmap, 40);
        stroke(10, 50, 40, 50);
        // Opacity 40 leaves the stroke's blue channel at 153 give or take 2, and a size-10 stroke
        // does not reach row 58, eight pixels off the line.
        assertEquals(153, Color.blue(pixel(25, 50)), 2);
        assertEquals(Color.BLUE, pixel(25, 58));

        tab(1);
        drag(R.id.sizeEraser, 30);
        tab(2);
        // Changing the eraser bar on tab 1 leaves tab 2's size and opacity bars as they were.
        assertEquals(10, ((SeekBar) panel.findViewById(R.id.sizeBitmap)).getProgress());
        assertEquals(40, ((SeekBar) panel.findViewById(R.id.alphaBitmap)).getProgress());

        tab(0);
        drag(R.id.sizeBitmap, 20);
        // Back closes the panel; openBrush then fetches the new panel and view, which must show
        // the remembered 20 and 30.
        panel.findViewById(R.id.btnBack_brush).performClick();
        openBrush();
        assertEquals(20, ((SeekBar) panel.findViewById(R.id.sizeBitmap)).getProgress());
        assertEquals(20, brushView.getSizeBitmap());
        tab(1);
        assertEquals(30, ((SeekBar) panel.findViewById(R.id.sizeEraser)).getProgress());
        assertEquals(30, (int) brushView.getStrokeWidth());
    }

    @Test
    public void saveHandsThePaintingBackAndBackCancels() {
        Bitmap before = activity.cutBitmap;
        openBrush();
        stroke(10, 50, 40, 50);
        activity.onBackPressed();
        assertNull(activity.brushFragment);
        // Back discards the stroke: the activity keeps the very same bitmap object.
        assertSame(before, activity.cutBitmap);

        openBrush();
        tab(2);
        stroke(10, 50, 40, 50);
        panel.findViewById(R.id.btnSave_brush).performClick();
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // Saving from tab 2 writes the default black into the result, and the cut view shows that
        // same bitmap.
        assertEquals(Color.BLACK, activity.cutBitmap.getPixel(25, 50));
        assertSame(activity.cutBitmap, activity.cutView.resultBitmap);
        // The earlier bitmap is still blue, so the painting went into another bitmap rather than
        // this one.
        assertEquals(Color.BLUE, before.getPixel(25, 50));
    }

    @Test
    public void aPictureBiggerThanTheScreenIsPaintedFittedAndComesBackAtItsSize() throws Exception {
        startCutScreen(1000);
        openBrush();
        // The picture is shrunk to fit the screen before it is painted.
        assertTrue(brushView.getSourceBitmap().getWidth() < 1000);
        tab(2);
        float fit = brushView.getSourceBitmap().getWidth() / 1000f;
        // Picture points are scaled by the fit; if the source were 500 px wide, fit would be 0.5
        // and the stroke would run from 50 to 200 on row 250.
        stroke(100 * fit, 500 * fit, 400 * fit, 500 * fit);
        panel.findViewById(R.id.btnSave_brush).performClick();
        // The saved result is back at 1000 px, with the stroke at row 500 and row 800 untouched.
        assertEquals(1000, activity.cutBitmap.getWidth());
        assertEquals(Color.BLACK, activity.cutBitmap.getPixel(250, 500));
        assertEquals(Color.BLUE, activity.cutBitmap.getPixel(250, 800));
    }
}
