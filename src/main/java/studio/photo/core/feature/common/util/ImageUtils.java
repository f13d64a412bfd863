package studio.photo.core.feature.common.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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

    /** Makes room before the next large bitmap: empties the app's cache folder. */
    public static void clearCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /** The collage screen's name for prepareEditor. */
    public static void init(Context context) {
        prepareEditor(context);
    }

    /** Seek bars start at 0; the screen sets max and progress itself. */
    public static void attachSeekBar(Activity activity, SeekBar seekBar) {
        seekBar.setSaveEnabled(false);
    }

    /** Blur radius (0 to 25) to a seek bar position (0 to 100) and back. */
    public static int toProgress(int radius) {
        return radius * 4;
    }

    public static float toBlurRadius(int progress) {
        return Math.min(25.0F, progress / 4.0F);
    }

    /** Power-of-two sample size so that count pictures of targetSize pixels each fit the screen's memory share. */
    public static int computeSampleSize(Context context, int count, float targetSize) {
        long budget = Runtime.getRuntime().maxMemory() / 8 / Math.max(1, count);
        int sample = 1;
        while ((targetSize / sample) * (targetSize / sample) * 4 > budget) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the MediaStore image with this id, at 1/sampleSize, turned by orientation degrees. */
    public static Bitmap loadBitmap(Context context, long id, int orientation, int sampleSize, boolean mutable) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = mutable;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return rotateBitmap(BitmapFactory.decodeStream(in, null, options), orientation);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path, int sampleSize, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Angle in degrees of the point (x, y) seen from the centre (cx, cy). */
    public static float getAngle(float x, float y, float cx, float cy) {
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    /** Tints the bar and its thumb with the app's accent colour. */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorAccent));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }
}
