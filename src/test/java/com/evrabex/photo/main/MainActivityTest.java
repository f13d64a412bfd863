package com.evrabex.photo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.evrabex.photo.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsSlidesButtonsAndAnEmptyAdSlot() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager slider = main.findViewById(R.id.wvp_home_slider);
        assertEquals(3, slider.getAdapter().getCount());
        for (int id : new int[]{R.id.btn_home_photo, R.id.btn_home_camera, R.id.btn_home_collage,
                R.id.btn_home_frame, R.id.btn_home_cut, R.id.btn_home_cut_edit, R.id.btn_home_cut_photo,
                R.id.btn_home_collection, R.id.btn_home_share, R.id.btn_home_cart, R.id.btn_home_more_app,
                R.id.btn_home_policy}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, main.findViewById(R.id.ll_home2_sponsored).getVisibility());
        ViewGroup banner = main.findViewById(R.id.fml_ads_banner);
        assertNotNull(banner);
        assertEquals(0, banner.getChildCount());
    }
}
