package app.utils;

import com.google.android.material.tabs.TabLayout;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** Tab icons of the brush screen by tab position: bitmap brush, eraser, colour, texture, blur. */
public class TabColorUtil {
    public static int[] selectedColors = {R.drawable.brush_tab_bitmap_on, R.drawable.brush_tab_eraser_on,
            R.drawable.brush_tab_color_on, R.drawable.brush_tab_texture_on, R.drawable.brush_tab_blur_on};
    public static int[] normalColors = {R.drawable.brush_tab_bitmap, R.drawable.brush_tab_eraser,
            R.drawable.brush_tab_color, R.drawable.brush_tab_texture, R.drawable.brush_tab_blur};

    /** Gives the selected tab its selected icon and every other tab its normal one. */
    public static void applyTabColors(int[] normal, int[] selected, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(tab.isSelected() ? selected[i] : normal[i]);
        }
    }
}
