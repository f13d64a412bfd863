/*
 * Holds a name and an ordered list of FilterOption steps. apply runs the steps one after another
 * on the same bitmap, so each step sees the previous result. The order of addOption calls is
 * therefore the order of the colour transforms.
 */
package app.filters.core.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

import app.filters.core.model.sub.FilterOption;

/** A named list of colour steps. */
public class Filter {
    private String name = "";
    private final List<FilterOption> options = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addOption(FilterOption option) {
        options.add(option);
    }

    /** Filters the mutable bitmap in place (its alpha is kept) and returns it. */
    public Bitmap apply(Bitmap bitmap) {
        for (FilterOption option : options) {
            ColorMatrix matrix = option.getMatrix();
            if (matrix == null) continue;
            // A copy is needed because the bitmap is both source and target; SRC mode replaces
            // each pixel rather than blending, so the filtered copy fully overwrites it.
            Bitmap src = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            new Canvas(bitmap).drawBitmap(src, 0, 0, paint);
            src.recycle();
        }
        return bitmap;
    }
}
