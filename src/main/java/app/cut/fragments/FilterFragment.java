/*
 * Shows a filter preview and lets the user pick and apply an effect through a child
 * EffectFragment, reporting the outcome to a FilterListener. The host passes the source image with
 * setBitmap or updatePreview, and onCreateView attaches the child. The child's callbacks then
 * update the preview image, the title and the pending filter index. The host forwards button
 * clicks to myClickHandler and back presses to handleBackPressed. The filterApplied flag records
 * that the child has reported an action, which changes what Apply and Cancel do.
 */
package app.cut.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.cut.core.lib.utils.effect.EffectParams;
import app.sdk.core.ui.font.FontManager;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 *
 * Filter fragment
 *
 */


public class FilterFragment extends Fragment {
    public ImageView imageView;
    public TextView titleView;

    public Activity activity;
    public EffectFragment filterFragment;
    public FilterListener listener;

    public Bitmap originalBitmap;
    public Bitmap filteredBitmap;
    public Context context;
    public View headerView;

    /**
     * True after the child calls onAction, until Apply, Cancel or a handled back press clears it.
     * While it is true, Apply and Cancel act on the child's controls instead of the whole page.
     */
    public boolean filterApplied;
    /**
     * Index of the last applied filter, -1 until Apply hands a bitmap over; pendingIndex holds the
     * index last reported by the child's progress listener.
     */
    public int appliedIndex = -1;
    public String currentFilterName = "";
    public int pendingIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_full_filter, container, false);
        this.imageView = (ImageView) rootView.findViewById(R.id.imageView1);
        this.headerView = rootView.findViewById(R.id.full_fragment_apply_filter_header);
        titleView = rootView.findViewById(R.id.txt_fragment_effect_title);
        titleView.setTypeface(FontManager.getInstance().typeface);

        // The child receives originalBitmap as it is now, so setBitmap has to be called before the
        // view is created for the child to start with an image.
        setupFilterFragment(false);
        return rootView;
    }

    // attaches the effect fragment once and wires its callbacks

    public void setupFilterFragment(boolean isStatic) {
        // The lookup by tag reuses a child that was restored after recreation instead of adding a
        // second one. Both get the bitmap; only a new child gets the arguments.
        if (this.filterFragment == null) {
            this.filterFragment = (EffectFragment) this.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (this.filterFragment == null) {
                this.filterFragment = new EffectFragment();
                this.filterFragment.setSourceBitmap(this.originalBitmap);
                this.filterFragment.setShowNavigation(false);
                this.filterFragment.setStaticFlag(isStatic);
                this.filterFragment.setArguments(this.getArguments());
                this.getChildFragmentManager().beginTransaction().add(R.id.fragment_container, this.filterFragment, "MY_FRAGMENT").commit();
            } else {
                this.filterFragment.setSourceBitmap(this.originalBitmap);
                this.filterFragment.setStaticFlag(isStatic);
            }

            // The selection, bitmap, progress and effect listeners are set on both a new and a
            // reused child.
            this.getChildFragmentManager().beginTransaction().show(this.filterFragment).commit();
            this.filterFragment.setFilterCallback(new EffectHost.ActionListener() {
                @Override
                public void onAction(int filterId) {
                    filterApplied = true;
                    titleView.setText(filterFragment.getLabel(filterId));
                }
            });
            // Both preview and change events replace the shown image and remember it as
            // filteredBitmap, which Apply later hands to the listener.
            filterFragment.setBitmapListener(new EffectFragment.BitmapListener() {
                @Override
                public void onPreviewReady(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    filteredBitmap = bitmap;
                }

                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    filteredBitmap = bitmap;
                }
            });

            this.filterFragment.setProgressListener(index -> setPendingIndex(index));

            this.filterFragment.setEffectCallback(new EffectHost.EffectListener() {
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Dispatches by view id. Apply and Cancel are handled here; any other id goes to the child's
     * onControlClicked and returns early, so filterApplied is kept. The reset button also shows
     * the header again.
     */
    public void myClickHandler(View v) {
        if (v.getId() != R.id.button_apply_filter) {
            if (v.getId() != R.id.button_lib_cancel) {
                if (headerView == null)
                    headerView = getView().findViewById(R.id.full_fragment_apply_filter_header);
                int id = v.getId();

                if (id == R.id.button_filter_reset) {
                    headerView.setVisibility(View.VISIBLE);
                }

                filterFragment.onControlClicked(id);
                return;
            } else {
                // Cancel first reports the last applied index. Then it either resets the child and
                // closes, or, when the child had reported an action, only closes the open
                // controls.
                listener.onIndexChanged(appliedIndex);
                if (!filterApplied) {
                    filterFragment.resetAndRefresh();
                    listener.onClosed();
                } else {
                    titleView.setText(getString(R.string.fragment_effect_filter_title));
                    filterFragment.closeControls();
                }
            }
        } else {
            if (!filterApplied) {
                // With nothing previewed yet there is no bitmap to hand over, so Apply just
                // closes. Otherwise the pending index becomes the applied one, and the listener
                // gets the filtered bitmap with a new EffectParams built from the child's current
                // params.
                if (this.filteredBitmap != null) {
                    this.appliedIndex = pendingIndex;

                    EffectParams effectParams = new EffectParams(this.filterFragment.effectParams);
                    this.listener.onApplied(this.filteredBitmap, effectParams);
                    this.listener.onIndexChanged(appliedIndex);
                } else {
                    listener.onClosed();
                }
            } else {
                titleView.setText(getString(R.string.fragment_effect_filter_title));
                this.filterFragment.applyAndClose();
            }
        }

        // Reached after every Apply and Cancel path, so the next Apply or Cancel acts on the whole
        // page.
        filterApplied = false;
    }

    public interface FilterCallback {
        void onFilterSelected(int filterId);
    }

    public void setListener(FilterFragment.FilterListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public boolean handleBackPressed() {

        // Only a visible child can take the back press, and only when its own onBackPressed
        // returns true; otherwise the host handles it.
        boolean isBackPressedHandled = (filterFragment != null && filterFragment.isVisible()) && filterFragment.onBackPressed();

        if (isBackPressedHandled) {
            headerView.setVisibility(View.VISIBLE);
            // The panel is closed, so Apply and Cancel act on the whole page again, as after Cancel.
            titleView.setText(getString(R.string.fragment_effect_filter_title));
            filterApplied = false;
        }
        return isBackPressedHandled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.imageView.setImageBitmap(this.originalBitmap);
    }

    /**
     * Can be called before the view or the child exist. In that case the image view and the child
     * are skipped and only originalBitmap is stored.
     */
    public void updatePreview(Bitmap bitmap, EffectParams effectParams) {
        this.originalBitmap = bitmap;
        if (this.imageView != null) {
            this.imageView.setImageBitmap(this.originalBitmap);
        }

        if (this.filterFragment != null) {

            // When the incoming params have the same id as the child's current params, the new
            // bitmap goes in with setSourceBitmap. For a different id, or when either params is
            // null, setBitmapAndRecycle is used. For example, ids 3 and 3 take setSourceBitmap,
            // while ids 3 and 5 take the recycling path.
            if (effectParams != null && filterFragment.effectParams != null) {
                if (effectParams.getId() == filterFragment.effectParams.id)
                    filterFragment.setSourceBitmap(originalBitmap);
                else
                    filterFragment.setBitmapAndRecycle(originalBitmap);
            } else filterFragment.setBitmapAndRecycle(originalBitmap);

            filterFragment.updateAdapterImage(originalBitmap);

            if (effectParams != null)
                filterFragment.setParams(effectParams);
        }

        if (originalBitmap != null && filterFragment != null)
            filterFragment.populateFilters(originalBitmap);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = this.getActivity();
        this.activity = getActivity();
    }

    private void setPendingIndex(int index) {
        pendingIndex = index;
    }

    public interface FilterSelectListener {
    }

    public interface FilterListener {

        void onClosed();

        void onApplied(Bitmap bitmap, EffectParams params);

        void onIndexChanged(int index);
    }
}
