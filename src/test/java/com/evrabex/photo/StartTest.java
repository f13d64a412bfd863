/*
 * Walks the running app screen by screen and saves a PNG of each one. start taps the home buttons
 * one by one, and after each tap follow handles whatever activity the tap started. follow answers
 * a picker or the camera with the image and builds any screen of this app, calling itself again
 * for the next intent until nothing more is started or the depth goes past 6. dialog and shot both
 * hand a decor view to draw, which renders it and writes it to the out folder under a file name
 * numbered by the shared count. The server is started in @BeforeClass so that it is already
 * listening when MainActivity asks it for the update status.
 */
package com.evrabex.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.customphoto.DevicePhotos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import studio.photo.core.feature.Navigator;
import studio.photo.core.feature.common.gallery.GalleryFragment;
import studio.photo.core.feature.common.helper.FragmentLocator;
import studio.photo.core.feature.common.util.AppState;
import server.AppServer;

/**
 * The start command (see README): starts the app from the manifest (AppController, then
 * MainActivity), taps the home buttons named in -Dstart.tap (comma separated: photo, camera, collage,
 * frame, cut, cut_edit, cut_photo, collection, share, cart, more_app, policy, sticker_shop, slide),
 * hands -Dstart.image (or a made-up picture) to each picker or camera that opens (the app's own pickers
 * list the device's made-up photos, DevicePhotos; the collage gets the first two), and writes a PNG of
 * each screen and dialog it reaches to -Dstart.out (target/start). Overlays left open are closed with
 * Back before the next tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Output folder for the PNGs; it is set at the start of start and written to by draw.
     */
    private File out;
    private File image;
    /**
     * Incremented once per PNG, so the files sort in the order they were taken, for example
     * 00-home.png and then 01-home-dialog.png.
     */
    private int count;
    private static AppServer server;

    /** The app's server stand-in, up before the app starts: it serves -Dstart.server or stubs/server/files. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The start.server property overrides AppServer.FILES as the folder the server serves.
        server = new AppServer(new File(System.getProperty("start.server", AppServer.FILES)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        out = new File(System.getProperty("start.out", "target/start"));
        // mkdirs creates any missing parent folders; its false result when the folder already
        // exists is ignored.
        out.mkdirs();
        image = image(System.getProperty("start.image"));
        // The native graphics look up their buffer classes on first use. Made first on one of the
        // gallery's thumbnail threads, that lookup can fail and abort the run, so it is made here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Granting the storage permission up front lets the home buttons go on to their pickers
        // instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Navigator.storagePermission());
        DevicePhotos.fill();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("start: application " + home.getApplication().getClass().getName());
        shot(home, "home");
        // AppState.status stays -1 until the server's answer has been handled. Each pass sleeps 5
        // ms and runs the main looper, so an answer that is posted to the main thread gets
        // processed.
        while (AppState.status == -1) {
            Thread.sleep(5);
            idle();
        }
        // The server's answer can open an update dialog; it is captured and dismissed before the
        // first tap so it does not cover the later screens.
        dialog("home");
        for (String name : System.getProperty("start.tap", "photo,frame").split(",")) {
            name = name.trim();
            // Empty entries, such as the one a trailing comma or "photo,,frame" leaves, are
            // skipped.
            if (name.isEmpty()) continue;
            View button = button(home, name);
            if (button == null) {
                System.out.println("start: no home button named " + name);
                continue;
            }
            // Drops the intents earlier taps started, so follow sees only what this tap starts.
            shadowOf(home).clearNextStartedActivities();
            button.performClick();
            idle();
            dialog(name);
            follow(home, name, 0);
            // Some buttons open the gallery fragment inside the home screen instead of starting an
            // activity, so the gallery is handled here directly.
            GalleryFragment gallery = FragmentLocator.findGallery(home);
            if (gallery != null && gallery.isVisible() && gallery.items != null && !gallery.items.isEmpty()) {
                System.out.println("start: " + name + ": gallery gets " + DevicePhotos.path(1));
                // Item 0 is chosen; in multi-select mode item 1 is chosen as well, and handOn
                // passes the selection on.
                gallery.onColorSelected(0);
                if (gallery.multiSelect) {
                    gallery.onColorSelected(1);
                    gallery.handOn(gallery.selected);
                }
                idle();
                // Depth 1 because this follows what the gallery's selection started, after the
                // tap's own chain was already followed at depth 0.
                follow(home, name, 1);
            }
            // Up to three Back presses close a gallery or sticker shop left on screen so the next
            // home button can be reached; the cap ends the loop even if Back does not close them.
            for (int i = 0; i < 3 && (visible(FragmentLocator.findGallery(home))
                    || visible(FragmentLocator.findStickerShop(home))); i++) {
                home.onBackPressed();
                idle();
            }
        }
        System.out.println("start: " + count + " screenshots in " + out.getAbsolutePath());
    }

    private static boolean visible(androidx.fragment.app.Fragment f) {
        // Null-safe, because FragmentLocator can return null when the fragment is not present.
        return f != null && f.isVisible();
    }

    private static void idle() {
        // idle runs only the work that is already due and does not move the looper's clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View button(MainActivity home, String name) {
        // "slide" has no button id; findViewById returns the first img_slide in the hierarchy,
        // which is on one of the slider's pages.
        if (name.equals("slide")) {
            return home.findViewById(frm.sweet.snap.live.filter.face.camera.filters.R.id.img_slide);
        }
        // For example "photo" tries btn_home_photo and then btn_photo. getIdentifier returns 0
        // when no such id exists, and an id that exists but is not in this layout is skipped as
        // well.
        for (String id : new String[]{"btn_home_" + name, "btn_" + name}) {
            int res = home.getResources().getIdentifier(id, "id", home.getPackageName());
            if (res != 0 && home.findViewById(res) != null) return home.findViewById(res);
        }
        return null;
    }

    /** Follows what the activity started: pickers and the camera get the image, app screens open. */
    private void follow(Activity from, String name, int depth) throws Exception {
        // getNextStartedActivity removes the next intent from the queue, while
        // peekNextStartedActivityForResult only looks at the next for-result record. The record is
        // consumed only when it holds the very same intent object, which keeps the two queues in
        // step. Otherwise started is null, meaning the intent was not started for a result.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        if (started != null && started.intent == intent) {
            shadowOf(from).getNextStartedActivityForResult();
        } else {
            started = null;
        }
        // With nothing started, or past depth 6, the current screen is saved and the chain ends;
        // the cap stops a chain of screens that keep starting one another.
        if (intent == null || depth > 6) {
            shot(from, name);
            return;
        }
        // A chooser wraps the real request in EXTRA_INTENT, and only a chooser around
        // ACTION_GET_CONTENT is answered as a picker.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && inner != null
                && Intent.ACTION_GET_CONTENT.equals(inner.getAction())) {
            System.out.println("start: " + name + ": picker gets " + image);
            // The file Uri is delivered to onActivityResult, which usually starts the next screen,
            // so follow runs again one level deeper.
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            idle();
            follow(from, name, depth + 1);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            // The camera intent names the Uri the picture must be written to. The image is copied
            // there and RESULT_OK is sent with no data, because the caller reads the picture from
            // that Uri.
            Uri target = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            System.out.println("start: " + name + ": camera writes " + image + " to " + target);
            try (InputStream in = new FileInputStream(image);
                 OutputStream o = from.getContentResolver().openOutputStream(target)) {
                in.transferTo(o);
            }
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
            idle();
            follow(from, name, depth + 1);
        } else if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(from.getPackageName())) {
            String screen = intent.getComponent().getClassName();
            System.out.println("start: " + name + ": opens " + screen);
            Activity next;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
                next = Robolectric.buildActivity(type, intent).setup().get();
            } catch (Throwable e) {
                System.out.println("start: " + screen + " failed: " + e);
                return;
            }
            idle();
            // A screen started for a result that finishes during setup passes its result code and
            // intent back to the starter, and the run then follows whatever the starter starts
            // next.
            if (next.isFinishing() && started != null) {
                ShadowActivity s = shadowOf(next);
                shadowOf(from).receiveResult(intent, s.getResultCode(), s.getResultIntent());
                idle();
                follow(from, name, depth + 1);
            } else {
                // Otherwise the new screen is saved under the tap's name and the class name, for
                // example photo-FrameEditorActivity, along with any dialog it shows.
                shot(next, name + "-" + next.getClass().getSimpleName());
                dialog(name + "-" + next.getClass().getSimpleName());
            }
        } else {
            System.out.println("start: " + name + ": leaves the app: " + intent);
        }
    }

    private void dialog(String name) throws Exception {
        // Only a dialog that is still showing is drawn. It is then dismissed so it does not cover
        // later screenshots and is not captured again.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            draw(d.getWindow().getDecorView(), name + "-dialog");
            d.dismiss();
            idle();
        }
    }

    private void shot(Activity a, String name) throws Exception {
        draw(a.getWindow().getDecorView(), name);
    }

    private void draw(View v, String name) throws Exception {
        // A view never laid out has a width or height of 0. It is measured at exactly 640 px wide
        // and at most 1200 px high, then laid out at that size.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // Bitmap.createBitmap throws for a width or height of 0, so each side is at least 1.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // count++ uses the current number in the file name and then moves the counter on.
        File file = new File(out, String.format("%02d-%s.png", count++, name));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("start: screenshot " + file.getPath());
    }

    private File image(String path) throws Exception {
        // A given path is used as it is, without checking that the file exists; only when no path
        // is given is a picture generated.
        if (path != null) return new File(path);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "start.jpg");
        // A solid-colour 300x200 JPEG at quality 90, saved in the cache directory.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(255, 152, 0));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return file;
    }
}
