/*
 * Runs the home screen of a photo editor: a slider of slides, an ad banner and buttons that each
 * start an editing flow, many of them only after an interstitial ad finishes through
 * AdsDispatcher. Images go out through startActivityForResult and come back in onActivityResult,
 * which routes by request code. Gallery picks under requestEdit either go to a crop and then the
 * cut screen, or to ImagePickerController, whose listener opens the screen matching pendingAction;
 * camera shots open the frame editor directly. The fields selectedSticker, stickerPos, frameType
 * and orientation carry a pending choice into openFrameEditor, which sends them as extras and then
 * clears them. At startup the update check runs at once, or waits for a process-response broadcast
 * whose receiver is unregistered in onDestroy.
 */
package com.evrabex.photo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evrabex.photo.AppController;
import app.frame.editor.FrameEditorActivity;
import com.evrabex.photo.main.activity.GalleryActivity;
import com.evrabex.photo.main.customphoto.ListPhotoActivity;
import com.evrabex.photo.main.cut.CutActivity;
import com.evrabex.photo.main.slimbody.activity.SlimBodyActivity;
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator;
import com.yalantis.ucrop.UCrop;

import studio.photo.core.ads.AdsFragment;
import studio.photo.core.ui.base.ActionBarConfig;
import studio.photo.core.ui.base.BaseActivity;
import studio.photo.core.sticker.StickerRegistry;
import studio.photo.core.config.AnalyticsInit;
import app.photo.frame.config.AppConfig;
import studio.photo.core.feature.Navigator;
import studio.photo.core.feature.adapter.SliderPagerAdapter;
import app.ads.AdsDispatcher;
import app.ads.SimpleCallback;
import studio.photo.core.feature.common.util.AnalyticsLogger;
import studio.photo.core.feature.common.util.AppState;
import studio.photo.core.feature.common.util.ConfirmDialog;
import studio.photo.core.feature.common.util.ImageUtils;
import studio.photo.core.feature.common.gallery.GalleryFragment;
import studio.photo.core.feature.common.helper.FragmentLocator;
import studio.photo.core.feature.common.helper.ImageSizer;
import studio.photo.core.feature.common.helper.ShopLauncher;
import studio.photo.core.feature.common.helper.picker.ImagePickerController;
import studio.photo.core.feature.common.item.BrushItem;
import studio.photo.core.feature.common.item.EditorCallback;
import studio.photo.core.feature.process.ProcessResponseReceiver;
import app.cut.fragments.BuyPremiumDialog;
import app.cut.fragments.SlideFragment;
import app.cut.fragments.StickerShopFragment;
import app.frame.editor.ExportActivity;
import studio.photo.core.utils.AppUtils;
import studio.photo.core.utils.HomeHelper;
import studio.photo.core.utils.UriResolver;

import permissions.dispatcher.PermissionRequest;

