package studio.photo.core.feature;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.activity.GalleryActivity;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import permissions.dispatcher.PermissionRequest;
import studio.photo.core.utils.AppUtils;

/** Where the home screen's actions lead. */
public class Navigator {
    public static final int REQUEST_STORAGE = 7;

    /** The pick waiting for the storage permission. */
    public static int pendingRequest;
    public static int pendingType;

    public static String storagePermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Picks an image once the storage permission is granted: at once when it is, after the
     * education dialog when the user refused it before, else after the system's request.
     */
    public static void pickImage(final MainActivity activity, int request, int imageProcessType) {
        pendingRequest = request;
        pendingType = imageProcessType;
        final String permission = storagePermission();
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            activity.pickImageFromGallery(request, imageProcessType);
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            activity.showStorageEducation(new PermissionRequest() {
                @Override
                public void proceed() {
                    activity.requestPermissions(new String[]{permission}, REQUEST_STORAGE);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            activity.requestPermissions(new String[]{permission}, REQUEST_STORAGE);
        }
    }

    public static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.pickImageFromGallery(pendingRequest, pendingType);
        }
    }

    /**
     * The collage starts from a picker: multiOnly picks one photo and lets the photo list add up to
     * three more; frameOnly picks the one photo for a frame from the photo list; otherwise the home
     * overlay gallery picks several (fromCamera: handing back just the paths).
     */
    public static void openCollage(MainActivity activity, boolean multiOnly, boolean fromCamera, boolean frameOnly) {
        if (multiOnly) {
            pickImage(activity, activity.requestEdit, activity.modeMultiPhoto);
        } else if (frameOnly) {
            activity.openSinglePhotoPicker();
        } else {
            activity.showGalleryFragment(true, frameOnly, fromCamera);
        }
    }

    /** Shares a link to the app's store page. */
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /** The collection: the pictures saved by the app. */
    public static void showCollection(Activity activity) {
        AppUtils.openActivity(activity, GalleryActivity.class);
    }
}
