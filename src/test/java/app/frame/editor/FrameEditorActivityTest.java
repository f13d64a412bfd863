/*
 * Robolectric tests of the frame editor. Photos are saved as PNG files in the cache, and the
 * editor starts either from an intent built here (home) or from the one MainActivity's Photo
 * button starts (viaHome). Slots are filled through answered picker requests, touched with
 * synthetic single- and multi-pointer events, and edited with the tool buttons. Each check reads
 * slot bitmaps, slot matrices, static AppConfig fields or saved files. The helpers share the
 * activity and fragment fields, so one of open, a direct build or a recreate must set them before
 * click, pick, touch or slotColor are used.
 */
package app.frame.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.activity.SaveAndShareActivity;
import com.evrabex.photo.widgets.sticker.StickerImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.photo.frame.config.AppConfig;
import app.photo.frame.config.StoragePaths;
import studio.photo.core.feature.Navigator;
import studio.photo.core.feature.common.util.ImageUtils;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes decoded bitmaps, slot drawables and saved JPEGs hold real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {
    private FrameEditorActivity activity;
    private FrameEditorFragment fragment;

    /**
     * Writes a solid 200 by 150 PNG into the cache and returns its path; reusing a name overwrites
     * the earlier file.
     */
    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void idle() {
        // Advances the fake clock 100 ms, so work posted with a delay inside that window also
        // runs, not only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // The fragment is read from the activity after setup, so it is the one the activity ended
        // up using.
        fragment = activity.fragment;
        idle();
    }

    private Intent home(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        // Without a path the editor starts with no photo; a later putExtra by a caller replaces
        // any of these defaults.
        if (path != null) intent.putExtra("selectedImagePath", path);
        return intent.putExtra("MAX_SIZE", 1500).putExtra("orientationImage", 0).putExtra("selectedSticker", "sticker");
    }

    /** The home screen's Photo button, answered with the photo: the editor intent it starts. */
    private Intent viaHome(String path) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Navigator.storagePermission());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_home_photo).performClick();
        idle();
        // The Photo button's request is answered with the file's Uri, and the editor intent it
        // leads to is returned, or null if none was started.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void chooseFrame(String name) {
        // Frame thumbnails are found by a tag equal to their file name.
        activity.findViewById(R.id.frame_list_items).findViewWithTag(name).performClick();
        idle();
    }

    /** The colour in the middle of slot n, or 0 when it shows no photo. */
    private int slotColor(int n) {
        ImageView slot = fragment.getImageViewAt(n);
        // 0 marks an empty slot; a fully transparent centre would read the same.
        if (slot.getDrawable() == null) return 0;
        Bitmap b = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        if (b == null) return 0;
        // Reads the centre, for a 200 by 150 bitmap the pixel (100,75).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private void pick(int slot, String path) {
        fragment.getChooseImageAt(slot).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the request in the queue, so receiveResult below can match it.
        Intent picker = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadow.receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        idle();
    }

    private static MotionEvent event(int action, float... xy) {
        // Values are read as x,y pairs with pointer ids 0 to n-1; event(MOVE, 100, 0, 100, 200)
        // gives two pointers at (100,0) and (100,200).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta and button state are 0, x and y precision are 1, and device, edge flags, source and
        // flags are 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(event(action, xy));
    }

    private float[] values(Matrix m) {
        float[] v = new float[9];
        // getValues fills the 3 by 3 matrix row by row, so the Matrix index constants pick single
        // entries.
        m.getValues(v);
        return v;
    }

    @Test
    public void homePhotoFillsTheFrameAndAFrameChangeKeepsThePhotos() throws Exception {
        open(viaHome(photo("home.png", Color.RED)));
        // Coming from home selects the first frame with the photo in slot 1 and its chooser
        // hidden.
        assertEquals("f1.png", AppConfig.frameName);
        assertEquals(Color.RED, slotColor(1));
        assertEquals(View.GONE, fragment.chooseImage1.getVisibility());
        // The sticker layer is as wide as the frame width kept in AppConfig.
        assertEquals(AppConfig.frameWidth, fragment.stickerLayout.getWidth());

        click(R.id.btn_frame_frame);
        chooseFrame("f7.png");
        // Switching to a four-slot frame keeps slot 1's photo and leaves slots 2 to 4 empty, with
        // their choosers shown.
        assertEquals(Color.RED, slotColor(1));
        for (int i = 2; i <= 4; i++) {
            assertEquals(0, slotColor(i));
            assertEquals(View.VISIBLE, fragment.getChooseImageAt(i).getVisibility());
        }
        pick(3, photo("blue.png", Color.BLUE));
        chooseFrame("f5.png");
        // Photos stay in their slot numbers across another frame change, and slot 2 stays empty.
        assertEquals(Color.RED, slotColor(1));
        assertEquals(0, slotColor(2));
        assertEquals(Color.BLUE, slotColor(3));
        touch(fragment.imageView3, MotionEvent.ACTION_DOWN, 10, 10);
        touch(fragment.imageView3, MotionEvent.ACTION_UP, 10, 10);
        idle();
        View zoomIn = activity.findViewById(R.id.btn_frame_zoom_in);
        // A tap on slot 3 selects it, which brings up the image tools.
        assertTrue(zoomIn.isShown());
        chooseFrame("f2.png");
        assertEquals(Color.RED, slotColor(1));
        // The new frame has no slot 3: the tools wait until one of its slots is tapped.
        assertFalse(zoomIn.isShown());
        // No slot is selected after that change.
        assertEquals(-1, AppConfig.selectedPosition);
        touch(fragment.imageView1, MotionEvent.ACTION_DOWN, 10, 10);
        touch(fragment.imageView1, MotionEvent.ACTION_UP, 10, 10);
        idle();
        // Resetting first makes the zoom act on the identity, so the result is exactly one step.
        fragment.matrix1.reset();
        click(R.id.btn_frame_zoom_in);
        assertEquals(1.2f, values(fragment.matrix1)[Matrix.MSCALE_X], 0.001);
    }

    @Test
    public void anEmptySlotIsFilledFromItsChooserAndAnUnreadablePickShowsTheChooserAgain() throws Exception {
        // Rebuilt as after a turn of the screen: the editor works on the fragment it gets back.
        activity = Robolectric.buildActivity(FrameEditorActivity.class, home(null)).setup().recreate().get();
        fragment = activity.fragment;
        idle();
        // After recreate the editor is in frame mode and shows slot 1's chooser.
        assertEquals(AppConfig.frameMode, AppConfig.currentMode);
        assertEquals(View.VISIBLE, fragment.chooseImage1.getVisibility());
        pick(1, photo("green.png", Color.GREEN));
        assertEquals(Color.GREEN, slotColor(1));
        assertEquals(View.GONE, fragment.chooseImage1.getVisibility());

        pick(1, "/no/such/photo.png");
        assertEquals(View.VISIBLE, fragment.chooseImage1.getVisibility());
        // An unreadable path shows the chooser again and the load-error toast.
        assertEquals(activity.getString(R.string.msg_error_load_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSlotPhotoPansPinchesAndTurnsAndTheImageToolsActOnTheSelectedSlot() throws Exception {
        open(home(photo("home.png", Color.RED)));
        View slot = fragment.imageView1;
        assertEquals(View.GONE, activity.findViewById(R.id.frame_image_tools).getVisibility());
        touch(slot, MotionEvent.ACTION_DOWN, 50, 50);
        touch(slot, MotionEvent.ACTION_MOVE, 80, 70);
        touch(slot, MotionEvent.ACTION_UP, 80, 70);
        idle();
        // Dragging from (50,50) to (80,70) moves the photo by (30,20).
        assertEquals(30, values(fragment.matrix1)[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values(fragment.matrix1)[Matrix.MTRANS_Y], 0.01);
        assertEquals(1, fragment.selectedIndex);
        // The drag also selects slot 1, showing its marker and the image tools.
        assertEquals(View.VISIBLE, fragment.selectedMarker1.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_image_tools).getVisibility());

        // two fingers 100 px apart move to 200 px apart and turn a quarter
        fragment.matrix1.reset();
        touch(slot, MotionEvent.ACTION_DOWN, 50, 100);
        // The pointer index 1 is shifted into the action, so the event reports that the second
        // finger went down.
        touch(slot, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100);
        touch(slot, MotionEvent.ACTION_MOVE, 100, 0, 100, 200);
        touch(slot, MotionEvent.ACTION_UP, 100, 0);
        float[] v = values(fragment.matrix1);
        // The fingers start 100 px apart horizontally and end 200 px apart vertically; hypot gives
        // scale 2 and atan2 gives 90 degrees, whichever way the turn went.
        assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        assertEquals(90, Math.toDegrees(Math.atan2(Math.abs(v[Matrix.MSKEW_Y]), v[Matrix.MSCALE_X])), 0.5);

        fragment.matrix1.reset();
        click(R.id.btn_frame_zoom_in);
        assertEquals(1.2f, values(fragment.matrix1)[Matrix.MSCALE_X], 0.001);
        click(R.id.btn_frame_zoom_out);
        // Zoom out after zoom in leaves 0.96, which equals 1.2 times 0.8.
        assertEquals(0.96f, values(fragment.matrix1)[Matrix.MSCALE_X], 0.001);
        click(R.id.btn_frame_flip_hor);
        // Each flip negates one axis scale of the current matrix.
        assertEquals(-0.96f, values(fragment.matrix1)[Matrix.MSCALE_X], 0.001);
        click(R.id.btn_frame_flip_ver);
        assertEquals(-0.96f, values(fragment.matrix1)[Matrix.MSCALE_Y], 0.001);
        fragment.matrix1.reset();
        click(R.id.btn_frame_rotate);
        // From the identity, MSKEW_Y is the sine of the turn, so -1 is a quarter turn.
        assertEquals(-1, values(fragment.matrix1)[Matrix.MSKEW_Y], 0.001);
        fragment.matrix1.reset();
        click(R.id.btn_frame_right);
        click(R.id.btn_frame_down);
        click(R.id.btn_frame_down);
        click(R.id.btn_frame_left);
        click(R.id.btn_frame_right);
        click(R.id.btn_frame_up);
        // Net moves are one step right and one step down, so each step is 20 px.
        assertEquals(20, values(fragment.matrix1)[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values(fragment.matrix1)[Matrix.MTRANS_Y], 0.01);
        click(R.id.btn_frame_inside);
        int w = fragment.imageView1.getWidth();
        Bitmap inside = ((BitmapDrawable) fragment.imageView1.getDrawable()).getBitmap();
        // Inside fits the 200 by 150 photo to the slot width, so it is shorter than the slot and
        // centred with a half-height offset.
        assertEquals(w, inside.getWidth());
        assertTrue(inside.getHeight() < fragment.imageView1.getHeight());
        assertEquals((fragment.imageView1.getHeight() / 2 - inside.getHeight() / 2), values(fragment.matrix1)[Matrix.MTRANS_Y], 0.01);
        click(R.id.btn_frame_fill);
        Bitmap fill = ((BitmapDrawable) fragment.imageView1.getDrawable()).getBitmap();
        // Fill makes the photo the slot's height, with no vertical offset.
        assertEquals(fragment.imageView1.getHeight(), fill.getHeight());
        assertEquals(0, values(fragment.matrix1)[Matrix.MTRANS_Y], 0.01);

        click(R.id.btn_frame_delete);
        assertEquals(0, slotColor(1));
        assertEquals(View.VISIBLE, fragment.chooseImage1.getVisibility());
        // Slot 1's Uri sits at list index 0 and is set to Uri.EMPTY, and the tools hide.
        assertEquals(Uri.EMPTY, fragment.imageUris.get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.frame_image_tools).getVisibility());
    }

    @Test
    public void swapExchangesThePhotosOfTwoSlots() throws Exception {
        open(home(photo("home.png", Color.RED)));
        click(R.id.btn_frame_frame);
        chooseFrame("f4.png");
        pick(2, photo("blue.png", Color.BLUE));
        touch(fragment.imageView1, MotionEvent.ACTION_DOWN, 10, 10);
        touch(fragment.imageView1, MotionEvent.ACTION_UP, 10, 10);
        idle();
        click(R.id.btn_frame_swap);
        assertTrue(AppConfig.isSwapMode);
        touch(fragment.imageView2, MotionEvent.ACTION_DOWN, 10, 10);
        idle();
        // In swap mode a touch on slot 2 exchanges the two photos and moves the selection to slot
        // 2.
        assertEquals(Color.BLUE, slotColor(1));
        assertEquals(Color.RED, slotColor(2));
        assertEquals(2, AppConfig.selectedPosition);
        // Swap mode and the swap button turn off after one exchange.
        assertEquals(false, AppConfig.isSwapMode);
        assertEquals(false, activity.findViewById(R.id.btn_frame_swap).isSelected());
    }

    @Test
    public void afterATurnOfTheScreenOnlyTheNewEditorActsOnTheTools() throws Exception {
        ActivityController<FrameEditorActivity> screen = Robolectric.buildActivity(FrameEditorActivity.class, home(null)).setup();
        FrameEditorFragment old = screen.get().fragment;
        activity = screen.recreate().get();
        click(R.id.btn_frame_sticker);
        // The sticker goes to the new activity's fragment only, and the one held from before the
        // turn gains none.
        assertEquals(1, activity.fragment.stickerViews.size());
        assertEquals(0, old.stickerViews.size());
    }

    @Test
    public void theHomeStickerIsAddedAndTheStickerButtonAddsAnother() throws Exception {
        open(home(photo("home.png", Color.RED)).putExtra("selectedStickerPos", 0));
        // selectedStickerPos adds the home sticker on start, and the button adds a second.
        assertEquals(1, fragment.stickerViews.size());
        click(R.id.btn_frame_sticker);
        assertEquals(2, fragment.stickerViews.size());
        StickerImageView sticker = (StickerImageView) fragment.stickerViews.get(1);
        assertEquals(fragment.stickerLayout, sticker.getParent());
        Bitmap image = ((BitmapDrawable) sticker.imageView.getDrawable()).getBitmap();
        // The added sticker shows a default image with this colour at (32,32).
        assertEquals(Color.rgb(255, 152, 0), image.getPixel(32, 32));

        float x = sticker.getX();
        touch(sticker.imageView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker.imageView, MotionEvent.ACTION_MOVE, 40, 10);
        // A 30 px drag on the sticker's image moves the sticker 30 px.
        assertEquals(x + 30, sticker.getX(), 0.01);
        // The first sticker's delete handle is hidden while the other one is being handled.
        assertEquals(View.INVISIBLE, fragment.stickerViews.get(0).deleteItem.getVisibility());
        touch(fragment.imageView1, MotionEvent.ACTION_DOWN, 10, 10);
        idle();
        // Hide clears the sticker handle, the slot marker and the tools.
        click(R.id.btn_frame_hide);
        assertEquals(View.INVISIBLE, sticker.deleteItem.getVisibility());
        assertEquals(View.INVISIBLE, fragment.selectedMarker1.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_image_tools).getVisibility());
        sticker.deleteItem.performClick();
        // The delete handle takes the sticker out of the layer.
        assertEquals(null, sticker.getParent());
    }

    @Test
    public void saveWritesAJpegOfTheFrameThatTheShareScreenShowsAndShares() throws Exception {
        open(home(photo("home.png", Color.RED)));
        int[] place = new int[2], after = new int[2];
        fragment.stickerLayout.getLocationInWindow(place);
        click(R.id.btn_frame_save);
        fragment.stickerLayout.getLocationInWindow(after);
        // Saving leaves the sticker layer where it was on screen.
        assertEquals(place[0] + "," + place[1], after[0] + "," + after[1]);
        // listFiles returns null if the folder is missing, which would fail here.
        File[] saved = new File(StoragePaths.saveFolder).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].delete());
        shadowOf(activity).getNextStartedActivity();
        // The first file is deleted and its share start taken off the queue, so the menu save can
        // be checked alone.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        saved = new File(StoragePaths.saveFolder).listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(AppConfig.frameWidth, jpeg.getWidth());
        int centre = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        // JPEG is lossy, so the centre is tested by thresholds instead of exact red.
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen gets the saved file's path under KEY_CHOOSE.
        assertEquals(saved[0].getPath(), next.getStringExtra("KEY_CHOOSE"));
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, next).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.img_saved)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose wrapped intent is the send with the file's Uri.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theExportScreenPutsTheCameraPhotoIntoTheSinglePhotoFrame() throws Exception {
        Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        // The camera shot is written where ExportActivity.CAMERA_FILE points before the export
        // screen is built.
        File camera = ImageUtils.createFile(ExportActivity.CAMERA_FILE, RuntimeEnvironment.getApplication(), "", "");
        try (FileOutputStream out = new FileOutputStream(camera)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The mode must be set before the build.
        AppConfig.currentMode = AppConfig.exportMode;
        activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        fragment = activity.fragment;
        idle();
        assertEquals("f1.png", AppConfig.frameName);
        assertEquals(Color.GREEN, slotColor(1));
    }

    @Test
    public void aTurnedHomePhotoIsStoodUprightWithinTheSizeLimit() throws Exception {
        open(home(photo("turned.png", Color.RED)).putExtra("orientationImage", 90).putExtra("MAX_SIZE", 100));
        Bitmap upright = android.graphics.BitmapFactory.decodeFile(activity.imagePaths.get(0));
        // Turned a quarter, 200 by 150 becomes 150 by 200; scaling the longer side to 100 gives 75
        // by 100.
        assertEquals(75, upright.getWidth());
        assertEquals(100, upright.getHeight());
        // A near-red check is used instead of an exact match.
        assertTrue(Color.red(slotColor(1)) > 240);
    }
}