import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity
        implements SimpleCallback, EditorCallback {

    /**
     * onActivityResult dispatches on these two codes as well as UCrop.REQUEST_CROP and the literal
     * 10, so all four must stay distinct. Editor and cut launches use 404, which this class does
     * not handle.
     */
    public final int requestEdit = 409;
    public final int requestCamera = 509;
    /**
     * These values are stored in pendingAction and tell the picker listener which screen to open
     * after a pick. The cut buttons put 9, -3 and -4 in the same field, and those values go
     * through cropping instead.
     */
    public final int modeSlimBody = 1;
    public final int modeMultiPhoto = 2;
    public final int modePhotoSelect = 3;

    public final int modeHairColor = 4;

    /**
     * A value of -1 means nothing is pending. frameType is set to -2 just before the flows that
     * end in the frame editor. resetPendingSelection and openFrameEditor put both back to -1.
     */
    public int stickerPos = -1;
    public int frameType = -1;
    public ViewPager slider;
    public ImagePickerController imagePicker;
    public HomeHelper homeHelper;
    /**
     * Set by pickImageFromGallery before the picker starts. It is read later in onActivityResult,
     * in the picker listener and in handleCutResult to decide where the result goes.
     */
    public int pendingAction;
    /**
     * Holds the orientation read from the file of the last picked or captured image. If that read
     * throws, the old value stays. It is passed to the editors as "orientationImage".
     */
    public int orientation = 0;
    /**
     * Each slide tap goes through launchPhotoPicker, so it behaves the same as the photo button.
     */
    public SlideFragment.SlideListener pickPhotoListener = this::launchPhotoPicker;
    public String selectedSticker;
    /**
     * Only ever reset to -1 here, in resetPendingSelection and in openFrameEditor.
     */
    public int tempIndex;
    /**
     * Stays true for two seconds after a first back press. A second press inside that window
     * exits.
     */
    public boolean backPressedOnce = false;
    /**
     * Non-null only when initialize registered it, so onDestroy unregisters only a receiver that
     * really was registered.
     */
    public ProcessResponseReceiver processReceiver;
    /**
     * Must be assigned before checkImageRunnable is posted, because run calls exists() on it with
     * no null check.
     */
    public File cameraFile;
    public Handler handler = new Handler();
    // polls every second until the camera image exists, then opens the export screen
    public Runnable checkImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraFile.exists()) {
                AppConfig.currentMode = AppConfig.exportMode;
                AppUtils.openActivity(activity, ExportActivity.class);
                handler.removeCallbacks(checkImageRunnable);
                Log.e("camera", "image exists");
            } else {
                Log.e("camera", "image =null");
                handler.postDelayed(checkImageRunnable, 1000L);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_3;
    }

    @Override
    public void initialize() {
        // Created first so the listener is in place before any result can arrive.
        setupImagePicker();
        findViewById(R.id.ll_home2_sponsored).setVisibility(View.GONE);
        AppUtils.init(this);
        AnalyticsInit.init(this);
        homeHelper = new HomeHelper(this);
        // hide sticker shop button when offline
        ImageView stickerIcon = findViewById(R.id.btn_sticker_shop);
        // Network state is checked once here. The icon stays hidden for the life of this activity
        // even if the device reconnects.
        if (!ImageUtils.isNetworkAvailable(this)) {
            stickerIcon.setVisibility(View.INVISIBLE);
        }
        initViews();

        setupSlider();
        //ads banner
        if (findViewById(R.id.fml_home_ads_app) != null) {
            showAdsFragment(AdsFragment.newInstance(false, R.layout.ads_fragment2), R.id.fml_home_ads_app, -1, this);
        }

        ((AppController) getApplication()).setMainCallback(new AppControllerCallback() {
        });
        // status -1: register receiver and wait for the process response before checking for updates
        if (AppState.status == -1) {
            IntentFilter filter = new IntentFilter("com.evrabex.photoframe.PROCESS_RESPONSE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            processReceiver = new ProcessResponseReceiver();
            processReceiver.setListener(new ProcessResponseReceiver.ProcessResponseListener() {
                @Override
                public void onCompleted() {
                    onEditCompleted();
                }

                @Override
                public void onResponse() {
                    checkUpdateRequired();
                }
            });
            // This is the only place the receiver is registered, and onDestroy pairs it with an
            // unregister.
            registerReceiver(processReceiver, filter);
        } else {
            checkUpdateRequired();
        }
        // If the launch intent carries editMore=true, the activity goes straight to the frame
        // editor with that intent's imagePath.
        handleEditMoreResult(getIntent());
    }

    /**
     * fallbackId -1 means there is no fallback view. When online the ad container shows and the
     * fallback hides, and offline it is the other way round.
     */
    public void showAdsFragment(AdsFragment fragment, int resId, int fallbackId, FragmentActivity context) {
        // Either view may be missing from the layout, and every visibility change is null-guarded.
        View view1 = context.findViewById(resId);
        View view2 = null;
        if (fallbackId != -1) {
            view2 = context.findViewById(fallbackId);
        }
        if (ImageUtils.isNetworkAvailable(context)) {
            if (view1 != null) {
                view1.setVisibility(View.VISIBLE);
            }
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            // The fragment is attached only when online; offline it is never added. replace swaps
            // out whatever fragment already sits in that container.
            context.getSupportFragmentManager().beginTransaction().replace(resId, fragment, null).commit();
        } else {
            if (view1 != null) {
                view1.setVisibility(View.GONE);
            }
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the cut mode to the "from" extra: -3 gives -3, -4 gives -4, and 9 gives -5. Any other
     * pendingAction starts nothing. The data intent is only checked for null; the cropped file is
     * not read from it.
     */
    public final void handleCutResult(Intent data) {
        if (data != null) {
            Intent intent = null;
            if (pendingAction == -3) {
                intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -3);
            } else if (pendingAction == -4) {
                intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -4);
            } else if (pendingAction == 9) {
                intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -5);
            }
            if (intent != null) {
                startActivityForResult(intent, 404);
            }
        }
    }

    /**
     * After a pick, mode 2 opens ListPhotoActivity for multi-select with at most 4 photos, 3 opens
     * the frame editor, 1 opens SlimBodyActivity, and 4 opens the same screen with HairColor=true.
     * Any other mode does nothing. onStarted and onFinished show and hide the loading view around
     * the picker's work.
     */
    public void setupImagePicker() {
        this.imagePicker = new ImagePickerController(this);
        this.imagePicker.setListener(new ImagePickerController.ImagePickerListener() {
            @Override
            public void onImagePicked() {
                if (pendingAction == modeMultiPhoto) {
                    Bundle args = new Bundle();
                    args.putString("IMAGE_PATH", imagePicker.imagePath);
                    args.putInt("KEY_CHOOSE", ListPhotoActivity.CHOOSE_MULTI);
                    args.putInt("KEY_MAX_COUNT", 4);
                    AppUtils.openActivityWithBundle(activity, ListPhotoActivity.class, args);
                    return;
                }
                if (pendingAction == modePhotoSelect) {
                    openFrameEditor(imagePicker.imagePath);
                    return;
                }
                if (pendingAction == modeSlimBody) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", imagePicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    startActivityForResult(intent, 404);
                    return;
                }
                if (pendingAction == modeHairColor) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", imagePicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("HairColor", true);
                    startActivityForResult(intent, 404);
                }
            }

            @Override
            public void onStarted() {
                homeHelper.showLoading();
            }

            @Override
            public void onFinished() {
                homeHelper.hideLoading();
            }
        });
    }


    public final void initViews() {

    }

    /**
     * Returns early when the layout has no slider. The indicator is used without a null check, so
     * any layout that has the slider must also have the indicator.
     */
    public final void setupSlider() {
        slider = findViewById(R.id.wvp_home_slider);
        if (slider == null) {
            return;
        }
        final BaseDotsIndicator indicator = findViewById(R.id.wdi_home_slider);
        final List<Fragment> fragments = new ArrayList<>();

        // Three slides, one per drawable, all sharing pickPhotoListener.
        SlideFragment slide1 = new SlideFragment();
        slide1.setListener(pickPhotoListener);
        slide1.setImage(R.drawable.c1);
        fragments.add(slide1);
        SlideFragment slide2 = new SlideFragment();
        slide2.setListener(pickPhotoListener);
        slide2.setImage(R.drawable.c2);
        fragments.add(slide2);
        SlideFragment slide3 = new SlideFragment();
        slide3.setListener(pickPhotoListener);
        slide3.setImage(R.drawable.c3);
        fragments.add(slide3);

        final SliderPagerAdapter adapter = new SliderPagerAdapter(this.getSupportFragmentManager());
        adapter.setFragments(fragments);
        slider.setAdapter(adapter);
        indicator.setViewPager(slider);
    }

    private void launchPhotoPicker() {
        onPhoto(null);
    }

    /**
     * The view argument is unused, which is why launchPhotoPicker can pass null. startEdit runs
     * only once the interstitial callback reports done.
     */
    public void onPhoto(View view) {
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                startEdit();
            }

        });
    }

    public void onCart(View view) {
        openAppStorePage();
    }

    public void onStickerShop(View view) {
        openStickerShop();
    }

    public void onCamera(View view) {
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                // Marks the pending frame type before the camera opens; the value is later passed
                // to the frame editor.
                frameType = -2;
                openCamera(requestCamera);
            }

        });
    }

    /**
     * On Android N and above the file comes from ImageUtils and read permission is granted on the
     * intent. Older versions use the external storage root. onActivityResult rebuilds the same
     * file name the same way, so the two branches must stay in step. With no camera app, a toast
     * is shown.
     */
    public void openCamera(int request) {
        try {
            AnalyticsLogger.logEvent(this, "Home-Camera");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photo = ImageUtils.createFile("tmppic141218.jpg", this, "", "");
            } else {
                photo = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getUriForFile(this, photo, false));
            startActivityForResult(intent, request);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    public void onMoreApp(View view) {
        // On Ok, the lambda forwards to onMoreAppConfirmed, which ignores its arguments and opens
        // the publisher's store search.
        ConfirmDialog.show(this,
                "Would you like to try more apps?",
                "This action will take you to the google play store", "Ok", true,
                true, (dialog, which) -> onMoreAppConfirmed(dialog, which));
    }

    private void onMoreAppConfirmed(DialogInterface dialog, int which) {
        openPublisherStore(this);
    }

    /**
     * Offline, this only shows a toast. Online, it loads the policy page in a WebView with
     * JavaScript on. "Agree" has a null listener, so it just dismisses the dialog.
     */
    public void onPolicy(View view) {
        if (ImageUtils.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View linkView = getLayoutInflater().inflate(R.layout.policy_view, null, false);
            WebView webView = linkView.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://policy.example/photoeditorpolicy/policy");

            builder.setView(linkView);
            builder.setNegativeButton("Agree", null);
            builder.show();
        } else {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void onShare(View view) {
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                Navigator.share(MainActivity.this);
            }

        });
    }

    public void onClickCollection(View view) {
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                Navigator.showCollection(MainActivity.this);
            }
        });
    }

    public void onCollage(View view) {
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                launchCollage(false, false, false);
            }
        });
    }

    public void onFrame(View view) {
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                ShopLauncher.loadCatalog(MainActivity.this);
                Navigator.pickImage(MainActivity.this, requestEdit, modeSlimBody);
            }
        });
    }

    /**
     * The three cut buttons pass 9, -3 and -4. After the pick, onActivityResult sends these to a
     * crop, and then handleCutResult opens CutActivity.
     */
    public void onCut(View view) {
        Navigator.pickImage(this, requestEdit, 9);
    }

    public void onCutEdit(View view) {
        Navigator.pickImage(this, requestEdit, -3);
    }

    public void onCutPhoto(View view) {
        Navigator.pickImage(this, requestEdit, -4);
    }

    /**
     * The reset comes first because it sets frameType to -1; setting -2 afterwards makes sure -2
     * is what reaches the editor.
     */
    public void startEdit() {
        resetPendingSelection();
        frameType = -2;
        Navigator.pickImage(this, requestEdit, modePhotoSelect);
        AnalyticsLogger.logEvent(this, "Home-Edit");
    }

    public void launchCollage(boolean multiOnly, boolean selectImageFromCamera, boolean frameOnly) {
        Navigator.openCollage(this, multiOnly, selectImageFromCamera, frameOnly);
    }

    public void openGallery() {
        AppUtils.openActivity(activity, GalleryActivity.class);
    }

    public void openSinglePhotoPicker() {
        Bundle args = new Bundle();
        args.putInt("KEY_CHOOSE", ListPhotoActivity.CHOOSE_SINGLE);
        args.putInt("KEY_MAX_COUNT", 1);
        AppUtils.openActivityWithBundle(activity, ListPhotoActivity.class, args);
    }

    /**
     * If sticker data has not loaded yet, a toast is shown and no ad is requested. On close, the
     * shop fragment is removed with commitAllowingStateLoss, so the removal still goes through
     * after the state has been saved.
     */
    public final void openStickerShop() {
        if (AppState.data == null
                || AppState.data.getItems() == null) {
            Toast.makeText(this, getString(R.string.wait_for_data), Toast.LENGTH_SHORT).show();
            return;
        }
        AdsDispatcher.showInterstitialWithCallback(this, new SimpleCallback() {
            @Override
            public void onDone() {
                FragmentLocator.showStickerShop(MainActivity.this, R.id.fml_main_sticker_shop_fragment, new StickerShopFragment.StickerShopCallback() {
                    @Override
                    public void onClose() {

                        StickerShopFragment shop = FragmentLocator.findStickerShop(MainActivity.this);
                        if (shop != null) {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(shop)
                                    .commitAllowingStateLoss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemSelected(BrushItem item, int position) {
        resetPendingSelection();
        if (item.getType() != 1) {
            selectedSticker = item.getName();
            frameType = -2;
            Navigator.pickImage(this, requestEdit, modePhotoSelect);
        }
    }

    @Override
    public void onItemDownload(BrushItem item, int position) {
        // With no shop fragment found, nothing changes, including the item's status. Otherwise the
        // row is updated according to whether the item was already downloaded, its status is set
        // to 2, and the shop is refreshed.
        StickerShopFragment shopDialog = FragmentLocator.findStickerShop(MainActivity.this);
        if (shopDialog != null) {
            if (item.isDownloaded()) {
                shopDialog.updateDownloadedItem(position);
            } else {
                shopDialog.updateItem(position);
            }
            item.setStatus(2);
            shopDialog.refresh();
        }
    }

    @Override
    public void onClosed() {
    }

    public final void resetPendingSelection() {
        selectedSticker = null;
        stickerPos = -1;
        tempIndex = -1;
        frameType = -1;
    }

    public void pickImageFromGallery(int request, int imageProcessType) {
        pendingAction = imageProcessType;
        AnalyticsLogger.logEvent(this, "Home-Frame");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), request);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The crop writes to temp.png in the app's private files directory. Its result comes back
     * under UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri sourceUri) {
        final UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(getFileStreamPath("temp.png")));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        uCrop.withOptions(options).start(this);
    }

    /**
     * When StickerRegistry.current is null the default "sticker" is put first, and it is
     * overwritten if a sticker was chosen. The pending fields are cleared after the launch; the
     * intent already holds their values, so the next flow starts clean.
     */
    public void openFrameEditor(String path) {
        int maxSize = ImageUtils.getMaxImageSize(this, 1, 1500.0F);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", orientation);
        if (StickerRegistry.current == null) {
            intent.putExtra("selectedSticker", "sticker");
        }
        intent.putExtra("ShowButton", 1);
        if (selectedSticker != null) {
            intent.putExtra("selectedSticker", selectedSticker);
            intent.putExtra("selectedStickerPos", stickerPos);
        }
        intent.putExtra("selectedFrameType", frameType);
        ImageUtils.prepareEditor(this);
        startActivityForResult(intent, 404);
        //reinit
        tempIndex = -1;
        selectedSticker = null;
        stickerPos = -1;
        frameType = -1;
    }

    public final void onEditCompleted() {

    }

    // status 2 forces the update, status 1 offers it once
    public final void checkUpdateRequired() {
        if (AppState.status == 2) {
            showUpdateDialog(true);
        } else if (AppState.status == 1) {
            // Status drops to 0 before the dialog shows, so a later call does not offer the
            // optional update again.
            AppState.status = 0;
            showUpdateDialog(false);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or by back. When required is true there is
     * no negative button, and Update both opens the store and finishes this activity. When it is
     * optional, the negative button only closes the dialog.
     */
    public final void showUpdateDialog(final boolean required) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.update_app_title));
        dialogBuilder.setMessage(getString(R.string.update_app_message));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppStorePage();
                        dialog.cancel();
                        if (required) {
                            finish();
                        }
                    }
                });
        if (!required) {
            dialogBuilder.setNegativeButton(R.string.negative_dialog_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
        dialogBuilder.show();
    }

    /**
     * Tries the market: scheme first, then falls back to the web store page. If that fails too, a
     * toast is shown.
     */
    public void openAppStorePage() {
        String url = "market://details?id=" + getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
            } catch (Exception e) {
                Toast.makeText(this, "Can't open browser to go to store", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same two-step launch as openAppStorePage, but searching by publisher. If both fail, nothing
     * is shown.
     */
    public void openPublisherStore(Activity context) {
        final String publisherName = "Sample+Studio";
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisherName)));
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For any successful result that carries a data URI, except a camera result, the picked
        // file's orientation is refreshed before routing.
        if (resultCode == RESULT_OK && requestCode != requestCamera && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            String path = UriResolver.getPath(this, selectedImage);
            try {
                orientation = ImageUtils.getOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The branches below use imagePicker, so it is rebuilt here if it is null.
        if (imagePicker == null) {
            setupImagePicker();
        }
        // UCrop.start reports under UCrop.REQUEST_CROP. The cut flows always pass through here
        // after the crop, and pendingAction still holds the code that started them. Only a
        // finished crop opens the cut screen.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                handleCutResult(data);
            }
        } else if (requestCode == requestEdit) {
            if (resultCode == RESULT_OK) {
                // Cut modes crop first. Every other mode hands the data to the picker, whose
                // listener then opens the matching screen.
                if (pendingAction == 9
                        || pendingAction == -3
                        || pendingAction == -4) {
                    startCrop(data.getData());
                } else {
                    imagePicker.handleResult(data, 0);
                }
            }
        } else if (requestCode == requestCamera) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the same file openCamera gave the camera app. It is resized to the
                // editor's maximum size, and the editor opens with imagePath only if the resize
                // returns a file.
                File photo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photo = ImageUtils.createFile("tmppic141218.jpg", this, "", "");
                } else {
                    photo = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }
                Uri uri = ImageUtils.getUriForFile(this, photo, true);
                try {
                    orientation = ImageUtils.getOrientation(photo.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imagePicker.imagePath = uri.getPath();
                if (imagePicker.imagePath != null) {
                    File selectedFile = new File(imagePicker.imagePath);
                    selectedFile = ImageSizer.resize(selectedFile, ImageUtils.getMaxImageSize(this, 1, 1500.0F));
                    if (null != selectedFile) {
                        openFrameEditor(imagePicker.imagePath);
                    }
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                AppConfig.currentMode = AppConfig.exportMode;
                AppUtils.openActivity(activity, ExportActivity.class);
            }
        }
    }

    /**
     * The reset happens before frameType is set to -2, for the same reason as in startEdit. If
     * reading the orientation throws, the editor is not opened at all.
     */
    public final void handleEditMoreResult(Intent data) {
        if (data != null) {
            boolean openEdit = data.getBooleanExtra("editMore", false);
            if (openEdit) {
                String path = data.getStringExtra("imagePath");
                resetPendingSelection();
                frameType = -2;
                try {
                    orientation = ImageUtils.getOrientation(path);
                    openFrameEditor(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to Navigator, whose requests run through this activity.
        Navigator.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onDestroy() {
        if (processReceiver != null) {
            unregisterReceiver(processReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onBackPressed() {
        GalleryFragment gallery = FragmentLocator.findGallery(this);
        StickerShopFragment shop = FragmentLocator.findStickerShop(MainActivity.this);
        BuyPremiumDialog premiumDialog = FragmentLocator.findPremiumDialog(this);
        if (gallery != null && gallery.isVisible()) {
            gallery.close();
        } else if (shop != null && shop.isVisible()) {
            shop.dismissShop();
        } else if (premiumDialog != null && premiumDialog.isVisible()) {
            premiumDialog.dismissDialog();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.backPressedOnce = true;
            AppUtils.showToast(activity, R.string.please_click_back_to_exit);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public ActionBarConfig.ActionBarMode getActionBarMode() {
        // The home screen shows no action bar.
        return ActionBarConfig.ActionBarMode.NONE;
    }

    /**
     * The limit is applied only when selectNoCut is false; otherwise the gallery keeps whatever
     * limit it had.
     */
    public void showGalleryFragment(boolean multiSelect,
                                    boolean selectNoCut,
                                    boolean justReturnPath) {
        GalleryFragment gallery = FragmentLocator.showGallery(this,
                R.id.fml_main_gallery_fragment_container,
                true);
        gallery.setMultiSelect(multiSelect);
        gallery.setSelectNoCut(selectNoCut);
        gallery.setJustReturnPath(justReturnPath);
        if (!selectNoCut) {
            gallery.setLimit(GalleryFragment.DEFAULT_LIMIT);
        }
    }

    public void showStorageEducation(PermissionRequest callback) {
        showPermissionDialog(callback);
    }

    public void showCameraEducation(PermissionRequest callback) {
        showPermissionDialog(callback);
    }

    /**
     * Used for both storage and camera education. It cannot be cancelled, so the user must pick a
     * button: the positive one proceeds with the permission request and the negative one cancels
     * it.
     */
    public final void showPermissionDialog(PermissionRequest callback) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_education_message).show();
    }


    /**
     * An empty interface, implemented anonymously in initialize to hand the application object a
     * callback.
     */
    public interface AppControllerCallback {
    }

}
