package app.cut.core.lib.utils.effect;

import android.app.Activity;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * The effect catalogue: textures and patterns (index 0 = none) and how textures blend.
 * Items past an adapter's free count apply only while {@link #unlocked} is set.
 */
public class EffectConfig {
    /** Texture blend types: YELLOW multiplies, WHITE overlays, anything else screens. */
    public static final int YELLOW = 1;
    public static final int WHITE = 2;

    public static int[] textureResIds = {R.drawable.no_pattern_frame,
            R.drawable.effect_texture_1, R.drawable.effect_texture_2, R.drawable.effect_texture_3,
            R.drawable.effect_texture_4, R.drawable.effect_texture_5, R.drawable.effect_texture_6,
            R.drawable.effect_texture_7, R.drawable.effect_texture_8, R.drawable.effect_texture_9,
            R.drawable.effect_texture_10, R.drawable.effect_texture_11};
    public static int[] textureBlendTypes = {0, YELLOW, WHITE, 0, YELLOW, WHITE, 0, YELLOW, WHITE, 0, YELLOW, WHITE};
    public static int[] patternResIds = {R.drawable.no_pattern_frame,
            R.drawable.effect_pattern_1, R.drawable.effect_pattern_2, R.drawable.effect_pattern_3,
            R.drawable.effect_pattern_4, R.drawable.effect_pattern_5, R.drawable.effect_pattern_6,
            R.drawable.effect_pattern_7, R.drawable.effect_pattern_8, R.drawable.effect_pattern_9,
            R.drawable.effect_pattern_10, R.drawable.effect_pattern_11, R.drawable.effect_pattern_12,
            R.drawable.effect_pattern_13, R.drawable.effect_pattern_14, R.drawable.effect_pattern_15,
            R.drawable.effect_pattern_16, R.drawable.effect_pattern_17, R.drawable.effect_pattern_18,
            R.drawable.effect_pattern_19, R.drawable.effect_pattern_20, R.drawable.effect_pattern_21};

    /** Every item applies while set; EffectFragment.setStaticFlag sets it (the filter screen passes false). */
    public static boolean unlocked;

    /** Nothing to ready: getItemSize reads the screen width when asked. */
    public static void init(Activity activity) {
    }

    /** The memory the app may use, in bytes. */
    public static long getMemorySize() {
        return Runtime.getRuntime().maxMemory();
    }

    /** The side of a list thumbnail, a sixth of the screen width. */
    public static int getItemSize(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 6;
    }
}
