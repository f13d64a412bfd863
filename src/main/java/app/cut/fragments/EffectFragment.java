/*
 * Edits a picture with a pattern or frame overlay, a texture and a list of photo filters, and
 * reports each result through BitmapListener. Parameters live in effectParams. Opening a panel
 * copies them into tempParams, so cancel, back or closeControls can restore them through
 * revertChanges. Rendering goes renderPreview, then renderEffects: previewCopy is reset to
 * sourceBitmap, blendOverlay draws the pattern or frame with blendPaint, applyOverlayImage draws
 * the texture, and onPreviewReady receives the copy. The filter list takes a separate path: it
 * applies a Filter to a fresh copy of the source and sends it through onBitmapChanged, and the
 * beauty bar blends that output back toward the source. setSourceBitmap must run before
 * onActivityCreated, because initAdapters builds both adapters from sourceBitmap.
 */
package app.cut.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cut.core.FilterManager;
import app.cut.core.listener.FilterClickListener;
import app.cut.core.lib.adapter.EffectAdapter;
import app.cut.core.lib.adapter.list.EffectListAdapter;
import studio.photo.core.feature.common.util.ImageUtils;
import app.cut.core.lib.utils.effect.EffectConfig;
import app.cut.core.lib.utils.effect.EffectParams;
import app.cut.core.model.FilterItem;
import app.filters.core.FilterRepository;
import app.filters.core.model.Filter;
import app.filters.core.model.sub.FilterOption;
import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.util.ArrayList;
import java.util.List;

public class EffectFragment extends Fragment {
    /**
     * Flipper page that switchControl opens from onActivityCreated, so set it before the activity
     * is created.
     */
    public int startPage = 0;
    public ProgressListener progressListener;
    public BitmapListener bitmapCallback;
    public EffectHost.EffectListener effectCallback;
    public EffectHost.ActionListener filterCallback;

    public RelativeLayout changeStyleLayout;

    public boolean allowDetached;
    public boolean showNavigation;
    public int thumbSize;
    public Activity activity;
    public Context context;
    public ViewSwitcher viewSwitcher;
    public ViewFlipper controlFlipper;
    public TextView labelText;
    public Button styleButton;
    public EffectAdapter textureAdapter;
    public EffectAdapter overlayAdapter;
    public Animation inRightToLeft;
    public Animation outRightToLeft;
    public Animation inLeftToRight;
    public Animation outLeftToRight;
    public Button controlButtons[];
    public EffectParams effectParams;
    /**
     * Snapshot written by onControlClicked and applyAndClose. revertChanges copies it back into
     * effectParams when the two differ.
     */
    public EffectParams tempParams = new EffectParams();
    /**
     * Stays true until the end of onActivityCreated, so the first switchControl call does not
     * notify filterCallback.
     */
    public boolean initializing = true;
    /**
     * Mutable ARGB_8888 copy of sourceBitmap that effects and filters draw into. Null means none
     * exists yet; setSourceBitmap resets it to null so the next render copies the new source.
     */
    public Bitmap previewCopy;
    /**
     * Set by setSourceBitmap. loadFrameBitmap compares these with the frame's size to decide
     * whether to rotate it.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * False gives uniform cover scaling of the pattern in blendOverlay; true stretches each axis
     * separately.
     */
    public boolean fitMode;
    public boolean useCustomFrame;
    public int duration = 1000;
    public int frameResId;
    public View overlayLayout;
    public SeekBar alphaSeekBar, beautySeekBar;
    /**
     * Paint for the pattern layer. The alpha bar sets its alpha, and blendOverlay sets its
     * transfer mode on each call.
     */
    public Paint blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Static colour-matrix paints built by initPaints, one greyscale and one sepia, shared by all
     * instances.
     */
    public static Paint grayPaint;
    public static Paint sepiaPaint;
    /**
     * When set, onCreate calls EffectConfig.init before any view is built.
     */
    public static boolean needsInit;
    public Bitmap sourceBitmap;

    public Bitmap scaledBitmap;
    /**
     * Lets the first press of the light button preselect overlay 1. Later presses keep whatever
     * overlay is chosen.
     */
    public boolean firstClick = true;


    /**
     * Maps 2 to 2 and every other value to 1. In blendOverlay, 1 selects SCREEN and 2 selects a
     * plain draw with no transfer mode.
     */
    public static int mapFlag(int original) {
        return original == 2 ? 2 : 1;
    }

