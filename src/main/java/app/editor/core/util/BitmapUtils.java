package app.editor.core.util;

import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import studio.photo.core.utils.AppUtils;

/** Bitmap helpers of the text panel. */
public class BitmapUtils {
    /** A repeating texture shader from a drawable resource, to paint text with (resources of the running screen). */
    public static Shader createShader(int drawableRes) {
        return new BitmapShader(BitmapFactory.decodeResource(AppUtils.activity.getResources(), drawableRes),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
