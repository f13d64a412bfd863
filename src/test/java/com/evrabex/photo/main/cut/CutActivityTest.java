/*
 * Robolectric tests that drive CutActivity through real touch events and check the pixels of its
 * cutBitmap. Before each test, writeTempPng saves a 100x100 solid blue PNG as temp.png in the
 * app's files folder, and the tests expect the activity to show that picture. start launches the
 * activity with an int "from" extra; the tests pass -5, -4 and -3. touch and trace take points in
 * bitmap coordinates and map them through the static CutActivity.transformMatrix, so a test can
 * name picture pixels whatever the view's zoom. That matrix is static and shared, which is why the
 * zoom test resets it before reading it.
 */
package com.evrabex.photo.main.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evrabex.photo.main.activity.SaveAndShareActivity;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.cut.fragments.BlurFragment;
import app.cut.fragments.EraserFragment;
import frm.sweet.snap.live.filter.face.camera.filters.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {
    private CutActivity activity;

    @Before
    public void writeTempPng() throws Exception {
        // PNG is lossless, so the activity decodes exactly Color.BLUE; the redraw check at (50,50)
        // relies on that.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getFileStreamPath("temp.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private CutActivity start(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class).putExtra("from", from);
        // setup() takes the activity through create, start and resume, so cutView and the panel
        // fragment exist once this returns.
        return activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
    }

    /** Sends a touch at a bitmap point, mapped to the view through the shared matrix. */
    private void touch(int action, float x, float y) {
        float[] p = {x, y};
        // mapPoints rewrites the array in place; with a matrix scaling by 2, bitmap point (50,50)
        // becomes view point (100,100).
        CutActivity.transformMatrix.mapPoints(p);
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    /**
     * Takes x,y pairs: DOWN at the first pair, MOVE at each later pair, then UP at the last pair
     * again. trace(50,50,51,51) sends DOWN(50,50), MOVE(51,51), UP(51,51). At least one pair is
     * needed.
     */
    private void trace(float... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private int alpha(Bitmap b, int x, int y) {
        return Color.alpha(b.getPixel(x, y));
    }

    @Test
    public void traceCutsOutsideThePathAwayAndShortDragsCutNothing() {
        start(-5);
        Bitmap before = activity.cutBitmap;
        trace(50, 50, 51, 51);
        // A one-pixel drag must leave the very same bitmap object, so a short drag creates no new
        // cut.
        assertSame(before, activity.cutBitmap);

        // A closed square from 20 to 80: the centre must stay opaque and points outside it, such
        // as the corner (5,5) and (90,50), must turn transparent.
        trace(20, 20, 80, 20, 80, 80, 20, 80);
        assertEquals(255, alpha(activity.cutBitmap, 50, 50));
        assertEquals(0, alpha(activity.cutBitmap, 5, 5));
        assertEquals(0, alpha(activity.cutBitmap, 90, 50));
        assertSame(activity.cutBitmap, activity.cutView.resultBitmap);
    }

    @Test
    public void aSecondPathShowsOverTheCutOutWhileItIsTraced() {
        start(-5);
        trace(20, 20, 80, 20, 80, 80, 20, 80);
        // Starts a second path along bitmap row y=5, which the first cut made transparent, and
        // leaves it unfinished (no UP).
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 95, 5);
        float[] p = {100, 5};
        CutActivity.transformMatrix.mapPoints(p);
        // The screen bitmap reaches the mapped point of bitmap x=100 and is one pixel taller than
        // the mapped row, so row p[1] exists to scan.
        Bitmap screen = Bitmap.createBitmap((int) p[0], (int) p[1] + 1, Bitmap.Config.ARGB_8888);
        activity.cutView.draw(new Canvas(screen));
        int red = 0;
        for (int x = 0; x < screen.getWidth(); x++) if (screen.getPixel(x, (int) p[1]) == Color.RED) red++;
        assertTrue(red > 0);
    }

    /**
     * Two pointers with ids 0 and 1 at y=150, centred on x=150; span 200 puts them at x=50 and
     * x=250.
     */
    private MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 150 - span / 2;
        coords[1].x = 150 + span / 2;
        coords[0].y = coords[1].y = 150;
        return MotionEvent.obtain(0, 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private float pinchScale(float from, float to) {
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150 - from / 2, 150, 0));
        // The pointer index is shifted into the action bits, so this POINTER_DOWN reports pointer
        // 1 going down.
        activity.cutView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        // Four steps from one span to the other; from 200 to 300 gives spans 225, 250, 275 and
        // 300.
        for (int i = 1; i <= 4; i++) activity.cutView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 4));
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 150, 0));
        return activity.cutView.getScale();
    }

    @Test
    public void zoomModePansAndZoomsButStopsZoomingOutAtAFifth() {
        start(-4);
        // The test name says onZoom switches the view into zoom mode; from then on a one-finger
        // drag pans instead of cutting.
        activity.onZoom(null);
        float[] v = new float[9];
        // setScale clears translation too, so the drag that follows alone sets MTRANS_X (v[2]) and
        // MTRANS_Y (v[5]): dragging from (10,10) to (40,30) should give (30,20).
        CutActivity.transformMatrix.setScale(1, 1);
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        CutActivity.transformMatrix.getValues(v);
        assertEquals(30, v[2], 0.01);
        assertEquals(20, v[5], 0.01);

        assertTrue(pinchScale(200, 300) > 1.1f);
        // 0.19 is below the one-fifth limit: pinching in must leave it at 0.19, while pinching out
        // must still raise it, here above 0.22.
        CutActivity.transformMatrix.setScale(0.19f, 0.19f);
        assertEquals(0.19f, pinchScale(300, 200), 0.001);
        assertTrue(pinchScale(200, 300) > 0.22f);
    }

    @Test
    public void eraserErasesAndRedrawsWithItsBarsAndUndoesAndRedoes() {
        start(-3);
        EraserFragment panel = (EraserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cut_panel);
        // Size progress is 10 times the view scale; with the hard stroke on y=50, the test expects
        // y=60 to stay opaque.
        panel.sizeSeekBar.setProgress(Math.round(10 * activity.cutView.getScale()));
        panel.hardnessSeekBar.setProgress(100);
        assertFalse(panel.undoButton.isEnabled());
        trace(10, 50, 90, 50);
        assertEquals(0, alpha(activity.cutBitmap, 50, 50));
        assertEquals(255, alpha(activity.cutBitmap, 50, 60));
        assertTrue(panel.undoButton.isEnabled());

        panel.hardnessSeekBar.setProgress(0);
        trace(10, 20, 90, 20);
        // With hardness 0, a point 4 pixels off the y=20 stroke must be only partly transparent.
        int soft = alpha(activity.cutBitmap, 50, 24);
        assertTrue(soft > 0 && soft < 255);

        panel.hardnessSeekBar.setProgress(100);
        panel.redrawButton.performClick();
        trace(10, 50, 90, 50);
        // Redraw mode must bring back the original opaque blue where the first stroke erased.
        assertEquals(Color.BLUE, activity.cutBitmap.getPixel(50, 50));

        // Undo reverses the redraw, so (50,50) is clear again; redo reapplies it, and redo is
        // disabled once there is nothing left to redo.
        panel.undoButton.performClick();
        assertEquals(0, alpha(activity.cutBitmap, 50, 50));
        assertTrue(panel.redoButton.isEnabled());
        panel.redoButton.performClick();
        assertEquals(255, alpha(activity.cutBitmap, 50, 50));
        assertFalse(panel.redoButton.isEnabled());
    }

    @Test
    public void blurSoftensTheCutEdgeByTheSlider() {
        start(-5);
        trace(20, 20, 80, 20, 80, 80, 20, 80);
        activity.onBlur(null);
        SeekBar bar = ((BlurFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cut_panel)).seekBar;
        // SeekBar.setProgress fires onProgressChanged with fromUser false, so the blur panel must
        // react to changes made in code.
        bar.setProgress(5);
        int narrow = alpha(activity.cutBitmap, 50, 50);
        bar.setProgress(60);
        int wide = alpha(activity.cutBitmap, 50, 50);
        // A 5 blur keeps the square's centre fully opaque; 60 spreads the edge far enough to lower
        // the centre's alpha, while the corner outside stays transparent.
        assertEquals(255, narrow);
        assertTrue(wide < 255);
        assertEquals(0, alpha(activity.cutBitmap, 5, 5));
    }

    @Test
    public void saveWritesTheCutOutAndShowsIt() {
        start(-5);
        trace(20, 20, 80, 20, 80, 80, 20, 80);
        activity.onSave(null);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), shown.getComponent().getClassName());
        // The started intent carries, under KEY_CHOOSE, the path of the saved file, which is
        // decoded to check the transparent outside and the opaque inside.
        Bitmap saved = BitmapFactory.decodeFile(shown.getStringExtra(SaveAndShareActivity.KEY_CHOOSE));
        assertEquals(0, alpha(saved, 5, 5));
        assertNotEquals(0, alpha(saved, 50, 50));
    }
}
