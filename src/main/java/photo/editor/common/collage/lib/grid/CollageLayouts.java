package photo.editor.common.collage.lib.grid;

import editor.base.app.lib.collage.layout.CollageLayoutFactory;

/**
 * The layout strip's table: row n - 1 lists the layouts for n photos, each as n * 10 + variant
 * (the variant numbers of CollageLayoutFactory.variants).
 */
public class CollageLayouts {
    public static final int[][] layouts = new int[9][];

    static {
        for (int n = 1; n <= 9; n++) {
            int count = CollageLayoutFactory.variants(n).size();
            layouts[n - 1] = new int[count];
            for (int v = 0; v < count; v++) {
                layouts[n - 1][v] = n * 10 + v;
            }
        }
    }
}