    public static View getOverlayView(EffectFragment fx) {
        return fx.overlayLayout;
    }

    public static Bitmap getSourceBitmap(EffectFragment fx) {
        return fx.sourceBitmap;
    }


    /**
     * Rebuilds both static paints on each call. The sepia matrix keeps alpha and mixes RGB into
     * each channel; for example, a white pixel gives red 255 × (0.393 + 0.769 + 0.189), which
     * clamps to 255.
     */
    public static void initPaints() {
        sepiaPaint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0
                , 0.349f, 0.686f, 0.168f, 0, 0
                , 0.272f, 0.534f, 0.131f, 0, 0
                , 0, 0, 0, 1, 0
                , 0, 0, 0, 0, 1});
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        grayPaint = new Paint();
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size: the source with original drawn over it at
     * alpha 0 to 255, so the bar blends the effect into the picture. The original is left as is
     * and the caller owns the result.
     */
    public Bitmap withAlpha(Bitmap original, int alpha) {
        Bitmap transBmp = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBmp);
        // Starts from the source picture, so alpha 0 gives the picture back unchanged.
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(alpha);
        // At alpha 128 an opaque pixel ends roughly halfway between the source and the effect.
        // This assumes original has sourceBitmap's size, which holds for previewCopy because it is
        // made from the source.
        canvas.drawBitmap(original, 0, 0, alphaPaint);
        return transBmp;
    }

    /**
     * Every id except cancel first snapshots effectParams into tempParams, so revertChanges can
     * later revert to the state at the moment a panel opened. It also puts the beauty bar back at
     * 255 (full opacity).
     */
    public void onControlClicked(int id) {
        if (id != R.id.button_lib_cancel) {
            tempParams.copyFrom(effectParams);
            beautySeekBar.setProgress(255);
        }

        // Light opens flipper page 2 and shows the Fit/Scale toggle. Only on the first press does
        // it set overlay 1 and re-render, so the user sees a pattern at once.
        if (id == R.id.button_light) {
            changeStyleLayout.setVisibility(View.VISIBLE);
            this.switchControl(2);
            if (firstClick) {
                effectParams.overlayIndex = firstClick ? 1 : 0;
                refreshAll();
            }

            firstClick = false;
        } else if (id == R.id.button_texture) {
            // Texture opens page 3 and hides the style toggle without re-rendering.
            changeStyleLayout.setVisibility(View.GONE);

            this.switchControl(3);
            return;
        } else if (id == R.id.button_beauty_filter) {
            changeStyleLayout.setVisibility(View.GONE);
            this.switchControl(5);
        } else if (id == R.id.button_filter_reset) {
            this.resetEffect();
            beautySeekBar.setProgress(255);
            return;
        } else if (id == R.id.button_lib_cancel) {
            // Cancel reverts to the snapshot and shows child 1, which hides the panel.
            this.revertChanges();
            this.viewSwitcher.setDisplayedChild(1);
            return;
        } else if (id == R.id.button_lib_ok) {
            // OK only hides the panel. The snapshot is left alone, so the current parameters stay.
            this.viewSwitcher.setDisplayedChild(1);
            return;
        } else if (id == R.id.btn_filter_change_style) {
            // Toggles fitMode, sets the button text to the mode now in use ("Fit" or "Scale"), and
            // re-renders so the pattern is scaled again.
            if (fitMode) {
                fitMode = false;
                styleButton.setText("Scale");
            } else {
                fitMode = true;
                styleButton.setText("Fit");
            }
            refreshAll();
            return;
        } else {
            return;
        }
        Log.d("A123", "ád");
    }

    /**
     * Same as cancel: reverts to the snapshot and hides the panel.
     */
    public void closeControls() {
        this.revertChanges();
        this.viewSwitcher.setDisplayedChild(1);
    }

    /**
     * Makes the current parameters the new snapshot, so a later revertChanges changes nothing.
     */
    public void applyAndClose() {
        tempParams.copyFrom(effectParams);
        this.viewSwitcher.setDisplayedChild(1);
    }

    /**
     * Draws the current effects into bmp in place. A custom frame replaces the pattern when
     * useCustomFrame is set.
     */
    public void renderEffects(Bitmap bmp) {
        Bitmap src;
        if (useCustomFrame) {
            src = loadFrameBitmap(frameResId);
        } else {
            src = loadPatternBitmap(effectParams.overlayIndex);
        }
        // With no frame or pattern decoded (for example overlay index 0 or no_pattern_frame), the
        // overlay step is skipped and only the texture is applied.
        if (src != null && !src.isRecycled() && (Build.VERSION.SDK_INT > 10 || mapFlag(overlayAdapter.getSelectedPosition()) != 0)) {
            blendOverlay(src, bmp, mapFlag(effectParams.overlayIndex), fitMode);
        }

        // false means the texture is decoded at the memory-based sample size instead of full
        // resolution.
        applyOverlayImage(bmp, effectParams.textureIndex, false);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bmp, 0, 0, new Paint());

        // The listener receives previewCopy, which is the bitmap renderPreview passes in as bmp.
        if (isAdded() || allowDetached) {
            bitmapCallback.onPreviewReady(previewCopy);
        }
    }

    /**
     * Resets the parameters and runs the full refresh, adapters and preview both.
     */
    public void resetEffect() {
        effectParams.reset();
        this.refreshAll();
    }

    /**
     * Resets and syncs the adapters but does not re-render, so the preview keeps the old picture
     * until the next refresh.
     */
    public void resetAndRefresh() {
        effectParams.reset();
        this.updateAdapters();
        this.onPreRefresh();
    }

    /**
     * onPreRefresh is a hook for subclasses, then the adapter highlights follow effectParams, then
     * the preview is rebuilt.
     */
    public void refreshAll() {
        this.onPreRefresh();
        this.updateAdapters();
        this.refreshPreview();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Width and height are read at once, so source must not be null. Clearing previewCopy makes
     * the next render copy the new source at its size.
     */
    public void setSourceBitmap(Bitmap source) {
        sourceBitmap = source;
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        previewCopy = null;
    }

    /**
     * Like setSourceBitmap, but also recycles scaledBitmap if it is still live and drops the
     * reference.
     */
    public void setBitmapAndRecycle(Bitmap source) {
        setSourceBitmap(source);
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        scaledBitmap = null;
    }

    public void setBitmapListener(BitmapListener bitmapListener) {
        this.bitmapCallback = bitmapListener;
    }

    public void setAllowDetached(boolean allowDetached) {
        this.allowDetached = allowDetached;
    }

    public void setEffectCallback(EffectHost.EffectListener effectCallback) {
        this.effectCallback = effectCallback;
    }

    public void setFilterCallback(EffectHost.ActionListener filterCallback) {
        this.filterCallback = filterCallback;
    }

    public void setFrameOptions(boolean useCustomFrame, int frameResId) {
        this.useCustomFrame = useCustomFrame;
        this.frameResId = frameResId;
    }

    /**
     * Copies into the existing effectParams, so that field must already be set by
     * onActivityCreated or attachActivity.
     */
    public void setParams(EffectParams params) {
        this.effectParams.copyFrom(params);
        this.refreshAll();
    }

    /**
     * Empty here; runs at the start of refreshAll and at the end of resetAndRefresh.
     */
    public void onPreRefresh() {
    }

    /**
     * Moves each adapter's highlight to the stored index. Either adapter may still be null before
     * initAdapters has run.
     */
    public void updateAdapters() {
        if (textureAdapter != null) {
            textureAdapter.setSelectedPosition(effectParams.textureIndex);
        }
        if (overlayAdapter != null) {
            overlayAdapter.setSelectedPosition(effectParams.overlayIndex);
        }
    }

    /**
     * initializing is true until onActivityCreated finishes, so the startup call does not reach
     * filterCallback. This shows the control panel (child 0) and flips controlFlipper to the
     * requested page. The slide direction depends on the previous page. When that page is already
     * showing, the method returns right after updating the label.
     */
    public void switchControl(int control) {
        if (!initializing && filterCallback != null) {
            filterCallback.onAction(control);
        }
        viewSwitcher.setDisplayedChild(0);
        int previous = controlFlipper.getDisplayedChild();

        // Moving to a lower page uses the right-to-left-in / left-to-right-out pair, and moving to
        // a higher page the opposite pair. Page 0 is the lowest, so it always slides the first
        // way.
        if (control == 0) {
            updateLabel(0);
            if (previous == 0) {
                return;
            }
            controlFlipper.setInAnimation(inRightToLeft);
            controlFlipper.setOutAnimation(outLeftToRight);
            controlFlipper.setDisplayedChild(0);
        }

        if (control == 1) {
            // Pages 0 and 1 take the labels of the light and texture buttons.
            updateLabel(1);
            if (previous == 1) {
                return;
            }
            if (previous == 0) {
                controlFlipper.setInAnimation(inLeftToRight);
                controlFlipper.setOutAnimation(outRightToLeft);
            } else {
                controlFlipper.setInAnimation(inRightToLeft);
                controlFlipper.setOutAnimation(outLeftToRight);
            }
            controlFlipper.setDisplayedChild(1);
        }

        if (control == 2) {
            // Page 2 reuses the light button's label and page 3 the texture button's. Page 2
            // slides back only when coming from 3 or 4.
            updateLabel(0);
            if (previous == 2) {
                return;
            }
            if (previous == 3 || previous == 4) {
                controlFlipper.setInAnimation(inRightToLeft);
                controlFlipper.setOutAnimation(outLeftToRight);
            } else {
                controlFlipper.setInAnimation(inLeftToRight);
                controlFlipper.setOutAnimation(outRightToLeft);
            }
            controlFlipper.setDisplayedChild(2);
        }


        if (control == 3) {
            updateLabel(1);

            if (previous == 3) {
                return;
            }
            if (previous == 4) {
                controlFlipper.setInAnimation(inRightToLeft);
                controlFlipper.setOutAnimation(outLeftToRight);
            } else {
                controlFlipper.setInAnimation(inLeftToRight);
                controlFlipper.setOutAnimation(outRightToLeft);
            }
            controlFlipper.setDisplayedChild(3);
        }

        if (control == 5) {
            // Page 5 takes the beauty button's label and always slides forward.
            updateLabel(2);

            if (previous == 5) {
                return;
            }
            if (previous == 5) {
                controlFlipper.setInAnimation(inRightToLeft);
                controlFlipper.setOutAnimation(outLeftToRight);
            } else {
                controlFlipper.setInAnimation(inLeftToRight);
                controlFlipper.setOutAnimation(outRightToLeft);
            }
            controlFlipper.setDisplayedChild(5);
        }


        // Controls 4 and 6 to 12 all share flipper page 4, which no label button names, so the
        // label reads as getLabel names them.
        if (control == 4 || control == 6 || control == 7 || control == 8 || control == 9 || control == 10 || control == 11 || control == 12) {
            labelText.setText(getLabel(control));
            // Unlike the other branches, the label is set before this check, so a new control name
            // shows even when page 4 is already displayed.
            if (previous != 4) {
                controlFlipper.setInAnimation(inLeftToRight);
                controlFlipper.setOutAnimation(outRightToLeft);
                controlFlipper.setDisplayedChild(4);
            }
        }
    }

    /**
     * Builds the three-button cache on first use from the fragment's view, so getView must be
     * non-null then. Index 0 is light, 1 is texture and 2 is beauty, and a negative index leaves
     * the label unchanged.
     */
    public final void updateLabel(int controlIndex) {
        if (controlButtons == null) {
            controlButtons = new Button[3];
            controlButtons[0] = (Button) getView().findViewById(R.id.button_light);
            controlButtons[1] = (Button) getView().findViewById(R.id.button_texture);
            controlButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);

        }
        if (controlIndex >= 0) {
            labelText.setText(controlButtons[controlIndex].getText());
        }
    }

    /**
     * Each call re-renders the whole preview, so the alpha bar triggers one full render per
     * progress step.
     */
    public void setAlphaValue(int alpha) {
        blendPaint.setAlpha(alpha);
        refreshAll();
    }

    public void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    /**
     * Empty hook, called when a locked item is picked in either adapter.
     */
    public void onOutOfRange() {
    }

    /**
     * Returns false when the panel is not shown (child 0 is the panel). Otherwise it reverts,
     * hides the panel and returns true, which lets onBackPressed consume the back press.
     */
    public boolean closeIfOpen() {
        if (viewSwitcher.getDisplayedChild() != 0) {
            return false;
        }
        this.revertChanges();
        this.viewSwitcher.setDisplayedChild(1);
        return true;
    }

    /**
     * Gives both adapters a new bitmap for their thumbnails. Each adapter is skipped while it is
     * null.
     */
    public void updateAdapterImage(Bitmap source) {
        if (overlayAdapter != null) {
            overlayAdapter.setBitmap(source);
        }
        if (textureAdapter != null) {
            textureAdapter.setBitmap(source);
        }
    }

    /**
     * Pulls the selected positions into effectParams and re-renders. It does not go through
     * refreshAll, so onPreRefresh is not called.
     */
    public void syncParamsFromAdapters() {
        if (textureAdapter != null) {
            effectParams.textureIndex = textureAdapter.getSelectedPosition();
        }

        if (overlayAdapter != null) {
            effectParams.overlayIndex = overlayAdapter.getSelectedPosition();
        }
        this.refreshPreview();
    }

    public void applyFilterItem(int position, EffectParams customParams) {
        // Any position below -1 is ignored. -1 means no filter, so the untouched source is sent.
        if (position < -1) {
            return;
        }
        // A filter is applied only when customParams has neither an overlay nor a texture set;
        // otherwise nothing is sent.
        if (customParams.overlayIndex != 0 || customParams.textureIndex != 0) {
            return;
        }
        if (position == -1) {
            bitmapCallback.onBitmapChanged(sourceBitmap);
            return;
        }
        // The copy is made only when none exists, so the filter works on whatever previewCopy
        // currently holds.
        if (previewCopy == null) {
            previewCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        List<Filter> listFilter = FilterRepository.getFilters(context);
        // position indexes the repository list directly. This matches onProgress values, which
        // subtract 1 for the leading None entry.
        Filter filter = listFilter.get(position);
        Bitmap filtered = filter.apply(previewCopy);
        bitmapCallback.onBitmapChanged(filtered);
    }

    /**
     * Draws bmp (the pattern) over image in place with blendPaint. blendMode 0 uses OVERLAY, 2 a
     * plain draw, and anything else SCREEN.
     */
    @SuppressLint("NewApi")
    public void blendOverlay(Bitmap bmp, Bitmap image, int blendMode, boolean fit) {
        blendPaint.setFilterBitmap(true);
        PorterDuffXfermode scrX = new PorterDuffXfermode(blendMode == 0 ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.SCREEN);
        if (blendMode == 2) {
            scrX = null;
        }
        blendPaint.setXfermode(scrX);
        Matrix matrix = new Matrix();
        // Scale factors map pattern size to picture size. For example, a 1000×500 picture and a
        // 500×500 pattern give sw 2 and sh 1.
        float sw = (float) image.getWidth() / (float) bmp.getWidth();
        float sh = (float) image.getHeight() / (float) bmp.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(image);
        // Fit stretches to exactly 1000×500. Otherwise the larger factor, 2, is used on both axes,
        // so the pattern becomes 1000×1000 and the bottom half is cut off by the canvas.
        if (fit) {
            matrix.postScale(sw, sh);
        } else {
            //  The larger one to set the scale value
            float sxy = sw > sh ? sw : sh;
            matrix.postScale(sxy, sxy);
        }
        canvas.drawBitmap(bmp, matrix, blendPaint);
    }

    /**
     * Returns true when the back press closed the panel, in which case the host should not handle
     * it too.
     */
    public boolean onBackPressed() {
        return closeIfOpen();
    }
    /**
     * Builds the beauty filter list with the thumbnail bitmap. The work is posted to a Handler on
     * the calling thread's looper, so it runs after the current message, once the view can be
     * found.
     */
    public void populateFilters(final Bitmap bitmap) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                List<Filter> listFilter = FilterRepository.getFilters(context);
                // A "None" entry with option 0 is inserted at position 0, which shifts every
                // repository filter up by one.
                Filter filterNone = new Filter();
                filterNone.setName("None");
                filterNone.addOption(new FilterOption(0));
                listFilter.add(0, filterNone);

                // FilterManager is static, so clearing it first keeps items from an earlier call
                // out of the new list.
                FilterManager.clear();
                if (listFilter.size() > 0) {

                    List<Filter> filtersCopy = new ArrayList<>(listFilter);
                    for (Filter filter : filtersCopy) {
                        FilterItem filterItem = new FilterItem();
                        // Every item shares the same thumbnail bitmap; only the filter differs.
                        filterItem.bitmap = bitmap;
                        filterItem.filter = filter;
                        FilterManager.add(filterItem);
                    }
                    List<FilterItem> mListFilterItem = FilterManager.getItems(context);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView beauty_RecyclerView = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);
                    beauty_RecyclerView.setLayoutManager(linearLayoutManager);
                    FilterClickListener filterClickListener = new FilterClickListener() {
                        @Override
                        public void onFilterClicked(Filter filter, int position) {
                            // Any real filter clears the overlay and texture choices, so the
                            // filtered picture is not mixed with them. None keeps them.
                            if (position != 0) {
                                effectParams.overlayIndex = 0;
                                effectParams.textureIndex = 0;

                                textureAdapter.setSelectedPosition(effectParams.textureIndex);
                                overlayAdapter.setSelectedPosition(effectParams.overlayIndex);
                            }
                            // Resets the beauty bar to full strength. If the value changes, its
                            // listener fires at once against the previous previewCopy, before the
                            // new one below is made.
                            beautySeekBar.setProgress(255);
                            // A fresh copy of the source on each click, so filters never stack on
                            // one another.
                            previewCopy = getSourceBitmap(EffectFragment.this).copy(Bitmap.Config.ARGB_8888, true);

                            bitmapCallback.onBitmapChanged(filter.apply(previewCopy));
                            if (null != progressListener) {
                                // position 0 is the "None" entry
                                progressListener.onProgress(position - 1);
                            }
                        }
                    };
                    EffectListAdapter adapter = new EffectListAdapter(mListFilterItem, context, filterClickListener);
                    beauty_RecyclerView.setAdapter(adapter);
                    beauty_RecyclerView.setItemAnimator(new DefaultItemAnimator());

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Parameters come from the saved state first, then from the fragment arguments, and fall
        // back to defaults. They must exist before initAdapters reads them.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                Bundle data = getArguments();
                effectParams = data.getParcelable(getString(R.string.effect_parameter_bundle_name));
            }
        } else {
            effectParams = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        }
        if (effectParams == null) {
            effectParams = new EffectParams();
        }

        // The activity is read again here because attachActivity or onAttach may have set it
        // earlier, and the animations and adapters need it.
        context = getActivity();
        activity = getActivity();
        initPaints();
        // Needs getView, so this only works once onCreateView has returned a view.
        initAdapters();

        viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        controlFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);

        inRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        outRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        inLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        outLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);

        labelText = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        // Runs while initializing is still true, so no callback fires. Child 1 is then shown so the
        // panel starts hidden, and clearing initializing enables callbacks from here on.
        this.switchControl(startPage);
        viewSwitcher.setDisplayedChild(1);
        labelText.setText(getLabel(startPage));
        initializing = false;
    }

    /**
     * Keeps both references pointing to the host activity from the moment of attachment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needsInit is static, so one setting applies to every instance created afterwards.
        if (needsInit) {
            EffectConfig.init(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // thumbSize is stored here; the navigation bar's visibility follows showNavigation, so
        // setShowNavigation must be called before the view is created.
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);


        LinearLayout buttonHolder = (LinearLayout) view.findViewById(R.id.ll_fragment_effect_navigation);
        if (showNavigation)
            buttonHolder.setVisibility(View.VISIBLE);
        else
            buttonHolder.setVisibility(View.GONE);

        styleButton = (Button) view.findViewById(R.id.btn_filter_change_style);
        changeStyleLayout = (RelativeLayout) view.findViewById(R.id.rlt_filter_change_style);

        overlayLayout = view.findViewById(R.id.ll_filter_transparent);
        alphaSeekBar = (SeekBar) view.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = (SeekBar) view.findViewById(R.id.beauty_filter_transparent);

        ImageUtils.styleSeekBar(activity, alphaSeekBar);
        // Every progress change, including changes set from code, goes to setAlphaValue and a full
        // re-render.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EffectFragment.this.setAlphaValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The button text shows the mode now in use, the same rule the style toggle in
        // onControlClicked follows.
        if (fitMode) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }

        ImageUtils.styleSeekBar(activity, beautySeekBar);
        // onProgressChanged also fires when setProgress changes the value from code. Before a
        // filter or effect has made previewCopy (or after a new source cleared it) there is
        // nothing to blend, so the picture is left as it is.
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (previewCopy == null) return;
                bitmapCallback.onBitmapChanged(withAlpha(previewCopy, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Saves under the same key that onActivityCreated reads, so parameters survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), effectParams);
        super.onSaveInstanceState(outState);
    }

    public final void revertChanges() {
        // restore the saved parameters if they were changed
        if (effectParams.differsFrom(tempParams)) {
            effectParams.copyFrom(tempParams);
            // The adapters are moved before the re-render so their highlight matches the restored
            // indexes.
            textureAdapter.setSelectedPosition(effectParams.textureIndex);
            overlayAdapter.setSelectedPosition(effectParams.overlayIndex);
            refreshPreview();
        }
    }

    /**
     * previewCopy is reused by clearing it and drawing the source over it, which erases the
     * previous effects (also where the source is transparent) before renderEffects runs again.
     * It is created lazily from the source on first use, and setSourceBitmap nulls it so the size
     * follows a new source.
     */
    public void renderPreview() {
        if (isAdded() || allowDetached) {
            if (previewCopy == null) {
                previewCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                previewCopy.eraseColor(0);
                Canvas bmpCanvas = new Canvas(previewCopy);
                bmpCanvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
            }
            if (isAdded() || allowDetached) {
                renderEffects(previewCopy);
            }
        }
    }

    /**
     * Plain alias of renderPreview, used by the refresh and revert paths.
     */
    public void refreshPreview() {
        renderPreview();
    }

    /**
     * Draws the texture at textureIndex over bmp in place, and index 0 means no texture. The blend mode comes
     * from textureBlendTypes: YELLOW uses MULTIPLY, WHITE uses OVERLAY above API 10 and MULTIPLY
     * at or below it, and anything else uses SCREEN.
     */
    @SuppressLint("NewApi")
    public void applyOverlayImage(final Bitmap bmp, int textureIndex, boolean disableFilter) {

        // Index 0 is no texture. A detached fragment without allowDetached is also skipped,
        // because the activity's resources may be unavailable.
        if (textureIndex == 0) {
            return;
        }
        if (!isAdded() && !allowDetached) {
            return;
        }

        PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
        if (EffectConfig.textureBlendTypes[textureIndex] == EffectConfig.YELLOW) {
            blendMode = PorterDuff.Mode.MULTIPLY;
        } else if (EffectConfig.textureBlendTypes[textureIndex] == EffectConfig.WHITE && Build.VERSION.SDK_INT > 10) {
            blendMode = PorterDuff.Mode.OVERLAY;

        } else if (EffectConfig.textureBlendTypes[textureIndex] == EffectConfig.WHITE && Build.VERSION.SDK_INT <= 10) {
            blendMode = PorterDuff.Mode.MULTIPLY;
        }

        // overlayPaint is shared, so each call sets its mode before drawing.
        overlayPaint.setXfermode(new PorterDuffXfermode(blendMode));

        Matrix matrix = new Matrix();
        Bitmap image = null;
        // disableFilter decodes at full resolution. Otherwise the texture is decoded with the
        // memory-based sample size.
        if (disableFilter) {
            image = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.textureResIds[textureIndex]);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 1000×800 texture decodes as 500×400. It is
            // used when getMemorySize is 10240000 or less.
            options.inSampleSize = EffectConfig.getMemorySize() > 10240000 ? 1 : 2;
            image = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.textureResIds[textureIndex], options);
        }
        // The texture is stretched to exactly bmp's size on each axis, whatever its aspect ratio.
        float sw = (float) bmp.getWidth() / (float) image.getWidth();
        float sh = (float) bmp.getHeight() / (float) image.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(bmp);
        matrix.postScale(sw, sh);
        canvas.drawBitmap(image, matrix, overlayPaint);
        // The decoded texture belongs to this method and is recycled after drawing.
        if (bmp != image) {
            image.recycle();
        }
    }

    /**
     * Returns "Effect" for a negative index and for the controls no button names (4 and 6 to 12).
     * It relies on controlButtons having been cached by updateLabel.
     */
    public String getLabel(int index) {
        if (index >= 0) {
            // Pages map back to button indexes: 2 to light (0), 3 to texture (1), 5 to beauty (2).
            // Indexes 0 and 1 are used as they are.
            if (index == 3) {
                index = 1;
            } else if (index == 2) {
                index = 0;
            } else if (index == 5) {
                index = 2;
            } else if (index > 1) {
                return "Effect";
            }
            return controlButtons[index].getText().toString();
        }
        return "Effect";
    }

    /**
     * Paint for the texture layer; applyOverlayImage sets its transfer mode on each call.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * Returns null for no_pattern_frame. Any other frame is decoded and converted to ARGB_8888,
     * and the caller owns the result.
     */
    public Bitmap loadFrameBitmap(int resid) {
        if (resid == R.drawable.no_pattern_frame) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = EffectConfig.getMemorySize() > 10240000 ? 1 : 2;
        Bitmap temp = BitmapFactory.decodeResource(activity.getResources(), resid, options);
        Bitmap bmp = temp;
        // A copy in a non-ARGB_8888 config is made immutable, and the original decode is recycled
        // if it is a separate object.
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            bmp = temp.copy(Bitmap.Config.ARGB_8888, false);
            if (bmp != temp) {
                temp.recycle();
            }
        }
        int frameWidth = bmp.getWidth();
        int frameHeight = bmp.getHeight();
        // rotate the frame when its orientation differs from the source bitmap
        if ((bitmapHeight > bitmapWidth && frameHeight < frameWidth)
                || bitmapHeight < bitmapWidth && frameHeight > frameWidth) {
            // For example, a 600×800 portrait source with an 800×600 frame gets the frame rotated
            // to 600×800. Square sources or frames are never rotated.
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if (rotatedBitmap != bmp) {
                bmp.recycle();
            }
            bmp = rotatedBitmap;
        }
        return bmp;
    }


    public Bitmap loadPatternBitmap(int index) {
        // Returns null when detached without allowDetached, and also for index 0 or an index past
        // patternResIds, which renderEffects treats as no pattern.
        if (!isAdded() && !allowDetached) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = EffectConfig.getMemorySize() > 10240000 ? 1 : 2;
        if (index <= 0 || index >= EffectConfig.patternResIds.length) {
            return null;
        }
        Bitmap temp = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.patternResIds[index], options);
        Bitmap bmp = temp;
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            bmp = temp.copy(Bitmap.Config.ARGB_8888, false);
            if (bmp != temp) {
                temp.recycle();
            }
        }
        return bmp;
    }

    public final void initAdapters() {
        // The texture adapter is built from sourceBitmap, so the source must already be set. The
        // last argument (10 here, 20 for the overlay adapter) is passed through as it stands.
        textureAdapter = new EffectAdapter(sourceBitmap, EffectConfig.textureResIds, new EffectAdapter.EffectSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // A pick is applied only when the whole catalogue is unlocked or the position is
                // within the free range. For example, with freeItemCount 5, positions 0 to 5 are
                // free, and position 6 calls onOutOfRange instead.
                if (EffectConfig.unlocked || position <= textureAdapter.freeItemCount) {
                    syncParamsFromAdapters();
                } else {
                    onOutOfRange();
                }

            }
        }, R.color.white_fa, R.color.red_main, duration, EffectConfig.getItemSize(activity), getContext(), 10);
        // Writes the index straight into effectParams without re-rendering; the preview catches up
        // on the next refresh.
        textureAdapter.setIndexListener(new EffectAdapter.EffectIndexListener() {
            @Override
            public void onIndexChanged(int position) {
                effectParams.textureIndex = position;
            }
        });


        overlayAdapter = new EffectAdapter(sourceBitmap, EffectConfig.patternResIds, new EffectAdapter.EffectSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The alpha controls are hidden for position 0 (no pattern) and shown for any
                // pattern, even a locked one.
                getOverlayView(EffectFragment.this).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (EffectConfig.unlocked || position <= overlayAdapter.freeItemCount) {
                    syncParamsFromAdapters();
                } else {
                    onOutOfRange();
                }

            }
        }, R.color.white_fa, R.color.red_main, duration, EffectConfig.getItemSize(activity), getContext(), 20);
        overlayAdapter.setIndexListener(new EffectAdapter.EffectIndexListener() {
            @Override
            public void onIndexChanged(int position) {
                effectParams.overlayIndex = position;
            }
        });

        RecyclerView texture_RecyclerView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        texture_RecyclerView.setLayoutManager(linearLayoutManager);
        texture_RecyclerView.setAdapter(textureAdapter);
        texture_RecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView transparent_recyclerView = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transparent_recyclerView.setLayoutManager(layoutManager);
        transparent_recyclerView.setAdapter(overlayAdapter);
        transparent_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapters start on the stored indexes, which can come from saved state or arguments.
        textureAdapter.setSelectedPosition(effectParams.textureIndex);
        overlayAdapter.setSelectedPosition(effectParams.overlayIndex);
    }

    /**
     * Sets the activity, context and fresh defaults that onActivityCreated would otherwise set,
     * which the detached render path needs together with allowDetached.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
        effectParams = new EffectParams();
    }

    /**
     * Static, so the unlock applies to every instance and adapter checking EffectConfig.unlocked.
     */
    public void setStaticFlag(boolean fast) {
        EffectConfig.unlocked = fast;
    }

    /**
     * Receives the clicked filter's position minus 1, so the None entry reports -1.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * onPreviewReady is called after the overlay and texture render. onBitmapChanged carries the
     * output of the filter and beauty bar paths.
     */
    public interface BitmapListener {
        void onPreviewReady(Bitmap bmp);

        void onBitmapChanged(Bitmap bmp);
    }
}
