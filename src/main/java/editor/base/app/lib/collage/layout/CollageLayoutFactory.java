package editor.base.app.lib.collage.layout;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts for a photo count, as cell outlines in pixels of a width x height content
 * area. Each layout is a set of rectangles given as fractions {left, top, right, bottom}; free form
 * (scrapbook) gets one layout of overlapping pictures.
 */
public class CollageLayoutFactory {
    public List<Layout> layouts = new ArrayList<>();

    public static class Layout {
        public List<PointF[]> points = new ArrayList<>();
        public List<CellSlot> slots;
        public int variant;
        private final List<int[]> corners = new ArrayList<>();

        public boolean isShaped() {
            return false;
        }

        public int getDefaultSelection() {
            return -1;
        }

        /** Which sides {left, top, right, bottom} of the cell lie on the outer edge (1) or inside (0). */
        public int[] getCorners(int cell) {
            return corners.get(cell);
        }
    }

    public static CollageLayoutFactory create(Context context, int count, int width, int height, boolean freeForm) {
        CollageLayoutFactory factory = new CollageLayoutFactory();
        List<float[][]> variants = freeForm ? scattered(count) : variants(count);
        for (int v = 0; v < variants.size(); v++) {
            Layout layout = new Layout();
            layout.variant = v;
            for (float[] r : variants.get(v)) {
                float l = r[0] * width, t = r[1] * height, rt = r[2] * width, b = r[3] * height;
                layout.points.add(new PointF[]{new PointF(l, t), new PointF(rt, t), new PointF(rt, b), new PointF(l, b)});
                layout.corners.add(new int[]{r[0] == 0 ? 1 : 0, r[1] == 0 ? 1 : 0, r[2] == 1 ? 1 : 0, r[3] == 1 ? 1 : 0});
            }
            factory.layouts.add(layout);
        }
        return factory;
    }

    /** The layout variants for count photos; variant v of count n is listed as n * 10 + v in CollageLayouts. */
    public static List<float[][]> variants(int n) {
        List<float[][]> list = new ArrayList<>();
        list.add(grid(n));
        if (n > 1) {
            list.add(strips(n, true));
            list.add(strips(n, false));
        }
        if (n > 2) {
            list.add(bigFirst(n, true));
            list.add(bigFirst(n, false));
        }
        return list;
    }

    private static float[][] grid(int n) {
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (float) cols);
        float[][] cells = new float[n][];
        for (int i = 0; i < n; i++) {
            int row = i / cols;
            int inRow = row == rows - 1 ? n - cols * (rows - 1) : cols;
            int col = i % cols;
            cells[i] = new float[]{col / (float) inRow, row / (float) rows, (col + 1) / (float) inRow, (row + 1) / (float) rows};
        }
        return cells;
    }

    private static float[][] strips(int n, boolean vertical) {
        float[][] cells = new float[n][];
        for (int i = 0; i < n; i++) {
            cells[i] = vertical ? new float[]{i / (float) n, 0, (i + 1) / (float) n, 1}
                    : new float[]{0, i / (float) n, 1, (i + 1) / (float) n};
        }
        return cells;
    }

    private static float[][] bigFirst(int n, boolean top) {
        float[][] cells = new float[n][];
        cells[0] = top ? new float[]{0, 0, 1, 0.6F} : new float[]{0, 0, 0.6F, 1};
        for (int i = 1; i < n; i++) {
            float a = (i - 1) / (float) (n - 1), b = i / (float) (n - 1);
            cells[i] = top ? new float[]{a, 0.6F, b, 1} : new float[]{0.6F, a, 1, b};
        }
        return cells;
    }

    private static List<float[][]> scattered(int n) {
        float[][] cells = new float[n][];
        for (int i = 0; i < n; i++) {
            float d = n == 1 ? 0.2F : 0.5F * i / (n - 1);
            cells[i] = new float[]{d, d, d + 0.5F, d + 0.5F};
        }
        List<float[][]> list = new ArrayList<>();
        list.add(cells);
        return list;
    }
}
