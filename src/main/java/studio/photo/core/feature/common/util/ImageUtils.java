package studio.photo.core.feature.common.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** Bitmap helpers shared by the screens. */
public class ImageUtils {
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Tints the bar and its thumb with the app's accent colour. */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorAccent));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }
}
