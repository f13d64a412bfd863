/*
 * These Robolectric tests drive the collage screen end to end. Each test puts one-colour PNG
 * photos into the shadow content resolver under MediaStore image ids, starts CollageArtActivity
 * with those ids in its intent, and runs the main looper until the collage view exists. It then
 * taps, drags or clicks buttons and checks cell bounds, the selected cell, toasts, dialogs and
 * pixels of the drawn view. Cell bounds are mapped through the view's animMatrix before a pixel is
 * read, so a cell's centre lands on the matching screen pixel. Native graphics mode makes bitmaps
 * really draw, so pixel reads return true colours.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import editor.base.app.lib.collage.model.CollageImageItem;
import frm.sweet.snap.live.filter.face.camera.filters.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtActivityTest {
    /**
     * One opaque colour per photo index, so photo i can be recognised on screen by comparing with
     * COLORS[i]. The nine entries cap open at nine photos.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            0xFF800000, 0xFF008000, 0xFF000080};

    /**
     * Kept so a test can pause, stop and destroy the screen before opening another one.
     */
    private ActivityController<CollageArtActivity> controller;
    /**
     * The screen from the latest open; every helper below reads its collage view.
     */
    private CollageArtActivity activity;

    /** Puts n one-colour photos in the MediaStore and opens the collage with their ids, as the picker does. */
    private CollageArtActivity open(int n) throws Exception {
        return open(n, new Intent());
    }

    /**
     * Photo i is served at EXTERNAL_CONTENT_URI/(100 + i), so with three photos the ids are 100,
     * 101 and 102. Extras are copied into the intent first so a test can add mode flags or a file
     * path.
     */
    private CollageArtActivity open(int n, Intent extras) throws Exception {
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            ids[i] = 100 + i;
            // Each photo is a 60 by 40 landscape bitmap filled with its colour.
            Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            byte[] bytes = png.toByteArray();
            // The supplier builds a new stream over the same bytes on each call, so the photo can
            // be read more than once.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]),
                    () -> new ByteArrayInputStream(bytes));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class).putExtras(extras);
        // With n = 0 the id lists are left out, for tests that pass the photo as a file path
        // instead.
        if (n > 0) {
            // The orientation list holds n zeros, one per photo.
            intent.putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[n]);
        }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        activity = controller.get();
        // The collage view is only set once the photos have loaded. This loop waits for it by
        // sleeping and running main-looper tasks, for at most 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (activity.collageView == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("collage built", activity.collageView);
        // One more idle lets layout work posted after the build run before a caller draws.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The collage as drawn on screen. */
    private Bitmap shot() {
        CollageArtActivity.CollageView view = activity.collageView;
        // The view must already be laid out; the bitmap takes its width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Colour on screen at the centre of cell i of the shown layout. */
    private int cellColor(Bitmap shot, int i) {
        CollageArtActivity.CollageView view = activity.collageView;
        // Bounds are read from the layout group shown now, so after a layout change cell i refers
        // to the new layout's cell.
        RectF bounds = view.cellGroups.get(view.currentGroup).cells[i].bounds;
        float[] p = {bounds.centerX(), bounds.centerY()};
        // Maps the centre from cell coordinates to the view's pixels through the current animation
        // matrix. With an identity matrix the point stays as it is.
        view.animMatrix.mapPoints(p);
        return shot.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void opensWithOneToNinePhotosInTheFirstLayout() throws Exception {
        // Opens one to nine photos in turn and checks that photo i shows at the centre of cell i
        // of layout 0.
        for (int n = 1; n <= 9; n++) {
            open(n);
            CollageArtActivity.CollageView view = activity.collageView;
            assertEquals(0, view.currentGroup);
            CollageImageItem[] cells = view.cellGroups.get(0).cells;
            assertEquals(n, cells.length);
            Bitmap shot = shot();
            for (int i = 0; i < n; i++) {
                assertEquals("photo " + i + " of " + n, COLORS[i], cellColor(shot, i));
            }
            // The screen is torn down before the next pass replaces controller and activity.
            controller.pause().stop().destroy();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so work the click posts has run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the centre of cell i as a finger would. */
    private void tapCell(int i) {
        CollageArtActivity.CollageView view = activity.collageView;
        RectF bounds = view.cellGroups.get(view.currentGroup).cells[i].bounds;
        float[] p = {bounds.centerX(), bounds.centerY()};
        view.animMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RectF cellBounds(int i) {
        CollageArtActivity.CollageView view = activity.collageView;
        // Returns a copy, so a stored "before" value does not change when the cell is moved later.
        return new RectF(view.cellGroups.get(view.currentGroup).cells[i].bounds);
    }

    @Test
    public void layoutStripRatioAndSlidersChangeTheCells() throws Exception {
        open(3);
        click(R.id.button_collage_layout);
        RecyclerView strip = activity.findViewById(R.id.recyclerView_grid);
        // Three photos offer five layouts in the strip.
        assertEquals(5, strip.getAdapter().getItemCount());
        // Layout 1 puts the three photos side by side: each cell is a third of the width and full height.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.collageView.currentGroup);
        RectF first = cellBounds(0);
        // Allowing for gaps, a cell in the side-by-side layout is still more than 2.5 times as
        // high as it is wide.
        assertTrue(first.height() > 2.5F * first.width());
        assertEquals(COLORS[2], cellColor(shot(), 2));

        // Dragging the handle on the edge between the first two cells moves that edge.
        CollageArtActivity.CollageView view = activity.collageView;
        // Handle positions are in the view's own coordinates without the offset, so offsetX and
        // offsetY are added to get touch coordinates.
        android.graphics.PointF handle = view.cellShapes.get(1).handles.get(0).position;
        float x = handle.x + view.offsetX, y = handle.y + view.offsetY;
        RectF before0 = cellBounds(0), before1 = cellBounds(1);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 30, y, 0));
        // The edge follows the 30 px drag to within one pixel: the first cell widens by 30 and the
        // second narrows by 30.
        assertEquals(before0.width() + 30, cellBounds(0).width(), 1);
        assertEquals(before1.width() - 30, cellBounds(1).width(), 1);
        // An edge stops where the cell it closes in on is a tenth of the collage wide.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, x + 30, y, 0));
        // A 1000 px drag goes far past the limit, so the edge stops at the clamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, x + 1000, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 1000, y, 0));
        android.graphics.PointF[] middle = view.cellGroups.get(1).cells[1].points;
        // The width of the middle cell is taken from the x values of its first two points. With a
        // canvasSize of 1000 it would be 100.
        assertEquals(activity.canvasSize / 10F, middle[1].x - middle[0].x, 0.5F);

        // Ratio 16:9 makes the collage wider than high.
        click(R.id.button_collage_ratio);
        click(R.id.button169);
        // Adds up the widths of the three side-by-side cells and takes the highest top and lowest
        // bottom, which gives the collage's overall width and height.
        float width = 0, top = Float.MAX_VALUE, bottom = 0;
        for (int i = 0; i < 3; i++) {
            width += cellBounds(i).width();
            top = Math.min(top, cellBounds(i).top);
            bottom = Math.max(bottom, cellBounds(i).bottom);
        }
        // 16 / 9 is about 1.78. The 0.15 tolerance covers the gaps that are left out of the summed
        // widths.
        assertEquals(16 / 9F, width / (bottom - top), 0.15F);

        // Spacing widens the gaps, so every cell shrinks; the corner slider rounds the cell corners off.
        RectF before = cellBounds(1);
        ((SeekBar) activity.findViewById(R.id.seekbar_padding)).setProgress(100);
        RectF after = cellBounds(1);
        assertTrue(after.width() < before.width() && after.height() < before.height());
        // Taken before rounding. A point 1 px inside the top-left corner still shows the photo
        // while the corners are square.
        Bitmap square = shot();
        float[] corner = {after.left + 1, after.top + 1};
        view.animMatrix.mapPoints(corner);
        assertEquals(COLORS[1], square.getPixel((int) corner[0], (int) corner[1]));
        ((SeekBar) activity.findViewById(R.id.seekbar_round)).setProgress(60);
        // Once the corners are rounded, that corner pixel no longer shows the photo, but the
        // centre still does.
        assertTrue(COLORS[1] != shot().getPixel((int) corner[0], (int) corner[1]));
        assertEquals(COLORS[1], cellColor(shot(), 1));
    }

    @Test
    public void selectedCellSwapsFitsCentresRotatesAndZoomsWithinLimits() throws Exception {
        open(2);
        tapCell(1);
        // A tap selects the cell and opens the photo context menu.
        assertEquals(1, activity.collageView.selectedCell);
        assertEquals(View.VISIBLE, activity.contextMenu.getVisibility());

        click(R.id.button_collage_context_swap);
        // Swap exchanges the two photos: green now shows in cell 0 and red in cell 1.
        assertEquals(COLORS[1], cellColor(shot(), 0));
        assertEquals(COLORS[0], cellColor(shot(), 1));

        tapCell(1);
        CollageImageItem cell = activity.collageView.cellGroups.get(0).cells[1];
        // The rectangle of the whole photo in its own pixels. The cell matrix maps it into the
        // same coordinates as the cell bounds.
        RectF image = new RectF(0, 0, cell.bitmap.getWidth(), cell.bitmap.getHeight());
        click(R.id.button_collage_context_fit);
        RectF fitted = new RectF(image);
        cell.matrix.mapRect(fitted);
        // Fit puts the whole image inside the cell: its top-left corner lies within the bounds and
        // it is no wider than the cell, with 1 px of slack.
        assertTrue(cell.bounds.contains(fitted.left + 1, fitted.top + 1) && fitted.width() <= cell.bounds.width() + 1);
        click(R.id.button_collage_context_center);
        RectF filled = new RectF(image);
        cell.matrix.mapRect(filled);
        RectF inner = new RectF(cell.bounds);
        inner.inset(0.5F, 0.5F);
        // Centre fills the cell: the mapped image covers the bounds once they are inset by half a
        // pixel on each side.
        assertTrue(filled.contains(inner));

        click(R.id.button_collage_context_rotate_right);
        float[] v = new float[9];
        cell.matrix.getValues(v);
        // Index 0 is the matrix's x scale entry. After a quarter turn it holds the scale times cos
        // 90, which is zero.
        assertEquals(0, v[0], 0.001F);

        // Zooms in until the maximum-zoom toast appears, trying at most 40 times so the test
        // cannot loop forever.
        for (int i = 0; i < 40 && !"Maximum zoom".equals(ShadowToast.getTextOfLatestToast()); i++) {
            click(R.id.button_collage_context_zoom_in);
        }
        assertEquals(activity.getString(R.string.collage_lib_maximum_zoom), ShadowToast.getTextOfLatestToast());
        // Then zooms out until the minimum-zoom toast appears, trying at most 60 times.
        for (int i = 0; i < 60 && !"Minimum zoom".equals(ShadowToast.getTextOfLatestToast()); i++) {
            click(R.id.button_collage_context_zoom_out);
        }
        assertEquals(activity.getString(R.string.collage_lib_minimum_zoom), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnImageRebuildsTheCollageButNeverTheLast() throws Exception {
        open(2);
        tapCell(0);
        click(R.id.button_collage_context_delete);
        // Delete first asks for confirmation; the positive button confirms.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The collage is rebuilt with one cell and one bitmap. The photo that remains is the
        // second one, green.
        assertEquals(1, activity.collageView.cellGroups.get(0).cells.length);
        assertEquals(1, activity.bitmaps.length);
        assertEquals(COLORS[1], cellColor(shot(), 0));

        tapCell(0);
        click(R.id.button_collage_context_delete);
        // Deleting the only photo shows an error toast instead of a dialog. The latest dialog is
        // still the earlier one.
        assertEquals(activity.getString(R.string.collage_lib_delete_last_image_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        open(2);
        // Saving finishes with a share screen being started. The loop polls for that intent for up
        // to 10 seconds.
        click(R.id.button_save_collage_image);
        Intent share = null;
        long end = System.currentTimeMillis() + 10000;
        while (share == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file's path under KEY_CHOOSE.
        File saved = new File(share.getStringExtra("KEY_CHOOSE"));
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        assertEquals(new File(app.photo.frame.config.StoragePaths.saveFolder), saved.getParentFile());
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG's longer side is 1500 px.
        assertEquals(1500, Math.max(jpeg.getWidth(), jpeg.getHeight()));
        // The two photos side by side: red on the left, green on the right.
        int left = jpeg.getPixel(jpeg.getWidth() / 4, jpeg.getHeight() / 2);
        int right = jpeg.getPixel(jpeg.getWidth() * 3 / 4, jpeg.getHeight() / 2);
        // The colour limits leave room for JPEG loss.
        assertTrue(Color.red(left) > 200 && Color.green(left) < 60 && Color.green(right) > 200 && Color.red(right) < 60);
        // Builds the share screen from the same intent and checks that it shows an image as wide
        // as the JPEG.
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().get();
        android.widget.ImageView shown = screen.findViewById(R.id.img_saved);
        assertEquals(jpeg.getWidth(), ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Once saved, back leaves without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithUnsavedChangesAsksBeforeDiscarding() throws Exception {
        open(2);
        // With nothing saved, back does not finish the screen but asks first.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.discard_unsave_change), shadowOf(dialog).getMessage().toString());
        // Confirming the discard finishes the screen.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensAFilePathAndTheScrapbookAndShapeModes() throws Exception {
        // A 50 by 80 blue photo, passed as a file path instead of a MediaStore id.
        Bitmap photo = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // n = 0, so only selected_image_path and is_shape are in the intent.
        open(0, new Intent().putExtra("selected_image_path", file.getPath()).putExtra("is_shape", true));
        assertEquals(1, activity.bitmaps.length);
        // In shape mode the tool flipper shows its first child.
        assertEquals(0, activity.toolFlipper.getDisplayedChild());
        assertEquals(Color.BLUE, cellColor(shot(), 0));
        // Torn down before the scrapbook screen is opened.
        controller.pause().stop().destroy();

        // A scrapbook lays the photos over each other, free to move.
        open(3, new Intent().putExtra("is_scrap_book", true));
        assertTrue(activity.isFreeForm);
        assertEquals(3, activity.collageView.cellGroups.get(0).cells.length);
        // A scrapbook has no layout button.
        assertEquals(View.GONE, activity.findViewById(R.id.button_collage_layout).getVisibility());
        assertEquals(COLORS[2], cellColor(shot(), 2));
        // A tap brings the first photo to the front (last place); a drag then moves it.
        RectF first = cellBounds(0);
        touch(MotionEvent.ACTION_DOWN, first.left + 5, first.centerY(), 0);
        touch(MotionEvent.ACTION_UP, first.left + 5, first.centerY(), 10);
        // The tapped photo moves to the last of the three places, so cell 2 is selected and
        // bitmaps[2] is now red.
        assertEquals(2, activity.collageView.selectedCell);
        assertEquals(COLORS[0], activity.bitmaps[2].getPixel(0, 0));
        float[] from = activity.collageView.cellGroups.get(0).cells[2].getCenter();
        // Event times jump to 1000 ms, so the drag is a new gesture well after the tap.
        touch(MotionEvent.ACTION_DOWN, from[0], from[1], 1000);
        touch(MotionEvent.ACTION_MOVE, from[0] + 20, from[1] + 10, 1050);
        touch(MotionEvent.ACTION_UP, from[0] + 20, from[1] + 10, 1100);
        float[] to = activity.collageView.cellGroups.get(0).cells[2].getCenter();
        // The photo's centre moves by exactly the drag, 20 px right and 10 px down.
        assertEquals(20, to[0] - from[0], 0.01F);
        assertEquals(10, to[1] - from[1], 0.01F);
    }

    private void touch(int action, float x, float y, long at) {
        // A fixed base plus the given offset gives event times that step by the stated
        // milliseconds. Each event uses its own time as its down time.
        long t = 1000000 + at;
        activity.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosThatCannotBeReadCloseTheScreenWithAMessage() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // Three bytes that are not an image.
        java.nio.file.Files.write(text.toPath(), new byte[]{1, 2, 3});
        Intent screen = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class);
        // The first intent names ids 900 and 901, for which no stream is registered here. The
        // second names the non-image file.
        for (Intent intent : new Intent[]{new Intent(screen).putExtra("photo_id_list", new long[]{900, 901})
                .putExtra("photo_orientation_list", new int[2]), new Intent(screen).putExtra("selected_image_path", text.getPath())}) {
            activity = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for the failed load to finish the screen.
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.collage_loading_error_message), ShadowToast.getTextOfLatestToast());
            // No collage is built for unreadable photos.
            assertEquals(null, activity.collageView);
        }
    }

    @Test
    public void closingWhileThePhotosLoadBuildsNothingAndLetsThemGo() throws Exception {
        // The latch holds back the photo stream, so the screen can be destroyed while its photo is
        // still loading.
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 700), () -> {
                    try {
                        // Blocks the reader until the test counts down.
                        hold.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    return new ByteArrayInputStream(png.toByteArray());
                });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("photo_id_list", new long[]{700}).putExtra("photo_orientation_list", new int[1]);
        controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        activity = controller.get();
        // The screen is destroyed before the stream is released.
        controller.pause().stop().destroy();
        hold.countDown();
        long end = System.currentTimeMillis() + 10000;
        // Waits until either a collage view appears or the loaded bitmap has been recycled, for up
        // to 10 seconds.
        while (activity.collageView == null && !(activity.bitmaps != null && activity.bitmaps[0] != null
                && activity.bitmaps[0].isRecycled()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, activity.collageView);
        // The photo loaded after destruction was recycled, and no collage was built.
        assertTrue(activity.bitmaps[0].isRecycled());
    }

    /** Finger 0 stays at (x, y); finger 1 is 100 px from it at the given angle. */
    private void twoFingers(int action, float x, float y, double degrees, long at) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[0].id = 0;
        props[1].id = 1;
        coords[0].x = x;
        coords[0].y = y;
        // Finger 1 sits 100 px from finger 0 at the given angle. At 87 degrees it is about 5.2 px
        // to the right and 99.9 px down.
        coords[1].x = x + 100 * (float) Math.cos(Math.toRadians(degrees));
        coords[1].y = y + 100 * (float) Math.sin(Math.toRadians(degrees));
        long t = 1000000 + at;
        // A two-pointer event with zero meta and button state, a precision of 1 and zero device,
        // edge flags, source and flags.
        activity.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedScrapbookPhotoShowsThePhotoMenuAndATwoFingerTurnSnapsItToTheNearRightAngle() throws Exception {
        open(2, new Intent().putExtra("is_scrap_book", true));
        RectF first = cellBounds(0);
        touch(MotionEvent.ACTION_DOWN, first.left + 5, first.centerY(), 0);
        touch(MotionEvent.ACTION_UP, first.left + 5, first.centerY(), 10);
        // With two photos, the tapped first photo goes to the last place, which is index 1.
        assertEquals(1, activity.collageView.selectedCell);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collage_context_menu).getVisibility());
        // The sticker edit panel stays hidden while a photo is selected.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_sticker_edit).getVisibility());
        CollageArtActivity.CollageView view = activity.collageView;
        CollageImageItem cell = view.cellGroups.get(0).cells[view.selectedCell];
        float[] c = cell.getCenter();
        // The first finger goes down at the photo's centre. Then a second pointer, index 1, goes
        // down at 0 degrees.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1], 1000);
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0], c[1], 0, 1010);
        // Turned 87 degrees: the photo snaps to the right angle (-90 as the view counts it).
        twoFingers(MotionEvent.ACTION_MOVE, c[0], c[1], 87, 1050);
        assertEquals(-90, view.getRotationDegrees(cell.matrix), 0);
        // Turned on to 177 degrees: it snaps to the straight angle.
        twoFingers(MotionEvent.ACTION_MOVE, c[0], c[1], 177, 1100);
        // A half turn could be reported as +180 or −180, so only the absolute value is checked.
        assertEquals(180, Math.abs(view.getRotationDegrees(cell.matrix)), 0);
    }
}
