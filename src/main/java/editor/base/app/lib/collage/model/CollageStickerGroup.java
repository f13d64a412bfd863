package editor.base.app.lib.collage.model;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The drag handles on the inner edges of one layout. pointLists holds each cell's outline points,
 * the same PointF objects the cells are shaped from, so moving an edge moves those points and the
 * cells follow when they are shaped again. A handle sits in the middle of its edge; a handle with
 * slope 0 moves its edge up and down, one with a huge slope left and right.
 */
public class CollageStickerGroup {
    private static final float EPS = 0.5F;

    public ArrayList<CollageSticker> handles = new ArrayList<>();
    public boolean hasHandles;
    public int selected = -1;
    public float inset;
    public final ArrayList pointLists;
    public final int width;
    public final int height;
    private final List<Float> edges = new ArrayList<>();
    private final List<Boolean> vertical = new ArrayList<>();

    public CollageStickerGroup(Context context, ArrayList pointLists, int width, int height, int variant) {
        this.pointLists = pointLists;
        this.width = width;
        this.height = height;
    }

    private List<PointF> cell(int i) {
        return (List<PointF>) pointLists.get(i);
    }

    /** One handle per inner edge value: an x or y that some cells start at and others end at. */
    public void build() {
        handles.clear();
        edges.clear();
        vertical.clear();
        for (int axis = 0; axis < 2; axis++) {
            boolean isX = axis == 0;
            float outer = isX ? width : height;
            List<Float> seen = new ArrayList<>();
            for (int i = 0; i < pointLists.size(); i++) {
                for (PointF p : cell(i)) {
                    float v = isX ? p.x : p.y;
                    if (v > EPS && v < outer - EPS && !contains(seen, v)) {
                        seen.add(v);
                    }
                }
            }
            for (float v : seen) {
                CollageSticker handle = new CollageSticker();
                handle.slope = isX ? Float.MAX_VALUE : 0.0F;
                handles.add(handle);
                edges.add(v);
                vertical.add(isX);
            }
        }
        place();
        hasHandles = !handles.isEmpty();
    }

    /** Puts each handle in the middle of the points that lie on its edge. */
    private void place() {
        for (int k = 0; k < handles.size(); k++) {
            boolean isX = vertical.get(k);
            float v = edges.get(k);
            float from = Float.MAX_VALUE, to = -Float.MAX_VALUE;
            for (int i = 0; i < pointLists.size(); i++) {
                for (PointF p : cell(i)) {
                    if (Math.abs((isX ? p.x : p.y) - v) < EPS) {
                        from = Math.min(from, isX ? p.y : p.x);
                        to = Math.max(to, isX ? p.y : p.x);
                    }
                }
            }
            handles.get(k).position.set(isX ? v : (from + to) / 2, isX ? (from + to) / 2 : v);
        }
    }

    private static boolean contains(List<Float> values, float v) {
        for (float f : values) {
            if (Math.abs(f - v) < EPS) {
                return true;
            }
        }
        return false;
    }

    /** Moves the selected edge, keeping every cell it bounds at least a tenth of the collage wide. */
    public void move(float dx, float dy) {
        if (selected < 0) {
            return;
        }
        boolean isX = vertical.get(selected);
        float old = edges.get(selected);
        float target = old + (isX ? dx : dy);
        float min = (isX ? width : height) / 10.0F;
        for (int i = 0; i < pointLists.size(); i++) {
            float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
            boolean touches = false;
            for (PointF p : cell(i)) {
                float v = isX ? p.x : p.y;
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
                touches |= Math.abs(v - old) < EPS;
            }
            if (touches) {
                target = Math.abs(lo - old) < EPS ? Math.min(target, hi - min) : Math.max(target, lo + min);
            }
        }
        for (int i = 0; i < pointLists.size(); i++) {
            for (PointF p : cell(i)) {
                if (isX && Math.abs(p.x - old) < EPS) {
                    p.x = target;
                } else if (!isX && Math.abs(p.y - old) < EPS) {
                    p.y = target;
                }
            }
        }
        edges.set(selected, target);
        place();
    }

    /** Nothing is left to do after a drag: move() has already placed the points and the handles. */
    public void finish() {
    }
}
