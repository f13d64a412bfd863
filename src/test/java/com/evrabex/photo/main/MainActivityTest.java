/*
 * Builds MainActivity under Robolectric and checks where each home button leads. The tests cover
 * the extras handed to the frame editor, the camera resize, the crop-then-cut flow, the store,
 * share and policy actions, update offers, permission education and double-Back exit. start keeps
 * the activity in the main field, which tap, pick and next read, so start must run before them.
 * Picker replies go through pick, which pops the chooser MainActivity started, checks it and sends
 * back a file Uri. The static AppState.status and AdConfig.instance are reset around each test so
 * that no test's state carries into the next.
 */
package com.evrabex.photo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evrabex.photo.AppController;
import com.evrabex.photo.main.activity.GalleryActivity;
import com.evrabex.photo.main.cut.CutActivity;
import com.evrabex.photo.main.slimbody.activity.SlimBodyActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdConfig;
import app.ads.AdsDispatcher;
import app.frame.editor.FrameEditorActivity;
import app.prefs.PrefStore;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.feature.Navigator;
import studio.photo.core.feature.common.helper.FragmentLocator;
import studio.photo.core.feature.common.util.AppState;
import studio.photo.core.feature.common.util.ImageUtils;

/**
 * Native graphics make Bitmap compress and decode work on real pixels, which the photo sizes
 * checked below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private Context app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With status 0 the home screen neither waits for nor offers an update unless a test sets
        // the status itself.
        AppState.status = 0;
    }

    @After
    public void tearDown() {
        AppState.status = 0;
        // AdConfig.instance is static, so the ad setup from one test is dropped before the next.
        AdConfig.instance = null;
    }

    private MainActivity start() {
        // Stores the activity in the main field as well as returning it, so the helpers act on the
        // newest one.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private File photo(int w, int h) throws Exception {
        // Each call overwrites the same pick.jpg with a solid red JPEG of the requested size.
        File file = new File(app.getCacheDir(), "pick.jpg");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Navigator.storagePermission());
    }

    /** Answers the gallery chooser MainActivity opened with the given file. */
    private void pick(File file) {
        // Pops the next for-result start, checks that it is a chooser sent with requestEdit that
        // wraps ACTION_GET_CONTENT, and answers it with the file's Uri.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(main.requestEdit, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private Intent next() {
        // Pops the next plain activity start, or returns null when nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startShowsSlidesButtonsAndAnEmptyAdSlot() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        start();
        ViewPager slider = main.findViewById(R.id.wvp_home_slider);
        assertEquals(3, slider.getAdapter().getCount());
        for (int id : new int[]{R.id.btn_home_photo, R.id.btn_home_camera, R.id.btn_home_collage,
                R.id.btn_home_frame, R.id.btn_home_cut, R.id.btn_home_cut_edit, R.id.btn_home_cut_photo,
                R.id.btn_home_collection, R.id.btn_home_share, R.id.btn_home_cart, R.id.btn_home_more_app,
                R.id.btn_home_policy}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // No ad is loaded in the test, so the sponsored row stays hidden and the banner container
        // stays empty.
        assertEquals(View.GONE, main.findViewById(R.id.ll_home2_sponsored).getVisibility());
        ViewGroup banner = main.findViewById(R.id.fml_ads_banner);
        assertNotNull(banner);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void editPhotoFromButtonOrSlideOpensTheFrameEditorWithItsExtras() throws Exception {
        grantStorage();
        start();
        File file = photo(40, 20);
        tap(R.id.btn_home_photo);
        pick(file);
        Intent editor = next();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(file.getPath(), editor.getStringExtra("selectedImagePath"));
        // The test computes the expected MAX_SIZE with the same ImageUtils call. The orientation
        // is 0 because Bitmap.compress writes no rotation tag into the JPEG.
        assertEquals(ImageUtils.getMaxImageSize(main, 1, 1500f), editor.getIntExtra("MAX_SIZE", 0));
        assertEquals(0, editor.getIntExtra("orientationImage", -1));
        assertEquals("sticker", editor.getStringExtra("selectedSticker"));

        ViewPager slider = main.findViewById(R.id.wvp_home_slider);
        // The slide image on the pager's first child goes through the same chooser as the photo
        // button.
        View slide = slider.getChildAt(0);
        ((ImageView) slide.findViewById(R.id.img_slide)).performClick();
        idle();
        pick(file);
        assertEquals(FrameEditorActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void slotsOfNetworksWithoutAnSdkFailAtOnceSoThePickerOpens() {
        // With this ad type list the photo button must still reach the chooser with requestEdit,
        // so those ad slots do not hold up the flow.
        PrefStore.setAdTypeList(app, "[\"is\",\"am\"]");
        AdsDispatcher.initAdsWithDefaults(app, app.getString(R.string.store_app_name));
        grantStorage();
        start();
        tap(R.id.btn_home_photo);
        assertEquals(main.requestEdit, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cameraPhotoIsResizedAndOpensTheFrameEditor() throws Exception {
        start();
        tap(R.id.btn_home_camera);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(main.requestCamera, camera.requestCode);
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera output file; a 4000x100 JPEG is moved there before the result is sent, as a
        // camera app would write it.
        File shot = ImageUtils.createFile("tmppic141218.jpg", main, "", "");
        photo(4000, 100).renameTo(shot);
        // The result data is null because the camera writes to the EXTRA_OUTPUT Uri instead.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent editor = next();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot.getPath(), editor.getStringExtra("selectedImagePath"));
        // The wide 4000 px picture is scaled down, so its decoded width equals the maximum size
        // getMaxImageSize returns.
        assertEquals(ImageUtils.getMaxImageSize(main, 1, 1500f), BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    @Test
    public void frameOpensSlimBodyWhichShowsThePhotoTurned() throws Exception {
        grantStorage();
        start();
        File file = photo(40, 20);
        tap(R.id.btn_home_frame);
        pick(file);
        Intent slim = next();
        assertEquals(SlimBodyActivity.class.getName(), slim.getComponent().getClassName());
        assertEquals(file.getPath(), slim.getStringExtra("path"));
        SlimBodyActivity shown = Robolectric.buildActivity(SlimBodyActivity.class,
                slim.putExtra("orientationImage", 90)).setup().get();
        assertEquals(20, shown.photo.getWidth());
        assertEquals(40, shown.photo.getHeight());
        assertNotNull(((ImageView) shown.findViewById(R.id.img_slim_body_photo)).getDrawable());
    }

    @Test
    public void cutFlowsCropIntoTempPngThenOpenCutWithTheirFrom() throws Exception {
        grantStorage();
        start();
        File file = photo(30, 30);
        // Each pair is a cut button and the "from" value the CutActivity intent should carry.
        int[][] cases = {{R.id.btn_home_cut, -5}, {R.id.btn_home_cut_edit, -3}, {R.id.btn_home_cut_photo, -4}};
        for (int[] c : cases) {
            tap(c[0]);
            pick(file);
            ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
            // UCropActivity is only created; whatever result code and intent it has set by then
            // are handed back to main as the crop result.
            ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create();
            ShadowActivity cropShadow = shadowOf(cropper.get());
            shadowOf(main).receiveResult(crop.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());
            Intent cut = next();
            assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
            assertEquals(c[1], cut.getIntExtra("from", 0));
        }
    }

    @Test
    public void collageCollectionAndShareGoThroughNavigator() {
        start();
        tap(R.id.btn_home_collage);
        // Collage shows the gallery fragment in the main container instead of starting an
        // activity.
        assertEquals(R.id.fml_main_gallery_fragment_container, FragmentLocator.findGallery(main).getId());

        tap(R.id.btn_home_collection);
        assertEquals(GalleryActivity.class.getName(), next().getComponent().getClassName());

        tap(R.id.btn_home_share);
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
    }

    @Test
    public void storePageMoreAppsAndPolicyOnlineAndOffline() {
        start();
        tap(R.id.btn_home_cart);
        // The store button opens the store details page for this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), next().getDataString());

        tap(R.id.btn_home_more_app);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // More apps asks for confirmation first: nothing is started until the positive button is
        // pressed.
        assertNull(next());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(next().getDataString().startsWith("market://search?q=pub:"));

        tap(R.id.btn_home_policy);
        AlertDialog policy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        WebView web = policy.findViewById(R.id.webview);
        // While online, the policy dialog loads an https page into its WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        policy.dismiss();

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping policy shows the connection error toast instead of a new
        // dialog, so the latest dialog is still the earlier one.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.btn_home_policy);
        assertTrue(policy == ShadowAlertDialog.getLatestDialog());
        assertEquals(main.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateIsOfferedOnceOrForced() {
        // Status 1 before start shows an offer with a visible negative button and resets the
        // status to 0, so calling checkUpdateRequired again opens no new dialog.
        AppState.status = 1;
        start();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(0, AppState.status);
        main.checkUpdateRequired();
        assertTrue(offer == ShadowAlertDialog.getLatestDialog());

        // Status -1 means the answer has not arrived yet; the broadcast then delivers status 2,
        // which shows the forced update.
        AppState.status = -1;
        start();
        ShadowAlertDialog.reset();
        main.sendBroadcast(new Intent("com.evrabex.photoframe.PROCESS_RESPONSE").putExtra("status", 2));
        idle();
        AlertDialog forced = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The forced dialog has no negative button, and its positive button opens the store page
        // and finishes the activity.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(next().getDataString().startsWith("market://details"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionEducationProceedsOrCancels() {
        String permission = Navigator.storagePermission();
        // With the rationale flag set, the photo button first shows the app's education dialog
        // instead of requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        start();
        tap(R.id.btn_home_photo);
        AlertDialog education = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        education.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button cancels, so no permission request is made.
        assertNull(shadowOf(main).getLastRequestedPermission());

        tap(R.id.btn_home_photo);
        education = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        education.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // 0 is PackageManager.PERMISSION_GRANTED, so the app carries on with the waiting action
        // and opens the chooser.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(main.requestEdit, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(3, main.pendingAction);
    }

    @Test
    public void backExitsOnASecondPressWithinTwoSeconds() {
        start();
        main.onBackPressed();
        assertEquals(main.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the second press counts as a new first press;
        // only the third, right after it, finishes the activity.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledPickOrCropOpensNothing() throws Exception {
        grantStorage();
        start();
        tap(R.id.btn_home_cut);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled chooser starts no crop, and a cancelled crop result passed straight to
        // onActivityResult starts no cut screen.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        main.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
