/*
 * Runs a photo collage editor screen. onCreate connects the tool seek bars to one
 * SeekBarChangeHandler and starts CollageLoadTask. Its doInBackground decodes the chosen photos
 * into bitmaps, and its onPostExecute builds a CollageView and the overlay FrameLayout that holds
 * pen layers. CollageView keeps one CollageCellGroup per layout variant and draws the group at
 * currentGroup under animMatrix; it turns touches into cell selection, dragging, rotation and
 * shape-handle moves. The bitmaps and stickerSources arrays line up by index with the cells, and
 * the static gridLocked and restrictToBounds flags are passed into every cell call. Saving goes
 * through BackgroundTask, which has CollageView.saveToFile redraw the background, cells, stickers,
 * text and pen layers into a JPEG.
 */
package com.evrabex.photo.main.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdsDispatcher;
import app.ads.SimpleCallback;
import app.cut.fragments.StickerShopFragment2;
import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import editor.base.app.lib.collage.bitmap.BitmapUtils;
import editor.base.app.lib.collage.bitmap.storage.StorageUtils;
import editor.base.app.lib.collage.grid.GridDrawer;
import editor.base.app.lib.collage.layout.CellSlot;
import editor.base.app.lib.collage.model.CollageImageItem;
import editor.base.app.lib.collage.model.CollageSticker;
import editor.base.app.lib.collage.model.CollageStickerGroup;
import editor.base.app.lib.collage.shadow.ShadowSettings;
import editor.base.app.lib.collage.text.TextRenderer;
import editor.base.app.lib.collage.util.DisplayUtils;
import editor.base.app.lib.image.settings.EditorSettings;
import app.listeners.ColorSelectListener;
import editor.collage.core.lib.grid.CollageLayoutView;
import editor.base.app.lib.collage.model.CollageCellGroup;
import studio.photo.core.config.AnalyticsInit;
import editor.base.app.lib.collage.layout.CollageLayoutFactory;
import studio.photo.core.feature.common.helper.ShopLauncher;
import editor.collage.core.lib.image.border.BorderConfig;
import editor.collage.core.lib.image.effect.EffectProcessor;
import app.sdk.core.ui.font.FontManager;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import app.cut.background.adapters.BackgroundAdapter;
import lib.photo.editor.collage.eraser.EraserController;
import lib.photo.editor.collage.eraser.view.EraserOverlayView;
import lib.photo.editor.collage.ui.crop.CropFragment;
import lib.photo.editor.collage.ui.decorate.DecorateItem;
import lib.photo.editor.collage.ui.decorate.DecorateTouchHelper;
import lib.photo.editor.collage.ui.decorate.StickerTransform;
import studio.photo.core.feature.common.util.ConfirmDialog;
import lib.photo.editor.collage.ui.graphics.EffectParams;
import lib.photo.editor.collage.ui.graphics.loader.BrushBitmapLoader;
import studio.photo.core.feature.common.item.BrushItem;
import lib.photo.editor.collage.ui.sticker.DrawingView;
import lib.photo.editor.collage.ui.sticker.EditorCallback;
import lib.photo.editor.collage.ui.sticker.StickerHelper;
import lib.photo.editor.collage.ui.sticker.StickerView2;
import app.models.ColorItem;
import lib.photo.editor.store.pack.StickerPackProvider;
import photo.editor.common.collage.lib.brush.BrushSettings;
import photo.editor.common.collage.lib.color.ColorPalette;
import photo.editor.common.collage.lib.color.OnColorChangedListener;
import photo.editor.common.collage.lib.effect.EffectInfo;
import photo.editor.common.collage.lib.grid.CollageLayouts;
import photo.editor.common.collage.task.AsyncTaskBase;
import photo.editor.kit.lib.common.log.EventLogger;
import studio.photo.core.feature.common.util.AppState;
import studio.photo.core.feature.common.util.ImageUtils;
import photo.editor.kit.lib.model.ConnectionInfo;
import studio.photo.app.editor.data.DataManager;
import studio.photo.app.editor.layout.state.CellState;

