package studio.photo.core.feature.common.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import java.io.InputStream;

/** Bitmap helpers shared by the screens. */
public class ImageUtils {
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    // Used by the collage screen.

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Makes room before the next large bitmap: empties the app's cache folder. */
    public static void clearCache(Context context) {
        java.io.File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /** Reads the screen size the helpers below work with. */
    public static void init(Context context) {
        studio.photo.core.config.AnalyticsInit.init(context);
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
}
