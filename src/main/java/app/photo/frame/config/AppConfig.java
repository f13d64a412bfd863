package app.photo.frame.config;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;

/** Editor state shared by the home screen, the frame editor and its panels. */
public class AppConfig {
    public static final int cameraMode = 1;
    public static final int galleryMode = 2;
    public static final int frameMode = 3;
    public static final int exportMode = 4;

    public static int currentMode;

    // Frame editor: the frame asset, the canvas size it gives, and the camera photo.
    public static int frameResId;
    public static String frameName = "f1.png";
    public static int frameWidth, frameHeight;
    public static String cameraImagePath;
    public static Uri cameraImageUri;

    // Slot selection and swapping (slots are numbered 1 to 4, -1 is none).
    public static int selectedPosition = -1;
    public static int swapPosition = -1;
    public static boolean isSwapMode;

    /** Opacity of the selected photo, 0 to 100, written by the transparency panel. */
    public static float transparency = 100;

    /** Image of the next image sticker. */
    public static Bitmap stickerBitmap;

    // Text style written by the text panel and its panes, read for a new text sticker.
    public static String text;
    public static Typeface typeface = Typeface.DEFAULT;
    public static float textSize;
    public static ColorStateList textColors = ColorStateList.valueOf(Color.BLACK);
    public static int textColorRes;
    public static int hexColor;
    public static int shadowColor;
    public static int shadowColorRes;
    public static float shadowRadius, shadowDx, shadowDy;
    public static Shader shader;
    public static int shaderResource;
    public static int gravity = Gravity.CENTER;

    public static void setTypeface(Typeface value) {
        typeface = value;
    }
}
