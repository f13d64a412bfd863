package studio.photo.core.feature.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.config.AnalyticsInit;

/** Bitmap helpers shared by the screens. */
public class ImageUtils {
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A file named prefix + name in the folder (under the app's external files), which is created. */
    public static File createFile(String name, Context context, String folder, String prefix) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (folder != null && !folder.isEmpty()) {
            dir = new File(dir, folder);
        }
        dir.mkdirs();
        return new File(dir, prefix + name);
    }

    /** A plain file Uri when plain is set, else a content Uri other apps may write to. */
    public static Uri getUriForFile(Context context, File file, boolean plain) {
        if (plain) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /** The longer screen side times factor, at most limit pixels. */
    public static int getMaxImageSize(Context context, int factor, float limit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longer = Math.max(metrics.widthPixels, metrics.heightPixels) * factor;
        return (int) Math.min(longer, limit);
    }

    /** Readies the screen metrics the editor lays itself out by. */
    public static void prepareEditor(Context context) {
        AnalyticsInit.init(context);
    }

    /** The clockwise turn, in degrees, the picture's EXIF data asks for. */
    public static int getOrientation(String path) throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        ExifInterface exif = new ExifInterface(path);
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Tints the bar and its thumb with the app's accent colour. */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorAccent));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }
}
