package app.filters.core.model.sub;

import android.graphics.ColorMatrix;

/** One colour step of a filter; type 0 leaves the picture as it is. */
public class FilterOption {
    public static final int GRAY = 1, SEPIA = 2, INVERT = 3, WARM = 4, COOL = 5;

    public int type;

    public FilterOption(int type) {
        this.type = type;
    }

    /** The colour matrix of this step, or null for type 0. */
    public ColorMatrix getMatrix() {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case GRAY:
                m.setSaturation(0);
                return m;
            case SEPIA:
                m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                return m;
            case INVERT:
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                return m;
            case WARM:
                m.setScale(1.2f, 1f, 0.8f, 1f);
                return m;
            case COOL:
                m.setScale(0.8f, 1f, 1.2f, 1f);
                return m;
            default:
                return null;
        }
    }
}
