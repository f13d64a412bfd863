package editor.base.app.lib.collage.model;

import android.graphics.PointF;

/** A drag handle on a grid edge: where it sits, the edge's slope and whether it may move. */
public class CollageSticker {
    public PointF position = new PointF();
    public float slope = 1.0F;
    public boolean locked;

    public boolean hit(float x, float y, float radius) {
        return Math.abs(x - position.x) <= radius && Math.abs(y - position.y) <= radius;
    }
}
