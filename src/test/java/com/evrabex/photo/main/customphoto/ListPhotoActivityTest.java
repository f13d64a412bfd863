/*
 * Tests the photo picker reached from the home screen. start() writes the device photos, grants
 * storage permission and builds MainActivity. Each test then calls launchCollage with its own
 * flags, openList() builds ListPhotoActivity from the intent home just started, and tap() lays out
 * the grid and clicks a cell. One test picks a single photo for the frame editor. The other
 * pre-picks a photo through onActivityResult, fills the four-photo limit, drops one pick and sends
 * the rest to the collage.
 */
package com.evrabex.photo.main.customphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.activity.CollageArtActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.frame.editor.FrameEditorActivity;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import studio.photo.core.feature.Navigator;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoActivityTest {
    private MainActivity home;

    @Before
    public void start() throws Exception {
        DevicePhotos.fill();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Navigator.storagePermission());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the photo list the home screen has just asked for. */
    private ListPhotoActivity openList() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ListPhotoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ListPhotoActivity.class, intent).setup().get();
    }

    private void tap(ListPhotoActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rcv_list_photo);
        // Without a measure and layout the RecyclerView binds no view holders and the lookup below
        // returns null. The 1080 by 3000 box must leave room for the highest tapped position, 4.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 3000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickingOnePhotoOpensTheFrameEditorWithIt() {
        home.launchCollage(false, false, true);
        ListPhotoActivity list = openList();
        assertEquals(5, list.adapter.getItemCount());

        // Position 1 is p2 (id 12), the one photo whose row reports orientation 90, so both extras
        // can be checked.
        tap(list, 1);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(DevicePhotos.path(2), editor.getStringExtra("selectedImagePath"));
        assertEquals(90, editor.getIntExtra("orientationImage", 0));
        FrameEditorActivity opened = Robolectric.buildActivity(FrameEditorActivity.class, editor).setup().get();
        assertEquals(1, opened.imagePaths.size());
    }

    @Test
    public void pickedPhotoComesFirstUpToFourGoToTheCollageAndAFifthIsRefused() throws Exception {
        home.launchCollage(true, false, false);
        // The intent from launchCollage is discarded, so openList reads the one started after
        // onActivityResult.
        shadowOf(home).getNextStartedActivity();
        // The returned file URI for p3 counts as the first pick, which gives the "1 / 4" label.
        home.onActivityResult(home.requestEdit, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(DevicePhotos.path(3)))));
        ListPhotoActivity list = openList();
        assertEquals("1 / 4", ((TextView) list.findViewById(R.id.txt_list_photo_count)).getText().toString());

        // Trace: p3 is already picked, then positions 0, 4 and 1 add ids 11, 15 and 12 to make
        // four. Position 3 is refused with a toast, and tapping position 1 again removes id 12,
        // leaving three with nothing started.
        tap(list, 0);
        tap(list, 4);
        tap(list, 1);
        assertNull(ShadowToast.getLatestToast());
        tap(list, 3);
        assertEquals("You can pick up to 4 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.selected.size());
        tap(list, 1);
        assertEquals(3, list.selected.size());
        assertNull(shadowOf(list).getNextStartedActivity());

        list.findViewById(R.id.btn_list_photo_done).performClick();
        Intent collage = shadowOf(list).getNextStartedActivity();
        assertEquals(CollageArtActivity.class.getName(), collage.getComponent().getClassName());
        // Ids follow pick order, not grid order.
        assertArrayEquals(new long[]{13, 11, 15}, collage.getLongArrayExtra("photo_id_list"));
        CollageArtActivity opened = Robolectric.buildActivity(CollageArtActivity.class, collage).setup().get();
        // Polls for up to ten seconds, sleeping 5 ms and draining the main looper each round,
        // until collageView is set. If time runs out, the loop just ends and the assertion below
        // decides.
        for (long end = System.currentTimeMillis() + 10000; opened.collageView == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // There is one bitmap for each of the three ids passed.
        assertEquals(3, opened.bitmaps.length);
    }
}
