/*
 * Robolectric test of the collage gallery opened from MainActivity. DevicePhotos.fill() seeds the
 * photos shown, and the grid is expected to hold 5 items. onCollage shows a GalleryFragment, which
 * FragmentLocator finds. Back removes it without starting anything. Tapping two cells and then
 * done starts CollageArtActivity with their photo ids and removes the gallery.
 */
package studio.photo.core.feature.common.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.activity.CollageArtActivity;
import com.evrabex.photo.main.customphoto.DevicePhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.feature.common.helper.FragmentLocator;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    private void tap(RecyclerView grid, int position) {
        // Measuring with specs of 0 (UNSPECIFIED) and laying out 1080x3000 creates the item views;
        // without a layout, findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 3000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void collageButtonOpensTheOverlayGalleryBackClosesItAndTwoPicksGoToTheCollage() throws Exception {
        DevicePhotos.fill();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onCollage(null);
        shadowOf(Looper.getMainLooper()).idle();
        GalleryFragment gallery = FragmentLocator.findGallery(home);
        assertTrue(gallery.isVisible());
        // With onCollage the gallery must use DEFAULT_LIMIT for its limit.
        assertEquals(GalleryFragment.DEFAULT_LIMIT, gallery.limit);
        assertEquals(5, gallery.adapter.getItemCount());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentLocator.findGallery(home));
        // Closing with back must start no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onCollage(null);
        shadowOf(Looper.getMainLooper()).idle();
        gallery = FragmentLocator.findGallery(home);
        RecyclerView grid = gallery.getView().findViewById(R.id.rcv_gallery);
        tap(grid, 3);
        tap(grid, 0);
        gallery.getView().findViewById(R.id.btn_gallery_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(CollageArtActivity.class.getName(), collage.getComponent().getClassName());
        // Tapping positions 3 and then 0 must pass the ids 14 and 11 under "photo_id_list".
        assertArrayEquals(new long[]{14, 11}, collage.getLongArrayExtra("photo_id_list"));
        assertNull(FragmentLocator.findGallery(home));
    }
}
