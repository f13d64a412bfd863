/*
 * These Robolectric tests check the collage tools one by one: background, border, cascade,
 * stickers, eraser, text, pen, crop, the sticker shop, back handling and restoring after
 * recreation. Each test calls open(), which serves two photos through the shadow content resolver
 * and sets the activity, controller and root fields the helpers share. A tool is used through
 * clicks, list items, slider listeners and synthesised drags. The test then compares screen(), a
 * composite of the collage layers, with the JPEG that save() reads back. jpegAt turns a screen
 * point into a JPEG pixel using the collage's contentRect, and near allows for JPEG loss.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import lib.photo.editor.collage.ui.crop.CropFragment;
import lib.photo.editor.collage.ui.sticker.StickerView2;
import server.AppServer;

/** Each collage tool changes the collage on screen, and the saved JPEG shows the same change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageToolsTest {
    private static final int CYAN_STICKER = 0xFF00BEBE;
    private CollageArtActivity activity;
    private org.robolectric.android.controller.ActivityController<CollageArtActivity> controller;
    private View root;

    /** A PNG whose left part is one colour and the rest another. */
    private static byte[] png(int w, int h, int split, int left, int right) {
        // Fills the bitmap with the right colour, then paints columns 0 to split − 1 with the left
        // colour. png(60, 40, 30, RED, BLUE) gives columns 0 to 29 red and 30 to 59 blue. A split
        // of 0 leaves it all the right colour.
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(right);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < split; x++) {
                photo.setPixel(x, y, left);
            }
        }
        return compress(photo);
    }

    private static byte[] compress(Bitmap photo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so pixels read back from the photo keep their exact colours.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void serve(Uri uri, byte[] bytes) {
        // The supplier builds a new stream on each call, so the uri can be read repeatedly.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
    }

    /** Opens the collage on two photos, as the picker does: red and blue halves, and green. */
    private void open() throws Exception {
        long[] ids = {100, 101};
        // Photo 100 is red on its left half and blue on its right.
        serve(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 100), png(60, 40, 30, Color.RED, Color.BLUE));
        // Photo 101 is all green; with a split of 0 its left colour is never used.
        serve(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 101), png(60, 40, 0, 0, Color.GREEN));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class)
                .putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[2]);
        controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        activity = controller.get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.collageView == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        assertNotNull(activity.collageView);
        idle();
        // root is the view the drags are sent to, and it sets the size of screen().
        root = activity.findViewById(R.id.collage_main_layout);
    }

    /** Runs what is due on the main thread, a frame's layout and drawing included. */
    private static void idle() {
        // idleFor advances the clock by 20 ms, so tasks posted with short delays run as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The list may not be laid out in the test. It is measured 1000 px wide and up to 400 px
        // high, then laid out, so a view holder exists for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A finger going down at the first point, through the others, and up at the last. */
    private void drag(View target, float... xy) {
        // Points come as x, y pairs with times t, t + i and t + n. A single pair gives a down and
        // an up at one point, which is a tap.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        idle();
        for (int i = 2; i < xy.length; i += 2) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
            idle();
        }
        int n = xy.length;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        idle();
    }

    /** The collage area as on screen, without the tool panels: collage, pen layer, stickers and texts, eraser. */
    private Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Layers are drawn in this order, so stickers and texts land over the pen layer and the
        // collage.
        View[] layers = {activity.collageView, activity.overlayLayout, activity.findViewById(R.id.sticker_view_container),
                activity.findViewById(R.id.fl_eraser_sticker)};
        for (View layer : layers) {
            // Each view draws with the canvas as its parent would hand it over.
            int saved = canvas.save();
            // Each layer draws at the canvas origin, with no offset for where it sits inside root.
            layer.draw(canvas);
            canvas.restoreToCount(saved);
        }
        return bitmap;
    }

    /** Saves as the Save button does and reads back the JPEG handed to the share screen. */
    private Bitmap save() throws Exception {
        // getNextStartedActivity removes intents as it reads them, so started intents without
        // KEY_CHOOSE are passed over. The wait lasts up to 10 seconds before the AssertionError.
        click(R.id.button_save_collage_image);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
            Intent share = shadowOf(activity).getNextStartedActivity();
            if (share != null && share.getStringExtra("KEY_CHOOSE") != null) {
                return BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE"));
            }
        }
        throw new AssertionError("not saved");
    }

    /** The JPEG's colour at a point of the screen: the collage area is what the JPEG holds. */
    private int jpegAt(Bitmap jpeg, float x, float y) {
        RectF content = activity.collageView.contentRect;
        // One scale serves both axes. With a content width of 1000 and a JPEG width of 1500 the
        // scale is 1.5, so a point 100 px right of and 40 px below the content's corner reads JPEG
        // pixel (150, 60).
        float scale = jpeg.getWidth() / content.width();
        return jpeg.getPixel((int) ((x - content.left) * scale), (int) ((y - content.top) * scale));
    }

    private static boolean near(int expected, int actual) {
        // Each of red, green and blue may differ by at most 23, which absorbs JPEG loss.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertNear(String what, int expected, int actual) {
        assertTrue(what + ": expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual), near(expected, actual));
    }

    @Test
    public void backgroundColourPatternPictureBlurAndBorder() throws Exception {
        open();
        // The screen is drawn once before contentRect is copied, as penStrokeAndCroppedCell also
        // does.
        screen();
        RectF content = new RectF(activity.collageView.contentRect);
        // The gap between the two cells shows the background (its middle holds the edge handle).
        float gapX = content.centerX(), gapY = content.top + content.height() / 4;
        // Points 30 px above and below the vertical centre of the gap column.
        float upper = content.centerY() - 30, lower = content.centerY() + 30;
        click(R.id.button_collage_background);
        // Pattern item 0 comes before colour item 7. The expected colour is parsed from the same
        // string array the list uses.
        clickItem(R.id.recyclerView_pattern, 0);
        clickItem(R.id.recyclerView_color, 7);
        int colour = Color.parseColor(activity.getResources().getStringArray(R.array.list_colors)[7]);
        assertEquals(colour, screen().getPixel((int) gapX, (int) gapY));
        assertNear("colour saved", colour, jpegAt(save(), gapX, gapY));

        // The stripes pattern: 8 rows of dark blue, 8 of light blue, repeated.
        clickItem(R.id.recyclerView_pattern, 3);
        int shown = screen().getPixel((int) gapX, (int) gapY);
        // The gap shows one of the two stripe colours, depending on which row gapY falls in.
        assertTrue(shown == 0xFF1E3CDC || shown == 0xFFC8DCFF);
        Bitmap jpeg = save();
        boolean dark = false, light = false;
        // Scans the gap column in the JPEG every 3 px. Finding both stripe colours shows the
        // stripes were saved rather than one flat colour.
        for (int y = (int) content.top + 2; y < content.bottom - 2; y += 3) {
            int c = jpegAt(jpeg, gapX, y);
            dark |= near(0xFF1E3CDC, c);
            light |= near(0xFFC8DCFF, c);
        }
        assertTrue(dark && light);

        // A picture from the gallery, yellow above its middle and blue below; the gap shows both.
        Uri uri = Uri.parse("content://media/external/images/media/555");
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        android.graphics.Paint yellow = new android.graphics.Paint();
        yellow.setColor(Color.YELLOW);
        // The top 50 rows of the 100 by 100 picture are yellow and the rest blue.
        new Canvas(picture).drawRect(0, 0, 100, 50, yellow);
        serve(uri, compress(picture));
        click(R.id.button_collage_pattern_image);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker result is sent back with result code −1, which is RESULT_OK, and the
        // picture's uri.
        shadowOf(activity).receiveResult(pick, -1, new Intent().setData(uri));
        idle();
        Bitmap shot = screen();
        assertEquals(Color.YELLOW, shot.getPixel((int) gapX, (int) upper));
        assertEquals(Color.BLUE, shot.getPixel((int) gapX, (int) lower));
        jpeg = save();
        assertNear("picture saved", Color.YELLOW, jpegAt(jpeg, gapX, upper));
        assertNear("picture saved", Color.BLUE, jpegAt(jpeg, gapX, lower));

        // Blur mixes the two halves where they meet.
        SeekBar blur = activity.findViewById(R.id.seekbar_collage_blur);
        blur.setProgress(80);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to apply
        // the blur.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        idle();
        int blurred = screen().getPixel((int) gapX, (int) upper);
        // At the upper point the picture is yellow, with no blue. A blue level above 40 there
        // shows that the blue half has been mixed in.
        assertTrue(Integer.toHexString(blurred), Color.blue(blurred) > 40 && Color.red(blurred) > 40);
        int savedBlur = jpegAt(save(), gapX, upper);
        assertTrue(Integer.toHexString(savedBlur), Color.blue(savedBlur) > 40 && Color.red(savedBlur) > 40);
        // A colour chosen after blur takes its place.
        click(R.id.button_collage_background);
        // The colour list is still item 7, and it must replace the blurred picture on screen and
        // in the JPEG.
        clickItem(R.id.recyclerView_color, 7);
        assertEquals(colour, screen().getPixel((int) gapX, (int) gapY));
        assertNear("colour after blur saved", colour, jpegAt(save(), gapX, gapY));

        // The border slider draws a white border inside each cell.
        click(R.id.button_collage_border);
        SeekBar border = activity.findViewById(R.id.seekbar_collage_border);
        // A point 6 px in from the left edge at gapY lies in the red half of the first photo until
        // a border covers it.
        assertEquals(Color.RED, screen().getPixel((int) content.left + 6, (int) gapY));
        border.setProgress(30);
        assertEquals(Color.WHITE, screen().getPixel((int) content.left + 6, (int) gapY));
        // The Blur button plays a short zoom; a JPEG saved meanwhile shows the collage as it rests.
        click(R.id.button_collage_blur);
        // The save starts 500 ms into the zoom. The screen is only shot after 3 more seconds, when
        // the zoom has ended.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        jpeg = save();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        shot = screen();
        // At five points across the collage, the JPEG matches the screen at rest, so the mid-zoom
        // state was not saved.
        for (float x : new float[] {content.left + 6, content.left + 30, gapX, content.right - 30, content.right - 6}) {
            assertNear("border saved at " + x, shot.getPixel((int) x, (int) gapY), jpegAt(jpeg, x, gapY));
        }
        // The colour line beside the slider colours the border.
        click(R.id.button_collage_border);
        View line = activity.findViewById(R.id.line_color_picker);
        int[] palette = photo.editor.common.collage.lib.color.ColorPalette.colors;
        // A tap at 6.5 swatch widths hits the middle of the seventh swatch, index 6. With 10
        // colours and a 500 px line that is x = 325, inside 300 to 350.
        drag(line, (6.5f * line.getWidth()) / palette.length, line.getHeight() / 2f);
        assertEquals(palette[6], screen().getPixel((int) content.left + 6, (int) gapY));
        assertNear("border colour saved", palette[6], jpegAt(save(), content.left + 6, gapY));
        // Returns the border to the first swatch. A border of 1 no longer reaches the point 6 px
        // in, which shows red again.
        drag(line, line.getWidth() / (2f * palette.length), line.getHeight() / 2f);
        border.setProgress(1);
        assertEquals(Color.RED, screen().getPixel((int) content.left + 6, (int) gapY));
        // Cascade: the blurred background repeated in nested frames, as many as its number bar gives.
        click(R.id.button_collage_cascade);
        ((SeekBar) activity.findViewById(R.id.seekbar_cascade_number)).setProgress(2);
        SeekBar cascade = activity.findViewById(R.id.seekbar_collage_blur_cascade);
        // Calling the cascade blur slider's stop listener applies the cascade with the number bar
        // at 2. The view then holds 3 cells.
        shadowOf(cascade).getOnSeekBarChangeListener().onStopTrackingTouch(cascade);
        assertEquals(3, activity.collageView.cellCount);
        screen();
        // The outermost frame's left edge sits a sixteenth of the content width in: at 800 px wide
        // that is 50 px, with 1 px of tolerance.
        assertEquals(content.left + content.width() / 16, activity.collageView.cellRects[0].left, 1);
    }

    /** Where a point of a decoration's own picture is on screen. */
    private static float[] onScreen(DecorateView view, float x, float y) {
        float[] p = {x, y};
        // Maps a point of the decoration's own picture through its current transform into screen
        // coordinates.
        view.getData().transform.mapPoints(p);
        return p;
    }

    /** Opens the sticker page and adds its first sticker, as a tap on it does. */
    private StickerView2 addSticker() {
        click(R.id.button_mirror_sticker);
        clickItem(R.id.collage_sticker_list, 0);
        FrameLayout frame = activity.findViewById(R.id.sticker_view_container);
        // The newest sticker is the last child of the container.
        return (StickerView2) frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void stickerMovesScalesErasesWithUndoRedoAndIsDeleted() throws Exception {
        open();
        StickerView2 sticker = addSticker();
        FrameLayout frame = activity.findViewById(R.id.sticker_view_container);
        // Point (32, 32) of the sticker picture and its colour are used as a marker. Corners (0,
        // 0) and (64, 64) are used for the handles below.
        int colour = sticker.getStickerSource().getPixel(32, 32);
        float[] centre = onScreen(sticker, 32, 32);
        assertEquals(colour, screen().getPixel((int) centre[0], (int) centre[1]));

        // Moved by a finger: it selects the sticker, whose edit panel opens.
        drag(root, centre[0], centre[1], centre[0] + 20, centre[1] + 15, centre[0] + 40, centre[1] + 30);
        float[] moved = onScreen(sticker, 32, 32);
        // The picture point follows the whole 40 px drag to within half a pixel.
        assertEquals(centre[0] + 40, moved[0], 0.5f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_sticker_edit).getVisibility());
        Bitmap shot = screen();
        assertEquals(colour, shot.getPixel((int) moved[0], (int) moved[1]));
        // The old spot no longer shows the sticker colour.
        assertTrue(colour != shot.getPixel((int) centre[0], (int) centre[1]));

        // Scaled by its zoom handle, the bottom right corner: a point below it comes inside.
        int below = (int) moved[1] + 60;
        assertTrue(colour != shot.getPixel((int) moved[0], below));
        float[] corner = onScreen(sticker, 64, 64);
        // Dragging the zoom handle 30 px right and 30 px down enlarges the sticker, so the point
        // below ends up inside it.
        drag(root, corner[0], corner[1], corner[0] + 30, corner[1] + 30);
        assertEquals(colour, screen().getPixel((int) moved[0], below));
        Bitmap jpeg = save();
        assertNear("moved sticker saved", colour, jpegAt(jpeg, moved[0], moved[1]));
        assertNear("scaled sticker saved", colour, jpegAt(jpeg, moved[0], below));

        // Saving let it go; a tap selects it again. Erased across its middle; undo brings the part
        // back, redo takes it away again.
        drag(root, moved[0], moved[1]);
        click(R.id.btn_sticker_eraser);
        // Undo stays disabled until something has been erased.
        assertFalse(activity.findViewById(R.id.btn_eraser_undo).isEnabled());
        // Erases a 60 px horizontal stroke through the sticker's middle.
        drag(root, moved[0] - 30, moved[1], moved[0], moved[1], moved[0] + 30, moved[1]);
        assertTrue(colour != screen().getPixel((int) moved[0], (int) moved[1]));
        assertTrue(activity.findViewById(R.id.btn_eraser_undo).isEnabled());
        click(R.id.btn_eraser_undo);
        assertEquals(colour, screen().getPixel((int) moved[0], (int) moved[1]));
        assertTrue(activity.findViewById(R.id.btn_eraser_redo).isEnabled());
        click(R.id.btn_eraser_redo);
        // A drag on the size bar sets the eraser's size.
        SeekBar size = activity.findViewById(R.id.sbEraser);
        SeekBar.OnSeekBarChangeListener sizeListener = shadowOf(size).getOnSeekBarChangeListener();
        // Calls the size bar's listener as a real drag would, with fromUser true, because
        // setProgress alone would report fromUser false.
        sizeListener.onStartTrackingTouch(size);
        sizeListener.onProgressChanged(size, 45, true);
        sizeListener.onStopTrackingTouch(size);
        assertEquals(45, activity.eraserCanvas.getSizeEraser());
        click(R.id.btn_eraser_sticker_done);
        shot = screen();
        // After Done the middle stays erased and the point below stays visible, on screen and in
        // the JPEG.
        assertTrue(colour != shot.getPixel((int) moved[0], (int) moved[1]));
        assertEquals(colour, shot.getPixel((int) moved[0], below));
        jpeg = save();
        assertFalse(near(colour, jpegAt(jpeg, moved[0], moved[1])));
        assertNear("unerased part saved", colour, jpegAt(jpeg, moved[0], below));

        // Selected again, its delete handle, the top left corner, takes it away.
        drag(root, moved[0], below);
        float[] delete = onScreen(sticker, 0, 0);
        // A tap on the top-left corner hits the delete handle and removes the sticker, so the
        // container is empty.
        drag(root, delete[0], delete[1]);
        assertEquals(0, frame.getChildCount());
        assertTrue(colour != screen().getPixel((int) moved[0], below));
        assertFalse(near(colour, jpegAt(save(), moved[0], below)));
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 times, 5 ms apart, which is about 10 seconds. It returns quietly when
        // time runs out, so the caller's asserts report the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
    }

    /** Opens the shop as the Shop button does, with the app's server stand-in running or not. */
    private ShopActivity shop() throws Exception {
        click(R.id.btn_sticker_shop);
        // The shop is started for a result. Its intent is taken from the shadow and used to build
        // the shop screen.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    @Test
    public void theShopDownloadsAServerPackForTheStickerPage() throws Exception {
        // A local server over the files at AppServer.FILES, stopped in the finally block even when
        // an assert fails.
        AppServer server = new AppServer(new java.io.File(AppServer.FILES));
        try {
            open();
            click(R.id.button_mirror_sticker);
            ShopActivity shop = shop();
            ListView list = shop.findViewById(R.id.lst_shop_packs);
            // Waits until the pack list holds its two packs.
            await(() -> list.getCount() == 2);
            assertEquals("shapes", list.getItemAtPosition(0));
            assertEquals("marks", list.getItemAtPosition(1));
            // Position 1 is "marks"; choosing it downloads the pack, and the shop then finishes.
            list.performItemClick(null, 1, 1);
            await(shop::isFinishing);
            // The pack is unpacked under filesDir/collage_stickers/marks.
            java.io.File triangle = new java.io.File(shop.getFilesDir(), "collage_stickers/marks/triangle.png");
            assertTrue(triangle.isFile());
            assertTrue(shadowOf(shop).getResultIntent().getBooleanExtra("is_download_completed", false));
            // Back on the sticker page the new pack is the one shown.
            shadowOf(activity).receiveResult(shop.getIntent(), shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
            idle();
            // Item 0 of the sticker list now comes from the new pack; its file path is the
            // triangle.
            clickItem(R.id.collage_sticker_list, 0);
            StickerView2 sticker = (StickerView2) ((FrameLayout) activity.findViewById(R.id.sticker_view_container)).getChildAt(0);
            assertEquals(triangle.getPath(), sticker.filePath);
            float[] inside = onScreen(sticker, 32, 40);
            assertEquals(BitmapFactory.decodeFile(triangle.getPath()).getPixel(32, 40), screen().getPixel((int) inside[0], (int) inside[1]));

            // A downloaded pack is chosen without a download; with the server stopped the shop stays.
            ShopActivity again = shop();
            ListView packs = again.findViewById(R.id.lst_shop_packs);
            await(() -> packs.getCount() == 2);
            packs.performItemClick(null, 1, 1);
            // For a pack already on disk, the result names the pack under is_use_sticker and has
            // no download flag.
            assertEquals("marks", shadowOf(again).getResultIntent().getStringExtra("is_use_sticker"));
            assertFalse(shadowOf(again).getResultIntent().hasExtra("is_download_completed"));
            server.stop();
            ShopActivity offline = shop();
            // With the server stopped, the shop shows the connection error toast and stays open.
            await(() -> offline.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(offline.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            assertFalse(offline.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Dark pixels of a text in the box round a screen point. */
    private static int darkAround(Bitmap bitmap, float cx, float cy, int half) {
        int count = 0;
        // Counts pixels with all three channels below 70 in a square of side 2 × half around the
        // point. With half 15 that is a 30 by 30 box, 900 pixels.
        for (int y = (int) cy - half; y < cy + half; y++) {
            for (int x = (int) cx - half; x < cx + half; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) < 70 && Color.green(c) < 70 && Color.blue(c) < 70) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void textIsTypedMovedAndEdited() throws Exception {
        open();
        click(R.id.button_mirror_text);
        ((EditText) activity.findViewById(R.id.collage_text_input)).setText("Hi");
        // Done with text typed adds one DecorateView as the container's first child.
        click(R.id.collage_text_done);
        FrameLayout frame = activity.findViewById(R.id.sticker_view_container);
        DecorateView text = (DecorateView) frame.getChildAt(0);
        assertEquals("Hi", text.getData().text);
        // The rendered text's size, used to find the centre of the text on screen.
        android.graphics.Rect size = editor.base.app.lib.collage.text.TextRenderer.measure(text.getData());
        float[] centre = onScreen(text, size.width() / 2f, size.height() / 2f);
        // More than 20 dark pixels around the centre show that the text was drawn.
        assertTrue(darkAround(screen(), centre[0], centre[1], 15) > 20);

        drag(root, centre[0], centre[1], centre[0] + 30, centre[1] + 40, centre[0] + 60, centre[1] + 80);
        float[] moved = onScreen(text, size.width() / 2f, size.height() / 2f);
        // The text follows the whole 80 px vertical drag to within half a pixel.
        assertEquals(centre[1] + 80, moved[1], 0.5f);
        Bitmap shot = screen();
        // No dark pixels remain at the old spot.
        assertEquals(0, darkAround(shot, centre[0], centre[1], 15));
        assertTrue(darkAround(shot, moved[0], moved[1], 15) > 20);

        // A tap on the selected text opens it in the editor again.
        drag(root, moved[0], moved[1]);
        EditText input = activity.findViewById(R.id.collage_text_input);
        assertEquals("Hi", input.getText().toString());
        input.setText("Hello");
        click(R.id.collage_text_done);
        // Editing changes the same view: there is still one child, and its data now holds "Hello".
        assertEquals(1, frame.getChildCount());
        assertEquals("Hello", text.getData().text);
        Bitmap jpeg = save();
        RectF content = activity.collageView.contentRect;
        float scale = jpeg.getWidth() / content.width();
        // The box and the threshold grow with the JPEG scale: the half-size by scale and the count
        // by scale squared, since it is an area. At scale 1.5 the half-size is 22 and the count
        // must pass 45.
        assertTrue(darkAround(jpeg, (moved[0] - content.left) * scale, (moved[1] - content.top) * scale, (int) (15 * scale)) > 20 * scale * scale);
        assertEquals(0, darkAround(jpeg, (centre[0] - content.left) * scale, (centre[1] - content.top) * scale, (int) (15 * scale)));
    }

    @Test
    public void penStrokeAndCroppedCell() throws Exception {
        open();
        screen();
        RectF content = new RectF(activity.collageView.contentRect);
        // The stroke runs along a quarter of the height, from 20 px inside the left edge to 20 px
        // before the centre.
        float y = content.top + content.height() / 4, x0 = content.left + 20, x1 = content.centerX() - 20;
        int before = screen().getPixel((int) ((x0 + x1) / 2), (int) y);
        click(R.id.button_mirror_pen);
        clickItem(R.id.list_color, 1);
        drag(root, x0, y, (x0 + x1) / 2, y, x1, y);
        int stroke = screen().getPixel((int) ((x0 + x1) / 2), (int) y);
        // The stroke changes the pixel it crosses, and the test expects colour item 1 to be
        // strongly green.
        assertTrue(Integer.toHexString(stroke), !near(before, stroke) && Color.green(stroke) > 150);
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(50);
        assertEquals("50", ((TextView) activity.findViewById(R.id.tv_pecent_transparent_pen)).getText().toString());
        assertNear("stroke saved", stroke, jpegAt(save(), (x0 + x1) / 2, y));
        click(R.id.btn_ok_pent);

        // The left photo is red on its left half and blue on its right; cropping keeps the blue.
        CollageArtActivity.CollageView view = activity.collageView;
        RectF cell = new RectF(view.cellGroups.get(view.currentGroup).cells[0].bounds);
        view.animMatrix.mapRect(cell);
        // A tap on the first cell selects it and brings up the crop button.
        drag(view, cell.centerX(), cell.centerY());
        click(R.id.button_collage_context_crop);
        CropFragment.CropView cropView = activity.findViewById(R.id.collage_crop_view);
        android.graphics.Matrix toView = new android.graphics.Matrix();
        // Maps the photo's 60 by 40 pixels into the crop view, fitted and centred, to find where
        // its points show.
        toView.setRectToRect(new RectF(0, 0, 60, 40), new RectF(0, 0, cropView.getWidth(), cropView.getHeight()),
                android.graphics.Matrix.ScaleToFit.CENTER);
        // Photo points (0, 0) and (30, 0). Dragging the top-left corner to the split cuts off the
        // red left half.
        float[] corners = {0, 0, 30, 0};
        toView.mapPoints(corners);
        drag(cropView, corners[0], corners[1], corners[2], corners[3]);
        click(R.id.collage_crop_apply);
        // The cropped bitmap is 60 − 30 = 30 px wide.
        assertEquals(30, view.cellGroups.get(view.currentGroup).cells[0].getBitmap().getWidth());
        Bitmap shot = screen();
        Bitmap jpeg = save();
        // Every 4 px across the cell's middle, 8 px in from each side, the screen and the JPEG
        // show blue only.
        for (float x = cell.left + 8; x < cell.right - 8; x += 4) {
            assertEquals(Color.BLUE, shot.getPixel((int) x, (int) cell.centerY()));
            assertNear("cropped cell saved", Color.BLUE, jpegAt(jpeg, x, cell.centerY()));
        }
    }

    @Test
    public void backClosesTheOpenToolFirstAndEmptyOrCancelledEditsChangeNothing() throws Exception {
        open();
        StickerView2 sticker = addSticker();
        float[] centre = onScreen(sticker, 32, 32);
        // A tap selects the sticker. Back then deselects it and hides its edit panel instead of
        // leaving the screen.
        drag(root, centre[0], centre[1]);
        assertTrue(sticker.isViewSelected());
        activity.onBackPressed();
        assertFalse(sticker.isViewSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_sticker_edit).getVisibility());

        click(R.id.button_mirror_text);
        // Done with empty input adds nothing: the container still holds only the sticker.
        click(R.id.collage_text_done);
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.sticker_view_container)).getChildCount());
        click(R.id.button_mirror_text);
        // Back closes the text editor.
        activity.onBackPressed();
        assertFalse(activity.decorController.isActive(activity));

        click(R.id.button_collage_background);
        // Pattern item 0 opens the colour container; back hides it again.
        clickItem(R.id.recyclerView_pattern, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_container).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.color_container).getVisibility());

        CollageArtActivity.CollageView view = activity.collageView;
        RectF cell = new RectF(view.cellGroups.get(view.currentGroup).cells[0].bounds);
        view.animMatrix.mapRect(cell);
        drag(view, cell.centerX(), cell.centerY());
        // The cell's bitmap is kept so the test can check that Cancel leaves the same object in
        // place.
        Bitmap photo = view.cellGroups.get(view.currentGroup).cells[0].getBitmap();
        click(R.id.button_collage_context_crop);
        click(R.id.collage_crop_cancel);
        // Cancel removes the crop fragment.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        assertTrue(photo == view.cellGroups.get(view.currentGroup).cells[0].getBitmap());
        // None of the back presses closed the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stickerEffectSlidersChangeTheSelectedSticker() throws Exception {
        open();
        StickerView2 sticker = addSticker();
        float[] centre = onScreen(sticker, 32, 32);
        int colour = sticker.getStickerSource().getPixel(32, 32);
        // A tap selects the sticker, so the effect tools act on it.
        drag(root, centre[0], centre[1]);
        click(R.id.btn_sticker_transparent);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertTrue(colour != screen().getPixel((int) centre[0], (int) centre[1]));
        click(R.id.btn_transparent_sticker_done);
        // Each row gives a tool button, its slider and its Done button.
        int[][] sliders = {{R.id.btn_sticker_motion_blur, R.id.seekbar_sticker_motion_blur_distance, R.id.btn_motion_blur_sticker_done},
                {R.id.btn_sticker_focal_zoom, R.id.seekbar_sticker_focal_zoom_horizontal, R.id.btn_focal_zoom_sticker_done}};
        for (int[] tool : sliders) {
            click(tool[0]);
            SeekBar bar = activity.findViewById(tool[1]);
            bar.setProgress(30);
            // The listener's stop call applies the slider value, as a released drag would.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            click(tool[2]);
        }
        // Progress 30 becomes a motion blur distance of 3.0. Focal zoom keeps 30 as it is.
        assertEquals(3.0f, sticker.getMotionBlurDistance(), 0.01f);
        assertEquals(30, sticker.getFocalZoomHorizontal());
        int effected = sticker.getRenderedBitmap().getPixel(32, 32);
        // The effects change the rendered centre pixel without making it fully transparent.
        assertTrue(Color.alpha(effected) > 0 && effected != colour);
    }

    @Test
    public void textsAndStickersComeBackWhenTheScreenIsMadeAgain() throws Exception {
        open();
        click(R.id.button_mirror_text);
        ((EditText) activity.findViewById(R.id.collage_text_input)).setText("Hi");
        click(R.id.collage_text_done);
        // A sticker with a motion blur of 3 is added after the text.
        addSticker().setMotionBlur(3, 0);
        // recreate() destroys the activity and builds a new one, so the activity field is read
        // again.
        controller.recreate();
        activity = controller.get();
        long end = System.currentTimeMillis() + 10000;
        FrameLayout frame = activity.findViewById(R.id.sticker_view_container);
        // Waits up to 10 seconds for both decorations to be restored.
        while (frame.getChildCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        // The order is kept: the text comes back first and the sticker second, with its blur
        // intact.
        assertEquals("Hi", ((DecorateView) frame.getChildAt(0)).getData().text);
        assertEquals(3.0f, ((StickerView2) frame.getChildAt(1)).getMotionBlurDistance(), 0.01f);
    }
}
