package photo.editor.app.draw;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

/** The dashed style of the live cut stroke. */
public class DrawStyles {
    public static int strokeColor = Color.RED;

    public static PathEffect createPathEffect() {
        return new DashPathEffect(new float[]{10, 10}, 0);
    }
}
