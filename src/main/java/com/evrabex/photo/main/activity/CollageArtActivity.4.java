package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import app.ads.AdsDispatcher;
import editor.collage.core.lib.common.decorate.DecorateItem;
import editor.collage.core.lib.common.layouts.CollageLayoutFactory;
import editor.collage.core.lib.common.loader.ShopLauncher;
import editor.collage.core.lib.common.sticker.DrawingView;
import editor.collage.core.lib.common.sticker.EditorCallback;
import editor.collage.core.lib.common.sticker.StickerView2;
import editor.collage.core.lib.common.utils.ImageUtils;
import editor.collage.core.lib.grid.CollageLayoutView;
import editor.collage.core.lib.grid.pattern.EraserOverlayView;
import editor.collage.core.ui.font.FontManager;
import frm.sweet.snap.live.filter.face.camera.filters.R;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2 implements EditorCallback, View.OnClickListener {

    /**
     * Static, so every instance of this screen shares it. onPause saves it under
     * "is_grid_locked2".
     */
    public static boolean gridLocked = false;
    public CircleSizePaint brushSizePaint;
    public Bitmap[] bitmaps;
    public float baseScaleX;
    public float baseScaleY;
    public CollageLayoutView collageLayout;
    public ViewFlipper toolFlipper;
    public RecyclerView gridRecycler;
    public int canvasSize;
    public CollageView collageView;
    public LinearLayout colorContainer;
    public int currentIndex;
    public int maxCount;
    public ViewGroup childContainer;
    public TextView headerText;
    public Button contextDeleteButton;
    public int viewHeight;
    public Button actionButton;
    public Button centerButton;
    public Button blurButton;
    public Button cascadeButton;
    public Button borderButton;
    public Button contextRotateRightButton;
    public Button rotateButton;
    public Button buttonSwap;
    public Button buttonFit;
    public Button borderButton2;
    public NinePatchDrawable ninePatchDrawable;
    public Button buttonCenter;
    public Button activeButton;
    public Button cancelButton;
    public Button saveButton;
    public EraserOverlayView eraserOverlayView;
    public Button actionButton2;
    public RelativeLayout cropPanel;
    public RecyclerView colorRecycler2;
    public FrameLayout eraserStickerLayout;
    public LinearLayout mainToolsPanel;
    public SeekBar brushSeekBar;
    public LinearLayout filterPanel;
    public SeekBar paddingSeekBar;
    public LinearLayout bottomPanel;
    public SeekBar opacitySeekBar;
    public SeekBar alphaSeekBar;
    public SeekBar animationSeekBar;
    public DrawingView stickerView;
    public SeekBar blurSeekBar;
    public StickerView2 selectedSticker;
    public SeekBar sizeSeekBar;
    public RelativeLayout borderPanel;
    public SeekBar brightnessSeekBar;
    public LinearLayout blurOptionLayout;
    public View contentView;
    public SeekBar blurSeekBar2;
    public RelativeLayout blurPanel;
    public SeekBar motionBlurDistanceSeekBar;
    public SeekBar blurSeekBar3;
    public SeekBar spacingSeekBar;
    public SeekBar cornerSeekBar;
    public SeekBar alphaSeekBar2;
    public Animation currentAnimation;
    public final int frameMargin;
    public final int frameColor;
    public final int borderSize;
    public final int backgroundTool;
    public final int addTextTool;
    public final int blurTool;
    public final int cornerRadius;
    public final String outputPath;
    public Activity hostActivity;
    public Context appContext;
    public boolean isFreeForm;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float borderScale;
    public int lastVisibleIndex;
    public int currentPageIndex;
    public int selectedFilterIndex;

    /**
     * Hooks every DecorateView added to the watched container. Each added child must be a
     * DecorateView, or the cast below throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View view, View child) {
            final DecorateView decorateView = (DecorateView) child;
            decorateView.setOnDecorateViewTouchUp(new DecorateView.DecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // Runs at the end of each touch on the item. When getTransformMatrix() returns
                    // null the item keeps its current transform.
                    Matrix rotateMatrix = getTransformMatrix();
                    if (rotateMatrix != null){
                        item.applyMatrix(rotateMatrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view1) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display display = getWindowManager()
                .getDefaultDisplay();
        // The collage canvas side is the screen width in pixels, and viewHeight is the screen
        // height.
        canvasSize = display.getWidth();
        viewHeight = display.getHeight();

        ImageUtils.init(appContext);

        float scale = getResources().getDisplayMetrics().density;
        // Converts 92 dp and 140 dp to pixels. At density 2.0 this gives 184 and 280; borderScale
        // keeps the raw density for later dp conversions.
        baseScaleX = 92 * scale;
        baseScaleY = 140 * scale;
        borderScale = scale;

        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_collage_art);

        FrameLayout flAds = findViewById(R.id.fml_collage_sponsor);
        AdsDispatcher.showBannerDefault(this, flAds, 1);
        flAds.bringToFront();

        brushSizePaint = findViewById(R.id.circleSize);
        brushSizePaint.setShow(false);

        // This count picks the layout group below, so it must be at least 1 and no more than
        // CollageLayoutFactory.layouts.length.
        int numbered = getPhotoCount(extras);

        headerText = findViewById(R.id.textView_header);

        headerText.setTypeface(FontManager.getInstance().typeface);

        animationSeekBar = (SeekBar) findViewById(R.id.sbEraser);
        animationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, animationSeekBar);

        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_round);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, opacitySeekBar);

        paddingSeekBar = (SeekBar) findViewById(R.id.seekbar_padding);
        paddingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, paddingSeekBar);

        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, sizeSeekBar);

        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_blur);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, blurSeekBar);

        brushSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_border);
        brushSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, brushSeekBar);

        brightnessSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_blur_cascade);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, brightnessSeekBar);

        blurSeekBar2 = (SeekBar) findViewById(R.id.seekbar_cascade_number);
        blurSeekBar2.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.attachSeekBar(this, blurSeekBar2);

        gridRecycler = (RecyclerView) findViewById(R.id.recyclerView_grid);
        // Despite their names, currentIndex and maxCount hold resolved color values. They are
        // passed to CollageLayoutView as its two colors.
        currentIndex =getResources().getColor(R.color.collage_color_default);
        maxCount = getResources().getColor(R.color.footer_button_color_pressed);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gridRecycler.setLayoutManager(linearLayoutManager);

        // Layouts are grouped by photo count with a zero-based index, so 3 photos select
        // layouts[2].
        collageLayout = new CollageLayoutView(CollageLayoutFactory.layouts[numbered - 1], new CollageLayoutView.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // A tap in the layout strip is forwarded to the collage view as a position in the
                // strip.
                collageView.selectIndex(position);
            }
        }, currentIndex, maxCount,false,true);
        gridRecycler.setAdapter(collageLayout);
        gridRecycler.setItemAnimator(new DefaultItemAnimator());

        toolFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);

        // Index into the flipper's children in layout order. Reordering the flipper's children in
        // the layout file changes which panel shows first.
        toolFlipper.setDisplayedChild(9);

        RecyclerView recyclerView = findViewById(R.id.recyclerView_pattern);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(appContext);

        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);

        colorContainer = findViewById(R.id.color_container);

        recyclerView.setLayoutManager(linearLayoutManager1);
        // Keep this call ahead of the next line, which dereferences eraserOverlayView.
        setupPatternPicker();
        recyclerView.setAdapter(eraserOverlayView.adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        colorRecycler2 = findViewById(R.id.recyclerView_color);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(appContext);

        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);

        colorRecycler2.setLayoutManager(linearLayoutManager2);
        // Only when the shop is available: the footer scrolls to its far end and later back to the
        // left edge.
        if (ShopLauncher.isAvailable(this)) {
            final HorizontalScrollView footerScroll = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            footerScroll.bringToFront();
            // The delay lets the footer child be measured first; before measurement
            // getMeasuredWidth() is 0 and the scroll would not move.
            footerScroll.postDelayed(new Runnable() {
                public void run() {
                    footerScroll.scrollTo(footerScroll.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350L);

            // Fires well after the first scroll, returning the footer to its start.
            footerScroll.postDelayed(new Runnable() {
                public void run() {
                    footerScroll.fullScroll(View.FOCUS_LEFT);
                }
            }, 1500L);
        }

        // The load task gets both the intent extras and any saved state, and reports clicks back
        // to this activity.
        new CollageLoadTask().setClickListener(this).execute(extras, savedInstanceState);

        contextDeleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        actionButton = (Button) findViewById(R.id.button_collage_context_swap);
        cancelButton = (Button) findViewById(R.id.button_collage_cascade);
        saveButton = (Button) findViewById(R.id.button_collage_screen_mode);
        centerButton = (Button) findViewById(R.id.button_collage_context_center);
        blurButton = (Button) findViewById(R.id.button_collage_context_fit);
        cascadeButton = (Button) findViewById(R.id.button_collage_context_crop);
        borderButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
        contextRotateRightButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
        rotateButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
        buttonSwap = (Button) findViewById(R.id.button_collage_context_flip_vertical);
        buttonFit = (Button) findViewById(R.id.button_collage_context_zoom_in);
        borderButton2 = (Button) findViewById(R.id.button_collage_context_zoom_out);
        buttonCenter = (Button) findViewById(R.id.button_collage_move);
        actionButton2 = (Button) findViewById(R.id.button_collage_grid_lock);
        // Runs after all context buttons above have been looked up.
        initViews();

        cropPanel = (RelativeLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        mainToolsPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        filterPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_eraser);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        ImageUtils.attachSeekBar(this, alphaSeekBar);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        borderPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        blurOptionLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        blurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar3 = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        blurSeekBar3.setOnSeekBarChangeListener(seekBarListener);
        cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        cornerSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alphaSeekBar2 = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        alphaSeekBar2.setOnSeekBarChangeListener(seekBarListener);
        spacingSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        spacingSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int i;
        // Bitmaps are recycled one by one; null slots are skipped, so a partially filled array is
        // fine.
        if (bitmaps != null) {
            for (i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                }
            }
        }

        if (collageView != null) {
            // Releases every cell in every group. Cells may be null and are skipped.
            if (collageView.cellGroups != null) {
                for (i = 0; i < collageView.cellGroups.size(); i++) {
                    for (int j = 0; j < collageView.cellGroups.get(i).cells.length; j++) {
                        if (collageView.cellGroups.get(i).cells[j] != null) {
                            collageView.cellGroups.get(i).cells[j].release();
                        }
                    }
                }
            }
            if (collageView.tileBitmaps != null) {
                for (i = 0; i < collageView.tileBitmaps.length; i++) {
                    if (collageView.tileBitmaps[i] != null) {
                        if (collageView.tileBitmaps[i] != null && !collageView.tileBitmaps[i].isRecycled()) {
                            collageView.tileBitmaps[i].recycle();
                        }
                        // The slot is cleared after recycling, so later readers of tileBitmaps see
                        // null instead of a recycled bitmap.
                        collageView.tileBitmaps[i] = null;
                    }
                }
            }
        }
        if (eraserOverlayView != null && eraserOverlayView.cacheBitmap != null) {
            eraserOverlayView.cacheBitmap.recycle();
        }

        // The loader is cancelled last, after the bitmaps it may have filled have already been
        // recycled.
        if (collageView != null) {
            if (collageView.bitmapLoader != null) {
                collageView.bitmapLoader.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Written on every pause, so the lock state survives the process being killed. commit()
        // writes synchronously on the calling thread.
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }

    /**
     * Each tool button hides the main sticker options and shows its own panel, and the matching
     * done button reverses this. The tool cases read selectedSticker, so a sticker must be
     * selected before any of them is clicked.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sticker_eraser:
                showStickerEditor();
                break;
            case R.id.btn_motion_blur_sticker_done:
                mainToolsPanel.setVisibility(View.VISIBLE);
                borderPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_motion_blur:
                mainToolsPanel.setVisibility(View.GONE);
                borderPanel.setVisibility(View.VISIBLE);
                // The distance is stored as a float and shown at ten times its value, so 2.5 shows
                // as 25. A max of 50 covers 0.0 to 5.0.
                int progress = (int) (selectedSticker.getMotionBlurDistance() * 10);
                motionBlurDistanceSeekBar.setProgress(progress);
                motionBlurDistanceSeekBar.setMax(50);
                // The angle uses the same factor of 10 and the same 0 to 50 range as the distance.
                int progress2 = (int) (selectedSticker.getMotionBlurAngle() * 10);
                blurSeekBar3.setProgress(progress2);
                blurSeekBar3.setMax(50);
                break;
            case R.id.btn_blur_sticker_done:
                mainToolsPanel.setVisibility(View.VISIBLE);
                blurOptionLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_blur:
                mainToolsPanel.setVisibility(View.GONE);
                blurOptionLayout.setVisibility(View.VISIBLE);

                // ImageUtils converts the sticker's blur value into a seek bar position.
                int blurProgress = ImageUtils.toProgress(selectedSticker.getBlurSticker());
                spacingSeekBar.setProgress(blurProgress);
                break;
            case R.id.btn_focal_zoom_sticker_done:
                mainToolsPanel.setVisibility(View.VISIBLE);
                blurPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_focal_zoom:
                mainToolsPanel.setVisibility(View.GONE);
                blurPanel.setVisibility(View.VISIBLE);
                // Focal zoom values are used as progress values directly, with no scaling.
                cornerSeekBar.setProgress(selectedSticker.getFocalZoomHorizontal());
                alphaSeekBar2.setProgress(selectedSticker.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_transparent:
                mainToolsPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                alphaSeekBar.setProgress(selectedSticker.getBitmapAlpha());
                break;
            case R.id.btn_transparent_sticker_done:
                mainToolsPanel.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_eraser_hardness:
                // Hardness and eraser size share one seek bar. The bar animates from its current
                // position to the stored value, and selectedFilterIndex records which of the two
                // values it now edits (currentPageIndex for hardness, lastVisibleIndex for size).
                animateSeekBarProgress(animationSeekBar.getProgress(), stickerView.getHardness());
                selectedFilterIndex = currentPageIndex;
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.black));
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.BOLD);
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.NORMAL);

                break;
            case R.id.btn_sticker_eraser_size:
                // Same shared seek bar as the hardness case, now switched to eraser size.
                animateSeekBarProgress(animationSeekBar.getProgress(), stickerView.getSizeEraser());
                selectedFilterIndex = lastVisibleIndex;
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.black));
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.NORMAL);
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.BOLD);

                break;
            case R.id.btn_eraser_sticker_done:
                // Closes the eraser editor with true, unlike the other done buttons, which only
                // swap panel visibility.
                hideStickerEditor(true);
                break;
            case R.id.btn_eraser_undo:
                stickerView.undo();
                break;
            case R.id.btn_eraser_redo:
                stickerView.redo();
                break;
        }
    }
}
