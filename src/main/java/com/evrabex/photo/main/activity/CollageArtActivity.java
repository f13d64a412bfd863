package com.evrabex.photo.main.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import lib.photo.editor.collage.background.adapter.BackgroundAdapter;
import lib.photo.editor.collage.eraser.EraserController;
import lib.photo.editor.collage.eraser.view.EraserOverlayView;
import app.cut.fragments.StickerShopFragment2;
import lib.photo.editor.collage.ui.crop.CropFragment;
import lib.photo.editor.collage.ui.decorate.DecorateItem;
import lib.photo.editor.collage.ui.decorate.DecorateTouchHelper;
import lib.photo.editor.collage.ui.decorate.StickerTransform;
import lib.photo.editor.collage.ui.dialog.ConfirmDialog;
import lib.photo.editor.collage.ui.graphics.EffectParams;
import lib.photo.editor.collage.ui.graphics.loader.BrushBitmapLoader;
import lib.photo.editor.collage.ui.sticker.BrushItem;
import lib.photo.editor.collage.ui.sticker.DrawingView;
import lib.photo.editor.collage.ui.sticker.EditorCallback;
import lib.photo.editor.collage.ui.sticker.StickerHelper;
import lib.photo.editor.collage.ui.sticker.StickerView2;
import lib.photo.editor.model.ColorItem;
import lib.photo.editor.store.pack.StickerPackProvider;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2 implements
        EditorCallback,
        View.OnClickListener {
    /**
     * Parallel to toolIconSelectedIds. Entry i here is the unselected icon for the same tool as
     * entry i there, so both arrays must keep the same order and length of 10.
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
     * Selected-state icons, indexed exactly like toolIconIds.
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

    public ViewFlipper toolFlipper;
    public Animation slideInAnimation, slideOutAnimation, fadeInAnimation;
    public Button[] bottomButtons;
    public Button actionButton, undoButton, redoButton, resetButton;

    public FrameLayout collageFrame;
    public LinearLayout actionBar;
    public Bitmap deleteIconBitmap, zoomIconBitmap;
    public DecorateTouchHelper decorateTouchHelper;

    public Bitmap[] bitmaps;

    public String[] colorNames;

    public int canvasSize;
    public StickerHelper collageHelper;
    /**
     * Static, so this flag is shared by every instance of the activity and outlives any single
     * one.
     */
    public static boolean gridLocked = false;
    public Button rotateButton, centerButton, cancelButton, borderButton;
    public Button blurButton, cascadeButton, backgroundButton;
    public LinearLayout mainToolsPanel;
    public CollageView collageView;
    public float baseScaleX, baseScaleY;
    public EffectParams[] stickerSources;
    public ViewGroup canvasContainer;
    public final int collageType = 2311;
    public int viewWidth, viewHeight;
    public int maxCount = 11;
    public final String shopFragmentTag = "ShopFragmentTab";

    public StickerShopFragment2 progressHelper;
    public int stickerFragmentContainerId = R.id.sticker_grid_fragment_container;
    public int textFragmentContainerId = R.id.collage_text_view_fragment_container;
    public BackgroundAdapter backgroundAdapter;
    public Activity hostActivity = this;
    public c.n.a.c_2 hostActivity2 = this;
    public RecyclerView gridRecycler, colorRecycler, colorEditor;
    public Button buttonFit, buttonSwap;
    public NinePatchDrawable borderDrawable;
    public boolean isRotating = false;
    public boolean isFlipped = false;
    public Button saveButton;
    public Button[] toolButtons;
    public RelativeLayout rootLayout;

    public View topDivider, dividerView, indicatorView;
    public View bottomDivider;

    public TextView headerText;

    public SeekBar spacingSeekBar, roundnessSeekBar, paddingSeekBar, brushSeekBar, blurSeekBar, sizeSeekBar;

    public SeekBar stickerAlphaSeekBar, stickerBlurSeekBar, stickerSizeSeekBar, cornerSeekBar;
    public ColorListPicker colorPicker;
    public CropFragment cropFragment;
    /**
     * Tool page indices from 0 to 10. resetToDefaultView passes the literal 10, which equals
     * cornerRadius. Renumbering these means updating that call too.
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
    public ArrayList<CollageElementView> layerList = new ArrayList<CollageElementView>();
    public boolean isDirty = false;
    public boolean hasPendingLoad = false;
    public Paint paint = new Paint();
    public CircleSizePaint brushSizePaint;
    public SeekBar borderRadiusSeekBar;
    public int currentFilter;
    public int defaultTextSize = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public TextView titleText;
    public DrawingView drawingView;
    public Context appContext = this;
    public boolean hasUnsavedChanges = false;

    public StickerPackProvider bitmapLoader;
    public c.b.k.b_2 deleteDialog;
    public EraserController eraserController;
    /**
     * Only the apply path clears the fragment's bitmap before removing the fragment. Cancel
     * removes it with the bitmap still set.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().a().m(cropFragment).g();
        }

        @Override
        public void onCropApplied(int rows, int columns, int cellWidth, int cellHeight) {
            // The selection is drawn from the crop result before the fragment is torn down.
            collageView.drawSelected(rows, columns, cellWidth, cellHeight);
            cropFragment.setBitmap(null);
            getSupportFragmentManager().a().m(cropFragment).g();
        }
    };
    /**
     * The shop fragment is created at most once. The cached field is used first, then the
     * "ShopFragmentTab" lookup, and only then a new instance. That literal must stay equal to
     * shopFragmentTag. The activity's intent extras become the fragment's arguments.
     */
    public void showStickerShop() {
        if (progressHelper == null) {
            progressHelper = (StickerShopFragment2) getSupportFragmentManager().d("ShopFragmentTab");
            if (progressHelper == null) {
                progressHelper = new StickerShopFragment2();
                progressHelper.setArguments(getIntent().getExtras());
                getSupportFragmentManager().a().c(R.id.fml_collage_sticker_shop_container, progressHelper, "ShopFragmentTab").f();
            }
        }
    }
    /**
     * -1 is DialogInterface.BUTTON_POSITIVE. Only the positive button toggles the flip state, and
     * other buttons do nothing.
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

    public int selectedColorIndex = 0;
    public Matrix transformMatrix = new Matrix();

    private void applyAnimatedProgress(ValueAnimator animator) {
        animationSeekBar.setProgress((int) animator.getAnimatedValue());
    }

    /**
     * Animates animationSeekBar from `from` to `to` over 200 ms. ofInt yields Integer values,
     * which is why the cast in applyAnimatedProgress holds.
     */
    public final void animateSeekBarProgress(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> applyAnimatedProgress(animation));
        animator.start();
        animator.start();
    }
    public int lastVisibleIndex = 0;
    public int currentPageIndex = 1;
    public int selectedFilterIndex = 0;
    public RelativeLayout cropPanel;
    public LinearLayout slideInPanel;
    public FrameLayout eraserStickerLayout;
    public boolean filterWarningShown = false;
    /**
     * Keeps the eraser undo and redo buttons enabled only while DrawingView reports each action as
     * available.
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
     * While a sticker is being edited, overlayPanel holds it and the crop panel is brought to the
     * front. All other option panels are hidden. Finishing the edit clears overlayPanel and hides
     * only the crop panel.
     */
    public StickerView2.StickerEditListener stickerEditListener = new StickerView2.StickerEditListener() {
        @Override
        public void onBitmapChanged(Bitmap outBmp, Matrix outTransform) {

        }

        @Override
        public void onEditStarted(StickerView2 stickerView) {
            // Switches to the cornerRadius page (10) before the panels are rearranged.
            // defaultButtonId is set to -1 so no default button stays selected.
            switchToPage(cornerRadius);
            defaultButtonId = -1;
            overlayPanel = stickerView;
            cropPanel.setVisibility(View.VISIBLE);
            slideInPanel.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            cropPanel.bringToFront();
            borderPanel.setVisibility(View.GONE);
            blurOptionLayout.setVisibility(View.GONE);
            blurPanel.setVisibility(View.GONE);
        }

        @Override
        public void onEditFinished(StickerView2 stickerView) {
            overlayPanel = null;
            cropPanel.setVisibility(View.GONE);
        }
    };
    public LinearLayout filterPanel;
    public StickerView2 overlayPanel;
    public Animation fadeOutAnimation;
    public static void resetEditorState(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.showCollageControls();
    }
    public FrameLayout overlayLayout;
    public EraserOverlayView eraserOverlayView;
    public int pendingCount = 0;
    public int pageCount;
    public LinearLayout stickerPanel;
    public SeekBar motionBlurDistanceSeekBar;
    public SeekBar animationSeekBar;
    public boolean hasPendingImageSwap = false;
    public boolean filterLocked = false;
    public CollageElementView backgroundView;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeHandler();

    public static void refreshToolState(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.hideContextButtons();
    }

    public static Paint getPaint(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.paint;
    }

    public static int setTouchAction(CollageArtActivity collageArtActivity2, int i2) {
        collageArtActivity2.selectedColorIndex = i2;
        return i2;
    }

    /**
     * Confirming finishes the activity, and any unsaved edits are dropped.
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
     * Rebuilds each DecorateView's transform as its base matrix followed by the given matrix.
     * postConcat applies the new matrix after the base. Children that are not DecorateView, and
     * items with no transform, are skipped. A null matrix or an empty frame returns at once.
     */
    public void applyMatrixToStickers(Matrix matrix) {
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
                    StickerTransform newMatrix = new StickerTransform(
                            item.getBaseMatrix());
                    newMatrix.postConcat(matrix);
                    view.setMatrix(newMatrix);
                    view.postInvalidate();
                }

            }
        }
    }

    public static LinearLayout getSlideInPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.slideInPanel;
    }

    /**
     * Page 10 and flipper child 9 are shown together. Both indices must match the flipper's child
     * order.
     */
    public void resetToDefaultView() {
        selectPage(10, -1);
        toolFlipper.setDisplayedChild(9);
        updateLayoutIcons(-1);
    }

    /**
     * Every child added to the observed group is cast to DecorateView without a check. Adding any
     * other view type there throws ClassCastException.
     */
    public class DecorateChildListener implements
            ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            DecorateView temp = (DecorateView) child;
            temp.setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateItem item) {
                    // The matrix is read at touch-up, not when the child is added, so the
                    // transform current at release time is applied. A null matrix leaves the item
                    // untouched.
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
     * Returns the first pageCount layers with backgroundView always appended last. pageCount is
     * first capped at layerList.size() and then raised by one, so repeated calls can return
     * different lists. For example, with 3 layers and pageCount 1, the first call returns 1 layer
     * plus the background and leaves pageCount at 2. The next call returns 2 plus the background.
     * Once pageCount reaches the layer count, the cap keeps the result stable at 3 plus the
     * background. With an empty layerList the result holds only backgroundView.
     */
    public final ArrayList<CollageElementView> getVisibleCollageElements() {
        if (pageCount > layerList.size()) {
            pageCount = layerList.size();
        }
        ArrayList<CollageElementView> elements = new ArrayList<CollageElementView>();
        for (int i = 0; i < pageCount; i++) {
            elements.add(layerList.get(i));
        }
        // Inserting at elements.size() appends, so the background is always the last element.
        elements.add(elements.size(), backgroundView);
        // This runs after the list is built, so the count includes the background entry just
        // added.
        pageCount = pageCount + 1;
        return elements;
    }
    /**
     * Passes activeCell3 as the first size and canvasSize for both remaining arguments. It then
     * clears the selected state of the button returned by getUndoButton.
     */
    public class ResetSelectionClickListener implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int paddingx = collageView.activeCell3;
            int paddingy = canvasSize;
            int tPadding = canvasSize;

            CollageView.updateCellSize(collageView, paddingx, paddingy, tPadding);
            getUndoButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * The delete and zoom icons are decoded once, on first use, and shared by every sticker
     * created afterwards. Type 0 loads from assets by name and type 2 loads from a file path. Any
     * other type adds nothing and shows no message. A failed decode shows a toast and adds no
     * view.
     */
    @Override
    public void addSticker(BrushItem item, int index) {
        Bitmap bitmap = null;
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
                // The selection listener is built from collageFrame, the same frame the view is
                // added to.
                newTextView.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(collageFrame));
                newTextView.setStickerViewEditModeListener(stickerEditListener);
                collageFrame.addView(newTextView);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }

        } else if (item.getType() == 2) {
            bitmap = BrushBitmapLoader.loadFile(item.filePath, -1);
            if (bitmap != null) {
                newTextView = new StickerView2(hostActivity, bitmap, null,
                        deleteIconBitmap, zoomIconBitmap, item.fileName, item.filePath);
                newTextView.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(collageFrame));
                newTextView.setStickerViewEditModeListener(stickerEditListener);
                collageFrame.addView(newTextView);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only the first layout's shape count is checked. A layout with one shape refuses the delete
     * before any dialog appears.
     */
    public void deleteSelectedImage() {
        // The last remaining image of the layout cannot be removed
        if (collageView.shapeLayouts.get(0).shapes.length == 1) {
            Toast toast = Toast.makeText(appContext,
                    R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            // Halving the default offsets moves the centered toast toward the true center.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // Confirming runs ResetSelectionClickListener. Declining runs a listener that does
        // nothing.
        c.b.k.b_2.a_2 builder = new c.b.k.b_2.a_2(appContext);
        builder.g(R.string.delete_image_message).d(true)
                .l(getString(R.string.positive_dialog_button), new ResetSelectionClickListener())
                .i(getString(R.string.negative_dialog_button), new NoOpClickListener());
        deleteDialog = builder.a();
        deleteDialog.show();
    }

    public static LinearLayout getStickerPanel(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.stickerPanel;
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

    public static int setSelectedStickerIndex(CollageArtActivity collageArtActivity2, int i2) {
        collageArtActivity2.defaultButtonId = i2;
        return i2;
    }

    public static StickerView2 getSelectedSticker(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.overlayPanel;
    }

    public static SeekBar getBlurSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.stickerBlurSeekBar;
    }

    public static StickerView2 setOverlayPanel(CollageArtActivity collageArtActivity2, StickerView2 stickerView2) {
        collageArtActivity2.overlayPanel = stickerView2;
        return stickerView2;
    }

    public static SeekBar getCornerSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.cornerSeekBar;
    }

    public static SeekBar getAlphaSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.stickerAlphaSeekBar;
    }

    public static StickerPackProvider getStickerPackProvider(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.bitmapLoader;
    }

    public static int getDefaultTextSize(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.defaultTextSize;
    }

    /**
     * Always returns true, so this listener consumes the whole gesture. Returning false on
     * ACTION_DOWN would stop the later MOVE and UP events from arriving. getAction() is compared
     * unmasked, so pointer-down and pointer-up events from extra fingers match no branch and are
     * ignored.
     */
    public View.OnTouchListener canvasTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The stroke handling runs before the background view sees the down event.
                // pendingCount decides between rebuildStrokes and startPenStroke.
                if (getPointerCount(CollageArtActivity.this) > 0) {
                    dispatchMultiTouchDown(CollageArtActivity.this);
                } else {
                    dispatchSingleTouchDown(CollageArtActivity.this);
                }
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
    public static FrameLayout getFragmentContainer(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.overlayLayout;
    }

    public static FrameLayout setFragmentContainer(CollageArtActivity collageArtActivity2, FrameLayout frameLayout) {
        collageArtActivity2.overlayLayout = frameLayout;
        return frameLayout;
    }

    public static void dispatchSingleTouchDown(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.startPenStroke();
    }

    public static DrawingView getDrawingView(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.drawingView;
    }
    public static void dispatchMultiTouchDown(CollageArtActivity collageArtActivity2) {
        collageArtActivity2.rebuildStrokes();
    }

    public static ImageView getPreviewImage(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.previewImage;
    }

    public static ArrayList getSavedItems(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.colorItems;
    }
    public static int getPointerCount(CollageArtActivity collageArtActivity2) {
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
    public static Button getUndoButton(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.contextDeleteButton;
    }

    public static SeekBar getShadowSeekBar(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.motionBlurDistanceSeekBar;
    }

    public static TextView getLabelText(CollageArtActivity collageArtActivity2) {
        return collageArtActivity2.titleText;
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
     * The container is raised first so the crop UI draws above the collage. Both branches leave
     * the fragment holding cropListener and the new bitmap, whether it was just created or found
     * again.
     */
    public void showCropFragment(Bitmap tempBitmap) {
        FrameLayout weatherView = (FrameLayout) findViewById(R.id.crop_fragment_container);
        weatherView.bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().d(
                "crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            cropFragment.setBitmap(tempBitmap);
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().a()
                    .c(R.id.crop_fragment_container, cropFragment, "crop_fragment").g();
        } else {
            cropFragment.setCropListener(cropListener);
            cropFragment.setBitmap(tempBitmap);
        }
    }

    public static StickerPackProvider setBitmapLoader(CollageArtActivity collageArtActivity2, StickerPackProvider stickerPackProvider) {
        collageArtActivity2.bitmapLoader = stickerPackProvider;
        return stickerPackProvider;
    }

    public static int setDefaultTextSize(CollageArtActivity collageArtActivity2, int i2) {
        collageArtActivity2.defaultTextSize = i2;
        return i2;
    }
    /**
     * Scanning starts only in onMediaScannerConnected, because scanFile needs a live connection.
     * The connection is released once the scan completes.
     */
    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scanner;
        public String filePath;
        public String mimeType;

        public MediaFileScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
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

    }
}
