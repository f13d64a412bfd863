/*
 * Lists the device's images from the media store in a three-column grid and passes the chosen ones
 * to an editor screen. In single mode a tap builds a one-item list and hands it on at once. In
 * multi mode taps go through toggle, which keeps the selected list and each item's selected flag
 * in step under the count limit, and the Done button hands on the whole list. handOn opens the
 * frame editor for one photo or the collage for several, passing photos in the order they were
 * picked.
 */
package com.evrabex.photo.main.customphoto;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.activity.CollageArtActivity;

import java.util.ArrayList;

import app.frame.editor.FrameEditorActivity;
import app.listeners.ColorSelectListener;
import app.photochoose.PhotoAdapter;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import photo.editor.app.model.MediaItem;
import studio.photo.core.config.AnalyticsInit;
import studio.photo.core.feature.common.util.ImageUtils;

/**
 * The device's photos in a grid. KEY_CHOOSE 3 hands the tapped photo straight to the frame
 * editor; KEY_CHOOSE 1 collects up to KEY_MAX_COUNT photos, IMAGE_PATH first, and Done hands one
 * to the frame editor and several to the collage.
 */
public class ListPhotoActivity extends AppCompatActivity implements ColorSelectListener {
    public static final int CHOOSE_MULTI = 1;
    public static final int CHOOSE_SINGLE = 3;

    public int chooseMode;
    /**
     * Upper bound on selected.size(), checked in toggle; a photo preselected through IMAGE_PATH
     * counts against it.
     */
    public int maxCount;
    public ArrayList<MediaItem> items;
    /**
     * Picks in tap order; handOn passes photos in this order, so a preselected photo comes first.
     */
    public ArrayList<MediaItem> selected = new ArrayList<>();
    public PhotoAdapter adapter;
    public TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photo);
        // Initialization runs only while screenWidth is still 0, so a later launch does not repeat
        // it.
        if (AnalyticsInit.screenWidth == 0) {
            AnalyticsInit.init(this);
        }
        // An empty bundle stands in when there are no extras, so the defaults below apply: single
        // mode with a limit of 1.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        chooseMode = extras.getInt("KEY_CHOOSE", CHOOSE_SINGLE);
        maxCount = extras.getInt("KEY_MAX_COUNT", 1);

        items = loadPhotos(this);
        String picked = extras.getString("IMAGE_PATH");
        if (picked != null) {
            MediaItem first = null;
            // There is no break, so if several items share the path, the last one is the one
            // selected.
            for (MediaItem item : items) {
                if (picked.equals(item.getPath())) {
                    first = item;
                }
            }
            // A path the media store did not list gets its own item at the top of the grid, with
            // id -1, a null Uri and orientation 0.
            if (first == null) {
                first = new MediaItem(-1, null, picked, 0);
                items.add(0, first);
            }
            first.setSelected(true);
            selected.add(first);
        }

        countText = findViewById(R.id.txt_list_photo_count);
        RecyclerView grid = findViewById(R.id.rcv_list_photo);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter(items, this, 3, this);
        adapter.multiSelect = chooseMode == CHOOSE_MULTI;
        grid.setAdapter(adapter);
        // Done hands on the live selected list, so it sees every pick made before the tap.
        findViewById(R.id.btn_list_photo_done).setOnClickListener(v -> handOn(this, selected));
        if (chooseMode != CHOOSE_MULTI) {
            // a tap hands the photo on at once, so there is nothing to count or confirm
            countText.setVisibility(View.GONE);
            findViewById(R.id.btn_list_photo_done).setVisibility(View.GONE);
        }
        updateCount();
    }

    @Override
    public void onColorSelected(int position) {
        // position indexes items, the same list the adapter was built with, so the two must stay
        // in step.
        MediaItem item = items.get(position);
        if (chooseMode != CHOOSE_MULTI) {
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            handOn(this, one);
            return;
        }
        // A refused pick changes nothing, so the cell is not repainted and the counter stays as it
        // was.
        if (!toggle(this, item, selected, maxCount)) {
            return;
        }
        adapter.notifyItemChanged(position);
        updateCount();
    }

    public void updateCount() {
        countText.setText(getString(R.string.photo_pick_count, selected.size(), maxCount));
    }

    /** Selects or unselects a photo; a pick beyond the limit is refused with a message. */
    public static boolean toggle(Context context, MediaItem item, ArrayList<MediaItem> selected, int limit) {
        if (item.isSelected()) {
            item.setSelected(false);
            selected.remove(item);
            return true;
        }
        if (selected.size() >= limit) {
            Toast.makeText(context, context.getString(R.string.photo_pick_limit, limit), Toast.LENGTH_SHORT).show();
            return false;
        }
        item.setSelected(true);
        selected.add(item);
        return true;
    }

    /** One photo opens the frame editor, several open the collage; none does nothing. */
    public static void handOn(Context context, ArrayList<MediaItem> photos) {
        if (photos.isEmpty()) {
            return;
        }
        Intent intent;
        if (photos.size() == 1) {
            intent = frameEditorIntent(context, photos.get(0));
        } else {
            // The collage receives media-store ids and orientations as parallel arrays, index i
            // for the i-th pick; a preselected photo not found in the store sends id -1.
            long[] ids = new long[photos.size()];
            int[] orientations = new int[photos.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = photos.get(i).id;
                orientations[i] = photos.get(i).orientation;
            }
            intent = new Intent(context, CollageArtActivity.class);
            intent.putExtra("photo_id_list", ids);
            intent.putExtra("photo_orientation_list", orientations);
            intent.putExtra("is_scrap_book", false);
        }
        context.startActivity(intent);
    }

    public static Intent frameEditorIntent(Context context, MediaItem photo) {
        Intent intent = new Intent(context, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", photo.getPath());
        intent.putExtra("MAX_SIZE", ImageUtils.getMaxImageSize(context, 1, 1500.0F));
        intent.putExtra("orientationImage", photo.orientation);
        return intent;
    }

    /** The device's photos, newest first, as the media store lists them. */
    public static ArrayList<MediaItem> loadPhotos(Context context) {
        ArrayList<MediaItem> photos = new ArrayList<>();
        Uri store = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        // Sorted by DATE_ADDED descending, so the newest image comes first; the three columns are
        // read back by index in the order of the columns array.
        Cursor cursor = context.getContentResolver().query(store, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor from the resolver yields an empty grid.
        if (cursor == null) {
            return photos;
        }
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // Each item's Uri is the store's content Uri with the row id appended; the path comes
            // from the DATA column.
            photos.add(new MediaItem(id, ContentUris.withAppendedId(store, id), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return photos;
    }
}
