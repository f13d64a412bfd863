/*
 * Shows a three-column grid of the device's photos, and the adapter calls onColorSelected with the
 * tapped position. In single-select mode that photo goes straight to handOn; in multi-select mode
 * ListPhotoActivity.toggle updates the selected list and the count is refreshed. handOn either
 * posts the paths as a fragment result or passes a copy of the list to ListPhotoActivity.handOn,
 * and then close removes the fragment. setMultiSelect and setLimit may be called before
 * onCreateView, because they check the adapter and the count view for null.
 */
package studio.photo.core.feature.common.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.customphoto.ListPhotoActivity;

import java.util.ArrayList;

import app.listeners.ColorSelectListener;
import app.photochoose.PhotoAdapter;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import photo.editor.app.model.MediaItem;
import studio.photo.core.config.AnalyticsInit;

/**
 * The home screen's overlay picker over the device's photos. With multiSelect taps collect up to
 * limit photos and Done hands them on; otherwise a tap hands on that photo. Handing on opens the
 * frame editor for one photo and the collage for several, or, with justReturnPath, gives the
 * paths back to the host as the fragment result RESULT_KEY. Back (the host's close()) removes it.
 */
public class GalleryFragment extends Fragment implements ColorSelectListener {
    public static final int DEFAULT_LIMIT = 9;
    public static final String RESULT_KEY = "gallery_result";
    public static final String RESULT_PATHS = "IMAGE_PATH";

    public boolean multiSelect;
    public boolean selectNoCut;
    public boolean justReturnPath;
    /**
     * Passed to ListPhotoActivity.toggle and shown in the count text.
     */
    public int limit = DEFAULT_LIMIT;
    public ArrayList<MediaItem> items;
    /**
     * The picks made so far in multi-select mode; only ListPhotoActivity.toggle changes this list,
     * and Done hands it on.
     */
    public ArrayList<MediaItem> selected = new ArrayList<>();
    public PhotoAdapter adapter;
    public TextView countText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // Fills the shared screen metrics if nothing has set them yet (the width is still zero),
        // so that later reads of them get real values.
        if (AnalyticsInit.screenWidth == 0) {
            AnalyticsInit.init(getActivity());
        }
        items = ListPhotoActivity.loadPhotos(getActivity());
        countText = view.findViewById(R.id.txt_gallery_count);
        RecyclerView grid = view.findViewById(R.id.rcv_gallery);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new PhotoAdapter(items, getActivity(), 3, this);
        adapter.multiSelect = multiSelect;
        grid.setAdapter(adapter);
        view.findViewById(R.id.btn_gallery_close).setOnClickListener(v -> close());
        // Done with nothing picked has no effect, because handOn returns on an empty list.
        view.findViewById(R.id.btn_gallery_done).setOnClickListener(v -> handOn(selected));
        updateCount();
        return view;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (adapter != null) {
            // The adapter keeps its own copy of the mode flag, so both copies must change
            // together.
            adapter.multiSelect = multiSelect;
        }
        updateCount();
    }

    public void setSelectNoCut(boolean selectNoCut) {
        this.selectNoCut = selectNoCut;
    }

    public void setJustReturnPath(boolean justReturnPath) {
        this.justReturnPath = justReturnPath;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        updateCount();
    }

    @Override
    public void onColorSelected(int position) {
        MediaItem item = items.get(position);
        // Single-select mode skips selected and the limit and hands on a new list holding just
        // this photo.
        if (!multiSelect) {
            ArrayList<MediaItem> one = new ArrayList<>();
            one.add(item);
            handOn(one);
            return;
        }
        // toggle reports whether the selection changed; only then are the cell redrawn and the
        // count refreshed.
        if (ListPhotoActivity.toggle(getActivity(), item, selected, limit)) {
            adapter.notifyItemChanged(position);
            updateCount();
        }
    }

    public void updateCount() {
        if (countText != null) {
            countText.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            // Fills photo_pick_count with the pick count and the limit, for example 3 and 9.
            countText.setText(getString(R.string.photo_pick_count, selected.size(), limit));
        }
    }

    public void handOn(ArrayList<MediaItem> photos) {
        if (photos.isEmpty()) {
            return;
        }
        // The host gets only file paths, under RESULT_PATHS, through a listener registered for
        // RESULT_KEY on the parent fragment manager.
        if (justReturnPath) {
            ArrayList<String> paths = new ArrayList<>();
            for (MediaItem photo : photos) {
                paths.add(photo.getPath());
            }
            Bundle result = new Bundle();
            result.putStringArrayList(RESULT_PATHS, paths);
            getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        } else {
            // A copy is passed so that the receiver's list is separate from selected.
            ListPhotoActivity.handOn(getActivity(), new ArrayList<>(photos));
        }
        // The overlay closes after either route.
        close();
    }

    /** Removes the overlay from its host. */
    public void close() {
        // isAdded skips the removal once the fragment is detached, and commitAllowingStateLoss
        // lets the removal run even after the host has saved its state, where commit would throw.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
