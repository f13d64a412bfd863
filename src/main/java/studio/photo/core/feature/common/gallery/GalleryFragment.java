package studio.photo.core.feature.common.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The home screen's overlay photo picker (the photo-picking issue fills it in). */
public class GalleryFragment extends Fragment {
    public static final int DEFAULT_LIMIT = 9;

    public boolean multiSelect;
    public boolean selectNoCut;
    public boolean justReturnPath;
    public int limit = DEFAULT_LIMIT;

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectNoCut(boolean selectNoCut) {
        this.selectNoCut = selectNoCut;
    }

    public void setJustReturnPath(boolean justReturnPath) {
        this.justReturnPath = justReturnPath;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