/**
 * Implements EditorCallback, so sticker choices arrive through addSticker and onBrushSelected. Its
 * View.OnClickListener onClick is empty, and the button work is done by the handlers
 * myClickHandler, onClickPent and onEditStickerBtnClick, which each take a View and dispatch on
 * its id.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener {
    /**
     * Normal icons for the ten bottom tool buttons. They are indexed like bottomButtons in
     * updateLayoutIcons: 0 layout, 1 sticker, 2 background, 3 custom, 4 ratio, 5 blur, 6 cascade,
     * 7 border, 8 pen, 9 text.
     */
    public static final int[] toolIconIds = {
            R.drawable.ic_layout,
            R.drawable.ic_sticker,
            R.drawable.ic_background,
            R.drawable.ic_custom,
            R.drawable.ic_ratio,
            R.drawable.ic_blur,
            R.drawable.ic_cascade,
            R.drawable.ic_border,
            R.drawable.ic_pen,
            R.drawable.ic_add_text
    };

    /**
     * Highlighted icons in the same order as toolIconIds. updateLayoutIcons puts one of these on
     * the active button and puts the toolIconIds entry back on the button it highlighted before.
     */
    public static final int[] toolIconSelectedIds = {
            R.drawable.ic_layout_sel,
            R.drawable.ic_sticker_sel,
            R.drawable.ic_background_sel,
            R.drawable.ic_custom_sel,
            R.drawable.ic_ratio_sel,
            R.drawable.ic_blur_sel,
            R.drawable.ic_cascade_sel,
            R.drawable.ic_border_sel,
            R.drawable.ic_pen_sel,
            R.drawable.ic_add_text_sel
    };

    /**
     * Holds the tool pages. switchToPage shows children 0 to 8 for tool pages 0 to 8 and child 9
     * for page 10, the state with no tool open.
     */
    public ViewFlipper toolFlipper;
    /**
     * slideInAnimation and slideOutAnimation hold the right-to-left start and exit animations, and
     * fadeInAnimation holds the left-to-right start one. All are loaded in
     * CollageLoadTask.onPostExecute, so they are null until loading finishes.
     */
    public Animation slideInAnimation, slideOutAnimation, fadeInAnimation;
    /**
     * Filled on first use by updateLayoutIcons, in the index order of toolIconIds.
     */
    public Button[] bottomButtons;
    public Button actionButton, undoButton, redoButton, resetButton;

    /**
     * Container for sticker (StickerView2), text (DecorateView) and pen (CollageElementView)
     * views. saveToFile walks its children in order. It is looked up in
     * CollageLoadTask.onPostExecute, or earlier in onRestoreInstanceState.
     */
    public FrameLayout collageFrame;
    public LinearLayout actionBar;
    public Bitmap deleteIconBitmap, zoomIconBitmap;
    public DecorateTouchHelper decorateTouchHelper;

    /**
     * Decoded source photos, one per cell and in cell order. CollageLoadTask fills it, CollageView
     * builds its cells from it, swapCells, bringCellToFront and removeLayer reorder or shrink it,
     * and onDestroy recycles every remaining entry.
     */
    public Bitmap[] bitmaps;

    public String[] colorNames;

    /**
     * Display width in pixels, read in onCreate. It serves as the width of the layout, of the pen
     * overlay and of the saved output.
     */
    public int canvasSize;
    public StickerHelper collageHelper;
    /**
     * Static, so every instance of this activity shares it. onPause writes it under
     * "is_grid_locked2", CollageLoadTask reads it back for non-free-form collages, and it is
     * passed to every cell setup, drag and scale call.
     */
    public static boolean gridLocked = false;
    public Button rotateButton, centerButton, cancelButton, borderButton;
    public Button blurButton, cascadeButton, backgroundButton;
    public LinearLayout mainToolsPanel;
    /**
     * Created in CollageLoadTask.onPostExecute. It stays null until photos finish loading, which
     * is why the seek bar and pattern handlers check it before use.
     */
    public CollageView collageView;
    /**
     * 92 and 140 density-independent units converted to pixels; with density 2 they become 184 and
     * 280.
     */
    public float baseScaleX, baseScaleY;
    /**
     * One EffectParams per loaded photo, parallel to bitmaps. swapCells and bringCellToFront move
     * entries together with their bitmaps.
     */
    public EffectParams[] stickerSources;
    public ViewGroup canvasContainer;
    /**
     * Same value as the request code used to start ShopActivity and checked in onActivityResult.
     */
    public final int collageType = 2311;
    /**
     * Display height in pixels from onCreate. It is passed with canvasSize to CollageView,
     * rebuildLayout and saveToFile.
     */
    public int viewHeight;
    /**
     * Starts at 11, but onCreate overwrites it with a color resource value before passing it to
     * CollageLayoutView and EraserOverlayView.
     */
    public int maxCount = 11;
    public final String shopFragmentTag = "ShopFragmentTab";

    /**
     * The sticker shop fragment. showStickerShop finds or creates it under the tag
     * "ShopFragmentTab", and onActivityResult refreshes it after a shop visit.
     */
    public StickerShopFragment2 progressHelper;
    public int stickerFragmentContainerId = R.id.sticker_grid_fragment_container;
    public int textFragmentContainerId = R.id.collage_text_view_fragment_container;
    public BackgroundAdapter backgroundAdapter;
    public Activity hostActivity = this;
    public FragmentActivity hostActivity2 = this;
    public RecyclerView gridRecycler, colorRecycler, colorEditor;
    public Button buttonFit, buttonSwap;
    public NinePatchDrawable borderDrawable;
    /**
     * Read from the "is_shape" extra. When true, showCollageControls opens tool page 0 instead of
     * page 3.
     */
    public boolean isRotating = false;
    public boolean isFlipped = false;
    public Button saveButton;
    public Button[] toolButtons;
    public RelativeLayout rootLayout;

    public View topDivider, dividerView, indicatorView;
    public View bottomDivider;

    public TextView headerText;

    public SeekBar spacingSeekBar, roundnessSeekBar, paddingSeekBar, brushSeekBar, blurSeekBar, sizeSeekBar;

    public SeekBar stickerSizeSeekBar, cornerSeekBar;
    public ColorListPicker colorPicker;
    public CropFragment cropFragment;
    /**
     * Page indices for switchToPage and selectPage. The value 10 (named cornerRadius) means no
     * tool page, which switchToPage shows as flipper child 9.
     */
    public final int layoutTool = 0;
    public final int frameMargin = 1;
    public final int backgroundTool = 2;
    public final int customTool = 3;
    public final int frameColor = 4;
    public final int blurTool = 5;
    public final int cascadeTool = 6;
    public final int borderSize = 7;
    public final int frameShadow = 8;
    public final int addTextTool = 9;
    public final int cornerRadius = 10;
    public SeekBar opacitySeekBar;
    public SeekBar brightnessSeekBar;
    public ImageView previewImage;
    /**
     * Pen layers in creation order. pageCount counts how many from the start are attached to
     * overlayLayout. pendingCount counts how many removeLastView took off and restoreNextView can
     * put back.
     */
    public ArrayList<CollageElementView> layerList = new ArrayList<CollageElementView>();
    /**
     * Set when the swap button is pressed with more than two cells. While set, selectLayerAt swaps
     * the next two different cells picked and then clears it.
     */
    public boolean isDirty = false;
    /**
     * Set when a save starts. onBackPressed then finishes without the discard dialog, and the
     * CollageView constructor uses it to apply an already chosen pattern image.
     */
    public boolean hasPendingLoad = false;
    /**
     * One Paint shared by every pen layer. Each CollageElementView draws its unfinished stroke
     * with the current settings of this paint and bakes the finished stroke into its own bitmap,
     * so later color or alpha changes only affect strokes not yet finished.
     */
    public Paint paint = new Paint();
    public CircleSizePaint brushSizePaint;
    public SeekBar borderRadiusSeekBar;
    public int currentFilter;
    /**
     * Blur radius of the background image. loadCellBitmap replaces it with the radius the effect
     * processor last used, and CollageLoadTask sets it to 0 when there is more than one photo.
     */
    public int backgroundBlurRadius = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public TextView titleText;
    public DrawingView drawingView;
    public Context appContext = this;
    public boolean hasUnsavedChanges = false;

    public StickerPackProvider bitmapLoader;
    public AlertDialog deleteDialog;
    public EraserController eraserController;
    /**
     * onCropApplied passes its four values on to cropSelected, which treats them as the left, top,
     * right and bottom of the crop rectangle in the selected photo.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commitAllowingStateLoss();
        }

        @Override
        public void onCropApplied(int rows, int columns, int cellWidth, int cellHeight) {
            // The rectangle is cut from the selected cell's bitmap. The fragment's bitmap is then
            // cleared before the fragment is removed.
            collageView.cropSelected(rows, columns, cellWidth, cellHeight);
            cropFragment.setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commitAllowingStateLoss();
        }
    };
    /**
     * Adds the shop fragment once. A fragment already registered under the tag, for example after
     * recreation, is reused instead of adding a second copy.
     */
    public void showStickerShop() {
        if (progressHelper == null) {
            progressHelper = (StickerShopFragment2) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (progressHelper == null) {
                progressHelper = new StickerShopFragment2();
                progressHelper.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fml_collage_sticker_shop_container, progressHelper, "ShopFragmentTab").commit();
            }
        }
    }
    /**
     * Used for both buttons of the unlock dialog. Only which == -1, the positive button in
     * DialogInterface, toggles the lock; the cancel button falls through the switch and does
     * nothing.
     */
    public class ConfirmClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -1:
                    toggleFlipState();
                    break;
            }
        }
    }

    public DialogInterface.OnClickListener confirmListener = new ConfirmClickListener();

    /**
     * Screen density set in onCreate. It scales the border width in SeekBarChangeHandler and gives
     * EditorSettings.scaleFactor in showCollageControls. Both places reset it to 1 if it is not
     * positive.
     */
    public float borderScale = 1.0F;
    public float scaleFactor = 1.0F;
    public float zoomScale = 1.0F;
    public ArrayList<ColorItem> colorItems;
    public int previousIndex = -1;
    public Button contextDeleteButton;
    public Button contextRotateRightButton;
    public LinearLayout blurOptionLayout;
    public RelativeLayout borderPanel, blurPanel;

    public int defaultButtonId;

    /**
     * Index into ColorItemList of the pen color. startPenStroke and rebuildStrokes parse its hex
     * value into the shared paint.
     */
    public int selectedColorIndex = 0;
    /**
     * Reused by getTransformMatrix on every call and returned by it, so a caller that keeps the
     * result sees it change on the next call.
     */
    public Matrix transformMatrix = new Matrix();

    /**
     * ValueAnimator.ofInt produces Integer values, so the cast to int is exact.
     */
    private void applyAnimatedProgress(ValueAnimator animator) {
        animationSeekBar.setProgress((int) animator.getAnimatedValue());
    }

    /**
     * Moves animationSeekBar from one value to the other over 200 ms. Because these progress
     * changes come from code, fromUser is false in SeekBarChangeHandler, so only the bar moves and
     * the eraser size or hardness stays as it is.
     */
    public final void animateSeekBarProgress(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> applyAnimatedProgress(animation));
        animator.start();
        animator.start();
    }
    /**
     * These two act as mode markers for the eraser bar: selectedFilterIndex equal to
     * lastVisibleIndex (0) means the bar sets size, and equal to currentPageIndex (1) means it
     * sets hardness.
     */
    public int lastVisibleIndex = 0;
    public int currentPageIndex = 1;
    /**
     * Starts at 0, so the eraser bar begins in size mode.
     */
    public int selectedFilterIndex = 0;
    public RelativeLayout cropPanel;
    public FrameLayout eraserStickerLayout;
    public boolean filterWarningShown = false;
    /**
     * Enables and disables the eraser undo and redo buttons as the DrawingView reports what it can
     * do. showStickerEditor first disables both.
     */
    public DrawingView.UndoRedoListener undoRedoListener = new DrawingView.UndoRedoListener() {
        @Override
        public void onUndoUnavailable() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoAvailable() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoUnavailable() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoAvailable() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }
    };
    /**
     * onEditStarted opens the sticker option panel for the sticker being edited and hides its
     * sub-panels. onEditFinished clears overlayPanel and hides the panel again.
     */
    public StickerView2.StickerEditListener stickerEditListener = new StickerView2.StickerEditListener() {
        @Override
        public void onBitmapChanged(Bitmap outBmp, Matrix outTransform) {

        }

        @Override
        public void onEditStarted(StickerView2 stickerView) {
            // Closes any open tool page; page 10 maps to the idle flipper child.
            switchToPage(cornerRadius);
            // With no recorded button, the next tool click in myClickHandler opens its page
            // instead of being taken as a second click that closes it.
            defaultButtonId = -1;
            overlayPanel = stickerView;
            cropPanel.setVisibility(View.VISIBLE);
            mainToolsPanel.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            // Puts the panel above sibling views so it is not covered.
            cropPanel.bringToFront();
            borderPanel.setVisibility(View.GONE);
            blurOptionLayout.setVisibility(View.GONE);
            blurPanel.setVisibility(View.GONE);
        }

        @Override
        public void onEditFinished(StickerView2 stickerView) {
            // After this, getSelectedSticker returns null and the sticker seek bar handlers do
            // nothing.
            overlayPanel = null;
            cropPanel.setVisibility(View.GONE);
        }
    };
    public LinearLayout filterPanel;
    /**
     * The sticker currently in edit mode, or null. Every sticker seek bar branch and
     * onEditStickerBtnClick read it.
     */
    public StickerView2 overlayPanel;
    public Animation fadeOutAnimation;
    /**
     * Called when the collage holds a single photo, both after loading and when removeLayer leaves
     * one cell.
     */
    public static void resetEditorState(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.showCollageControls();
    }
    public FrameLayout overlayLayout;
    public EraserOverlayView eraserOverlayView;
    /**
     * See layerList: the number of pen layers removed by undo that redo can still restore.
     */
    public int pendingCount = 0;
    public int pageCount;
    public SeekBar motionBlurDistanceSeekBar;
    public SeekBar animationSeekBar;
    public boolean hasPendingImageSwap = false;
    public boolean filterLocked = false;
    public CollageElementView backgroundView;
    /**
     * One handler for all the tool and sticker seek bars; it dispatches on the bar's id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeHandler();

    /**
     * Static helpers like this one take the activity as an argument and only read or write one
     * field or call one method. The inner listener classes call them with CollageArtActivity.this.
     */
    public static void refreshToolState(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.hideContextButtons();
    }

    public static Paint getDrawPaint(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.paint;
    }

    /**
     * Returns the value stored, so a call can be used inside an expression.
     */
    public static int setSelectedColorIndex(CollageArtActivity collageArtActivity2, int i2) {
        collageArtActivity2.selectedColorIndex = i2;
        return i2;
    }

    /**
     * Asks for confirmation before leaving. Only the positive choice runs the listener, which
     * finishes the activity without saving.
     */
    public final void confirmDiscardChanges() {
        ConfirmDialog.show(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard),
                true,
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        finish();
                    }

                });

    }
    /**
     * Moves every text view in collageFrame along with the single photo. Each DecorateView whose
     * item has a transform is set to the item's base matrix followed by the given matrix. Children
     * of other types and items without a transform are skipped.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        // getTransformMatrix returns null whenever the layout has more than one cell, so in
        // multi-cell layouts this returns here and text keeps its own placement.
        if (matrix == null || collageFrame == null
                || collageFrame.getChildCount() <= 0) {
            return;
        }
        int count = collageFrame.getChildCount();
        for (int i = 0; i < count; i++) {
            if (collageFrame.getChildAt(i) instanceof DecorateView) {
                DecorateView view = (DecorateView) collageFrame
                        .getChildAt(i);
                DecorateItem item = view.getData();
                StickerTransform currentMatrix = item.getTransform();
                if (currentMatrix != null) {
                    view.setMatrix(currentMatrix);
                    // Starts from the base matrix, not the current one, so repeated calls do not
                    // stack. For example, base translate (10,0) then matrix scale 2 sends the
                    // point (0,0) to (20,0) on every call.
                    StickerTransform newMatrix = new StickerTransform(
                            item.getBaseMatrix());
                    newMatrix.postConcat(matrix);
                    view.setMatrix(newMatrix);
                    view.postInvalidate();
                }

            }
        }
    }

    public static LinearLayout getMainToolsPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.mainToolsPanel;
    }

    public void resetToDefaultView() {
        selectPage(10, -1);
        toolFlipper.setDisplayedChild(9);
        updateLayoutIcons(-1);
    }

    /**
     * Installed on collageFrame by onRestoreInstanceState. Unlike StickerHierarchyListener it
     * casts every added child, so while it is installed every child added to collageFrame must be
     * a DecorateView.
     */
    public class DecorateChildListener implements
            ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            DecorateView temp = (DecorateView) child;
            temp.setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // When a text item is released, it takes on the single-photo transform so it
                    // keeps following that photo. Nothing happens when there are several cells.
                    Matrix matrix = getTransformMatrix();
                    if (matrix != null) {
                        item.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
    /**
     * Returns the pen layers still attached (the first pageCount of layerList) followed by the
     * newest layer in backgroundView, and counts that newest layer in pageCount. rebuildStrokes
     * replaces layerList with this list, which drops the layers undone since.
     */
    public final ArrayList<CollageElementView> getVisibleCollageElements() {
        // Keeps the loop within the list when pageCount has grown past it.
        if (pageCount > layerList.size()) {
            pageCount = layerList.size();
        }
        ArrayList<CollageElementView> elements = new ArrayList<CollageElementView>();
        for (int i = 0; i < pageCount; i++) {
            elements.add(layerList.get(i));
        }
        // backgroundView must already be the new layer, so rebuildStrokes assigns it before
        // calling this.
        elements.add(elements.size(), backgroundView);
        // Example: five layers with two undone leave pageCount 3; the result holds layers 0 to 2
        // plus the new one, and pageCount becomes 4.
        pageCount = pageCount + 1;
        return elements;
    }
    /**
     * Removes the selected cell, rebuilding the layouts at canvasSize, then clears the selected
     * state of the button returned by getContextDeleteButton.
     */
    public class DeleteImageClickListener implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // canvasSize is passed as both width and height, so the layouts are rebuilt for a
            // square area.
            CollageView.removeLayer(collageView, collageView.selectedCell, canvasSize, canvasSize);
            getContextDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Type 0 loads a bundled asset by name and type 2 loads a file path; other types add nothing.
     * On success a StickerView2 is added to collageFrame with the shared selection and edit-mode
     * listeners, and on failure a toast appears.
     */
    @Override
    public void addSticker(BrushItem item, int index) {
        Bitmap bitmap = null;
        // The delete and zoom icons are decoded once and shared by every sticker that follows.
        if (deleteIconBitmap == null) {
            deleteIconBitmap = BitmapFactory.decodeResource(
                    hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (zoomIconBitmap == null) {
            zoomIconBitmap = BitmapFactory.decodeResource(
                    hostActivity.getResources(), R.drawable.ic_zoom);
        }
        StickerView2 newTextView = null;
        if (item.getType() == 0) {
            bitmap = BrushBitmapLoader.loadAsset(this, item.assetName, -1);

            if (bitmap != null) {
                newTextView = new StickerView2(hostActivity, bitmap, null,
                        deleteIconBitmap, zoomIconBitmap, item.assetName, null);
                // The listener is built for collageFrame, so selection is handled among the views
                // in that container.
                newTextView.setTextAndStickerSelectedListener(StickerHelper.createSelectedListener(collageFrame));
                newTextView.setStickerViewEditModeListener(stickerEditListener);
                collageFrame.addView(newTextView);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }

        } else if (item.getType() == 2) {
            // Type 2 keeps both file name and path in the view, while type 0 passes null for the
            // path.
            bitmap = BrushBitmapLoader.loadFile(item.filePath, -1);
            if (bitmap != null) {
                newTextView = new StickerView2(hostActivity, bitmap, null,
                        deleteIconBitmap, zoomIconBitmap, item.fileName, item.filePath);
                newTextView.setTextAndStickerSelectedListener(StickerHelper.createSelectedListener(collageFrame));
                newTextView.setStickerViewEditModeListener(stickerEditListener);
                collageFrame.addView(newTextView);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void deleteSelectedImage() {
        // The last remaining image of the layout cannot be removed
        if (collageView.cellGroups.get(0).cells.length == 1) {
            Toast toast = Toast.makeText(appContext,
                    R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // Confirming runs DeleteImageClickListener. Declining runs a listener that does
        // nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setMessage(R.string.delete_image_message).setCancelable(true)
                .setPositiveButton(getString(R.string.positive_dialog_button), new DeleteImageClickListener())
                .setNegativeButton(getString(R.string.negative_dialog_button), new NoOpClickListener());
        // Kept in a field so the dialog object stays reachable after it is shown.
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    public static LinearLayout getBottomPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.bottomPanel;
    }

    public static RelativeLayout getBorderPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.borderPanel;
    }

    public static LinearLayout getBlurOptionLayout(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.blurOptionLayout;
    }

    public static RelativeLayout getBlurPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.blurPanel;
    }

    public static int setDefaultButtonId(CollageArtActivity collageArtActivity2, int i2) {
        collageArtActivity2.defaultButtonId = i2;
        return i2;
    }

    public static StickerView2 getSelectedSticker(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.overlayPanel;
    }

    /**
     * blurSeekBar3 is the motion-blur angle bar found in onCreate.
     */
    public static SeekBar getMotionBlurAngleSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.blurSeekBar3;
    }

    public static StickerView2 setOverlayPanel(CollageArtActivity collageArtActivity2, StickerView2 stickerView2) {
        collageArtActivity2.overlayPanel = stickerView2;
        return stickerView2;
    }

    public static SeekBar getCornerSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.cornerSeekBar;
    }

    /**
     * alphaSeekBar2 is the vertical focal-zoom bar found in onCreate.
     */
    public static SeekBar getAlphaSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.alphaSeekBar2;
    }

    public static StickerPackProvider getStickerPackProvider(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.bitmapLoader;
    }

    public static int getBackgroundBlurRadius(CollageArtActivity activity) {
        return activity.backgroundBlurRadius;
    }

    /**
     * updateLayoutIcons installs this on overlayLayout only while the pen tool (index 8) is
     * active. Each press starts a new pen layer, and later moves and the release draw into it. It
     * always returns true, so the overlay takes every touch while pen mode is on.
     */
    public View.OnTouchListener canvasTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // With undone layers waiting, rebuildStrokes starts the new layer and drops them;
                // otherwise startPenStroke appends it.
                if (getPendingCount(CollageArtActivity.this) > 0) {
                    rebuildStrokes(CollageArtActivity.this);
                } else {
                    startPenStroke(CollageArtActivity.this);
                }
                // backgroundView now names the layer just created, so the whole stroke goes into
                // it.
                backgroundView.onTouchDown((float) x, y);

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

                backgroundView.onTouchMove((float) x, y);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                backgroundView.onTouchUp(x, y);
            }

            return true;
        }
    };
    /**
     * Returns overlayLayout, the FrameLayout that covers the canvas and holds the pen layers.
     */
    public static FrameLayout getFragmentContainer(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.overlayLayout;
    }

    public static FrameLayout setFragmentContainer(CollageArtActivity collageArtActivity2, FrameLayout frameLayout) {
        collageArtActivity2.overlayLayout = frameLayout;
        return frameLayout;
    }

    public static void startPenStroke(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.startPenStroke();
    }

    /**
     * Returns eraserCanvas, which only exists between showStickerEditor and hideStickerEditor.
     */
    public static DrawingView getDrawingView(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.eraserCanvas;
    }
    public static void rebuildStrokes(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.rebuildStrokes();
    }

    public static ImageView getPreviewImage(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.previewImage;
    }

    /**
     * Returns ColorItemList, the pen color list built in initViews, not the colorItems field.
     */
    public static ArrayList<ColorItem> getColorItems(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.ColorItemList;
    }
    public static int getPendingCount(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.pendingCount;
    }

    public static int getSelectedFilterIndex(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.selectedFilterIndex;
    }

    public static LinearLayout getFilterPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.filterPanel;
    }
    public static int getLastVisibleIndex(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.lastVisibleIndex;
    }

    public static int getCurrentPageIndex(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.currentPageIndex;
    }
    public static RelativeLayout getCropPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.cropPanel;
    }
    public static Button getContextDeleteButton(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.contextDeleteButton;
    }

    public static SeekBar getMotionBlurDistanceSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.motionBlurDistanceSeekBar;
    }

    /**
     * Text_Introduce is the label that shows the pen opacity percentage.
     */
    public static TextView getLabelText(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.Text_Introduce;
    }

    public static Animation setFadeInAnimation(CollageArtActivity collageArtActivity2, Animation animation) {
        collageArtActivity2.fadeInAnimation = animation;
        return animation;
    }

    public static Animation setFadeOutAnimation(CollageArtActivity collageArtActivity2, Animation animation) {
        collageArtActivity2.fadeOutAnimation = animation;
        return animation;
    }

    public static Animation setSlideOutAnimation(CollageArtActivity collageArtActivity2, Animation animation) {
        collageArtActivity2.slideOutAnimation = animation;
        return animation;
    }

    public static Animation setSlideInAnimation(CollageArtActivity collageArtActivity2, Animation animation) {
        collageArtActivity2.slideInAnimation = animation;
        return animation;
    }
    /**
     * Shows the crop UI for the given bitmap above the other views. An existing fragment found
     * under "crop_fragment" only gets the listener and bitmap again. Otherwise a new one is added
     * with the intent extras as arguments.
     */
    public void showCropFragment(Bitmap tempBitmap) {
        FrameLayout weatherView = (FrameLayout) findViewById(R.id.crop_fragment_container);
        weatherView.bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag(
                "crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            cropFragment.setBitmap(tempBitmap);
            cropFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the fragment be added even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.crop_fragment_container, cropFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            cropFragment.setCropListener(cropListener);
            cropFragment.setBitmap(tempBitmap);
        }
    }

    public static StickerPackProvider setBitmapLoader(CollageArtActivity collageArtActivity2, StickerPackProvider stickerPackProvider) {
        collageArtActivity2.bitmapLoader = stickerPackProvider;
        return stickerPackProvider;
    }

    public static int setBackgroundBlurRadius(CollageArtActivity activity, int radius) {
        activity.backgroundBlurRadius = radius;
        return radius;
    }
    /**
     * Adds one saved file to the media store. The constructor connects right away, the scan starts
     * once the connection is up, and the connection is closed when the scan completes. Passing a
     * null MIME type lets the scanner go by the file extension.
     */
    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scanner;
        public String filePath;
        public String mimeType;

        public MediaFileScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }

    }    // the StickerView2 instance
    /**
     * The eraser DrawingView laid over the sticker being edited. showStickerEditor creates it and
     * hideStickerEditor removes it and sets it back to null.
     */
    public DrawingView eraserCanvas;
    public RecyclerView colorRecycler2;
    public RecyclerView optionsRecycler;
    /**
     * Pen colors built in initViews from the R.array.list_colors strings. Each entry's hex value
     * goes through Color.parseColor.
     */
    public ArrayList<ColorItem> ColorItemList;
    public RelativeLayout bottomBar;
    public CollageLayoutView collageLayout;
    public EraserOverlayView eraserOverlay;
    public LinearLayout colorContainer;
    public ViewGroup rootContainer;


    //--------Pentouch-----
    public SeekBar Seekopa2;
    public String TEXT;
    public TextView Text_Introduce;
    public View line1, line2;
    public SeekBar borderSeekBar;
    public SeekBar spaceSeekBar;
    public Animation fadeAnimation;


    public int minStrokeWidth;
    public int maxStrokeWidth;
    public int minAlpha;
    public int maxAlpha;
    public int defaultRadius;
    public int maxRadius;
    public int maxLayers;
    /**
     * Width and height parts of the aspect ratio, 1:1 by default. The ratio buttons and applyRatio
     * set them, and computeDisplayScale divides viewHeight2 by viewWidth.
     */
    public float viewWidth = 1.0F;
    public float viewHeight2 = 1.0F;

    @Override
    public void onBrushSelected(BrushItem brush, int index) {
    }

    /**
     * Flips the shared lock flag, shows the matching icon, pushes the flag into every cell of
     * every layout variant, and moves the text views again to the current photo transform.
     */
    public void toggleFlipState() {
        switchToPage(10);
        gridLocked = !gridLocked;
        updateLockIcon();
        CollageView.applyGridLock(collageView);
        applyMatrixToStickers(getTransformMatrix());
        collageView.invalidate();
    }

    /**
     * Number of photos passed in, or 1 when there is no id list (a single image path). onCreate
     * uses layouts[count - 1], so an id list must hold at least one id.
     */
    public int getPhotoCount(Bundle bundle) {
        long[] savedPhotoIds = bundle.getLongArray("photo_id_list");
        return (savedPhotoIds == null) ? 1 : savedPhotoIds.length;
    }

    // Matrix of the single photo in the current cell group combined with the view matrix; null otherwise
    public Matrix getTransformMatrix() {
        CollageView view = collageView;
        if (view != null) {
            List<CollageCellGroup> groups = view.cellGroups;
            // The null checks cover only the cells array and its first cell; cellGroups must hold
            // an entry at currentGroup.
            if (groups != null && groups.get(view.currentGroup).cells != null) {
                CollageView current = collageView;
                if (current.cellGroups.get(current.currentGroup).cells[0] != null) {
                    CollageView checked = collageView;
                    // With more than one cell there is no single photo for text to follow, so
                    // callers get null and leave text in place.
                    if (checked.cellGroups.get(checked.currentGroup).cells.length > 1) {
                        return null;
                    }
                    Matrix matrix = transformMatrix;
                    CollageView source = collageView;
                    // The result maps a point through the cell's own matrix first and then through
                    // animMatrix, the zoom of the whole collage.
                    matrix.set(source.cellGroups.get(source.currentGroup).cells[0].matrix);
                    transformMatrix.postConcat(collageView.animMatrix);
                    return transformMatrix;
                }
            }
        }
        return null;
    }

    /**
     * Requires overlayPanel to be set. It lays a DrawingView over the sticker, hides the sticker's
     * own bitmap with alpha 0 so only the editable copy shows, and swaps the option panel for the
     * eraser panel.
     */
    public final void showStickerEditor() {
        eraserCanvas = new DrawingView(this, overlayPanel);
        eraserCanvas.setUndoRedoListener(undoRedoListener);
        eraserStickerLayout.addView(eraserCanvas);
        overlayPanel.setBitmapAlpha(0);
        filterPanel.setVisibility(View.VISIBLE);
        mainToolsPanel.setVisibility(View.GONE);
        // Undo and redo start disabled; undoRedoListener enables them once the DrawingView reports
        // history.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.collage_header).bringToFront();
        // The bar starts at the eraser size, whichever mode selectedFilterIndex is in.
        animationSeekBar.setProgress(eraserCanvas.getSizeEraser());
    }

    /**
     * Returns at once when no eraser is open, which lets myClickHandler call it on every click.
     * With true, the erased bitmap becomes the sticker's source and its effects are reset to zero;
     * with false the erasing is dropped. Either way the alpha showStickerEditor set to 0 is
     * restored from the drawing view.
     */
    public final void hideStickerEditor(boolean hitTestClosed) {
        if (eraserCanvas == null) {
            return;
        }

        if (hitTestClosed) {
            overlayPanel.setStickerSource(eraserCanvas.getSourceBitmap());
            overlayPanel.setEffects(0.0f, 0.0f, 0, 0, 0);
        }

        overlayPanel.setBitmapAlpha(eraserCanvas.getBitmapAlpha());
        eraserStickerLayout.removeView(eraserCanvas);
        eraserCanvas = null;
        filterPanel.setVisibility(View.GONE);
        mainToolsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a new pen layer on top of the overlay. The shared paint is set to the selected color,
     * round caps and joins, and width 12, and the layer is appended to layerList with pageCount
     * counting it as visible.
     */
    public final void startPenStroke() {
        backgroundView = new CollageElementView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor(ColorItemList.get(selectedColorIndex).getHexColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12); //bề dày cua nét vẽ
        // Pen alpha is the opacity bar times 2, so progress 100 gives 200 and 75 gives 150.
        paint.setAlpha((int) (((float) Seekopa2.getProgress()) * getStrokeScale())); //độ trong xuốt của nét màu

        Log.e("pentouch", " int " + ((int) (((float) Seekopa2.getProgress()) * getStrokeScale())));
        overlayLayout.addView(backgroundView);
        layerList.add(backgroundView);
        pageCount = layerList.size();
    }

    /**
     * Constant factor that maps the 0 to 100 opacity bar onto alpha 0 to 200.
     */
    public final float getStrokeScale() {
        return 2.0f;
    }

    /**
     * Like startPenStroke, but used when undone layers are waiting: the new layer replaces them at
     * the end of layerList instead of being appended after them.
     */
    public final void rebuildStrokes() {
        backgroundView = new CollageElementView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor(ColorItemList.get(selectedColorIndex).getHexColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
        paint.setAlpha((int) (((float) Seekopa2.getProgress()) * getStrokeScale()));
        Log.e("pentouch", " int " + (int) (((float) Seekopa2.getProgress()) * getStrokeScale()));
        overlayLayout.addView(backgroundView);
        // Must come after backgroundView is reassigned, because getVisibleCollageElements adds
        // backgroundView as the last element.
        ArrayList<CollageElementView> allStrokes = getVisibleCollageElements();
        // The undone layers were already detached by removeLastView, so clearing the list releases
        // them from this activity.
        layerList.clear();
        layerList.addAll(allStrokes);
    }

    /**
     * Hides the color list and shows the pattern bar again; the color container is looked up on
     * first use.
     */
    public final void showColorPicker() {
        if (colorContainer == null) {
            colorContainer = findViewById(R.id.color_container);
        }
        colorContainer.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the pen panel: opacity bar 0 to 100 starting full, a color list built from resources
     * with nothing marked, a preview dot tinted with the current color, and a color grid sized to
     * show every color at once.
     */
    public final void initViews() {
        line1 = findViewById(R.id.view_transparent);
        line2 = findViewById(R.id.btn_ok_pent);
        Text_Introduce = this.findViewById(R.id.tv_pecent_transparent_pen);
        previewImage = findViewById(R.id.img_point_pent);
        Seekopa2 = findViewById(R.id.seek_bar);
        // setMax comes before setProgress, so the value 100 is not clamped by a smaller earlier
        // maximum.
        Seekopa2.setMax(100);
        Seekopa2.setProgress(100);
        Text_Introduce.setText(String.valueOf(100));
        colorNames = getResources().getStringArray(R.array.list_colors);
        ColorItemList = new ArrayList<>();
        for (int i = 0; i < colorNames.length; i++) {
            ColorItemList.add(i, new ColorItem(colorNames[i], false));
        }
        previewImage.setColorFilter(Color.parseColor(ColorItemList.get(selectedColorIndex).getHexColor()));
        // Columns that fit across the screen. The screen must be at least one item wide, or this
        // is 0 and the division below fails.
        int spanCount = AnalyticsInit.screenWidth / AnalyticsInit.getItemSize();
        colorRecycler = this.findViewById(R.id.list_color);
        ViewGroup.LayoutParams lp = colorRecycler.getLayoutParams();
        // Rounds the row count up. For example 25 colors in 6 columns give 5 rows, while 24 give
        // exactly 4.
        if (ColorItemList.size() % (spanCount) > 0)
            lp.height = (ColorItemList.size() / spanCount + 1) * AnalyticsInit.getItemSize();
        else lp.height = (ColorItemList.size() / spanCount) * AnalyticsInit.getItemSize();
        backgroundAdapter = new BackgroundAdapter(ColorItemList, this, new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // Negative positions are ignored. A valid pick updates the index, the pen paint
                // and the preview tint at once.
                if (color >= 0) {
                    setSelectedColorIndex(CollageArtActivity.this, color);
                    getDrawPaint(CollageArtActivity.this).setColor(Color.parseColor(getColorItems(CollageArtActivity.this).get(color).getHexColor()));
                    getPreviewImage(CollageArtActivity.this).setColorFilter(Color.parseColor(getColorItems(CollageArtActivity.this).get(color).getHexColor()));
                    collageFrame.requestLayout();
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colorRecycler.setLayoutManager(gridLayoutManager);
        colorRecycler.setAdapter(backgroundAdapter);
        Seekopa2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This only updates the preview and label; the pen's alpha is read from the bar
                // when the next layer starts.
                getPreviewImage(CollageArtActivity.this).setAlpha(((float) progress) / 100.0f);
                getLabelText(CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getPreviewImage(CollageArtActivity.this).setAlpha(((float) seekBar.getProgress()) / 100.0f);
                getLabelText(CollageArtActivity.this).setText(String.valueOf(seekBar.getProgress()));
            }
        });
    }
    /**
     * Text decoration helper. It is created on first use in several places and set up again in
     * CollageLoadTask.onPostExecute.
     */
    public DecorateTouchHelper decorController;
    public ViewGroup containerGroup;
    public Button buttonCenter;
    public Button actionButton2;
    public LinearLayout bottomPanel;
    public SeekBar blurSeekBar2;
    public String outputPath;
    public int frameLayoutId = R.id.collage_text_view_fragment_container;
    /**
     * Index of the bottom button currently highlighted, or -1 for none. It starts at 0, so the
     * first updateLayoutIcons call restores button 0's normal icon.
     */
    public int gridRows;

    /**
     * Handles the editor's buttons. The first if-chain covers tool pages, ratio, swap, delete,
     * crop, save, shop and text; the second covers context transforms and mode switches; both are
     * tried for every click. Every click ends by flushing EventLogger and clearing the ImageUtils
     * cache.
     */
    public void myClickHandler(View view) {
        // Any click closes an open eraser without keeping its changes and deselects the current
        // sticker.
        hideStickerEditor(false);
        if (overlayPanel != null) {
            overlayPanel.setViewSelected(false);
        }

        int id = view.getId();
        // Clicking the button that opened the current page closes the page again.
        if (defaultButtonId == id) {
            selectPage(10, id);
        } else if (id == R.id.button_collage_layout) {
            selectPage(0, id);
        } else if (id == R.id.button_collage_ratio) {
            selectPage(4, id);
        } else if (id == R.id.button_collage_blur) {
            // Blur loads the background from the current filter radius in single mode, opens page
            // 5 and plays the scale animation.
            collageView.loadCellBitmap(currentFilter, false);
            selectPage(5, id);
            collageView.startScaleAnimation();
        } else if (id == R.id.button_collage_cascade) {
            // Cascade loads the same background in nested-frame mode (drawMode 2) and opens page
            // 6.
            collageView.loadCellBitmap(currentFilter, true);
            selectPage(6, id);
        } else if (id == R.id.button_collage_background) {
            selectPage(2, id);
        } else if (id == R.id.button_collage_custom) {
            selectPage(3, id);
        } else if (id == R.id.button_collage_border) {
            selectPage(7, id);
        } else if (id == R.id.button_collage_context_swap) {
            CollageView collage = collageView;
            // With exactly two cells they are swapped at once. Otherwise the hint is shown and
            // isDirty is set, so the next two cell picks in selectLayerAt are swapped.
            if (collage.cellGroups.get(collage.currentGroup).cells.length == 2) {
                CollageView.swapCells(collageView, 0, 1);
            } else {
                // Visibility 0 is View.VISIBLE.
                indicatorView.setVisibility(0);
                isDirty = true;
            }
        } else if (id == R.id.button_collage_context_delete) {
            // The delete button stays marked as selected until DeleteImageClickListener clears it.
            contextDeleteButton.setSelected(true);
            deleteSelectedImage();
        } else if (id == R.id.button_collage_context_crop) {
            CollageView collage2 = collageView;
            // Crop opens only while a cell is active (selectedCell >= 0). The bitmap is read from
            // group 0.
            if (collage2 != null && collage2.selectedCell >= 0) {
                CollageView collage3 = collageView;
                showCropFragment(collage2.cellGroups.get(0).cells[collage3.selectedCell].getBitmap());
            }
        } else if (id == R.id.button_save_collage_image) {
            // hasPendingLoad lets onBackPressed finish without asking once a save has started.
            hasPendingLoad = true;
            selectPage(10, id);
            // Result type 3 opens the share screen after saving; see BackgroundTask.
            new BackgroundTask().execute(3);
        } else if (id == R.id.button_cancel_collage_image) {
            confirmDiscardChanges();
        } else if (id == R.id.button11) {
            // Each ratio button stores width and height parts, rebuilds the cells, and highlights
            // its index in toolButtons, whose order matches these branches. 1:1 gives a square
            // content area as wide as the canvas.
            viewWidth = 1.0F;
            viewHeight2 = 1.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(0);
        } else if (id == R.id.button21) {
            viewWidth = 2.0F;
            viewHeight2 = 1.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(1);
        } else if (id == R.id.button12) {
            viewWidth = 1.0F;
            viewHeight2 = 2.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(2);
        } else if (id == R.id.button32) {
            viewWidth = 3.0F;
            viewHeight2 = 2.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(3);
        } else if (id == R.id.button23) {
            viewWidth = 2.0F;
            viewHeight2 = 3.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(4);
        } else if (id == R.id.button43) {
            viewWidth = 4.0F;
            viewHeight2 = 3.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(5);
        } else if (id == R.id.button34) {
            viewWidth = 3.0F;
            viewHeight2 = 4.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(6);
        } else if (id == R.id.button45) {
            // 4:5 gives a ratio of exactly 1.25, which computeDisplayScale does not cap, so the
            // content stays full width and 1.25 widths tall.
            viewWidth = 4.0F;
            viewHeight2 = 5.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(7);
        } else if (id == R.id.button57) {
            viewWidth = 5.0F;
            viewHeight2 = 7.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(8);
        } else if (id == R.id.button169) {
            viewWidth = 16.0F;
            viewHeight2 = 9.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(9);
        } else if (id == R.id.button916) {
            // 9:16 gives a ratio of 1.78, above the 1.25 cap, so computeDisplayScale narrows the
            // content to 1.25/1.78 (about 0.70) of the width and makes it 1.25 widths tall.
            viewWidth = 9.0F;
            viewHeight2 = 16.0F;
            CollageView.rebuildCells(collageView, canvasSize, viewHeight);
            highlightCropButton(10);
        } else if (id == R.id.hide_select_image_warning) {
            indicatorView.setVisibility(View.INVISIBLE);
            isDirty = false;
        } else if (id == R.id.hide_select_image_warning_filter) {
            dividerView.setVisibility(View.INVISIBLE);
            filterWarningShown = false;
        } else if (id == R.id.hide_color_container) {
            showColorPicker();
        } else if (id == R.id.btn_sticker_shop) {
            // The shop needs both a network connection and a server URL in
            // AppState.connectionInfo; otherwise the same connection error toast is shown.
            if (ImageUtils.isNetworkAvailable(this)) {
                ConnectionInfo connInfo = AppState.connectionInfo;
                if (connInfo == null || connInfo.getServerUrl() == null) {
                    Toast toast = Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // The result comes back to onActivityResult under request code 2311.
                    Intent intent = new Intent(this, ShopActivity.class);
                    intent.putExtra("is_frame_shop", false);
                    startActivityForResult(intent, 2311);
                }
            } else {
                Toast toast = Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (id == R.id.button_mirror_text) {
            // Text tool: the helper attaches to collageFrame with the text fragment container.
            // resetToDefaultView clears every icon highlight, so the text icon is highlighted only
            // after it.
            if (decorController == null) {
                decorController = new DecorateTouchHelper();
            }
            decorController.attach(hostActivity2, collageFrame, frameLayoutId);
            resetToDefaultView();
            updateLayoutIcons(9);
        } else if (id == R.id.button_mirror_pen) {
            // Pen page 8; updateLayoutIcons then installs canvasTouchListener on the overlay.
            selectPage(8, id);
        } else if (id == R.id.button_mirror_sticker) {
            selectPage(1, id);
        }

        // Holds the code from applyScaleMode: -1 when no cell is selected, 1 to 6 for the limit
        // messages in showLimitToast, and anything else for no message.
        int result;
        // The mode numbers follow the buttons: 0 fit, 1 center, 3 rotate left, 2 rotate right, 4
        // and 5 flips, 6 and 7 small rotations, 8 and 9 zoom, 10 to 13 moves left, right, up and
        // down.
        if (id == R.id.button_collage_context_fit) {
            CollageView.applyScaleMode(collageView, 0);
        } else if (id == R.id.button_collage_context_center) {
            // Only the center button is marked selected here; the other context buttons are not
            // marked.
            centerButton.setSelected(true);
            CollageView.applyScaleMode(collageView, 1);
        } else if (id == R.id.button_collage_context_rotate_left) {
            CollageView.applyScaleMode(collageView, 3);
        } else if (id == R.id.button_collage_context_rotate_right) {
            CollageView.applyScaleMode(collageView, 2);
        } else if (id == R.id.button_collage_context_flip_horizontal) {
            CollageView.applyScaleMode(collageView, 4);
        } else if (id == R.id.button_collage_context_flip_vertical) {
            CollageView.applyScaleMode(collageView, 5);
        } else if (id == R.id.button_collage_context_rotate_negative) {
            CollageView.applyScaleMode(collageView, 6);
        } else if (id == R.id.button_collage_context_rotate_positive) {
            CollageView.applyScaleMode(collageView, 7);
        } else if (id == R.id.button_collage_context_zoom_in) {
            result = CollageView.applyScaleMode(collageView, 8);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_zoom_out) {
            result = CollageView.applyScaleMode(collageView, 9);
            showLimitToast(result);
        } else if (id == R.id.button_collage_move) {
            // Visibility 0 is View.VISIBLE. The move arrows panel toggles, and the icon of the
            // move button follows it.
            if (findViewById(R.id.layout_move).getVisibility() == 0) {
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                buttonCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_move_unpress, 0, 0);
            } else {
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
                buttonCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_move, 0, 0);
            }
        } else if (id == R.id.button_collage_context_move_left) {
            result = CollageView.applyScaleMode(collageView, 10);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_move_right) {
            result = CollageView.applyScaleMode(collageView, 11);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_move_up) {
            result = CollageView.applyScaleMode(collageView, 12);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_move_down) {
            result = CollageView.applyScaleMode(collageView, 13);
            showLimitToast(result);
        } else if (id == R.id.button_collage_grid_lock) {
            // Unlocking asks first and locking happens at once. Both dialog buttons share
            // confirmListener, which acts only on the positive one.
            if (gridLocked) {
                new AlertDialog.Builder(appContext)
                        .setMessage(R.string.collage_lib_unlock_message)
                        .setPositiveButton("Ok", confirmListener)
                        .setNegativeButton("cancel", confirmListener)
                        .show();
            } else {
                toggleFlipState();
            }
        } else if (id == R.id.button_collage_pattern_image) {
            // Opens a chooser for any image. onActivityResult handles it under request code 244.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // Clears the current pattern choice before the new image comes in.
            eraserOverlayView.clearPatternSelection();
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 244);
        } else if (id == R.id.button_collage_screen_mode) {
            CollageView collage = collageView;
            // The mode is toggled before ratioMode is read, so the branch reflects the new
            // mode. The toast and the button label always show opposite strings, and index 0 also
            // resets the ratio highlight to its first button.
            collage.toggleRatio();
            String str;
            // onCreate already points actionButton at the swap button, so this lookup only runs
            // when that assignment has not happened.
            if (actionButton == null) {
                actionButton = findViewById(R.id.button_collage_screen_mode);
            }
            if (collage.ratioMode == 0) {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_origin_sel, 0, 0);
                str = getString(R.string.instagram);
                actionButton.setText(R.string.hdr_fx_original);
                highlightCropButton(0);
                str = str + " 1:1";
            } else {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instagram_sel, 0, 0);
                str = getString(R.string.hdr_fx_original);
                actionButton.setText(R.string.instagram);
            }
            // Gravity 17 centers the toast; halving the default offsets keeps it near the middle.
            Toast toast = Toast.makeText(this.appContext, str, Toast.LENGTH_LONG);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

        EventLogger.flush();
        ImageUtils.clearCache(appContext);
    }

    /**
     * Builds a new EraserOverlayView wired to BitmapUpdateListener, so its background choices
     * reach CollageView. colorContainer should already be looked up, since it is passed in. Each
     * call replaces the previous instance.
     */
    public void setupPatternPicker() {
        if (colorRecycler2 == null) {
            colorRecycler2 = findViewById(R.id.recyclerView_color);
            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            colorRecycler2.setLayoutManager(layoutManager);
        }
        // Reassigns actionBar to the pattern container, the view showColorPicker makes visible.
        actionBar = findViewById(R.id.pattern_container);
        eraserOverlayView = new EraserOverlayView(this,
                new BitmapUpdateListener(),
                actionBar,
                colorContainer,
                colorRecycler2,
                getResources().getColor(R.color.white_fa),
                maxCount
        );
        eraserOverlayView.init(
                this,
                getResources().getColor(R.color.white_fa),
                maxCount,
                false);
    }

    /**
     * Handles the pattern image pick (244) and the sticker shop return (2311). A resultCode of -1
     * is Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 244) {
            // A pattern picker lost with the old activity is rebuilt before the result is passed
            // on.
            if (resultCode == -1) {
                if (eraserOverlayView == null) {
                    setupPatternPicker();
                }

                // Forward the selected image to EraserOverlayView
                if (eraserOverlayView != null) {
                    eraserOverlayView.onResult(resultCode, data);

                    // Show the blur button if it is hidden
                    View viewBlur = findViewById(R.id.button_collage_blur);
                    if (viewBlur != null && viewBlur.getVisibility() != View.VISIBLE) {
                        // onStopTrackingTouch divides blur progress by 4, so radius 5 is shown as
                        // 20.
                        blurSeekBar.setProgress(currentFilter * 4);
                        viewBlur.setVisibility(View.VISIBLE);
                    }
                    // Opens the blur page so the new background can be adjusted.
                    switchToPage(5);
                }
            }
        } else if (requestCode == 2311) {
            // Shop results need both RESULT_OK and data.
            if (resultCode == -1 && data != null) {
                String stickerName = data.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                // After a download the shop list is refreshed and the sticker is selected by its
                // position in the list; otherwise the named sticker is added directly.
                if (isDownloadCompleted) {
                    if (this.progressHelper != null) {
                        int stickerId = this.progressHelper.indexOfSticker(stickerName);
                        this.progressHelper.refresh();
                        this.progressHelper.selectSticker(stickerId);
                    }
                } else if (stickerName != null && !stickerName.equals("")) {
                    if (this.progressHelper != null) {
                        this.progressHelper.addSticker(stickerName);
                    }
                }
            }
        }
    }

    /**
     * Each press undoes one level. It tries, in order: sticker edit panels, then open text editors
     * or color lists, the crop fragment, an active text helper, the sticker helper, a selected
     * decoration, the color container, swap mode, a selected cell, the filter hint, and finally
     * the tool page or the screen. The first one that applies uses up the press.
     */
    @Override
    public void onBackPressed() {
        // While the sticker edit area shows, back never leaves the screen; it steps out of the
        // open sub-panel, or only deselects the sticker.
        if (eraserStickerLayout.isShown()) {
            // Returning from the transparency panel goes back to the main sticker options.
            if (!bottomPanel.isShown()) {
                if (filterPanel.isShown()) {
                    hideStickerEditor(false);
                    return;
                } else if (mainToolsPanel.isShown()) {
                    // At the top sticker level, back just deselects the sticker, which ends its
                    // edit mode.
                    if (overlayPanel != null) {
                        overlayPanel.setViewSelected(false);
                    }
                    return;
                } else if (borderPanel.isShown()) {
                    mainToolsPanel.setVisibility(View.VISIBLE);
                    borderPanel.setVisibility(View.GONE);
                    return;
                } else if (blurPanel.isShown()) {
                    mainToolsPanel.setVisibility(View.VISIBLE);
                    blurPanel.setVisibility(View.GONE);
                    return;
                } else if (blurOptionLayout.isShown()) {
                    mainToolsPanel.setVisibility(View.VISIBLE);
                    blurOptionLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            mainToolsPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            return;
        }

        // Helpers are created if a restored activity does not have them yet, so the checks below
        // have objects to ask.
        if (collageHelper == null) {
            collageHelper = new StickerHelper();
        }
        if (decorController == null) {
            decorController = new DecorateTouchHelper();
        }

        // The later steps run only when neither closeEditor nor closeColorList returns true.
        if (!decorController.closeEditor(hostActivity2) && !EraserOverlayView.closeColorList(this)) {
            // An open crop fragment is dismissed and nothing else happens.
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.dismiss();
                return;
            }

            if (decorController != null && decorController.isActive(hostActivity2)) {
                Log.e("onBackPressed", "onBackPressed");
                return;
            }

            if (collageHelper != null && collageHelper.handleBack()) return;

            if (collageFrame != null && DecorateTouchHelper.deselectDecoration(collageFrame)) return;

            if (colorContainer.getVisibility() == View.VISIBLE) {
                showColorPicker();
            } else if (isDirty) {
                indicatorView.setVisibility(View.INVISIBLE);
                isDirty = false;
            } else if (collageView != null && collageView.selectedCell >= 0) {
                collageView.clearSelection();
            } else if (filterWarningShown) {
                dividerView.setVisibility(View.INVISIBLE);
                filterWarningShown = false;
            } else if (toolFlipper == null || toolFlipper.getDisplayedChild() == 9) {
                if (containerGroup != null && containerGroup.getVisibility() == View.VISIBLE) {
                    containerGroup.setVisibility(4);
                } else if (hasPendingLoad) {
                    hostActivity.finish();
                } else {
                    confirmDiscardChanges();
                }
            } else {
                // Any open tool page is closed back to idle.
                selectPage(10, -1);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pen panel buttons: opacity and color toggle their panels, and opening one closes the other.
     * The arrows undo and redo pen layers, and OK closes the pen page.
     */
    public void onClickPent(View v) {
        int id = v.getId();
        if (id == R.id.btn_transparent_pen) {
            if (topDivider.getVisibility() != View.VISIBLE) {
                topDivider.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                return;
            }
            topDivider.setVisibility(View.GONE);
        } else if (id == R.id.btn_pen_color) {
            if (findViewById(R.id.list_color).getVisibility() != View.VISIBLE) {
                findViewById(R.id.list_color).setVisibility(View.VISIBLE);
                topDivider.setVisibility(View.GONE);
                return;
            }
            findViewById(R.id.list_color).setVisibility(View.GONE);
        } else if (id == R.id.btn_pen_left) {
            removeLastView();
        } else if (id == R.id.btn_pen_right) {
            restoreNextView();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            // selectPage with page 10 clears the recorded button, so the button id passed here is
            // not kept.
            selectPage(10, R.id.button_mirror_pen);
        }
    }
    public int currentIndex;
    public ViewGroup childContainer;
    public Button borderButton2;
    public NinePatchDrawable ninePatchDrawable;
    public Button activeButton;
    public SeekBar alphaSeekBar;
    public View contentView;
    public SeekBar blurSeekBar3;
    public SeekBar alphaSeekBar2;
    public Animation currentAnimation;
    public boolean isFreeForm;

    /**
     * Order matters: window features come before setContentView, the display size comes before
     * CollageLoadTask uses canvasSize and viewHeight, and the pattern picker exists before its
     * adapter is attached. Views the load task needs afterwards, such as cropPanel, are looked up
     * later in this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display display = getWindowManager()
                .getDefaultDisplay();
        canvasSize = display.getWidth();
        viewHeight = display.getHeight();

        ImageUtils.init(appContext);

        float scale = getResources().getDisplayMetrics().density;
        // 92 and 140 units times density, for example 184 and 280 pixels at density 2.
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

        // Number of photos passed in; it picks which layout list the layout bar shows first.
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
        // Despite its name, currentIndex holds a color here, passed to CollageLayoutView with the
        // color kept in maxCount.
        currentIndex =getResources().getColor(R.color.collage_color_default);
        maxCount = getResources().getColor(R.color.footer_button_color_pressed);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gridRecycler.setLayoutManager(linearLayoutManager);

        // Layouts for the number of photos requested. CollageLoadTask swaps the list if decode
        // failures leave fewer photos.
        collageLayout = new CollageLayoutView(CollageLayouts.layouts[numbered - 1], new CollageLayoutView.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                collageView.setLayout(position);
            }
        }, currentIndex, maxCount,false,true);
        gridRecycler.setAdapter(collageLayout);
        gridRecycler.setItemAnimator(new DefaultItemAnimator());

        toolFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);

        // Child 9 is the idle page with no tool open.
        toolFlipper.setDisplayedChild(9);

        RecyclerView recyclerView = findViewById(R.id.recyclerView_pattern);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(appContext);

        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);

        colorContainer = findViewById(R.id.color_container);

        recyclerView.setLayoutManager(linearLayoutManager1);
        // Must run before the next line, which reads the adapter of the EraserOverlayView created
        // here.
        setupPatternPicker();
        recyclerView.setAdapter(eraserOverlayView.adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        colorRecycler2 = findViewById(R.id.recyclerView_color);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(appContext);

        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);

        colorRecycler2.setLayoutManager(linearLayoutManager2);
        if (ShopLauncher.isAvailable(this)) {
            final HorizontalScrollView footerScroll = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            footerScroll.bringToFront();
            // When the shop is available, the footer first scrolls to its far end after 350 ms and
            // then back to the start after 1500 ms.
            footerScroll.postDelayed(new Runnable() {
                public void run() {
                    footerScroll.scrollTo(footerScroll.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350L);

            footerScroll.postDelayed(new Runnable() {
                public void run() {
                    footerScroll.fullScroll(View.FOCUS_LEFT);
                }
            }, 1500L);
        }

        // Passes the intent extras and the saved state (which may be null) to the loader, with
        // this activity as the click listener for the new CollageView.
        new CollageLoadTask().setClickListener(this).execute(extras, savedInstanceState);

        // The context and tool buttons are looked up by id here; several field names differ from
        // the view they hold, for example saveButton holds the screen-mode button.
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
        // Sets up the pen panel fields, including ColorItemList, which startPenStroke needs.
        initViews();

        // Sticker edit panels and bars. Most bars share seekBarListener, and the eraser, opacity
        // and tool bars also go through ImageUtils.attachSeekBar.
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

    /**
     * Frees bitmaps: the source photos, every cell in every layout variant, the tile bitmaps and
     * the pattern cache, then cancels the effect processor. Everything that belongs to collageView
     * is skipped when loading never finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        int i;
        if (bitmaps != null) {
            for (i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                }
            }
        }

        if (collageView != null) {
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
                        // The repeated null check leaves the tile bitmap alone once it is
                        // recycled, and the slot is cleared either way.
                        if (collageView.tileBitmaps[i] != null && !collageView.tileBitmaps[i].isRecycled()) {
                            collageView.tileBitmaps[i].recycle();
                        }
                        collageView.tileBitmaps[i] = null;
                    }
                }
            }
        }
        if (eraserOverlayView != null && eraserOverlayView.cacheBitmap != null) {
            eraserOverlayView.cacheBitmap.recycle();
        }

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
        // commit writes the preference synchronously, so the lock state is stored before the
        // activity can be stopped.
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }

    /**
     * Each tool button hides the main sticker options and shows its own panel, and the matching
     * done button reverses this. The tool cases read overlayPanel, so a sticker must be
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
                // Motion blur is stored as a float and shown as tenths. A distance of 2.5 becomes
                // progress 25, and max 50 allows values up to 5.0.
                int progress = (int) (overlayPanel.getMotionBlurDistance() * 10);
                motionBlurDistanceSeekBar.setProgress(progress);
                motionBlurDistanceSeekBar.setMax(50);
                int progress2 = (int) (overlayPanel.getMotionBlurAngle() * 10);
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

                // ImageUtils converts the sticker's blur radius back into a bar position, the
                // reverse of toBlurRadius in SeekBarChangeHandler.
                int blurProgress = ImageUtils.toProgress(overlayPanel.getBlurRadius());
                spacingSeekBar.setProgress(blurProgress);
                break;
            case R.id.btn_focal_zoom_sticker_done:
                mainToolsPanel.setVisibility(View.VISIBLE);
                blurPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_focal_zoom:
                mainToolsPanel.setVisibility(View.GONE);
                blurPanel.setVisibility(View.VISIBLE);
                // The horizontal value goes to cornerSeekBar and the vertical one to
                // alphaSeekBar2, the same pairing setFocalZoom reads back.
                cornerSeekBar.setProgress(overlayPanel.getFocalZoomHorizontal());
                alphaSeekBar2.setProgress(overlayPanel.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_transparent:
                mainToolsPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                // The bar shows the sticker's bitmap alpha directly.
                alphaSeekBar.setProgress(overlayPanel.getBitmapAlpha());
                break;
            case R.id.btn_transparent_sticker_done:
                mainToolsPanel.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_eraser_hardness:
                // Requires an open eraser. The bar moves to the current hardness, and
                // selectedFilterIndex switches to hardness mode (1) so later drags change
                // hardness.
                animateSeekBarProgress(animationSeekBar.getProgress(), eraserCanvas.getHardness());
                selectedFilterIndex = currentPageIndex;
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.black));
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.BOLD);
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.NORMAL);

                break;
            case R.id.btn_sticker_eraser_size:
                // Size mode: selectedFilterIndex becomes lastVisibleIndex (0), and the bar moves
                // to the eraser size.
                animateSeekBarProgress(animationSeekBar.getProgress(), eraserCanvas.getSizeEraser());
                selectedFilterIndex = lastVisibleIndex;
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTextColor(getResources().getColor(R.color.textColorSecondary));
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTextColor(getResources().getColor(R.color.black));
                ((Button) findViewById(R.id.btn_sticker_eraser_hardness)).setTypeface(null, Typeface.NORMAL);
                ((Button) findViewById(R.id.btn_sticker_eraser_size)).setTypeface(null, Typeface.BOLD);

                break;
            case R.id.btn_eraser_sticker_done:
                // Keeps the erased bitmap as the sticker's new source.
                hideStickerEditor(true);
                break;
            case R.id.btn_eraser_undo:
                eraserCanvas.undo();
                break;
            case R.id.btn_eraser_redo:
                eraserCanvas.redo();
                break;
        }
    }
    public ViewGroup contextMenu;
    /**
     * Number of ratio buttons held in toolButtons by highlightCropButton.
     */
    public int columnCount = 11;

    /**
     * If loading has not set collageFrame yet, this repeats the view lookups and front ordering of
     * CollageLoadTask.onPostExecute but installs DecorateChildListener. Text decorations are then
     * restored from the saved state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.decorController == null) {
            this.decorController = new DecorateTouchHelper();
        }
        if (this.collageHelper == null) {
            this.collageHelper = new StickerHelper();
        }
        // Within each parent, a view brought to front later ends up above those brought earlier.
        if (this.collageFrame == null) {
            this.collageFrame = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.collageFrame.bringToFront();
            this.collageFrame.setOnHierarchyChangeListener(new DecorateChildListener());
            findViewById(R.id.collage_footer_container).bringToFront();
            if (this.toolFlipper == null) {
                this.toolFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            ViewFlipper viewFlipper = this.toolFlipper;
            if (viewFlipper != null) {
                viewFlipper.bringToFront();
            }
            View headerView = findViewById(R.id.collage_header);
            if (headerView != null) {
                headerView.bringToFront();
            }
            if (this.contextMenu == null) {
                this.contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
            }
            ViewGroup menuView = this.contextMenu;
            if (menuView != null) {
                menuView.bringToFront();
            }
            // Both hints start hidden; myClickHandler and selectLayerAt show them when needed.
            this.indicatorView = findViewById(R.id.select_image_swap);
            View root = this.indicatorView;
            if (root != null) {
                root.bringToFront();
                this.indicatorView.setVisibility(View.INVISIBLE);
            }
            this.dividerView = findViewById(R.id.select_image_filter);
            View root2 = this.dividerView;
            if (root2 != null) {
                root2.bringToFront();
                this.dividerView.setVisibility(View.INVISIBLE);
            }
        }
        if (this.decorController != null) {
            this.decorController.restoreState(this.hostActivity2, savedInstanceState, this.collageFrame, this.frameLayoutId, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Text state is written before super, into the same bundle.
        if (this.decorController != null) {
            this.decorController.saveState(savedInstanceState, this.collageFrame, null);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    // Puts back the next pen layer that was removed by removeLastView().
    public final void restoreNextView() {
        // Only acts while an undo is waiting.
        if (this.pendingCount > 0) {
            // A negative count is raised to 0 so the next layer index is valid.
            if (this.pageCount < 0) {
                this.pageCount = 0;
            }
            // Example: three layers with two undone leave pageCount 1 and pendingCount 2. Redo
            // re-adds layerList[1], giving pageCount 2 and pendingCount 1.
            if (this.pageCount < this.layerList.size()) {
                this.overlayLayout.addView(this.layerList.get(this.pageCount));
                this.overlayLayout.invalidate();
                this.pageCount++;
            }
            // pendingCount drops even when no layer was left to re-add, for example after
            // rebuildStrokes replaced the list.
            this.pendingCount--;
        }
    }

    /**
     * Shows the highlighted lock or unlock icon and hides the fit button while the grid is locked.
     * updateLayoutIcons sets the normal versions of the same icons.
     */
    public void updateLockIcon() {
        if (gridLocked) {
            this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
            return;
        }
        this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
    }

    public final void highlightCropButton(int buttonIndex) {
        if (this.toolButtons == null) {
            // Looked up on first use in the index order myClickHandler passes, from 0 for 1:1 to
            // 10 for 9:16.
            this.toolButtons = new Button[this.columnCount];
            this.toolButtons[0] = (Button) findViewById(R.id.button11);
            this.toolButtons[1] = (Button) findViewById(R.id.button21);
            this.toolButtons[2] = (Button) findViewById(R.id.button12);
            this.toolButtons[3] = (Button) findViewById(R.id.button32);
            this.toolButtons[4] = (Button) findViewById(R.id.button23);
            this.toolButtons[5] = (Button) findViewById(R.id.button43);
            this.toolButtons[6] = (Button) findViewById(R.id.button34);
            this.toolButtons[7] = (Button) findViewById(R.id.button45);
            this.toolButtons[8] = (Button) findViewById(R.id.button57);
            this.toolButtons[9] = (Button) findViewById(R.id.button169);
            this.toolButtons[10] = (Button) findViewById(R.id.button916);
        }
        // Every button is reset first, so exactly one stays highlighted. buttonIndex must be
        // between 0 and 10.
        for (int i = 0; i < this.columnCount; i++) {
            this.toolButtons[i].setBackgroundResource(R.drawable.crop_border);
        }
        this.toolButtons[buttonIndex].setBackgroundResource(R.drawable.crop_border_selected);
    }

    /**
     * Shows the flipper child for a page. If it is already shown the method returns early, unless
     * the page is 10. The slide direction follows the index order: moving to a higher child slides
     * the new page in with fadeAnimation and the old out with slideOutAnimation, and moving to a
     * lower one uses slideInAnimation and fadeInAnimation.
     */
    public void switchToPage(int pageIndex) {
        if (this.toolFlipper != null) {
            // Highlights button 0 first. Each branch below then moves the highlight to its own
            // index, page 10 clears it, and any other index leaves button 0 highlighted.
            updateLayoutIcons(0);
            // This local is the flipper's displayed child and hides the field of the same name.
            int currentPageIndex = this.toolFlipper.getDisplayedChild();
            // Leaving any page but 1 hides the color list and shows the pattern bar again.
            if (currentPageIndex != 1) {
                showColorPicker();
            }
            if (pageIndex == 0) {
                if (currentPageIndex != 0) {
                    this.toolFlipper.setInAnimation(this.slideInAnimation);
                    this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    this.toolFlipper.setDisplayedChild(0);
                } else {
                    return;
                }
            } else if (pageIndex == 1) {
                updateLayoutIcons(1);
                if (currentPageIndex != 1) {
                    if (currentPageIndex == 0) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(1);
                } else {
                    return;
                }
            } else if (pageIndex == 2) {
                updateLayoutIcons(2);
                if (currentPageIndex != 2) {
                    if (currentPageIndex == 0 || currentPageIndex == 1) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(2);
                } else {
                    return;
                }
            } else if (pageIndex == 3) {
                updateLayoutIcons(3);
                if (currentPageIndex != 3) {
                    // Page 3 is the one case that looks at child 10. Any other current child,
                    // lower or higher, uses the forward animations.
                    if (currentPageIndex == 10) {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(3);
                } else {
                    return;
                }
            } else if (pageIndex == 4) {
                updateLayoutIcons(4);
                if (currentPageIndex != 4) {
                    if (currentPageIndex == 0) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(4);
                } else {
                    return;
                }
            } else if (pageIndex == 5) {
                updateLayoutIcons(5);
                if (currentPageIndex != 5) {
                    // Pages 5 to 8 choose the direction just by whether the current child has a
                    // lower index.
                    if (currentPageIndex < 5) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(5);
                } else {
                    return;
                }
            } else if (pageIndex == 6) {
                updateLayoutIcons(6);
                if (currentPageIndex != 6) {
                    if (currentPageIndex < 6) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(6);
                } else {
                    return;
                }
            } else if (pageIndex == 7) {
                updateLayoutIcons(7);
                if (currentPageIndex != 7) {
                    if (currentPageIndex < 7) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(7);
                } else {
                    return;
                }
            } else if (pageIndex == 8) {
                updateLayoutIcons(8);
                if (currentPageIndex != 8) {
                    if (currentPageIndex < 8) {
                        this.toolFlipper.setInAnimation(this.fadeAnimation);
                        this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    } else {
                        this.toolFlipper.setInAnimation(this.slideInAnimation);
                        this.toolFlipper.setOutAnimation(this.fadeInAnimation);
                    }
                    this.toolFlipper.setDisplayedChild(8);
                } else {
                    return;
                }
            }
            if (pageIndex == 10) {
                updateLayoutIcons(-1);
                if (currentPageIndex != 10) {
                    this.toolFlipper.setInAnimation(this.fadeAnimation);
                    this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    // Page 10 is shown as child 9, the idle child.
                    this.toolFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Records which button opened the page, so a second click on it closes the page in
     * myClickHandler.
     */
    public void selectPage(int pageIndex, int buttonId) {
        if (pageIndex == 10) {
            // Page 10 always records -1, so no button counts as open.
            buttonId = -1;
        }
        this.defaultButtonId = buttonId;
        switchToPage(pageIndex);
    }

    /**
     * Moves the icon highlight from the button in gridRows to the one at iconResId (-1 clears it)
     * and refreshes the lock icon. It also turns pen input on for index 8 and off for every other
     * index. overlayLayout must already exist, so this needs loading to have finished.
     */
    public final void updateLayoutIcons(int iconResId) {
        if (this.bottomButtons == null) {
            this.bottomButtons = new Button[10];
            this.bottomButtons[0] = (Button) findViewById(R.id.button_collage_layout);
            this.bottomButtons[1] = (Button) findViewById(R.id.button_mirror_sticker);
            this.bottomButtons[2] = (Button) findViewById(R.id.button_collage_background);
            this.bottomButtons[3] = (Button) findViewById(R.id.button_collage_custom);
            this.bottomButtons[4] = (Button) findViewById(R.id.button_collage_ratio);
            this.bottomButtons[5] = (Button) findViewById(R.id.button_collage_blur);
            this.bottomButtons[6] = (Button) findViewById(R.id.button_collage_cascade);
            this.bottomButtons[7] = (Button) findViewById(R.id.button_collage_border);
            this.bottomButtons[8] = (Button) findViewById(R.id.button_mirror_pen);
            this.bottomButtons[9] = (Button) findViewById(R.id.button_mirror_text);
        }
        // gridRows must be within 0 to 9 here, because it indexes the ten buttons.
        if (this.gridRows >= 0) {
            this.bottomButtons[this.gridRows].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconIds[this.gridRows]), null, null);
        }
        if (iconResId >= 0) {
            this.bottomButtons[iconResId].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconSelectedIds[iconResId]), null, null);
        }
        // Stored so the next call can put this button's normal icon back.
        this.gridRows = iconResId;
        if (gridLocked) {
            this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
        } else {
            this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
        }
        // Only the pen tool routes overlay touches into pen layers; every other tool removes the
        // listener so touches reach the views below.
        if (iconResId == 8) {
            this.overlayLayout.setOnTouchListener(this.canvasTouchListener);
            Log.e("pentouch", "pentouch");
            return;
        }

        this.overlayLayout.setOnTouchListener(null);
        Log.e("pentouch", "null");
    }

    /**
     * For free-form collages: hides the grid-only buttons and the lock button, which do not apply
     * there.
     */
    public final void hideContextButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        this.actionButton2.setVisibility(View.GONE);
    }

    /**
     * Sets the tools up for a single photo. The spacing and corner bars are hidden, delete and
     * swap disappear, and background blur becomes the first tool page.
     */
    public final void showCollageControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);
        if (!this.isFreeForm) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        if (!this.isFreeForm) {
            // Shrinks the collage with progress 45 without spacing: 1 - 45/200 = 0.775 of full
            // size. The size bar is set to match.
            CollageView.scaleCell(this.collageView, 0, this.collageView.animMatrix, 45, false);
            SeekBar seekBar = this.sizeSeekBar;
            if (seekBar != null) {
                seekBar.setProgress(45);
            }
        }
        // Loads the background image blurred with currentFilter in single (not nested) mode.
        this.collageView.loadCellBitmap(this.currentFilter, false);
        if (this.isRotating) {
            switchToPage(0);
        } else if (!this.isFreeForm) {
            switchToPage(3);
        }
        // borderScale divides below, so a value that is not positive is replaced by 1.
        if (this.borderScale <= 0.0f) {
            this.borderScale = 1.0f;
        }
        // Example: density 3 gives a scale factor of 3.
        EditorSettings.scaleFactor = 9.0f / this.borderScale;
    }

    /**
     * Turns limit codes from applyScaleMode into a toast: 1 maximum zoom, 2 minimum zoom, 3 left,
     * 4 right, 5 top, 6 bottom. Other codes show nothing. A duration of 0 is Toast.LENGTH_SHORT.
     */
    public void showLimitToast(int limitType) {
        String message = null;
        if (limitType == 1) {
            message = getString(R.string.collage_lib_maximum_zoom);
        } else if (limitType == 2) {
            message = getString(R.string.collage_lib_minimum_zoom);
        } else if (limitType == 6) {
            message = getString(R.string.collage_lib_max_bottom);
        } else if (limitType == 5) {
            message = getString(R.string.collage_lib_max_top);
        } else if (limitType == 4) {
            message = getString(R.string.collage_lib_max_right);
        } else if (limitType == 3) {
            message = getString(R.string.collage_lib_max_left);
        }
        if (message != null) {
            Toast toast = Toast.makeText(this.appContext, message, 0);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    // Takes the last pen layer off the overlay so it can be put back later.
    public final void removeLastView() {
        // Keeps the index within layerList when pageCount has run past it.
        if (this.pageCount > this.layerList.size()) {
            this.pageCount = this.layerList.size();
        }
        // Example: three visible layers give pageCount 2 and pendingCount 1 after one undo, with
        // layer 2 detached but still in the list.
        if (this.pageCount > 0) {
            this.pageCount--;
            this.overlayLayout.removeView(this.layerList.get(this.pageCount));
            this.overlayLayout.invalidate();
            this.pendingCount++;
        }
    }

    /**
     * One pen layer. Finished strokes are baked into cacheBitmap, the stroke in progress is drawn
     * live from strokePath with the activity's shared paint, and cursorPath draws a 30-pixel
     * circle at the last finger position.
     */
    public class CollageElementView extends View {
        /**
         * Horizontal position at which saveToFile draws this layer's drawing cache.
         */
        public int xLeft;
        public Bitmap cacheBitmap;
        public Canvas cacheCanvas;
        public Paint bitmapPaint;
        public Context context;
        public Path cursorPath;
        public Paint cursorPaint;
        public float lastX;
        public float lastY;
        public Path strokePath;


        public int getxLeft() {
            return this.xLeft;
        }

        public void setxLeft(int i) {
            this.xLeft = i;
        }

        public CollageElementView(Context context) {
            super(context);
            this.context = context;
            this.strokePath = new Path();
            // The cursor paint has a fixed color and a 4-pixel outline, and it does not depend on
            // the pen settings.
            this.bitmapPaint = new Paint(4);
            this.cursorPaint = new Paint();
            this.cursorPath = new Path();
            this.cursorPaint.setAntiAlias(true);
            this.cursorPaint.setColor(-16776961);
            this.cursorPaint.setStyle(Paint.Style.STROKE);
            this.cursorPaint.setStrokeJoin(Paint.Join.MITER);
            this.cursorPaint.setStrokeWidth(4.0f);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new empty bitmap is made for each size change, and strokes baked into the old one
            // are not copied over.
            this.cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawing order: baked strokes, then the stroke in progress, then the cursor circle.
            canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.bitmapPaint);
            canvas.drawPath(this.strokePath, getDrawPaint(CollageArtActivity.this));
            canvas.drawPath(this.cursorPath, this.cursorPaint);
        }

        public void onTouchDown(float x, float y) {
            moveToPoint(x, y);
            invalidate();
        }

        public void onTouchMove(float x, float y) {
            quadToPoint(x, y);
            invalidate();
        }

        public void onTouchUp(float x, float y) {
            finishStroke();
            invalidate();
        }

        /**
         * A new stroke drops any path left over and starts at the touch point.
         */
        public final void moveToPoint(float x, float y) {
            this.strokePath.reset();
            this.strokePath.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        public final void quadToPoint(float x, float y) {
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            // Moves shorter than 4 pixels on both axes are ignored, which keeps the curve from
            // filling with tiny segments.
            if (dx >= 4.0f || dy >= 4.0f) {
                // Curves to the midpoint with the previous point as control. For example, last
                // (0,0) and new (10,4) add a curve ending at (5,2).
                this.strokePath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
                this.lastX = x;
                this.lastY = y;
                this.cursorPath.reset();
                this.cursorPath.addCircle(this.lastX, this.lastY, 30.0f, Path.Direction.CW);
            }
        }

        /**
         * Ends the stroke at the last tracked point, bakes it with the paint as it is now, and
         * clears the live path and cursor.
         */
        public final void finishStroke() {
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.cursorPath.reset();
            // Before the view has a size there is no cache canvas, and the stroke is discarded.
            if (this.cacheCanvas != null) {
                this.cacheCanvas.drawPath(this.strokePath, getDrawPaint(CollageArtActivity.this));
            }
            this.strokePath.reset();
        }
    }
	public int selectedIndex;
	public FrameLayout collageFrameLayout;
	public View toolView;
	public View panelView;
	public OverlayView overlayView;
	public int cellGap;
	public boolean isTouching;
	public int shadowSize;
	public boolean hasMissingView;
	public int layoutHeight;
	public int footerViewId = R.id.sticker_grid_fragment_container;

	/**
	 * Saves the collage. onPreExecute shows a progress dialog, doInBackground reads the result
	 * type from the first parameter and renders with saveToFile, and onPostExecute acts on the
	 * saved path according to resultType.
	 */
	public class BackgroundTask extends AsyncTaskBase<Object, Object, Object> {

		/**
		 * Path returned by saveToFile. It is null until doInBackground has run.
		 */
		public String savedPath;

		{
			savedPath = null;
		}

		public ProgressDialog progressDialog;
		// 0 and 4 only save (4 also closes the screen), 1 shares by e-mail, 3 opens the share screen
		public int resultType = 0;

		public BackgroundTask() {
		}

		@Override
		public void onPostExecute(Object result) {
			// Errors while cancelling the dialog are swallowed so the result handling still runs.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			} catch (Exception ex) {
			}

			// Types 0 and 4 show the saved message and scan the file; type 4 then closes the
			// screen.
			if (resultType == 0 || resultType == 4) {
				super.onPostExecute(result);

				Toast toast = Toast.makeText(appContext,
						String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
				toast.show();

				new MediaFileScanner(getApplicationContext(), new File(savedPath), null);
				if (resultType == 4) {
					finish();
				}
			} else {
				if (resultType == 1) {
					super.onPostExecute(result);
					try {
						// Shares the JPEG with ACTION_SEND. If starting it fails, for example
						// because no app handles it, the no-email toast appears.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						emailIntent.setType("image/jpeg");
						if (savedPath != null) {
							emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
							startActivity(emailIntent);
						}
					} catch (Exception e) {
						Toast toast = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
						toast.show();
					}
				} else if (resultType == 3) {
					// The interstitial shows first, and SaveAndShareActivity opens with the path
					// under "KEY_CHOOSE" only when onDone runs.
					AdsDispatcher.showInterstitialWithCallback(CollageArtActivity.this, new SimpleCallback() {
						@Override
						public void onDone() {
							Intent intent = new Intent(appContext, SaveAndShareActivity.class);
							if (savedPath != null) {
								Bundle bundle = new Bundle();
								bundle.putString("KEY_CHOOSE", savedPath);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1543);
							}
						}
					});
				}
			}
			// Runs after every result type, so the file is always offered to the media scanner.
			new MediaFileScanner(getApplicationContext(), new File(savedPath), null);
		}

		@Override
		public void onPreExecute() {
			progressDialog = new ProgressDialog(appContext);
			progressDialog.setMessage(getString(R.string.save_image_lib_saving_message));
			progressDialog.show();
		}

		@Override
		public Object doInBackground(Object... params) {
			// Without parameters, resultType keeps its default of 0, plain save.
			if (params != null) {
				resultType = (Integer) params[0];
			}

			// Renders with the display width and height; the output size itself is worked out
			// inside saveToFile.
			savedPath = collageView.saveToFile(canvasSize, viewHeight);
			return null;
		}
	}

	/**
	 * Loads the photos. doInBackground decodes the bitmaps from the extras, and onPostExecute
	 * builds CollageView, the pen overlay and the layer order, or closes the screen when nothing
	 * could be loaded.
	 */
	public class CollageLoadTask extends AsyncTaskBase<Bundle, Void, Void> {

		/**
		 * The listener given to the new CollageView; onCreate passes the activity.
		 */
		public View.OnClickListener clickListener;
		public int photoCount;
		public Bundle inputBundle;
		public ProgressDialog loadingDialog;
		public Bundle optionsBundle;

		@Override
		public void onPreExecute() {
			loadingDialog = new ProgressDialog(appContext);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage(getString(R.string.collage_lib_loading_message));
			loadingDialog.show();
		}

		@Override
		public Void doInBackground(Bundle... params) {
			// params[0] is the intent extras and must be non-null. params[1] is the saved state
			// and is null on a fresh start.
			inputBundle = params[0];
			optionsBundle = params[1];

			// Both flags are written to activity fields so that the CollageView created later sees
			// them.
			isFreeForm = inputBundle.getBoolean("is_scrap_book", false);
			isRotating = inputBundle.getBoolean("is_shape", false);

			// When ids are given, the orientation list must hold at least as many entries.
			long[] selectedIds = inputBundle.getLongArray("photo_id_list");
			int[] orientationList = inputBundle.getIntArray("photo_orientation_list");

			photoCount = 0;
			int minSampleCount = 3;
			int failedLoads = 0;

			if (selectedIds != null) {
				photoCount = selectedIds.length;
				bitmaps = new Bitmap[photoCount];
				// At least 3 photos are assumed when choosing the sample size, so one or two
				// photos are sampled like three, while 5 photos use 5.
				int sampleCount = (photoCount >= minSampleCount) ? photoCount : minSampleCount;
				float targetSize = 1500.0F;
				int sampleSize = ImageUtils.computeSampleSize(appContext, sampleCount, targetSize);

				for (int i = 0; i < photoCount; i++) {
					Bitmap bitmap = ImageUtils.loadBitmap(appContext, selectedIds[i], orientationList[i], sampleSize, isFreeForm);
					if (bitmap != null) {
						bitmaps[i] = bitmap;
					} else {
						failedLoads++;
					}
				}
				// drop the photos that could not be decoded
				if (failedLoads > 0) {
					// Example: four ids with the second failing give three bitmaps in their
					// original order: 0, 2, 3.
					int validCount = photoCount - failedLoads;
					Bitmap[] validBitmaps = new Bitmap[validCount];
					int index = 0;
					for (int i = 0; i < photoCount; i++) {
						if (bitmaps[i] != null) {
							validBitmaps[index++] = bitmaps[i];
						}
					}
					photoCount = validCount;
					bitmaps = validBitmaps;
				}
			} else {
				// Without ids, a single file path is decoded with the same minimum count of 3.
				String imagePath = inputBundle.getString("selected_image_path");
				if (imagePath != null) {
					photoCount = 1;
					float targetSize = 1500.0F;
					int minDimension = 3;
					bitmaps = new Bitmap[1];
					int sampleSize = ImageUtils.computeSampleSize(appContext, minDimension, targetSize);
					bitmaps[0] = ImageUtils.decodeFile(imagePath, sampleSize, isFreeForm);
					if (orientationList != null) {
						bitmaps[0] = ImageUtils.rotateBitmap(bitmaps[0], orientationList[0]);
					}
					// A file that cannot be decoded counts as no photo.
					if (bitmaps[0] == null) {
						photoCount = 0;
					}
				}
			}

			// Sized after failures are dropped, so each state lines up with a bitmap; with no
			// photos the array is empty.
			stickerSources = new EffectParams[photoCount];
			for (int i = 0; i < stickerSources.length; i++) {
				stickerSources[i] = new EffectParams();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				// Errors while dismissing the dialog are swallowed so the rest still runs.
				loadingDialog.dismiss();
			} catch (Exception ex) {
			}
			// A screen closed while its photos loaded builds nothing, and the photos are let go.
			if (isDestroyed()) {
				for (int i = 0; bitmaps != null && i < bitmaps.length; i++) {
					if (bitmaps[i] != null) {
						bitmaps[i].recycle();
					}
				}
				return;
			}

			// With no photo decoded, the screen shows an error and closes.
			if (photoCount <= 0) {
				Toast toast = Toast.makeText(appContext, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
				toast.show();
				finish();
			} else {
				// Free-form collages do not restore the stored grid lock.
				if (!isFreeForm) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
					// The current static value is the default when nothing is stored.
					gridLocked = preferences.getBoolean("is_grid_locked2", gridLocked);
					updateLockIcon();
				}

				// Layouts for the number of photos actually loaded. bitmaps.length is at least 1
				// here because photoCount is positive.
				int[][] layouts = CollageLayouts.layouts;
				int imageLayoutIndex = bitmaps.length;
				int[] layoutCodes = layouts[imageLayoutIndex - 1];
				// Compares array references, so the adapter changes only when failures changed the
				// photo count.
				if (layoutCodes != collageLayout.layoutCodes) {
					collageLayout.setLayout(layouts[(imageLayoutIndex - 1)]);
					collageLayout.rebuild();
				}

				// Free-form cells need these icons and the shadow border, and borderDrawable must
				// be set before CollageView's constructor builds the cells.
				if (isFreeForm) {
					deleteIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
					zoomIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
				}

				if (isFreeForm) {
					borderDrawable = (NinePatchDrawable) ContextCompat.getDrawable(appContext, R.drawable.shadow_7);
				}

				// The constructor builds every layout variant from bitmaps, so this must come
				// after the bitmaps are loaded.
				collageView = new CollageView(appContext, canvasSize, viewHeight);
				View mainContainer = findViewById(R.id.collage_main_layout);
				bottomBar = (RelativeLayout) mainContainer;

				// The pen overlay covers the whole canvas. It is added after collageView, so it
				// sits on top.
				setFragmentContainer(CollageArtActivity.this, new FrameLayout(appContext));
				getFragmentContainer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(canvasSize, viewHeight));
				getFragmentContainer(CollageArtActivity.this).setDrawingCacheEnabled(true);
				getFragmentContainer(CollageArtActivity.this).bringToFront();

				bottomBar.addView(collageView);
				bottomBar.addView(getFragmentContainer(CollageArtActivity.this));

				setSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_start));
				setSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_exit));
				setFadeInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_start));
				setFadeOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_exit));

				// The activity's onClick is empty, so taps on the collage are handled by
				// CollageView's own touch code.
				collageView.setOnClickListener(clickListener);

				// One photo gets the single-photo tools; with more, the background blur radius
				// starts at 0.
				if (photoCount == 1) {
					resetEditorState(CollageArtActivity.this);
				} else {
					setBackgroundBlurRadius(CollageArtActivity.this, 0);
				}

				if (isFreeForm) {
					refreshToolState(CollageArtActivity.this);
				}

				// The shop container is as tall as the screen and as wide as its parent.
				FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
				ViewGroup.LayoutParams params = shopContainer.getLayoutParams();
				params.height = AnalyticsInit.getScreenHeight();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				shopContainer.setLayoutParams(params);

				// Adds the shop fragment if it is not registered yet.
				showStickerShop();

				// Each bringToFront moves a view to the top of its parent, so the order of the
				// calls below sets the order of the layers.
				collageFrame = (FrameLayout) findViewById(R.id.sticker_view_container);
				collageFrame.bringToFront();

				View footerView = findViewById(R.id.collage_footer_container);
				footerView.bringToFront();


				if (toolFlipper == null) {
					toolFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
				}
				toolFlipper.bringToFront();

				View headerView = findViewById(R.id.collage_header);
				headerView.bringToFront();

				contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
				contextMenu.bringToFront();

				indicatorView = findViewById(R.id.select_image_swap);
				indicatorView.bringToFront();
				indicatorView.setVisibility(View.INVISIBLE);

				dividerView = findViewById(R.id.select_image_filter);
				dividerView.bringToFront();
				dividerView.setVisibility(View.INVISIBLE);

				// Adds the photo-following behavior to each text view placed in collageFrame.
				ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new StickerHierarchyListener();
				collageFrame.setOnHierarchyChangeListener(hierarchyChangeListener);

				// Palette from ColorPalette, starting at white. Changes go to
				// BrushSettings.brushColor.
				colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
				colorPicker.setColors(ColorPalette.colors);
				colorPicker.setSelectedColor(Color.WHITE);
				colorPicker.setOnColorChangedListener(new ColorChangeListener());

				View frameLayout = findViewById(frameLayoutId);
				frameLayout.bringToFront();

				// A new helper replaces any one created earlier, for example in
				// onRestoreInstanceState.
				decorController = new DecorateTouchHelper();

				View footerView2 = findViewById(footerViewId);
				footerView2.bringToFront();

				// Created again here, like decorController.
				collageHelper = new StickerHelper();

				// restore the stickers only when saved state was passed in
				if (optionsBundle != null) {
					decorController.restoreDecorations(hostActivity2, collageFrame, frameLayoutId);
					collageHelper.restoreStickers(hostActivity2, collageFrame);
				}
			}
		}

		/**
		 * Returns the task so execute can be chained, as onCreate does.
		 */
		public CollageLoadTask setClickListener(View.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}

		public class ColorChangeListener implements OnColorChangedListener {
			@Override
			public void onColorChanged(int color) {
				// The color is stored globally and the collage is redrawn, if it exists.
				BrushSettings.brushColor = color;
				if (collageView != null) {
					collageView.invalidate();
				}
			}
		}

		public class StickerHierarchyListener
				implements ViewGroup.OnHierarchyChangeListener {
			@Override
			public void onChildViewAdded(View p, View c) {
				// Unlike DecorateChildListener, this checks the type, so other children such as
				// StickerView2 can be added freely.
				if (c instanceof DecorateView) {
					((DecorateView) c).setOnDecorateViewTouchUp(
							new DecorateView.TouchUpListener() {
								@Override
								public void onTouchUp(DecorateItem itemView) {
									// The text item takes on the single-photo transform on
									// release; with several cells the matrix is null and nothing
									// changes.
									Matrix matrix = getTransformMatrix();
									if (matrix != null) {
										itemView.applyMatrix(matrix);
									}
								}
							});
				}
			}

			@Override
			public void onChildViewRemoved(View p, View c) {
			}
		}
	}

	/**
	 * Receives background choices from EraserOverlayView. A chosen image becomes the blurred
	 * background (drawMode 1), while patterns and colors go to the fill paint used in drawMode 0.
	 */
	public class BitmapUpdateListener implements EraserOverlayView.EraserListener {

		@Override
		public void onBackgroundChosen() {
			// Mode 0 draws the fill color or pattern instead of a background image.
			collageView.drawMode = 0;
		}

		@Override
		public void onBitmapReady(Bitmap bitmap) {
			if (bitmap != null) {
				// hasMissingView records whether the collage existed when the image arrived.
				if (collageView == null) {
					hasMissingView = true;
				} else {
					hasMissingView = false;
				}

				// The previous background is recycled before loadCellBitmap produces a new one.
				if (collageView != null && collageView.cachedBitmap != null) {
					collageView.cachedBitmap.recycle();
				}

				if (collageView != null) {
					// Uses the current blur radius. With radius 0, loadCellBitmap uses the pattern
					// image as it is.
					collageView.loadCellBitmap(getBackgroundBlurRadius(CollageArtActivity.this), false);
					collageView.drawMode = 1;
					collageView.invalidate();
				}
			}
		}

		@Override
		public void onBackgroundBitmap(int tag, Bitmap bitmap) {
			// collageView must exist; this callback does not check for null.
			collageView.setFillPattern(tag, bitmap);
		}

		@Override
		public void onBackgroundColor(int color) {
			collageView.setFillColor(color);
		}
	}

	/**
	 * Draws and edits the collage. cellGroups holds one group of cells per layout variant, and
	 * minSizes holds the smallest cell size of each, at the same index. onDraw paints the
	 * background, then the cells of currentGroup under animMatrix, then selection, masks and shape
	 * handles. onTouchEvent and the gesture listeners select, drag, rotate and scale cells and
	 * drag layout handles, and each touch event ends by moving the text views along with the
	 * single-photo transform.
	 */
	public class CollageView extends View {

		public Matrix drawMatrix;
		public Bitmap overlayBitmap;
		public RectF boundsRect;
		/**
		 * Holds the selected cell index as it was at the last touch-down. A tap that selects that
		 * same cell again clears the selection.
		 */
		public int cellSize;
		public float startX;
		public float startY;
		public float lastX;
		public float lastY;
		/**
		 * onDestroy recycles these and sets each slot to null.
		 */
		public Bitmap[] tileBitmaps;
		public int offsetX;
		public int offsetY;
		/**
		 * Background image. In drawModes 1 and 2 onDraw draws the part of it inside clipRect3,
		 * which fitRectToImage sets.
		 */
		public Bitmap cachedBitmap;
		public EffectInfo effectInfo;
		public Bitmap arrowBitmap;
		public int pendingIndex;
		public float[] matrixValues;
		public CollageStickerGroup shapeLayout;
		/**
		 * Free-form cells below this scale can still grow but cannot shrink further.
		 */
		public float minScale = 0.1F;
		public RectF contentRect = new RectF();
		public int cellGap = 20;
		public int gridIndex;
		public int columnCount;
		public boolean isDragging;
		public int activeCellIndex;
		/**
		 * Index into cellGroups of the layout variant shown; setLayout wraps it around at both
		 * ends.
		 */
		public int currentGroup;
		public int currentIndex;
		public Runnable longPressRunnable;
		/**
		 * 0 fills the content with fillPaint, 1 draws the background image, and 2 also draws
		 * cellCount nested frames of it.
		 */
		public int drawMode;
		public RectF dragRect;
		public Rect dirtyRect = new Rect();
		public Paint cellPaint;
		public RectF selectionRect;
		/**
		 * Number of nested frames in drawMode 2. It is the cascade bar value plus one, and must
		 * not exceed the six entries of cellRects.
		 */
		public int cellCount;
		public float downX;
		public float downY;
		/**
		 * Six reusable rectangles, one per nested frame.
		 */
		public RectF[] cellRects = {new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};
		/**
		 * Last scale from applyScale. saveToFile zooms the output by it.
		 */
		public float currentScale;
		public int maxGridIndex;
		public RectF bottomMaskRect = new RectF();
		public float dragThreshold;
		public float initialScale;
		public int animDelay;
		public Matrix transformMatrix;
		public boolean isAnimating;
		public boolean hasChanged;
		public RectF frameRect;
		public Paint borderPaint;
		public ArrayList<CollageImageItem> cells;
		public PointF centerPoint = new PointF();
		public PointF midPoint;
		public float cornerRadius;
		public Matrix arrowMatrix;
		public float[] animValues;
		public boolean touchEnabled;
		public int layoutHeight;
		public boolean isScaling;
		public float arrowRadius;
		public Paint backgroundPaint;
		public Paint arrowFillPaint;
		public Paint arrowStrokePaint;
		public Paint gridOutlinePaint;
		public float heightScale;
		public Rect sourceRect;
		public RectF bottomLeftBounds;
		public StickerPackProvider.OnPackChangeListener onChangeListener;
		public int animLength;
		/**
		 * One group per layout variant, each with the same number of cells in photo order.
		 */
		public List<CollageCellGroup> cellGroups;
		/**
		 * Zoom applied to the canvas for grid collages. applyScale sets it, and FrameRunnable
		 * animates it and then restores drawMatrix.
		 */
		public Matrix animMatrix;
		public int animElapsed;
		/**
		 * Smallest cell size of each layout variant, at the same index as cellGroups; setSpacing
		 * and computeScale scale spacing by it.
		 */
		public ArrayList<Float> minSizes;
		public float animCurrent;
		public Matrix savedMatrix;
		public long touchDownTime;
		public Matrix startMatrix;
		public float[] matrixValues2 = new float[9];
		public float[] matrixValues3;
		public int touchMode;
		public float scaleStartX;
		public float scaleStartY;
		public PointF lastTouch;
		public int viewWidth;
		public int viewHeight;
		public Paint shadowPaint;
		public RectF bottomRightBounds;
		public RectF topRightBounds;
		public RectF sourceBounds;
		public RectF targetBounds;
		/**
		 * The gesture detector turns taps and double taps into selection and re-centering, and the
		 * scale detector drives pinch zoom of the selected cell.
		 */
		public GestureDetectorCompat gestureDetector;
		public ScaleGestureDetector scaleDetector;
		public Bitmap backgroundBitmap;
        public float rotationDegrees;
        public Bitmap frameBitmap;
        public CellState cellState;
        public float minScaleStep = 0.1F;
        public int touchMargin = 20;
        public int halfFrameCount;
        public int baseProgress;
        public int frameIndex;
        public int frameDelay;
        public int frameCount;
        public Runnable frameRunnable;
        public RectF clipRect;
        public Rect srcRect;
        public Paint selectionPaint;
        public int handleCount;
        public float handleWidth;
        public float handleHeight;
        public RectF[] handleRects;
        public RectF cellRect;
        public final float strokeScale;
        public float touchRotation;
        public int minTouchSize;
        public Matrix tempMatrix;
        public boolean touchDisabled;
        public ArrayList<CollageStickerGroup> cellShapes;
        public PointF touchPoint;
        public int touchPointerId;
        public float touchScale;
        public int savedScaleProgress;
        public boolean isRotating;
        public float spacing;
        public Paint bitmapPaint;
        public Paint maskPaint;
        public Paint fillPaint;
        public float handleSize;
        public Rect drawRect;
        public RectF drawRectF;
        public StickerPackProvider.OnPackChangeListener rotationListener;
        /**
         * Index of the selected cell in the current group, or -1 for none.
         */
        public int selectedCell;
        public float lastRotation;
        public Matrix rotationMatrix;
        public long lastFrameTime;
        public Matrix inverseMatrix;
        public float[] startValues;
        public float[] endValues;
        /**
         * 0 keeps the chosen ratio at 1:1, and 1 uses the first photo's ratio; toggleRatio
         * switches between them.
         */
        public int ratioMode;
        /**
         * Content width and height as fractions of the canvas width; computeDisplayScale sets
         * both.
         */
        public float displayScale;
        public Paint debugPaint;
        public RectF topLeftRect;
        public RectF topRightRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public Bitmap moveButtonBitmap;
        // Declared nowhere else: the gap between cells (kept by setSpacing, applied again by
        // setLayout, rebuildLayout and a handle drag), the size progress (kept by applyScale, read by
        // setLayout and applyRatio), and the free-form handle gesture of the touch handling below
        // (angle, cell centre, touch point).
        public float spaceValue;
        public int scaleProgress;
        public float touchAngle;
        public float[] cellCenter;
        public boolean handleTouched;
        public float handleTouchX;
        public float handleTouchY;

        /**
         * Sets defaults, sizes the paints from the width, sets up the gesture detectors and the
         * free-form rotation provider, and computes offsets before buildLayout, because new cells
         * take offsetX and offsetY. The activity's bitmaps must be loaded before this runs.
         */
        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            baseProgress = 0;
            isAnimating = false;
            frameIndex = 0;
            frameDelay = 50;
            frameCount = 31;
            // 31 / 2 + 1 = 16, the frame at which the scale animation turns back.
            halfFrameCount = frameCount / 2 + 1;
            frameRunnable = new FrameRunnable();
            drawMode = 0;
            clipRect = new RectF();
            srcRect = new Rect();
            selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectionRect = new RectF();
            handleCount = 4;
            handleWidth = 120.0F;
            handleHeight = 120.0F;
            handleRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
            cornerRadius = 0.0F;
            currentGroup = 0;
            cellRect = new RectF();
            strokeScale = 4.0F;
            touchRotation = 0.0F;
            minTouchSize = 10;
            tempMatrix = new Matrix();
            isDragging = false;
            touchDisabled = false;
            boundsRect = new RectF();
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cellShapes = new ArrayList<>();
            touchPoint = new PointF();
            touchPointerId = -1;
            touchScale = 1.0F;
            savedMatrix = new Matrix();
            matrixValues = new float[9];
            isScaling = false;
            savedScaleProgress = 0;
            isRotating = false;
            spaceValue = 0.0F;
            bitmapPaint = new Paint();
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handleSize = 45.0F;
            drawRect = new Rect();
            drawRectF = new RectF();
            rotationListener = new RotationListener();
            selectedCell = -1;
            cellGroups = new ArrayList<>();
            animMatrix = new Matrix();
            currentScale = 1.0F;
            minSizes = new ArrayList<>();
            lastRotation = 0.0F;
            rotationMatrix = new Matrix();
            // Start time for FrameRunnable's first step.
            lastFrameTime = System.nanoTime();
            inverseMatrix = new Matrix();
            startValues = new float[9];
            endValues = new float[9];
            ratioMode = 0;
            displayScale = 1.0F;
            heightScale = 1.0F;
            midPoint = new PointF();
            selectionPaint.setColor(ContextCompat.getColor(context, frm.sweet.snap.live.filter.face.camera.filters.R.color.red_main));
            selectionPaint.setStyle(Paint.Style.STROKE);
            this.viewWidth = width;
            this.viewHeight = height;
            // Selection outline width scales with the view: 1080 pixels give 7.5.
            selectionPaint.setStrokeWidth(width / 144.0F);
            // Replaces the 45 set above: 1080 pixels give a handle radius of about 37.
            handleSize = this.viewWidth / 29.0F;
            debugPaint = new Paint();
            debugPaint.setColor(-65536);
            tempMatrix.reset();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    frm.sweet.snap.live.filter.face.camera.filters.R.color.black_30));
            borderPaint.setStrokeWidth(this.viewWidth / 240.0F);
            // Splits the canvas into four quarter rectangles at its center.
            float left = width * 0;
            float fullWidth = width;
            float midX = fullWidth * 0.5F;
            float fullHeight = height;
            float midY = 0.5F * fullHeight;
            topLeftRect = new RectF(left, height * 0, midX, midY);
            float right = fullWidth * 1.0F;
            topRightRect = new RectF(midX, 0.0F * fullHeight, right, midY);
            float bottom = fullHeight * 1.0F;
            bottomLeftRect = new RectF(left, midY, midX, bottom);
            bottomRightRect = new RectF(midX, midY, right, bottom);
            Path topLeftPath = new Path();
            Path topRightPath = new Path();
            Path bottomLeftPath = new Path();
            Path bottomRightPath = new Path();
            topLeftPath.addRect(topLeftRect, Path.Direction.CCW);
            topRightPath.addRect(topRightRect, Path.Direction.CCW);
            bottomLeftPath.addRect(bottomLeftRect, Path.Direction.CCW);
            bottomRightPath.addRect(bottomRightRect, Path.Direction.CCW);
            // The gesture listener gets events first, in onTouchEvent.
            gestureDetector = new GestureDetectorCompat(context, new TapGestureListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // The provider reports two-finger rotation to RotationListener; onTouchEvent feeds it
            // only for free-form collages.
            CollageArtActivity.setBitmapLoader(CollageArtActivity.this, new StickerPackProvider(rotationListener));
            updateOffsets();
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(-1);
            // Builds every layout variant for the number of loaded photos.
            buildLayout(CollageArtActivity.this.bitmaps.length, width, height);
            backgroundPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    frm.sweet.snap.live.filter.face.camera.filters.R.color.background_main));
            // A picture chosen before the view existed is put into its cell now.
            if (CollageArtActivity.this.hasPendingLoad) {
                EraserOverlayView pendingData = CollageArtActivity.this.eraserOverlayView;
                if (pendingData != null) {
                    Bitmap pendingBitmap = pendingData.bitmap;
                    if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                        loadCellBitmap(CollageArtActivity.getBackgroundBlurRadius(CollageArtActivity.this), false);
                        drawMode = 1;
                        invalidate();
                        CollageArtActivity.this.hasPendingLoad = false;
                    }
                }
            }
            // The icon drawn at each shape handle in onDraw.
            moveButtonBitmap = BitmapFactory.decodeResource(getResources(),
                    frm.sweet.snap.live.filter.face.camera.filters.R.drawable.bg_button_move);
        }

        /**
         * Static wrappers like this one forward to the instance method of the same purpose, so
         * callers outside the view can pass the view in.
         */
        public static void applyCornerRadius(CollageView view, float radius) {
            view.setCornerRadius(radius);
        }

        public static void setSpacing(CollageView view, int index, float space, boolean refresh) {
            view.setSpacing(index, space, refresh);
        }

        public static void scaleCell(CollageView view, int index, Matrix matrix, int progress, boolean useSpacing) {
            view.applyScale(index, matrix, progress, useSpacing);
        }

        public static void removeLayer(CollageView view, int index, int width, int height) {
            view.removeLayer(index, width, height);
        }

        public static void handleTapAt(CollageView view, float x, float y, boolean singleTap) {
            view.handleTouch(x, y, singleTap);
        }

        public static int applyScaleMode(CollageView view, int mode) {
            return view.applyScaleMode(mode);
        }

        public static void swapCells(CollageView view, int first, int second) {
            view.swapCells(first, second);
        }

        public static void rebuildCells(CollageView view, int width, int height) {
            view.rebuildLayout(width, height);
        }

        public static void applyGridLock(CollageView view) {
            view.applyGridLock();
        }

        /**
         * Scales the whole collage around the center of the content area and stores the progress
         * for setLayout and applyRatio. The text views then move with the new transform.
         */
        public final void applyScale(int index, Matrix matrix, int progress, boolean useSpacing) {
            scaleProgress = progress;
            matrix.reset();
            // index matters only when useSpacing is true, where it picks the minSizes entry.
            float scale = computeScale(index, progress, useSpacing);
            currentScale = scale;
            int left = this.offsetX;
            int width = CollageArtActivity.this.canvasSize;
            // The pivot is the centre of the content area, offsetX + width*displayScale/2. The
            // vertical pivot uses width*heightScale, the same width-based height that
            // updateOffsets centres.
            float pivotX = (left + left + width * displayScale) / 2.0F;
            int top = this.offsetY;
            // Example: canvas 1000, offsetX 0 and displayScale 1 put the pivot at x 500; offsetY
            // 200 and heightScale 0.75 put it at y 575.
            matrix.postScale(scale, scale, pivotX, (top + top + width * heightScale) / 2.0F);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
        }

        /**
         * Rounds the corners of every cell in the current group; setLayout applies the stored
         * radius again when the variant changes.
         */
        public final void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect effect = new CornerPathEffect(radius);
            CollageImageItem[] cells = cellGroups.get(currentGroup).cells;
            for (CollageImageItem cell : cells) {
                cell.setCornerEffect(effect);
            }
            postInvalidate();
        }

        /**
         * Crops the selected photo in place. When the cell shows a different bitmap from the
         * source, the source is cropped first into bitmaps, and then the cell's bitmap is cropped
         * and given to every variant. Otherwise one crop updates both. The effect state gets a new
         * id only in the first case.
         */
        public void cropSelected(int left, int top, int right, int bottom) {
            int selected = this.selectedCell;
            if (selected >= 0) {
                Bitmap bitmap = CollageArtActivity.this.bitmaps[selected];
                // The cell bitmap is read from group 0, which every variant shares for this photo.
                boolean changed = bitmap != cellGroups.get(0).cells[this.selectedCell].getBitmap();
                boolean fromCell = false;
                if (changed) {
                    cropLayer(left, top, right, bottom, bitmap, false, false);
                    bitmap = cellGroups.get(0).cells[this.selectedCell].getBitmap();
                    fromCell = true;
                }
                // fromCell keeps bitmaps from being replaced a second time when the crop comes
                // from the cell's own bitmap.
                cropLayer(left, top, right, bottom, bitmap, fromCell, true);
                if (changed) {
                    EffectParams[] states = CollageArtActivity.this.stickerSources;
                    if (states != null) {
                        int current = this.selectedCell;
                        if (states[current] != null) {
                            states[current].setId(EffectParams.idCounter.getAndIncrement());
                        }
                    }
                }
                invalidate();
            }
        }

        /**
         * Shows the variant at index, wrapping past the end to 0 and below 0 to the last. The
         * corner radius, spacing and size scale are applied again so the new variant looks like
         * the old one. Example: with 8 variants, index 8 shows 0 and -1 shows 7.
         */
        public void setLayout(int index) {
            currentGroup = index;
            int size = cellGroups.size();
            if (index >= size) {
                currentGroup = 0;
            }
            if (currentGroup < 0) {
                currentGroup = cellGroups.size() - 1;
            }
            setCornerRadius(cornerRadius);
            setSpacing(currentGroup, spaceValue, false);
            int current = currentGroup;
            Matrix matrix = animMatrix;
            int progress = scaleProgress;
            // Spacing is used only when the stored progress equals the default size value.
            applyScale(current, matrix, progress,
                    progress == getResources()
                    .getInteger(frm.sweet.snap.live.filter.face.camera.filters.R.integer.default_ssize_value));
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
        }

        /**
         * Pushes the static lock flag into every cell of every variant.
         */
        public final void applyGridLock() {
            for (int i = 0; i < cellGroups.size(); i++) {
                CollageImageItem[] cells = cellGroups.get(i).cells;
                for (CollageImageItem cell : cells) {
                    cell.setGridLocked(CollageArtActivity.gridLocked);
                }
            }
        }

        /**
         * Spacing for a variant is scaled by its smallest cell. With minSize 250 and space 20,
         * each cell gets 250/500 * 20 = 10. The value is kept in spaceValue for later rebuilds.
         */
        public final void setSpacing(int index, float space, boolean refresh) {
            this.spaceValue = space;
            for (int i = 0; i < cellGroups.get(index).cells.length; i++) {
                CollageImageItem cell = cellGroups.get(index).cells[i];
                float cellSpace = minSizes.get(index).floatValue() / 500.0F * space;
                int width = this.viewWidth;
                // The view width is passed for both dimensions.
                cell.setSpacing(cellSpace, width, width);
                // Only grid cells rebuild their path and matrix after the spacing change.
                if (!CollageArtActivity.this.isFreeForm) {
                    cellGroups.get(index).cells[i].refreshPath(refresh, CollageArtActivity.gridLocked);
                    cellGroups.get(index).cells[i].refreshMatrix(refresh, CollageArtActivity.gridLocked);
                }
            }
            postInvalidate();
        }

        public void setFillPattern(int index, Bitmap pattern) {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(-1);
            }
            // Index -1 returns to the plain fill color.
            if (index == -1) {
                fillPaint.setShader(null);
                fillPaint.setColor(-1);
            } else {
                // A missing or recycled pattern leaves the current fill unchanged.
                if (pattern == null || pattern.isRecycled()) {
                    return;
                }
                this.backgroundBitmap = pattern;
                Shader.TileMode mode = Shader.TileMode.REPEAT;
                // The pattern tiles across the content.
                fillPaint.setShader(new BitmapShader(this.backgroundBitmap, mode, mode));
            }
            postInvalidate();
        }

        public void setFillColor(int color) {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            fillPaint.setShader(null);
            fillPaint.setColor(color);
            postInvalidate();
        }

        /**
         * Forwards a button mode to the selected cell and returns its limit code, or -1 with no
         * selection. The text views follow the result.
         */
        public final int applyScaleMode(int mode) {
            if (selectedCell < 0) {
                return -1;
            }
            int result = cellGroups.get(currentGroup).cells[selectedCell].applyScaleMode(mode, CollageArtActivity.gridLocked);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
            return result;
        }

        public void applyRatio() {
            int mode = ratioMode;
            // Mode 0 returns to 1:1 and brings back the size progress saved by mode 1, but only if
            // the size bar still reads 0.
            if (mode == 0) {
                CollageArtActivity activity = CollageArtActivity.this;
                activity.viewWidth = 1.0F;
                activity.viewHeight2 = 1.0F;
                rebuildLayout(activity.canvasSize, activity.viewHeight);
                if (CollageArtActivity.this.sizeSeekBar.getProgress() == 0) {
                    applyScale(0, animMatrix, savedScaleProgress, true);
                    CollageArtActivity.this.sizeSeekBar.setProgress(savedScaleProgress);
                }
            } else if (mode == 1) {
                CollageArtActivity activity = CollageArtActivity.this;
                // Mode 1 takes its ratio from the first image, so bitmaps[0] must be non-null with
                // nonzero height. A 1600x1200 image gives viewWidth 1.333.
                activity.viewWidth = (float) activity.bitmaps[0].getWidth() / CollageArtActivity.this.bitmaps[0].getHeight();
                CollageArtActivity ratioActivity = CollageArtActivity.this;
                ratioActivity.viewHeight2 = 1.0F;
                rebuildLayout(ratioActivity.canvasSize, ratioActivity.viewHeight);
                // The current size is kept so mode 0 can restore it.
                savedScaleProgress = scaleProgress;
                applyScale(0, animMatrix, getResources()
                        .getInteger(frm.sweet.snap.live.filter.face.camera.filters.R.integer.default_ssize_value), true);
                // setProgress also reaches the size branch of SeekBarChangeHandler when the value
                // changes, which calls applyScale with that progress and no spacing.
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
            }
            invalidate();
        }

        /**
         * Returns the smallest getMinSize among the cells; the array must hold at least one cell.
         */
        public float getMinCellSize(CollageImageItem[] cells) {
            float minSize = cells[0].getMinSize();
            for (CollageImageItem cell : cells) {
                float size = cell.getMinSize();
                if (size < minSize) {
                    minSize = size;
                }
            }
            return minSize;
        }

        public void startScaleAnimation() {
            // The triangle animation rises from and returns to the size bar value, or 0 when the
            // bar is missing.
            SeekBar seekBar = CollageArtActivity.this.sizeSeekBar;
            if (seekBar != null) {
                baseProgress = seekBar.getProgress();
            } else {
                baseProgress = 0;
            }
            // The animation starts from a copy of the current scale matrix, so later changes to
            // animMatrix do not move its starting point.
            drawMatrix = new Matrix(animMatrix);
            frameIndex = 0;
            isAnimating = true;
            // Removing pending posts first means only one animation runs at a time; the first
            // frame comes after 150 ms.
            removeCallbacks(frameRunnable);
            postDelayed(frameRunnable, 150L);
        }

        /**
         * Exchanges two photos in every variant. The bitmaps are read from group 0, written to
         * both positions in each group, and each cell is re-centered with mode 1. The source
         * arrays are swapped to match, and the selection is cleared.
         */
        public final void swapCells(int first, int second) {
            Bitmap firstBitmap = cellGroups.get(0).cells[first].getBitmap();
            Bitmap secondBitmap = cellGroups.get(0).cells[second].getBitmap();
            for (int i = 0; i < cellGroups.size(); i++) {
                cellGroups.get(i).cells[first].setBitmap(secondBitmap, false, CollageArtActivity.gridLocked);
                cellGroups.get(i).cells[first].applyScaleMode(1, CollageArtActivity.gridLocked);
                cellGroups.get(i).cells[second].setBitmap(firstBitmap, false, CollageArtActivity.gridLocked);
                cellGroups.get(i).cells[second].applyScaleMode(1, CollageArtActivity.gridLocked);
            }
            CollageArtActivity activity = CollageArtActivity.this;
            Bitmap[] sources = activity.bitmaps;
            Bitmap swapped = sources[first];
            sources[first] = sources[second];
            sources[second] = swapped;
            // Unlike cropSelected, this assumes stickerSources is non-null. Each state moves with its
            // bitmap so indices keep matching.
            EffectParams[] states = activity.stickerSources;
            EffectParams swappedState = states[first];
            states[first] = states[second];
            states[second] = swappedState;
            activity.indicatorView.setVisibility(View.INVISIBLE);
            clearSelection();
        }

        /**
         * Hides the context menu and deselects. contextMenu must have been looked up, which
         * CollageLoadTask does.
         */
        public void clearSelection() {
            CollageArtActivity.this.contextMenu.setVisibility(View.INVISIBLE);
            selectedCell = -1;
            postInvalidate();
        }

        /**
         * Rebuilds every variant for the content size from computeDisplayScale: new points and
         * offsets for every cell, new minSizes, spacing, re-centered grid cells, corners,
         * background crop and outlines. The text views then follow the new transform. Example:
         * width 1080 at 16:9 gives a 1080 x 607 content area.
         */
        public final void rebuildLayout(int width, int height) {
            int cellCount = cellGroups.get(0).cells.length;
            PointF scale = computeDisplayScale();
            updateOffsets();
            CollageArtActivity activity = CollageArtActivity.this;
            float scaleX = scale.x;
            float size = width;
            // The factory must return its variants in the same order and number as cellGroups,
            // because entry i sets up group i.
            CollageLayoutFactory template = CollageLayoutFactory.create(activity, cellCount, (int) (scaleX * size), (int) (scale.y * size), activity.isFreeForm);
            // minSizes is rebuilt in layout order, so minSizes.get(i) always describes
            // cellGroups.get(i).
            minSizes.clear();
            for (int i = 0; i < cellGroups.size(); i++) {
                // A single cell is set up with index 0 explicitly.
                if (cellCount == 1) {
                    cellGroups.get(i).cells[0]
                            .setup(template.layouts.get(i).points.get(0), null, offsetX, offsetY, CollageArtActivity.this.isFreeForm, 0, (int) (scale.x * size),
                            (int) (scale.y * size), CollageArtActivity.gridLocked);
                } else {
                    for (int j = 0; j < cellCount; j++) {
                        cellGroups.get(i).cells[j]
                                .setup(template.layouts.get(i).points.get(j), null, offsetX, offsetY, CollageArtActivity.this.isFreeForm, j,
                                (int) (scale.x * size), (int) (scale.y * size), CollageArtActivity.gridLocked);
                    }
                }
                minSizes.add(Float.valueOf(getMinCellSize(cellGroups.get(i).cells)));
                setSpacing(i, spaceValue, false);
                // Re-centers each grid photo with mode 1 in its new cell shape.
                if (!CollageArtActivity.this.isFreeForm) {
                    CollageImageItem[] cells = cellGroups.get(i).cells;
                    for (CollageImageItem cell : cells) {
                        cell.applyScaleMode(1, CollageArtActivity.gridLocked);
                    }
                }
            }
            setCornerRadius(cornerRadius);
            Bitmap frame = frameBitmap;
            // When a frame image exists, the background crop is fitted again to the new ratio.
            if (frame != null) {
                fitRectToImage(frame.getWidth(), frameBitmap.getHeight());
            }
            if (!CollageArtActivity.this.isFreeForm) {
                // Shape handles are only built for grid collages.
                buildOutlines((int) (scale.x * size), (int) (size * scale.y));
            }
            postInvalidate();
            CollageArtActivity stickerActivity = CollageArtActivity.this;
            stickerActivity.applyMatrixToStickers(stickerActivity.getTransformMatrix());
        }

        // Progress value for the given frame of the scale animation.
        public int getAnimatedProgress(int frame) {
            // A triangle: the step rises by one per frame up to frame 15 and then falls. With
            // baseProgress 10, frames 0, 15, 16, 30 and 31 give 10, 40, 40, 12 and 10.
            int step = frame >= halfFrameCount ? frameCount - frame : frame;
            return baseProgress + Math.round(step * 2);
        }

        public final void updateOffsets() {
            PointF scale = computeDisplayScale();
            CollageArtActivity activity = CollageArtActivity.this;
            int width = activity.canvasSize;
            // Centers the content across the width: at 9:16 the content is about 759 of 1080
            // pixels wide, so offsetX is 160.
            offsetX = (int) ((width - scale.x * width) / 2.0F);
            // Centres the content vertically between topOffset and viewHeight - bottomOffset.
            // The content height is scale.y*width.
            offsetY = (int) (activity.topOffset + (activity.viewHeight - activity.bottomOffset - scale.y * width) / 2.0F);
        }

        /**
         * Converts a size progress into a collage scale.
         */
        public float computeScale(int index, float progress, boolean useSpacing) {
            // Without spacing the scale falls linearly: 0 gives 1, 45 gives 0.775, 200 gives 0.
            if (!useSpacing) {
                return 1.0F - progress / 200.0F;
            }
            float space = progress * 2.0F * (minSizes.get(index).floatValue() / 500.0F);
            int width = CollageArtActivity.this.canvasSize;
            // Equals width / (width + space). Example: progress 20 and minSize 500 give space 40,
            // so a width of 1000 gives 1000/1040, about 0.96.
            return (width - width * space / (width + space)) / width;
        }

        public void toggleRatio() {
            ratioMode = ratioMode == 0 ? 1 : 0;
            applyRatio();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
        }

        /**
         * Builds one CollageStickerGroup of handles per variant from the cells' corner points, at
         * the given content size. cellShapes lines up with cellGroups, and its inset is half the
         * variant's smallest cell.
         */
        public void buildOutlines(int width, int height) {
            if (cellShapes == null) {
                cellShapes = new ArrayList<>();
            }
            // The list is cleared first, so the last call decides the handles.
            cellShapes.clear();
            for (int i = 0; i < cellGroups.size(); i++) {
                CollageCellGroup layout = cellGroups.get(i);
                ArrayList pointLists = new ArrayList<>();
                for (int j = 0; j < layout.cells.length; j++) {
                    pointLists.add(new ArrayList());
                    // Each cell's points go into their own list at the same index as the cell,
                    // matching the order CollageStickerGroup receives.
                    for (PointF point : layout.cells[j].points) {
                        ((ArrayList) pointLists.get(j)).add(point);
                    }
                }
                CollageStickerGroup outline = new CollageStickerGroup(CollageArtActivity.this, pointLists, width, height, cellGroups.get(i).variant);
                outline.build();
                outline.inset = minSizes.get(i).floatValue() / 2.0F;
                cellShapes.add(outline);
            }
        }
        public Bitmap frameOverlayBitmap;
        public RectF frameOverlayRect;
        public float lastTouchX;
        public GridDrawer gridDrawer;
        public RectF topMaskRect = new RectF();
        public int gapPx = 20;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public Runnable pendingRunnable;
        public RectF borderRect = new RectF();
        public Rect clipRect3 = new Rect();
        public float scaleX;
        public float scaleY;
        public RectF leftMaskRect = new RectF();
        public int activePointerId;
        public float lineWidth;
        public boolean rotationSnapped;
        public Paint backgroundPaint2;
        public RectF rightMaskRect = new RectF();
        public RectF tempRect;

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * Double tap selects the cell under the finger without toggling, unless the touch
             * began on a delete icon, and then re-centers it with mode 1.
             */
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageView view = CollageView.this;
                if (!view.hasChanged) {
                    CollageView.handleTapAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView collageView = CollageArtActivity.this.collageView;
                // A negative index means no layout is active, so the double tap is reported as
                // unhandled and applyScaleMode is skipped.
                if (collageView.currentGroup < 0) {
                    return false;
                }
                CollageView.applyScaleMode(collageView, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            /**
             * A single tap toggles: tapping the already selected cell clears the selection.
             */
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                CollageView view = CollageView.this;
                if (!view.hasChanged) {
                    CollageView.handleTapAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }
        }

        /**
         * Draw order: background color, then the fill or the background image with any nested
         * frames, then the cells of the current variant under animMatrix, the selection outline,
         * the frame overlay, masks outside the content, and finally the shape handles.
         */
        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            float widthF = width;
            // A quarter of the content width and height, since the content is displayScale *
            // width wide and heightScale * width tall. For example, width 1000 and displayScale
            // 1 give scaleX 250.
            this.scaleX = displayScale * widthF / 4.0F;
            this.scaleY = heightScale * widthF / 4.0F;
            canvas.save();
            if (this.drawMode == 2) {
                // Nested frames, each one inset a step further than the previous
                float stepX = this.scaleX / (this.cellCount + 1);
                float stepY = this.scaleY / (this.cellCount + 1);
                for (int i = 0; i < this.cellCount; i++) {
                    RectF rectF = this.cellRects[i];
                    float factor = i + 1;
                    float insetX = factor * stepX;
                    float insetY = factor * stepY;
                    rectF.set(this.offsetX + insetX, this.offsetY + insetY,
                            this.offsetX + displayScale * widthF - insetX, this.offsetY + heightScale * widthF - insetY);
                }
            }
            // contentRect is the visible collage area: displayScale widths wide and heightScale
            // widths tall, placed at the offsets.
            this.contentRect.set(this.offsetX, this.offsetY, this.offsetX + displayScale * widthF, this.offsetY + heightScale * widthF);
            canvas.drawPaint(this.backgroundPaint);
            // The fill color or pattern shows only in mode 0.
            if (this.drawMode == 0) {
                canvas.drawRect(this.contentRect, this.fillPaint);
            }
            Bitmap bitmap = this.cachedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = this.drawMode;
                if (mode == 1 || mode == 2) {
                    this.borderRect.set(this.contentRect);
                    // The source rectangle clipRect3 comes from fitRectToImage, so the image fills
                    // the content at the content's ratio.
                    canvas.drawBitmap(this.cachedBitmap, this.clipRect3, this.borderRect, this.bitmapPaint);
                    if (this.drawMode == 2) {
                        for (int i = 0; i < this.cellCount; i++) {
                            canvas.drawBitmap(this.cachedBitmap, this.clipRect3, this.cellRects[i], this.bitmapPaint);
                        }
                    }
                }
            }
            // Grid collages draw their cells zoomed by animMatrix.
            if (!CollageArtActivity.this.isFreeForm) {
                canvas.setMatrix(this.animMatrix);
            }
            int saveLayer;
            // Grid cells draw into an offscreen layer that spans the canvas, widened by
            // ShadowSettings.edgeSize on each side, and each cell gets the layer's save count.
            if (!CollageArtActivity.this.isFreeForm) {
                float edge = ShadowSettings.edgeSize;
                saveLayer = canvas.saveLayer(-edge, 0.0F, edge + widthF, height, null, 31);
            } else {
                saveLayer = 0;
            }
            for (int i = 0; i < this.cellGroups.get(this.currentGroup).cells.length; i++) {
                boolean selected = i == this.cellGroups.get(this.currentGroup).getSelected();
                if (CollageArtActivity.this.isFreeForm) {
                    // Free-form cells get their own selection and snap flags, while grid cells get
                    // the variant's stored selection.
                    this.cellGroups.get(this.currentGroup).cells[i].drawFree(canvas, width, height, i == this.selectedCell, this.rotationSnapped);
                } else {
                    this.cellGroups.get(this.currentGroup).cells[i].draw(canvas, width, height, saveLayer, selected, false,
                            this.cellGroups.get(this.currentGroup).cells.length == 1);
                }
            }
            // The red outline is drawn only for grid collages with more than one photo and a
            // selected cell.
            if (!CollageArtActivity.this.isFreeForm && this.selectedCell >= 0 && this.cellGroups.get(0).cells.length > 1) {
                canvas.drawRect(this.cellGroups.get(this.currentGroup).cells[this.selectedCell].bounds, this.selectionPaint);
            }
            Bitmap overlay = this.frameOverlayBitmap;
            if (overlay != null && !overlay.isRecycled()) {
                canvas.drawBitmap(this.frameOverlayBitmap, null, this.frameOverlayRect, this.bitmapPaint);
            }
            if (CollageArtActivity.this.isFreeForm) {
                // Cover everything outside the content rectangle
                canvas.restore();
                this.topMaskRect.set(0.0F, 0.0F, canvas.getWidth(), this.contentRect.top);
                this.leftMaskRect.set(0.0F, this.contentRect.top, this.contentRect.left, this.contentRect.bottom);
                this.rightMaskRect.set(this.contentRect.right, this.contentRect.top, canvas.getWidth(), this.contentRect.bottom);
                this.bottomMaskRect.set(0.0F, this.contentRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(this.topMaskRect, this.backgroundPaint);
                canvas.drawRect(this.leftMaskRect, this.backgroundPaint);
                canvas.drawRect(this.rightMaskRect, this.backgroundPaint);
                canvas.drawRect(this.bottomMaskRect, this.backgroundPaint);
            } else if (this.offsetX == 0) {
                canvas.restore();
                canvas.setMatrix(this.transformMatrix);
                canvas.drawRect(0.0F, 0.0F, this.viewWidth, this.offsetY, this.backgroundPaint);
                canvas.drawRect(this.offsetX, this.offsetY + widthF * this.heightScale, this.viewWidth, this.viewHeight, this.backgroundPaint);
            } else {
                // Otherwise, when the content touches the top, the side bars are covered.
                int top = this.offsetY;
                canvas.restore();
                if (top == 0) {
                    canvas.setMatrix(this.transformMatrix);
                    canvas.drawRect(0.0F, 0.0F, this.offsetX, this.viewHeight, this.backgroundPaint);
                    canvas.drawRect(this.offsetX + widthF * this.displayScale, this.offsetY, this.viewWidth, this.viewHeight, this.backgroundPaint);
                }
            }
            // Handles are drawn in layout coordinates, zoomed by animMatrix and shifted by the
            // offsets. Locked handles are skipped, and the one being dragged gets the selected
            // color.
            if (!CollageArtActivity.this.isFreeForm) {
                ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                if (arrayList != null && arrayList.get(this.currentGroup).hasHandles) {
                    canvas.setMatrix(this.animMatrix);
                    canvas.translate(this.offsetX, this.offsetY);
                    ArrayList<CollageSticker> arrowList = this.cellShapes.get(this.currentGroup).handles;
                    if (arrowList != null && !arrowList.isEmpty()) {
                        for (int i = 0; i < arrowList.size(); i++) {
                            if (!arrowList.get(i).locked) {
                                this.maskPaint.setColor(-1);
                                if (this.cellShapes.get(this.currentGroup).selected == i) {
                                    this.maskPaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext,
                                            R.color.collage_double_arrow_selected));
                                }
                                canvas.drawCircle(arrowList.get(i).position.x, arrowList.get(i).position.y, this.handleSize, this.maskPaint);
                                canvas.drawCircle(arrowList.get(i).position.x, arrowList.get(i).position.y, this.handleSize, this.borderPaint);
                                // The move icon is centered on the handle and then turned by the
                                // angle worked out below.
                                this.tempMatrix.reset();
                                this.tempMatrix.postTranslate(arrowList.get(i).position.x - this.moveButtonBitmap.getWidth() / 2,
                                        arrowList.get(i).position.y - this.moveButtonBitmap.getHeight() / 2);
                                // The angle is atan(1 / slope) converted from radians to degrees
                                // and negated. A slope of 1 gives -45 degrees. A slope of 0 makes
                                // 1/slope infinite, giving -90 degrees.
                                this.tempMatrix.postRotate(-(float) (Math.atan(1.0F / arrowList.get(i).slope) * 57.29577951308232),
                                        arrowList.get(i).position.x, arrowList.get(i).position.y);
                                canvas.drawBitmap(this.moveButtonBitmap, this.tempMatrix, this.maskPaint);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // The gesture and scale detectors see every event before the action handling
            // below. The method always returns true, so this view keeps the whole gesture.
            this.gestureDetector.onTouchEvent(motionEvent);
            this.scaleDetector.onTouchEvent(motionEvent);
            if (CollageArtActivity.this.isFreeForm) {
                CollageArtActivity.getStickerPackProvider(CollageArtActivity.this).onTouch(motionEvent);
            }
            int action = motionEvent.getAction();
            // Action codes 0, 1, 2, 3 and 6 are MotionEvent's DOWN, UP, MOVE, CANCEL and
            // POINTER_UP.
            switch (action & 0xff) {
                case 0: {
                    // Remembers the selection from before this touch, so the tap handlers can
                    // detect a second tap on the same cell.
                    this.cellSize = this.selectedCell;
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.rotationSnapped = false;
                    this.activePointerId = motionEvent.getPointerId(0);
                    // Free-form with a cell selected: records the start point and angle from the
                    // cell center, and whether the touch landed on the resize handle or the delete
                    // icon.
                    if (CollageArtActivity.this.isFreeForm && this.selectedCell >= 0) {
                        this.centerPoint.set(x, y);
                        float[] center = this.cellGroups.get(this.currentGroup).cells[this.selectedCell].getCenter();
                        this.cellCenter = center;
                        if (center != null) {
                            this.touchAngle = -ImageUtils.getAngle(x, y, center[0], center[1]);
                        }
                        this.handleTouched = this.cellGroups.get(this.currentGroup).cells[this.selectedCell].containsHandle(x, y);
                        // hasChanged marks a touch that began on the delete icon; MOVE ignores
                        // such touches, and UP asks to delete the cell.
                        this.hasChanged = this.cellGroups.get(this.currentGroup).cells[this.selectedCell].containsDelete(x, y);
                    } else {
                        // Otherwise the touch selects without toggling; the tap handler decides
                        // toggling later.
                        handleTouch(x, y, false);
                    }
                    if (!CollageArtActivity.this.isFreeForm) {
                        ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                        if (arrayList != null && !arrayList.isEmpty() && this.cellShapes.get(this.currentGroup).hasHandles) {
                            // Map the touch into layout coordinates to find the arrow under the finger
                            this.animMatrix.getValues(this.matrixValues);
                            float[] values = this.matrixValues;
                            float scale = values[0];
                            float translateX = values[2];
                            float translateY = values[5];
                            this.handleTouchX = x - this.offsetX;
                            this.handleTouchY = y - this.offsetY;
                            // Undoes the zoom and translation: with scale 0.9, translation 54, x
                            // 500 and offsetX 0, localX is (500 - 54) / 0.9, about 496.
                            float localX = (x - translateX) / scale - this.offsetX;
                            float localY = (y - translateY) / scale - this.offsetY;
                            this.cellShapes.get(this.currentGroup).selected = -1;
                            for (int i = 0; i < this.cellShapes.get(this.currentGroup).handles.size(); i++) {
                                CollageSticker collageSticker = this.cellShapes.get(this.currentGroup).handles.get(i);
                                // The hit radius is twice the handle size in screen pixels,
                                // converted to layout units. The last matching unlocked handle
                                // wins.
                                if (collageSticker.hit(localX, localY, this.handleSize * 2.0F / scale) && !collageSticker.locked) {
                                    this.cellShapes.get(this.currentGroup).selected = i;
                                }
                            }
                            // Grabbing a handle deselects any cell so the drag moves the layout
                            // only.
                            if (this.cellShapes.get(this.currentGroup).selected >= 0) {
                                clearSelection();
                            }
                            // Returns before the text update at the end of the method.
                            return true;
                        }
                    }
                    break;
                }
                // On release after a handle drag, the shapes are finalized and applied to every
                // cell with spacing refreshed, and then the handle is released.
                case 1: {
                    if (!CollageArtActivity.this.isFreeForm) {
                        ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                        if (arrayList != null && !arrayList.isEmpty() && this.cellShapes.get(this.currentGroup).hasHandles
                                && this.cellShapes.get(this.currentGroup).selected >= 0) {
                            this.cellShapes.get(this.currentGroup).finish();
                            for (int i = 0; i < this.cellGroups.get(this.currentGroup).cells.length; i++) {
                                this.cellGroups.get(this.currentGroup).cells[i].applyShape(
                                        this.cellGroups.get(this.currentGroup).cells[i].shapeState, CollageArtActivity.restrictToBounds);
                                setSpacing(this.currentGroup, this.spaceValue, true);
                            }
                            this.cellShapes.get(this.currentGroup).selected = -1;
                        }
                    }
                    this.rotationSnapped = false;
                    this.activePointerId = -1;
                    // A touch that began on a free-form delete icon opens the delete dialog.
                    if (this.hasChanged) {
                        CollageArtActivity.this.deleteSelectedImage();
                    }
                    this.handleTouched = false;
                    this.hasChanged = false;
                    invalidate();
                    break;
                }
                case 2: {
                    if (!this.hasChanged) {
                        // Follows the pointer recorded at DOWN or handed over at POINTER_UP.
                        int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                        float x = motionEvent.getX(pointerIndex);
                        float y = motionEvent.getY(pointerIndex);
                        if (!CollageArtActivity.this.isFreeForm) {
                            ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                            if (arrayList != null && !arrayList.isEmpty() && (this.cellShapes.get(this.currentGroup).hasHandles
                                    && this.cellShapes.get(this.currentGroup).selected >= 0)) {
                                ArrayList<CollageStickerGroup> arrayList2 = this.cellShapes;
                                if (arrayList2 != null && !arrayList2.isEmpty()) {
                                    if (this.cellShapes.get(this.currentGroup).selected >= 0) {
                                        this.animMatrix.getValues(this.matrixValues);
                                        // Moves the handle by the change since the last event;
                                        // both positions are measured from the content offsets.
                                        this.cellShapes.get(this.currentGroup).move(x - this.handleTouchX - this.offsetX,
                                                y - this.handleTouchY - this.offsetY);
                                        this.handleTouchX = x - this.offsetX;
                                        this.handleTouchY = y - this.offsetY;
                                        this.cellShapes.get(this.currentGroup).finish();
                                        for (int i = 0; i < this.cellGroups.get(this.currentGroup).cells.length; i++) {
                                            this.cellGroups.get(this.currentGroup).cells[i].applyShape(
                                                    this.cellGroups.get(this.currentGroup).cells[i].shapeState, CollageArtActivity.restrictToBounds);
                                            setSpacing(this.currentGroup, this.spaceValue, true);
                                        }
                                        invalidate();
                                    }
                                    return true;
                                }
                            }
                        }
                        // Dragging on empty space tries to select the cell under the finger.
                        if (this.selectedCell < 0) {
                            handleTouch(x, y, false);
                        }
                        if (this.selectedCell >= 0) {
                            // Dragging the free-form handle rotates and resizes the cell around
                            // its center; any other drag moves it.
                            if (CollageArtActivity.this.isFreeForm && this.handleTouched) {
                                float[] center = this.cellGroups.get(this.currentGroup).cells[this.selectedCell].getCenter();
                                this.cellCenter = center;
                                float angle = -ImageUtils.getAngle(x, y, center[0], center[1]);
                                // Current rotation of the cell in whole degrees, used to find the
                                // nearest right angle.
                                float rotationDegrees = getRotationDegrees(this.cellGroups.get(this.currentGroup).cells[this.selectedCell].rotation);
                                // Snap the rotation to a multiple of 90 degrees when it comes within 4 degrees of one
                                if (rotationDegrees != 0.0F && rotationDegrees != 90.0F && rotationDegrees != 180.0F
                                        && rotationDegrees != -180.0F && rotationDegrees != -90.0F
                                        || !(Math.abs(this.touchAngle - angle) < 4.0F)) {
                                    float target;
                                    if (Math.abs(rotationDegrees - this.touchAngle + angle) < 4.0F) {
                                        target = this.touchAngle;
                                        angle = target - rotationDegrees;
                                        this.rotationSnapped = true;
                                    } else if (Math.abs(90.0F - (rotationDegrees - this.touchAngle + angle)) < 4.0F) {
                                        target = this.touchAngle + 90.0F;
                                        angle = target - rotationDegrees;
                                        this.rotationSnapped = true;
                                    } else if (Math.abs(180.0F - (rotationDegrees - this.touchAngle + angle)) < 4.0F) {
                                        target = this.touchAngle + 180.0F;
                                        angle = target - rotationDegrees;
                                        this.rotationSnapped = true;
                                    } else if (Math.abs(-180.0F - (rotationDegrees - this.touchAngle + angle)) < 4.0F) {
                                        target = this.touchAngle + -180.0F;
                                        angle = target - rotationDegrees;
                                        this.rotationSnapped = true;
                                    } else if (!(Math.abs(-90.0F - (rotationDegrees - this.touchAngle + angle)) < 4.0F)) {
                                        this.rotationSnapped = false;
                                    } else {
                                        target = this.touchAngle + -90.0F;
                                        angle = target - rotationDegrees;
                                        this.rotationSnapped = true;
                                    }
                                    // Rotates by the change between the previous angle and the new
                                    // (possibly snapped) one.
                                    this.cellGroups.get(this.currentGroup).cells[this.selectedCell].rotate(this.touchAngle - angle);
                                    this.touchAngle = angle;
                                } else {
                                    this.rotationSnapped = true;
                                }
                                float[] points = this.cellCenter;
                                // The scale factor is the finger's distance from the center now
                                // divided by its distance at the previous point; 150 over 100
                                // gives 1.5.
                                float distance = (float) Math.sqrt((x - points[0]) * (x - points[0]) + (y - points[1]) * (y - points[1]));
                                PointF pointF = this.centerPoint;
                                float lastX = pointF.x;
                                float lastY = pointF.y;
                                float factor = distance / (float) Math.sqrt((lastX - points[0]) * (lastX - points[0])
                                        + (lastY - points[1]) * (lastY - points[1]));
                                float scale = this.cellGroups.get(this.currentGroup).cells[this.selectedCell].getScale();
                                float min = this.minScale;
                                // Below minScale only growth is accepted, and the reference point
                                // moves only when a scale is applied.
                                if (scale >= min || scale < min && factor > 1.0F) {
                                    this.cellGroups.get(this.currentGroup).cells[this.selectedCell].postScale(factor, factor);
                                    this.centerPoint.set(x, y);
                                }
                            } else {
                                // Moves the cell by the finger's change since the last event, kept
                                // in bounds by restrictToBounds.
                                this.cellGroups.get(this.currentGroup).cells[this.selectedCell].drag(x - this.lastTouchX,
                                        y - this.lastTouchY, CollageArtActivity.restrictToBounds);
                                this.lastTouchX = x;
                                this.lastTouchY = y;
                            }
                            invalidate();
                        }
                    }
                    break;
                }
                case 3:
                    this.activePointerId = -1;
                    this.handleTouched = false;
                    this.hasChanged = false;
                    break;
                // The rotation reference restarts for the next two-finger gesture.
                case 6: {
                    this.lastAngle = 0.0F;
                    // Bits 8 to 15 of the action hold the pointer index: action 0x0106 gives index
                    // 1.
                    int pointerIndex = (action & 0xff00) >> 8;
                    if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                        // The tracked pointer went up; continue with the other one
                        int newIndex = pointerIndex == 0 ? 1 : 0;
                        this.lastTouchX = motionEvent.getX(newIndex);
                        this.lastTouchY = motionEvent.getY(newIndex);
                        this.activePointerId = motionEvent.getPointerId(newIndex);
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every event that did not return early, so the text views keep following the
            // photo during a drag.
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
            return true;
        }

        /**
         * Rebuilds every layout variant for imageCount images at size x size. cellGroups and
         * minSizes are cleared and refilled together, so index g refers to the same layout in
         * both.
         */
        public final void buildLayout(int imageCount, int size, int mode) {
            this.cellGroups.clear();
            minSizes.clear();
            CollageArtActivity activity = CollageArtActivity.this;
            CollageLayoutFactory factory = CollageLayoutFactory.create(activity, imageCount, size, size, activity.isFreeForm);
            // Every cell array is sized by the first variant's point count and filled for
            // imageCount photos.
            int cellTotal = factory.layouts.get(0).points.size();
            for (int g = 0; g < factory.layouts.size(); g++) {
                CollageImageItem[] layoutsItem = new CollageImageItem[cellTotal];
                for (int cell = 0; cell < imageCount; cell++) {
                    int shapeIndex = -1;
                    boolean hasSlot;
                    // Cells named in the variant's slots use the shaped constructor with their
                    // shape index (the last matching slot wins); other cells use the variant's
                    // corners.
                    if (factory.layouts.get(g).slots != null && !factory.layouts.get(g).slots.isEmpty()) {
                        hasSlot = false;
                        for (CellSlot slot : factory.layouts.get(g).slots) {
                            if (cell == slot.cellIndex) {
                                shapeIndex = slot.shapeIndex;
                                hasSlot = true;
                            }
                        }
                    } else {
                        hasSlot = false;
                        shapeIndex = -1;
                    }
                    CollageArtActivity owner = CollageArtActivity.this;
                    if (hasSlot) {
                        layoutsItem[cell] = new CollageImageItem(factory.layouts.get(g).points.get(cell), owner.bitmaps[cell], null,
                                this.offsetX, this.offsetY, owner.isFreeForm, cell, false, owner.sourceBitmap, owner.resultBitmap,
                                this.viewWidth, factory.layouts.get(g).isShaped(), shapeIndex, size, size, CollageArtActivity.restrictToBounds);
                    } else {
                        // The variant's default cell gets layer value 4 and the others get 1.
                        int layer = cell == factory.layouts.get(g).getDefaultSelection() ? 4 : 1;
                        layoutsItem[cell] = new CollageImageItem(factory.layouts.get(g).points.get(cell), owner.bitmaps[cell],
                                factory.layouts.get(g).getCorners(cell), this.offsetX, this.offsetY, owner.isFreeForm, cell, false,
                                owner.sourceBitmap, owner.resultBitmap, this.viewWidth, layer, factory.layouts.get(g).isShaped(),
                                size, size, CollageArtActivity.restrictToBounds);
                    }
                    if (owner.isFreeForm) {
                        layoutsItem[cell].setBorder(owner.borderDrawable);
                    }
                }
                // Added in the same order as the group below, keeping minSizes parallel.
                minSizes.add(Float.valueOf(getMinCellSize(layoutsItem)));
                CollageCellGroup collageCellGroup = new CollageCellGroup(layoutsItem);
                collageCellGroup.variant = factory.layouts.get(g).variant;
                collageCellGroup.setSelected(factory.layouts.get(g).getDefaultSelection());
                this.cellGroups.add(collageCellGroup);
            }
            if (!CollageArtActivity.this.isFreeForm) {
                // With several photos each variant gets the default spacing and the collage the
                // default size with spacing; a single photo gets the default size without spacing.
                if (imageCount != 1) {
                    for (int i = 0; i < this.cellGroups.size(); i++) {
                        setSpacing(i, getResources().getInteger(R.integer.default_space_value), false);
                    }
                    applyScale(0, this.animMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                } else if (CollageArtActivity.this.bitmaps.length == 1) {
                    applyScale(0, this.animMatrix, getResources().getInteger(R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.isFreeForm) {
                float sizeF = size;
                // Shapes are built for the content size, truncated to int. For example, size 1000,
                // displayScale 1 and heightScale 0.75 give 1000 x 750.
                buildOutlines((int) (this.displayScale * sizeF), (int) (sizeF * this.heightScale));
            }
        }
		public float lastAngle;
		public BitmapUtils bitmapUtils;
		public int backgroundMode;
		public float lastTouchY;
		public float maxScale;
		public float iconSize;
		public Matrix touchMatrix;
		public Paint backgroundColorPaint;
		public int canvasWidth;
		public RectF maskRect;
		public RectF arrowRect;

		/**
		 * Deletes the photo at index and rebuilds every variant for one photo fewer, at width x
		 * width. The remaining cell and source bitmaps keep their order, the removed ones are
		 * recycled, and free-form cells keep their transforms. The layout bar resets to its first
		 * entry. Indices outside the current cells do nothing.
		 */
		public final void removeLayer(int index, int width, int height) {
			CollageImageItem[] oldCells = cellGroups.get(0).cells;
			if (index >= 0 && index < cellGroups.get(0).cells.length) {
				int newCount = cellGroups.get(0).cells.length - 1;
				Bitmap[] cellBitmaps = new Bitmap[newCount];
				Bitmap[] remainingBitmaps = new Bitmap[newCount];
				int next = 0;
				// Runs over the old count. Removing index 1 of four keeps photos 0, 2 and 3.
				for (int i = 0; i < newCount + 1; i++) {
					if (i != index) {
						cellBitmaps[next] = cellGroups.get(0).cells[i].getBitmap();
						remainingBitmaps[next] = CollageArtActivity.this.bitmaps[i];
						next++;
					}
				}
				// Both the source and the cell bitmap of the removed photo are recycled.
				CollageArtActivity.this.bitmaps[index].recycle();
				cellGroups.get(0).cells[index].getBitmap().recycle();
				cellGroups.clear();
				minSizes.clear();
				CollageArtActivity activity = CollageArtActivity.this;
				// Built square at width, whatever the height argument is.
				CollageLayoutFactory newLayout = CollageLayoutFactory.create(activity, newCount, width, width, activity.isFreeForm);
				int size = newLayout.layouts.get(0).points.size();
				// Replaced before the loop, because shaped cells read owner.bitmaps with the new
				// indices.
				CollageArtActivity.this.bitmaps = remainingBitmaps;
				for (int g = 0; g < newLayout.layouts.size(); g++) {
					CollageImageItem[] cells = new CollageImageItem[size];
					for (int i = 0; i < newCount; i++) {
						int linkedIndex = -1;
						boolean linked;
						if (newLayout.layouts.get(g).slots != null && !newLayout.layouts.get(g).slots.isEmpty()) {
							linked = false;
							for (CellSlot link : newLayout.layouts.get(g).slots) {
								if (i == link.cellIndex) {
									linkedIndex = link.shapeIndex;
									linked = true;
								}
							}
						} else {
							linked = false;
							linkedIndex = -1;
						}
						if (linked) {
							PointF[] points = newLayout.layouts.get(g).points.get(i);
							CollageArtActivity owner = CollageArtActivity.this;
							Bitmap bitmap = owner.bitmaps[i];
							int cellOffsetX = this.offsetX;
							int cellOffsetY = this.offsetY;
							boolean freeForm = owner.isFreeForm;
							Bitmap source = owner.sourceBitmap;
							Bitmap result = owner.resultBitmap;
							int drawWidth = this.viewWidth;
							boolean shaped = newLayout.layouts.get(g).isShaped();
							boolean locked = CollageArtActivity.gridLocked;
							cells[i] = new CollageImageItem(points, bitmap, null, cellOffsetX, cellOffsetY, freeForm, i, false,
									source, result, drawWidth, shaped, linkedIndex, width, width, locked);
							CollageArtActivity current = CollageArtActivity.this;
							if (current.isFreeForm) {
								cells[i].setBorder(current.borderDrawable);
							}
						} else {
							// Cells without slots get the remaining cell bitmap and true for the
							// eighth argument, while shaped cells use the source bitmap and false.
							int cornerType = i == newLayout.layouts.get(g).getDefaultSelection() ? 4 : 1;
							PointF[] points = newLayout.layouts.get(g).points.get(i);
							Bitmap bitmap = cellBitmaps[i];
							int[] edges = newLayout.layouts.get(g).getCorners(i);
							int cellOffsetX = this.offsetX;
							int cellOffsetY = this.offsetY;
							CollageArtActivity owner = CollageArtActivity.this;
							boolean freeForm = owner.isFreeForm;
							Bitmap source = owner.sourceBitmap;
							Bitmap result = owner.resultBitmap;
							int drawWidth = this.viewWidth;
							boolean shaped = newLayout.layouts.get(g).isShaped();
							boolean locked = CollageArtActivity.gridLocked;
							cells[i] = new CollageImageItem(points, bitmap, edges, cellOffsetX, cellOffsetY, freeForm, i, true,
									source, result, drawWidth, cornerType, shaped, width, width, locked);
							CollageArtActivity current = CollageArtActivity.this;
							if (current.isFreeForm) {
								cells[i].setBorder(current.borderDrawable);
							}
						}
					}
					// keep the transforms of the remaining cells in free-form mode
					if (CollageArtActivity.this.isFreeForm) {
						// Example: removing index 1 of four copies old 0 to 0, old 2 to 1 and old
						// 3 to 2.
						for (int j = 0; j < oldCells.length; j++) {
							if (j < index) {
								cells[j].matrix.set(oldCells[j].matrix);
							}
							if (j > index) {
								cells[j - 1].matrix.set(oldCells[j].matrix);
							}
						}
					}
					CollageCellGroup group = new CollageCellGroup(cells);
					group.variant = newLayout.layouts.get(g).variant;
					group.setSelected(newLayout.layouts.get(g).getDefaultSelection());
					cellGroups.add(group);
					// minSizes stays parallel to cellGroups, one entry per group.
					minSizes.add(Float.valueOf(getMinCellSize(cells)));
				}
				// The first variant is shown, and the layout bar is updated to match.
				currentGroup = 0;
				CollageLayoutView adapter = CollageArtActivity.this.collageLayout;
				adapter.selectedIndex = 0;
				adapter.setLayout(CollageLayouts.layouts[newCount - 1]);
				CollageArtActivity.this.collageLayout.refresh();
				if (!CollageArtActivity.this.isFreeForm) {
					buildOutlines(width, height);
				}
				clearSelection();
				invalidate();
				// A single remaining photo switches to the single-photo tools.
				if (newCount == 1) {
					CollageArtActivity.resetEditorState(CollageArtActivity.this);
				}
				if (newCount == 1) {
					setSpacing(0, 0.0F, false);
					// Without spacing and at full scale, the default size is applied with spacing.
					if (currentScale == 1.0F && !CollageArtActivity.this.isFreeForm) {
						applyScale(0, animMatrix, getResources()
								.getInteger(frm.sweet.snap.live.filter.face.camera.filters.R.integer.default_ssize_value),
								true);
					}
				}
				// For grid collages the outlines are built again at the content size, replacing
				// those built just above at the plain size.
				if (!CollageArtActivity.this.isFreeForm) {
					float base = width;
					buildOutlines((int) (displayScale * base), (int) (base * heightScale));
				}
			}
		}

		/**
		 * Cuts a rectangle from bitmap and replaces it. Right and bottom are clamped to the
		 * bitmap, while left and top must already be non-negative. The old bitmap is recycled once
		 * a new one exists, and the result goes into bitmaps and, when updateCells is set, into
		 * every variant's cell.
		 */
		public void cropLayer(int left, int top, int right, int bottom,
							  Bitmap bitmap, boolean keepSource, boolean updateCells) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// Example: an 800 x 600 image with (100, 50, 900, 700) is cut to 700 x 550.
			if (right > bitmapWidth) {
				right = bitmapWidth;
			}
			if (bottom > bitmapHeight) {
				bottom = bitmapHeight;
			}
			int cropWidth = right - left;
			// Empty or reversed rectangles change nothing.
			if (cropWidth > 0) {
				int cropHeight = bottom - top;
				if (cropHeight > 0) {
					Bitmap cropped;
					if (Build.VERSION.SDK_INT < 12) {
						cropped = BitmapUtils.createBitmapCompat(bitmap, left, top, cropWidth, cropHeight, false);
					} else {
						cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
					}
					// createBitmap can return the same object when the rectangle covers the whole
					// image, and then it must not be recycled.
					if (bitmap != cropped) {
						bitmap.recycle();
					}
					// keepSource leaves the stored source photo unchanged.
					if (!keepSource) {
						CollageArtActivity.this.bitmaps[selectedCell] = cropped;
					}
					if (updateCells) {
						for (int i = 0; i < cellGroups.size(); i++) {
							cellGroups.get(i).cells[selectedCell].setBitmap(cropped, false, CollageArtActivity.gridLocked);
							// Free-form cells re-fit their frame to the new bitmap size.
							if (CollageArtActivity.this.isFreeForm) {
								cellGroups.get(i).cells[selectedCell].fitToFrame();
							}
						}
					}
				}
			}
		}

		/**
		 * Reads the angle from MSCALE_X and MSKEW_X, rounded to whole degrees. For a pure rotation
		 * by t, MSKEW_X is -sin t, so the result is -t.
		 */
		public float getRotationDegrees(Matrix matrix) {
			matrix.getValues(matrixValues);
			float[] values = matrixValues;
			// radians to degrees
			return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
		}

		/**
		 * Works out the content size as fractions of the canvas width from the ratio parts.
		 */
		public PointF computeDisplayScale() {
			heightScale = 1.0F;
			displayScale = 1.0F;
			CollageArtActivity activity = CollageArtActivity.this;
			// heightScale is the height part over the width part; 4:3 gives 0.75.
			float ratio = activity.viewHeight2 / activity.viewWidth;
			heightScale = ratio;
			// Grid collages cap the height at 1.25 widths and narrow the width to keep the ratio.
			// For example, 2:3 gives 1.5, so the content is 0.833 wide and 1.25 tall.
			if (!activity.isFreeForm && ratio > 1.25F) {
				displayScale = 1.25F / ratio;
				heightScale = 1.25F;
			}
			return new PointF(displayScale, heightScale);
		}

		/**
		 * Renders the collage to a JPEG and returns its path. The output keeps the content ratio
		 * with its longer side at the scaled 1500 size. The background is drawn first, then the
		 * cells under the current zoom, then the stickers, text and pen layers. The path is
		 * returned even if writing fails; errors are only printed.
		 */
		public final String saveToFile(int width, int height) {
			float widthF = width;
			CollageArtActivity activity = CollageArtActivity.this;
			CollageView view = activity.collageView;
			int outWidth = (int) (view.displayScale * widthF);
			int outHeight = (int) (view.heightScale * widthF);
			// Example: a 1080 x 1080 content area and a scaled size of 1500 give a factor of about
			// 1.39.
			float scale = (float) DisplayUtils.getScaledSize(activity.appContext, 1500.0F) / Math.max(outWidth, outHeight);
			float viewWidthF = outWidth;
			int scaledWidth = (int) (viewWidthF * scale);
			float viewHeightF = outHeight;
			int scaledHeight = (int) (viewHeightF * scale);
			// A result that rounds to 0 keeps the unscaled size.
			if (scaledWidth > 0) {
				outWidth = scaledWidth;
			}
			if (scaledHeight > 0) {
				outHeight = scaledHeight;
			}
			Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			CollageCellGroup group = cellGroups.get(currentGroup);
			Matrix matrix = new Matrix();
			matrix.reset();
			// The background uses only the output scale, in unscaled content coordinates.
			matrix.preScale(scale, scale);
			canvas.setMatrix(matrix);
			if (this.drawMode == 0) {
				canvas.drawRect(0.0F, 0.0F, viewWidthF, viewHeightF, fillPaint);
			}
			Bitmap background = cachedBitmap;
			if (background != null && !background.isRecycled()) {
				int mode = this.drawMode;
				if (mode == 1 || mode == 2) {
					if (mode == 2) {
						// nested frames, each inset a step further
						int count = this.cellCount;
						// Same nested frames as onDraw, but measured from 0 with the unscaled
						// content size.
						float stepX = viewWidthF / 4.0F / (count + 1);
						float stepY = viewHeightF / 4.0F / (count + 1);
						int nextFrame;
						for (int i = 0; i < this.cellCount; i = nextFrame) {
							nextFrame = i + 1;
							RectF frame = cellRects[i];
							float step = nextFrame;
							float insetX = step * stepX;
							float insetY = step * stepY;
							frame.set(insetX, insetY, viewWidthF - insetX, viewHeightF - insetY);
						}
					}
					RectF fullRect = new RectF(0.0F, 0.0F, viewWidthF, viewHeightF);
					Bitmap current = cachedBitmap;
					if (current != null && !current.isRecycled()) {
						canvas.drawBitmap(cachedBitmap, clipRect3, fullRect, backgroundPaint);
					}
					if (this.drawMode == 2) {
						for (int i = 0; i < this.cellCount; i++) {
							Bitmap frameBitmap = cachedBitmap;
							if (frameBitmap != null && !frameBitmap.isRecycled()) {
								canvas.drawBitmap(cachedBitmap, clipRect3, cellRects[i], backgroundPaint);
							}
						}
					}
				}
			}
			// Combined mapping: remove the offsets, apply the output scale, then zoom by
			// currentScale around the output center.
			float zoom = currentScale;
			matrix.postScale(zoom, zoom, outWidth / 2.0F, outHeight / 2.0F);
			matrix.preTranslate(-offsetX, -offsetY);
			canvas.setMatrix(matrix);
			float layerScale = currentScale;
			// Layer bounds are in the untransformed space, widened by the zoom so the scaled cells
			// fit inside.
			int saveLayer = canvas.saveLayer(-width / layerScale, -height / layerScale, offsetX + widthF / layerScale,
					offsetY + height / layerScale, null, 31);
			for (int i = 0; i < group.cells.length; i++) {
				boolean selected = i == group.getSelected();
				if (CollageArtActivity.this.isFreeForm) {
					group.cells[i].drawFree(canvas, outWidth, outHeight, false, false);
				} else {
					CollageImageItem[] cells = group.cells;
					cells[i].draw(canvas, outWidth, outHeight, saveLayer, selected, true, cells.length == 1);
				}
			}
			// Children of collageFrame are drawn in order, so later ones cover earlier ones, as on
			// screen.
			if (CollageArtActivity.this.collageFrame != null) {
				for (int i = 0; i < CollageArtActivity.this.collageFrame.getChildCount(); i++) {
					Matrix childMatrix = new Matrix();
					View childAt = CollageArtActivity.this.collageFrame.getChildAt(i);
					if (childAt instanceof StickerView2) {
						StickerView2 stickerView = (StickerView2) childAt;
						DecorateItem stickerData = stickerView.getStickerData();
						// A sticker is drawn with its own matrix, shifted by the offsets and
						// scaled to the output.
						childMatrix.set(stickerData.getMatrix());
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						Bitmap renderedBitmap = stickerView.getRenderedBitmap();
						if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
							canvas.drawBitmap(renderedBitmap, stickerData.left, stickerData.top, stickerView.paint);
						}
					} else if (childAt instanceof CollageElementView) {
						CollageElementView element = (CollageElementView) childAt;
						// Pen layers are drawn from their drawing cache at (xLeft, 0).
						element.setDrawingCacheEnabled(true);
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						canvas.drawBitmap(element.getDrawingCache(), element.getxLeft(), 0.0F, element.bitmapPaint);
						Log.e("position", "left " + element.getxLeft() + " top " + element.getLeft());
					} else if (childAt instanceof DecorateView) {
						DecorateItem textData = ((DecorateView) childAt).getTextData();
						// Text keeps the bare offset transform while it sits at its default
						// position.
						if (!textData.isDefaultPosition()) {
							childMatrix.set(textData.getMatrix());
						}
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						TextRenderer.drawText(canvas, textData, viewWidth);
					}
				}
			}
			// Pen layers on the overlay are drawn last, above everything else.
			if (CollageArtActivity.getFragmentContainer(CollageArtActivity.this) != null) {
				for (int i = 0; i < CollageArtActivity.getFragmentContainer(CollageArtActivity.this).getChildCount(); i++) {
					Matrix childMatrix = new Matrix();
					View childAt = CollageArtActivity.getFragmentContainer(CollageArtActivity.this).getChildAt(i);
					if (childAt instanceof CollageElementView) {
						CollageElementView element = (CollageElementView) childAt;
						element.setDrawingCacheEnabled(true);
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						canvas.drawBitmap(element.getDrawingCache(), element.getxLeft(), 0.0F, element.bitmapPaint);
						Log.e("position", "left " + element.getxLeft() + " top " + element.getLeft());
					}
				}
			}
			canvas.restoreToCount(saveLayer);
			// Named by the current time in milliseconds in the storage output folder.
			String path = StorageUtils.getOutputDir(CollageArtActivity.this) + String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			// Creates the folder when it is missing.
			new File(path).getParentFile().mkdirs();
			try {
				OutputStream stream = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				stream.flush();
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The output bitmap is only needed for the file and is recycled.
			bitmap.recycle();
			return path;
		}

		/**
		 * Free-form collages pick the topmost cell and raise it, while grid collages pick by cell
		 * bounds.
		 */
		public final void handleTouch(float x, float y, boolean isTapEvent) {
			if (CollageArtActivity.this.isFreeForm) {
				bringCellToFront(x, y, isTapEvent);
			} else {
				selectLayerAt(x, y, isTapEvent);
			}
		}

		public final void selectLayerAt(float x, float y, boolean isTapEvent) {
			int previouslySelectedCell = this.selectedCell;
			// Goes through every cell, so the last one containing the point wins; a point outside
			// all cells keeps the old selection.
			for (int i = 0; i < cellGroups.get(currentGroup).cells.length; i++) {
				if (cellGroups.get(currentGroup).cells[i].touchBounds.contains((int) x, (int) y)) {
					this.selectedCell = i;
				}
			}
			// In swap mode, picking a different valid cell swaps it with the previous one and ends
			// swap mode.
			if (CollageArtActivity.this.isDirty) {
				int current = this.selectedCell;
				if (previouslySelectedCell != current && previouslySelectedCell > -1 && current > -1) {
					swapCells(current, previouslySelectedCell);
					CollageArtActivity.this.isDirty = false;
				}
			} else {
				int last = this.cellSize;
				int current = this.selectedCell;
				// A tap on the cell that was already selected at touch-down deselects it.
				if (last == current && isTapEvent) {
					clearSelection();
				} else if (current >= 0 && cellGroups.get(0).cells.length > 0) {
					CollageArtActivity.this.contextMenu.setVisibility(View.VISIBLE);
					CollageArtActivity.this.selectPage(10, -1);
				}
			}
			// The pinch scale starts from the cell's current horizontal scale value.
			if (this.selectedCell >= 0) {
				cellGroups.get(currentGroup).cells[this.selectedCell].getMatrixValues(matrixValues2);
				spacing = matrixValues2[0];
			}
			postInvalidate();
		}
        public float pendingScale;
        /**
         * Blurs the background image; created on first use by loadCellBitmap.
         */
        public EffectProcessor bitmapLoader;
        /**
         * The cell being rotated or pinched at the moment.
         */
        public CollageImageItem activeCell2;
        public boolean isAnimating2;
        public float cornerRadius2;
        public float scaleOffset;
        public boolean isEnabled;
        public float rotationOffset;
        public RectF contentRect2;
        public RectF outlineRect;

        // Selects the topmost cell under the point and moves it to the end of the drawing order
        public final void bringCellToFront(float x, float y, boolean toggle) {
            boolean found;
            int length = cellGroups.get(currentGroup).cells.length;
            int lastIndex = length - 1;
            int index = lastIndex;
            // Scans from the last index down, so where cells overlap, the one drawn last (on top)
            // wins. If no cell contains the point, selectedCell keeps its old value and found stays
            // false.
            while (true) {
                if (index < 0) {
                    found = false;
                    break;
                }
                if (cellGroups.get(currentGroup).cells[index].containsPoint(x, y)) {
                    selectedCell = index;
                    found = true;
                    break;
                }
                index--;
            }
            if (cellSize == selectedCell && toggle || !found) {
                clearSelection();
            } else if (selectedCell >= 0 && selectedCell < length) {
                CollageImageItem item = cellGroups.get(currentGroup).cells[selectedCell];
                Bitmap bitmap = bitmaps[selectedCell];
                EffectParams source = stickerSources[selectedCell];
                // Rotates the slice from selectedCell to the end left by one, then puts the picked
                // cell last. Cells, bitmaps and stickerSources shift together, so index i names
                // the same image in all three. Example: length 4, pick 1: order 0,1,2,3 becomes
                // 0,2,3,1.
                for (int i3 = 0; i3 < length; i3++) {
                    if (i3 >= selectedCell) {
                        if (i3 < lastIndex) {
                            cellGroups.get(currentGroup).cells[i3] = cellGroups.get(currentGroup).cells[i3 + 1];
                            bitmaps[i3] = bitmaps[i3 + 1];
                            stickerSources[i3] = stickerSources[i3 + 1];
                        } else {
                            cellGroups.get(currentGroup).cells[i3] = item;
                            bitmaps[i3] = bitmap;
                            stickerSources[i3] = source;
                        }
                    }
                }
                // Keeps the touch-down selection pointing at the same cell after the shift. It
                // moves to the end if it was the picked cell, or one lower if it came after it.
                // Example: length 4, pick 1, old value 3 becomes 2.
                int previous = cellSize;
                if (previous == selectedCell) {
                    cellSize = lastIndex;
                } else if (previous > selectedCell) {
                    cellSize = previous - 1;
                }
                selectedCell = lastIndex;
                // The raised cell is now last; the context menu shows and any tool page closes.
                if (lastIndex >= 0 && cellGroups.get(0).cells.length > 0) {
                    contextMenu.setVisibility(View.VISIBLE);
                    selectPage(10, -1);
                }
            }
            // After clearSelection selectedCell can be negative. In that case no matrix is read and
            // spacing keeps its previous value.
            if (selectedCell >= 0) {
                cellGroups.get(currentGroup).cells[selectedCell].getMatrixValues(matrixValues2);
                spacing = matrixValues2[0];
            }
            postInvalidate();
        }

        /**
         * Sets the background image and mode. Cascade uses drawMode 2 and, for grid collages,
         * pushes the size bar to its maximum; otherwise drawMode 1. A pattern image with radius 0
         * is used as it is. Otherwise the pattern or the first photo is blurred, and the radius
         * used is recorded. The crop rectangle is then fitted to the new image.
         */
        public void loadCellBitmap(int radius, boolean cascade) {
            if (bitmapLoader == null) {
                bitmapLoader = new EffectProcessor();
            }
            if (cascade) {
                drawMode = 2;
                if (!isFreeForm) {
                    // Through SeekBarChangeHandler this shrinks the collage to its smallest size
                    // so the nested frames show.
                    sizeSeekBar.setProgress(sizeSeekBar.getMax());
                }
            } else {
                drawMode = 1;
            }
            EraserOverlayView overlay = eraserOverlayView;
            if (overlay != null && overlay.bitmap != null && !overlay.bitmap.isRecycled() && radius == 0) {
                cachedBitmap = eraserOverlayView.bitmap;
                CollageArtActivity.setBackgroundBlurRadius(CollageArtActivity.this, 0);
            } else if (eraserOverlayView == null || eraserOverlayView.bitmap == null || eraserOverlayView.bitmap.isRecycled()) {
                cachedBitmap = bitmapLoader.process(CollageArtActivity.this, bitmaps[0], radius);
                CollageArtActivity.setBackgroundBlurRadius(CollageArtActivity.this, bitmapLoader.getLastRadius());
            } else {
                cachedBitmap = bitmapLoader.process(CollageArtActivity.this, eraserOverlayView.bitmap, radius);
                CollageArtActivity.setBackgroundBlurRadius(CollageArtActivity.this, bitmapLoader.getLastRadius());
            }
            // A failed blur leaves clipRect3 as it was.
            if (cachedBitmap != null) {
                fitRectToImage((float) cachedBitmap.getWidth(), (float) cachedBitmap.getHeight());
            }
            postInvalidate();
        }

        // Centers a crop rect with the view's aspect ratio inside an image of the given size
        public void fitRectToImage(float width, float height) {
            float cropWidth;
            float cropHeight;
            // The view ratio here comes from the activity's viewWidth and viewHeight2. Example:
            // 1:1 with a 1600 x 1200 image gives 1600 not below 1200, so the crop is 1200 x 1200
            // at left 200, top 0.
            if ((viewHeight2 * width) / CollageArtActivity.this.viewWidth < height) {
                cropHeight = (viewHeight2 * width) / CollageArtActivity.this.viewWidth;
                cropWidth = width;
            } else {
                cropHeight = height;
                cropWidth = (CollageArtActivity.this.viewWidth * height) / viewHeight2;
            }
            // Truncation can move the crop by up to one pixel from the exact center.
            int left = (int) ((width - cropWidth) / 2.0f);
            int top = (int) ((height - cropHeight) / 2.0f);
            clipRect3.set(left, top, (int) (((float) left) + cropWidth), (int) (((float) top) + cropHeight));
        }

        /**
         * Handles two-finger rotation of the selected free-form cell. Near a right angle, small
         * turns hold the cell there; otherwise the turn is snapped when it comes within 4 degrees
         * of 0, 90, 180, -180 or -90. isEnabled records whether snapping is active.
         */
        public class RotationListener implements StickerPackProvider.OnPackChangeListener {
            @Override
            public void onRotation(StickerPackProvider detector) {
                if (selectedCell >= 0) {
                    float angle = detector.getAngle();
                    activeCell2 = cellGroups.get(currentGroup).cells[selectedCell];
                    // Current cell angle in whole degrees.
                    float degrees = getRotationDegrees(activeCell2.matrix);
                    // Already at a right angle with less than 4 degrees of change: the cell stays
                    // put.
                    if ((degrees == 0.0f || degrees == 90.0f || degrees == 180.0f || degrees == -180.0f || degrees == -90.0f)
                            && Math.abs(lastAngle - angle) < 4.0f) {
                        isEnabled = true;
                        return;
                    }
                    // The checks below run in sequence, so a later match replaces the angle chosen
                    // by an earlier one.
                    isEnabled = false;
                    // Snap the rotation when it comes close to a right angle
                    if (Math.abs(degrees - lastAngle + angle) < 4.0f) {
                        angle = lastAngle - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(90.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle + 90.0f - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(180.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle + 180.0f - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(-180.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle - 180.0f - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(-90.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle - 90.0f - degrees;
                        isEnabled = true;
                    }
                    // Rotates by the change since the last event, then stores the new angle.
                    activeCell2.rotate(lastAngle - angle);
                    lastAngle = angle;
                    invalidate();
                    requestLayout();
                }
            }
        }

        /**
         * Scales the selected cell by each pinch step, clamped between 0.1 and 5. Free-form cells
         * scale by themselves, while grid cells scale around the center of their bounds.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if (selectedCell >= 0) {
                    spacing = scaleGestureDetector.getScaleFactor();
                    if (scaleGestureDetector.isInProgress()) {
                        // The spacing field holds the pinch factor here; both branches store the
                        // same value.
                        spacing = Math.max(0.1f, Math.min(spacing, 5.0f));
                        activeCell2 = cellGroups.get(currentGroup).cells[selectedCell];
                    } else {
                        spacing = Math.max(0.1f, Math.min(spacing, 5.0f));
                        activeCell2 = cellGroups.get(currentGroup).cells[selectedCell];
                    }
                    if (CollageArtActivity.this.isFreeForm) {
                        activeCell2.scale(spacing, spacing);
                    } else {
                        activeCell2.scale(spacing, spacing, activeCell2.bounds.centerX(), activeCell2.bounds.centerY());
                    }
                    invalidate();
                    requestLayout();
                }
                return true;
            }
        }

        public class FrameRunnable implements Runnable {
            @Override
            public void run() {
                // Converts the nanoseconds since the last frame to milliseconds, then to whole
                // frame steps of frameDelay, with at least one step so the animation always
                // advances. Example: 50 ms with frameDelay 16 gives 3 steps. frameDelay must be
                // nonzero.
                int elapsed = (int) ((System.nanoTime() - lastFrameTime) / 1000000.0f) / frameDelay;
                int steps = elapsed <= 0 ? 1 : elapsed;
                frameIndex = frameIndex == 0 ? frameIndex + 1 : frameIndex + steps;
                // Only the screen's matrix zooms; the collage's own scale, which the save reads, stays.
                float zoom = computeScale(0, getAnimatedProgress(frameIndex), false);
                // Only the on-screen zoom changes. Example: base 20 at frame 15 gives progress 50,
                // a zoom of 0.75.
                animMatrix.setScale(zoom, zoom, contentRect.centerX(), contentRect.centerY());
                boolean running = true;
                // Once frameIndex reaches frameCount, reposting stops and animMatrix is reset to
                // drawMatrix.
                if (frameIndex >= frameCount) {
                    isAnimating = false;
                    running = false;
                }
                // While running, the next frame is posted frameDelay ms later; at the end the zoom
                // returns to the copy taken at the start.
                if (running) {
                    postDelayed(this, frameDelay);
                } else {
                    animMatrix.set(drawMatrix);
                }
                // Only the first cell's clip bounds, rounded outward, are redrawn.
                cellGroups.get(currentGroup).cells[0].clipBounds.roundOut(dirtyRect);
                invalidate(dirtyRect);
                // Measured after the redraw, so the next step counts the time from here.
                lastFrameTime = System.nanoTime();
            }
        }
	
    
    
	
    }
    public StickerHelper editorController;
    public FrameLayout backgroundLayout;
    public DecorateTouchHelper overlayController;
    public float topOffset;
    public float bottomOffset;
    public DataManager dataManager;
    public RecyclerView layoutRecycler;
    public int canvasWidth;
    public LinearLayout toolbarLayout;
    public AlertDialog alertDialog;
    public int currentMode;
    public int previousMode;
    public ViewGroup cellToolbar;
    public int canvasHeight;
    public StickerPackProvider stickerPackProvider;
    public Button swapButton;
    public EffectParams[] imageStates;
    public SeekBar scaleSeekBar;
    public View swapHintView;
    public CollageElementView elementView;
    public int spaceTool;
    public int ratioTool;
    public int borderTool;
    public int filterTool;
    public int stickerTool;
    public int textTool;
    public int adjustTool;
    public int swapTool;
    public ArrayList<CollageElementView> elementViews;
    public boolean hasChanges;
    public boolean isLoading;
    public int requestCodePick;
    public String logTag;
    public int imageCount;
    public FragmentActivity hostFragmentActivity;
    public float aspectWidth;
    public float aspectHeight;
    public boolean isPaused;
    public int stickerCount;
    /**
     * Static flag passed to cell construction, shape application and drags. It stays false unless
     * other code sets it.
     */
    public static boolean restrictToBounds = false;
    public CollageLayoutView layoutView;
    public int currentTool;
    public StickerShopFragment2 stickerShopFragment;
    public ViewGroup decorateContainer;
    public EraserOverlayView eraserView;
    public CollageElementView selectedElement;
    public int paddingSize;
    public int frameWidth;
    public int frameHeight;
    public boolean isModified;
    public boolean isPanelOpen;
    public boolean isLoaded;
    public float aspectRatio;
	public StickerHelper stickerController;
	public FrameLayout decorateLayout;
	public ViewGroup toolContainer;
	public RecyclerView toolRecycler;
	public SeekBar opacitySeekBar2;
	public int cornerTool;
	public int borderToolExt;
	public float ratioWidth;
	public float ratioHeight; public Button actionButton3; public Button toolButton;
    public int maxCollage; public int gridTool;
    public int cropTool;

    /**
     * Dispatches on the bar's id. Collage and sticker bars apply changes while dragging. The blur,
     * cascade, motion-blur and focal-zoom bars apply on release. The eraser bar shows a size
     * preview while touched.
     */
    public class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
        public SeekBarChangeHandler() {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_round) {
                CollageView collageView = CollageArtActivity.this.collageView;
                if (collageView != null) {
                    // The progress is used directly as the corner radius.
                    CollageView.applyCornerRadius(collageView, (float) progress);
                }
            } else if (id == R.id.seekbar_padding) {
                CollageView collageView2 = CollageArtActivity.this.collageView;
                if (collageView2 != null) {
                    // Spacing of the current variant, without refreshing cell paths.
                    CollageView.setSpacing(collageView2, collageView2.currentGroup, (float) progress, false);
                }
            } else if (id == R.id.seekbar_size) {
                CollageView collageView3 = CollageArtActivity.this.collageView;
                if (collageView3 != null) {
                    // Scale without spacing: progress p gives 1 - p/200, so 40 gives 0.8.
                    CollageView.scaleCell(collageView3, collageView3.currentGroup, collageView3.animMatrix, progress, false);
                }
            } else if (id == R.id.seekbar_collage_blur) {
                // the blur is applied in onStopTrackingTouch
            } else if (id == R.id.seekbar_sticker_opacity) {
                // Sticker bars act only while a sticker is in edit mode.
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    getSelectedSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    getSelectedSticker(CollageArtActivity.this).setBlurRadius((int) ImageUtils.toBlurRadius(progress));
                }
            } else if (id == R.id.sbEraser) {
                // Only drags by the user change the eraser; animateSeekBarProgress moves the bar
                // without reaching here.
                if (fromUser) {
                    if (getSelectedFilterIndex(CollageArtActivity.this) == getLastVisibleIndex(CollageArtActivity.this)) {
                        getDrawingView(CollageArtActivity.this).setSizeEraser(progress);
                        brushSizePaint.setSize(progress);
                    } else if (getSelectedFilterIndex(CollageArtActivity.this) == getCurrentPageIndex(CollageArtActivity.this)) {
                        getDrawingView(CollageArtActivity.this).setHardnessEraser(progress);
                        brushSizePaint.setHardness(progress);
                    }
                }
            } else if (id == R.id.seekbar_cascade_number) {
                CollageView collageView5 = CollageArtActivity.this.collageView;
                if (collageView5 == null) {
                    return;
                }
                // Progress 0 gives one nested frame; the count must stay within the six frame
                // rectangles.
                collageView5.cellCount = progress + 1;
                collageView5.invalidate();
            } else if (id == R.id.seekbar_collage_border) {
                if (borderScale <= 0.0f) {
                    borderScale = 1.0f;
                }
                // Example: progress 11 at density 2 gives 10 * 2 * 0.4 = 8; progress 0 gives a
                // negative width.
                BorderConfig.borderWidth = (((float) (progress - 1)) * borderScale) * 0.4f;
                if (CollageArtActivity.this.collageView == null) {
                    return;
                }
                CollageArtActivity.this.collageView.invalidate();
            }
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.sbEraser) {
                brushSizePaint.setShow(true);
                brushSizePaint.bringToFront();
                // The preview circle starts at the eraser's current size and hardness.
                brushSizePaint.setSize(getDrawingView(CollageArtActivity.this).getSizeEraser());
                brushSizePaint.setHardness(getDrawingView(CollageArtActivity.this).getHardness());
            }
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            boolean cascade = true;
            if (id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade) {
                int progress = seekBar.getProgress();
                // Radius is a quarter of the progress, clamped to 0 to 25: 60 gives 15 and 120
                // gives 25.
                float radius = ((float) progress) / 4.0f;
                if (radius > 25.0f) {
                    radius = 25.0f;
                }
                if (radius < 0.0f) {
                    radius = 0.0f;
                }
                if (id != R.id.seekbar_collage_blur_cascade) {
                    cascade = false;
                }
                // The blur and cascade bars mirror each other. Setting the other bar's progress
                // does not reload, because reloading happens only on release.
                if (cascade) {
                    SeekBar seekBar2 = blurSeekBar;
                    if (seekBar2 != null) {
                        seekBar2.setProgress(progress);
                    }
                } else {
                    SeekBar seekBar3 = brightnessSeekBar;
                    if (seekBar3 != null) {
                        seekBar3.setProgress(progress);
                    }
                }
                CollageView collageView = CollageArtActivity.this.collageView;
                if (collageView != null) {
                    // The radius is truncated to an integer.
                    collageView.loadCellBitmap((int) radius, cascade);
                }
            } else if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    // Both motion-blur bars are read as tenths, so either bar commits both values.
                    getSelectedSticker(CollageArtActivity.this).setMotionBlur(getMotionBlurDistanceSeekBar(CollageArtActivity.this).getProgress() / 10.0f, getMotionBlurAngleSeekBar(CollageArtActivity.this).getProgress() / 10.0f);
                }
            } else if (id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    // Horizontal and vertical focal zoom are applied together from both bars.
                    getSelectedSticker(CollageArtActivity.this).setFocalZoom(getCornerSeekBar(CollageArtActivity.this).getProgress(), getAlphaSeekBar(CollageArtActivity.this).getProgress());
                }
            } else if (id == R.id.sbEraser) {
                // The size preview hides when the eraser bar is released.
                brushSizePaint.setShow(false);
            }
        }
    }










}
