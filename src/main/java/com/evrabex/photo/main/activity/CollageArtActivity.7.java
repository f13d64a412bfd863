package com.evrabex.photo.main.activity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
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
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import studio.photo.app.editor.data.DataManager;
import studio.photo.app.editor.data.model.ImageData;
import studio.photo.app.editor.dialog.ProgressHelper;
import studio.photo.app.editor.layout.control.EditorCallback;
import studio.photo.app.editor.layout.control.EditorController;
import studio.photo.app.editor.layout.overlay.OverlayController;
import studio.photo.app.editor.layout.shape.ShapeCell;
import studio.photo.app.editor.layout.shape.ShapeLayout;
import studio.photo.app.editor.layout.shape.ShapeOutline;
import studio.photo.app.editor.layout.state.CellState;
import studio.photo.app.editor.layout.state.ImageState;
import studio.photo.app.editor.layout.template.CollageTemplate;
import studio.photo.app.view.gesture.StickerPackProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2 implements EditorCallback, View.OnClickListener {
    /**
     * Static, so the lock outlives any one editor screen within the process. Cells read it on
     * every setup, spacing refresh, scale mode and swap, and applyGridLock pushes a changed value
     * into every existing cell.
     */
    public static boolean gridLocked = false;
    public Animation fadeOutAnimation;
    public EditorController editorController;
    public Button[] toolButtons;
    public FrameLayout backgroundLayout;
    public Bitmap[] bitmaps;
    public OverlayController overlayController;
    public float topOffset;
    public float bottomOffset;
    public DataManager dataManager;
    public ViewFlipper toolFlipper;
    public RecyclerView layoutRecycler;
    public int canvasWidth;
    public CollageView collageView;
    public LinearLayout toolbarLayout;
    public c.b.k.b_2 alertDialog;
    public int currentMode;
    public LinearLayout colorContainer;
    public int previousMode;
    public ProgressHelper progressHelper;
    public ViewGroup cellToolbar;
    public int canvasHeight;
    public ColorListPicker colorPicker;
    public StickerPackProvider stickerPackProvider;
    public RelativeLayout bottomBar;
    public Button swapButton;
    public ImageState[] imageStates;
    public ImageData imageData;
    public Button[] bottomButtons;
    public RecyclerView colorRecycler;
    public SeekBar blurSeekBar;
    public SeekBar opacitySeekBar;
    public FrameLayout collageFrame;
    public SeekBar scaleSeekBar;
    public View topDivider;
    public SeekBar brightnessSeekBar;
    public View bottomDivider;
    public SeekBar sizeSeekBar;
    public SeekBar spaceSeekBar;
    public View indicatorView;
    public TextView titleText;
    public ImageView previewImage;
    public View swapHintView;
    public CollageElementView elementView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeInAnimation;
    public final int layoutTool;
    public final int spaceTool;
    public final int ratioTool;
    public final int backgroundTool;
    public final int borderTool;
    public final int blurTool;
    public final int filterTool;
    public final int stickerTool;
    public final int textTool;
    public final int adjustTool;
    public final int swapTool;
    public ArrayList<CollageElementView> elementViews;
    public boolean hasChanges;
    public Paint paint;
    public boolean isLoading;
    public final int requestCodePick;
    public final String logTag;
    public int imageCount;
    public Activity hostActivity;
    public c.n.a.c_2 hostFragmentActivity;
    public boolean hasPendingLoad;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Context appContext;
    public boolean isFreeLayout;
    public float aspectWidth;
    public float aspectHeight;
    public float borderScale;
    public boolean isPaused;
    public int frameColor;
    public int stickerCount;

    // Asks the media scanner to index a saved file.
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        /**
         * The connection is asynchronous. The scan can only be requested from
         * onMediaScannerConnected, once connect has completed.
         */
        public MediaScannerClient(Context context, File file, String type) {
            path = file.getAbsolutePath();
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, mimeType);
        }

        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            // Each client scans one file and then releases its connection, so a new client is
            // needed per saved file.
            connection.disconnect();
        }
    }

    /**
     * Holds one ShapeLayout per template in layouts, all with the same cell count. Cell j in every
     * layout shows the image at bitmaps[j] and imageStates[j], and swapCells keeps those three
     * aligned.
     */
    public class CollageView extends View {
        public Bitmap overlayBitmap;
        public float rotationDegrees;
        public Bitmap frameBitmap;
        public CellState cellState;
        public float minScaleStep = 0.1F;
        public int touchMargin = 20;
        public int halfFrameCount;
        public int baseProgress;
        public boolean isAnimating;
        public int frameIndex;
        public int frameDelay;
        public int frameCount;
        public Runnable frameRunnable;
        public int drawMode;
        public RectF clipRect;
        public Rect srcRect;
        public Paint selectionPaint;
        public RectF selectionRect;
        public int handleCount;
        public float handleWidth;
        public float handleHeight;
        public RectF[] handleRects;
        public float cornerRadius;
        public int layoutIndex;
        public RectF cellRect;
        public final float strokeScale;
        public float touchRotation;
        public int minTouchSize;
        public Matrix tempMatrix;
        public boolean isDragging;
        public boolean touchDisabled;
        public RectF boundsRect;
        public Paint borderPaint;
        public ArrayList<ShapeOutline> outlines;
        public PointF touchPoint;
        public int touchPointerId;
        public float touchScale;
        public Matrix savedMatrix;
        public float[] matrixValues;
        public boolean isScaling;
        public int savedScaleProgress;
        public boolean isRotating;
        public float spacing;
        public Paint bitmapPaint;
        public Paint backgroundPaint;
        public Paint maskPaint;
        public Paint fillPaint;
        public float handleSize;
        public Rect drawRect;
        public RectF drawRectF;
        public StickerPackProvider.ChangeListener rotationListener;
        public int selectedIndex;
        public List<ShapeLayout> layouts;
        public Matrix scaleMatrix;
        public float currentScale;
        public ArrayList<Float> minSizes;
        public float lastRotation;
        public Matrix rotationMatrix;
        public long lastFrameTime;
        public Matrix inverseMatrix;
        public float[] startValues;
        public float[] endValues;
        public int ratioMode;
        public float widthFactor;
        public float heightFactor;
        public PointF midPoint;
        public int viewWidth;
        public int viewHeight;
        public Paint debugPaint;
        public RectF topLeftRect;
        public RectF topRightRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap moveButtonBitmap;

        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                // A double tap first selects the cell under the finger (singleTap false), then
                // resets that cell with scale mode 1.
                if (!view.touchDisabled) {
                    CollageView.callHandleTouch(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                if (current.layoutIndex < 0) {
                    return false;
                }
                CollageView.callApplyScaleMode(current, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Consumed so a confirmed single tap does no more; selection already happened in
                // onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.touchDisabled) {
                    CollageView.callHandleTouch(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            halfFrameCount = frameCount / 2 + 1;
            baseProgress = 0;
            isAnimating = false;
            frameIndex = 0;
            frameDelay = 50;
            frameCount = 31;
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
            layoutIndex = 0;
            cellRect = new RectF();
            strokeScale = 4.0F;
            touchRotation = 0.0F;
            minTouchSize = 10;
            tempMatrix = new Matrix();
            isDragging = false;
            touchDisabled = false;
            boundsRect = new RectF();
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outlines = new ArrayList<>();
            touchPoint = new PointF();
            touchPointerId = -1;
            touchScale = 1.0F;
            savedMatrix = new Matrix();
            matrixValues = new float[9];
            isScaling = false;
            savedScaleProgress = 0;
            isRotating = false;
            spacing = 0.0F;
            bitmapPaint = new Paint();
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handleSize = 45.0F;
            drawRect = new Rect();
            drawRectF = new RectF();
            rotationListener = new RotationListener();
            selectedIndex = -1;
            layouts = new ArrayList<>();
            scaleMatrix = new Matrix();
            currentScale = 1.0F;
            minSizes = new ArrayList<>();
            lastRotation = 0.0F;
            rotationMatrix = new Matrix();
            lastFrameTime = System.nanoTime();
            inverseMatrix = new Matrix();
            startValues = new float[9];
            endValues = new float[9];
            ratioMode = 0;
            widthFactor = 1.0F;
            heightFactor = 1.0F;
            midPoint = new PointF();
            selectionPaint.setColor(ContextCompat.getColor(context, frm.sweet.snap.live.filter.face.camera.filters.R.color.red_main));
            selectionPaint.setStyle(Paint.Style.STROKE);
            this.viewWidth = width;
            this.viewHeight = height;
            // Stroke widths and handle size scale with view width. At 1080 px the selection stroke
            // is 7.5, the handle 37.2 and the border 4.5.
            selectionPaint.setStrokeWidth(width / 144.0F);
            handleSize = this.viewWidth / 29.0F;
            debugPaint = new Paint();
            // -65536 is the ARGB int 0xFFFF0000, opaque red.
            debugPaint.setColor(-65536);
            tempMatrix.reset();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    frm.sweet.snap.live.filter.face.camera.filters.R.color.black_30));
            borderPaint.setStrokeWidth(this.viewWidth / 240.0F);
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
            gestureDetector = new GestureDetectorCompat(context, new TapListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // The provider is created with this view's rotation listener before any layout exists.
            // Later calls to applyMatrixToStickers depend on it.
            CollageArtActivity.setStickerPackProvider(CollageArtActivity.this, new StickerPackProvider(rotationListener));
            updateOffsets();
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(-1);
            // bitmaps must already be set on the activity, because its length decides how many
            // cells each layout gets.
            buildLayout(CollageArtActivity.this.bitmaps.length, width, height);
            backgroundPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    frm.sweet.snap.live.filter.face.camera.filters.R.color.background_main));
            // A picture chosen before the view existed is put into its cell now.
            if (CollageArtActivity.this.hasPendingLoad) {
                ImageData pendingData = CollageArtActivity.this.imageData;
                if (pendingData != null) {
                    Bitmap pendingBitmap = pendingData.bitmap;
                    if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                        loadCellBitmap(CollageArtActivity.getPendingCellIndex(CollageArtActivity.this), false);
                        drawMode = 1;
                        invalidate();
                        // Cleared only after a usable bitmap was loaded. A missing or recycled
                        // bitmap leaves the load pending.
                        CollageArtActivity.this.hasPendingLoad = false;
                    }
                }
            }
            moveButtonBitmap = BitmapFactory.decodeResource(getResources(),
                    frm.sweet.snap.live.filter.face.camera.filters.R.drawable.bg_button_move);
        }

        public static void callSetCornerRadius(CollageView view, float radius) {
            view.setCornerRadius(radius);
        }

        public static void callSetSpacing(CollageView view, int index, float space, boolean refresh) {
            view.setSpacing(index, space, refresh);
        }

        public static void callApplyScale(CollageView view, int index, Matrix matrix, int progress, boolean useSpacing) {
            view.applyScale(index, matrix, progress, useSpacing);
        }

        public static void callUpdateLayout(CollageView view, int count, int width, int height) {
            view.updateLayout(count, width, height);
        }

        public static void callHandleTouch(CollageView view, float x, float y, boolean singleTap) {
            view.handleTouch(x, y, singleTap);
        }

        public static int callApplyScaleMode(CollageView view, int mode) {
            return view.applyScaleMode(mode);
        }

        public static String callGetCellKey(CollageView view, int first, int second) {
            return view.getCellKey(first, second);
        }

        public static void callSwapCells(CollageView view, int first, int second) {
            view.swapCells(first, second);
        }

        public static void callRebuildLayout(CollageView view, int width, int height) {
            view.rebuildLayout(width, height);
        }

        public static void callApplyGridLock(CollageView view) {
            view.applyGridLock();
        }

        public final void applyScale(int index, Matrix matrix, int progress, boolean useSpacing) {
            // Stored before scaling so setLayout and applyRatio can reapply or save the same
            // progress.
            scaleProgress = progress;
            matrix.reset();
            float scale = computeScale(index, progress, useSpacing);
            currentScale = scale;
            int left = this.offsetX;
            int width = CollageArtActivity.this.canvasWidth;
            // The pivot is the centre of the content area, offsetX + width*widthFactor/2. The
            // vertical pivot uses width*heightFactor, the same width-based height that
            // updateOffsets centres.
            float pivotX = (left + left + width * widthFactor) / 2.0F;
            int top = this.offsetY;
            matrix.postScale(scale, scale, pivotX, (top + top + width * heightFactor) / 2.0F);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            // Stickers are re-transformed after every scale change so they stay fixed relative to
            // the collage.
            activity.applyMatrixToStickers(activity.getTransformMatrix());
        }

        public final void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect effect = new CornerPathEffect(radius);
            ShapeCell[] cells = layouts.get(layoutIndex).cells;
            for (ShapeCell cell : cells) {
                cell.setCornerEffect(effect);
            }
            postInvalidate();
        }

        public void cropSelected(int left, int top, int right, int bottom) {
            int selected = this.selectedIndex;
            if (selected >= 0) {
                Bitmap bitmap = CollageArtActivity.this.bitmaps[selected];
                // True when the cell holds a bitmap other than the source. The source is then
                // cropped first, the cell's resulting bitmap is read back, and that bitmap is
                // cropped again as the final pass.
                boolean changed = bitmap != layouts.get(0).cells[this.selectedIndex].getBitmap();
                boolean fromCell = false;
                if (changed) {
                    cropLayer(left, top, right, bottom, bitmap, false, false);
                    bitmap = layouts.get(0).cells[this.selectedIndex].getBitmap();
                    fromCell = true;
                }
                cropLayer(left, top, right, bottom, bitmap, fromCell, true);
                if (changed) {
                    ImageState[] states = CollageArtActivity.this.imageStates;
                    if (states != null) {
                        int current = this.selectedIndex;
                        if (states[current] != null) {
                            // A fresh id makes the cropped image count as a new state. This
                            // happens only when the cell's bitmap differed from the source.
                            states[current].setId(ImageState.idCounter.getAndIncrement());
                        }
                    }
                }
                invalidate();
            }
        }

        public void setLayout(int index) {
            // Out-of-range indices wrap. Anything at or past the end goes to 0, and a negative
            // index goes to the last layout.
            layoutIndex = index;
            int size = layouts.size();
            if (index >= size) {
                layoutIndex = 0;
            }
            if (layoutIndex < 0) {
                layoutIndex = layouts.size() - 1;
            }
            // Radius, spacing and scale are stored per view but applied per layout, so each switch
            // reapplies them to the new layout's cells.
            setCornerRadius(cornerRadius);
            setSpacing(layoutIndex, spacing, false);
            int current = layoutIndex;
            Matrix matrix = scaleMatrix;
            int progress = scaleProgress;
            applyScale(current, matrix, progress,
                    progress == getResources()
                    .getInteger(frm.sweet.snap.live.filter.face.camera.filters.R.integer.default_ssize_value));
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
        }

        public final void applyGridLock() {
            for (int i = 0; i < layouts.size(); i++) {
                ShapeCell[] cells = layouts.get(i).cells;
                for (ShapeCell cell : cells) {
                    cell.setGridLocked(CollageArtActivity.gridLocked);
                }
            }
        }

        public final void setSpacing(int index, float space, boolean refresh) {
            this.spacing = space;
            for (int i = 0; i < layouts.get(index).cells.length; i++) {
                ShapeCell cell = layouts.get(index).cells[i];
                // Spacing is relative to the smallest cell of this layout. With minSize 250 and
                // space 40, each cell gets 250/500*40 = 20.
                float cellSpace = minSizes.get(index).floatValue() / 500.0F * space;
                int width = this.viewWidth;
                cell.setSpacing(cellSpace, width, width);
                // Free layouts keep their cells' paths and matrices as they are; only fixed grids
                // are refreshed.
                if (!CollageArtActivity.this.isFreeLayout) {
                    layouts.get(index).cells[i].refreshPath(refresh, CollageArtActivity.gridLocked);
                    layouts.get(index).cells[i].refreshMatrix(refresh, CollageArtActivity.gridLocked);
                }
            }
            postInvalidate();
        }

        public void setFillPattern(int index, Bitmap pattern) {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(-1);
            }
            // -1 clears the pattern and returns to opaque white (ARGB -1).
            if (index == -1) {
                fillPaint.setShader(null);
                fillPaint.setColor(-1);
            } else {
                // A null or recycled pattern returns without changes, leaving the previous fill
                // and skipping the redraw.
                if (pattern == null || pattern.isRecycled()) {
                    return;
                }
                this.backgroundBitmap = pattern;
                Shader.TileMode mode = Shader.TileMode.REPEAT;
                fillPaint.setShader(new BitmapShader(this.backgroundBitmap, mode, mode));
            }
            postInvalidate();
        }

        public void setFillColor(int color) {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            // The shader is cleared because a paint with a shader fills from it and ignores the
            // solid colour.
            fillPaint.setShader(null);
            fillPaint.setColor(color);
            postInvalidate();
        }

        public final int applyScaleMode(int mode) {
            // Returns -1 when no cell is selected, otherwise whatever the cell's scale mode
            // returns.
            if (selectedIndex < 0) {
                return -1;
            }
            int result = layouts.get(layoutIndex).cells[selectedIndex].applyScaleMode(mode, CollageArtActivity.gridLocked);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
            return result;
        }

        public void applyRatio() {
            int mode = ratioMode;
            // Mode 0 is a square canvas. The progress saved when leaving mode 0 is restored only
            // if the slider is still at 0.
            if (mode == 0) {
                CollageArtActivity activity = CollageArtActivity.this;
                activity.aspectWidth = 1.0F;
                activity.aspectHeight = 1.0F;
                rebuildLayout(activity.canvasWidth, activity.canvasHeight);
                if (CollageArtActivity.this.scaleSeekBar.getProgress() == 0) {
                    applyScale(0, scaleMatrix, savedScaleProgress, true);
                    CollageArtActivity.this.scaleSeekBar.setProgress(savedScaleProgress);
                }
            } else if (mode == 1) {
                CollageArtActivity activity = CollageArtActivity.this;
                // Mode 1 takes its ratio from the first image, so bitmaps[0] must be non-null with
                // nonzero height. A 1600x1200 image gives aspectWidth 1.333.
                activity.aspectWidth = (float) activity.bitmaps[0].getWidth() / CollageArtActivity.this.bitmaps[0].getHeight();
                CollageArtActivity ratioActivity = CollageArtActivity.this;
                ratioActivity.aspectHeight = 1.0F;
                rebuildLayout(ratioActivity.canvasWidth, ratioActivity.canvasHeight);
                // The current progress is saved for the return to mode 0, and the slider is zeroed
                // while the default size is applied.
                savedScaleProgress = scaleProgress;
                applyScale(0, scaleMatrix, getResources()
                        .getInteger(frm.sweet.snap.live.filter.face.camera.filters.R.integer.default_ssize_value), true);
                CollageArtActivity.this.scaleSeekBar.setProgress(0);
            }
            invalidate();
        }

        public float getMinCellSize(ShapeCell[] cells) {
            // cells must hold at least one element; an empty array throws here.
            float minSize = cells[0].getMinSize();
            for (ShapeCell cell : cells) {
                float size = cell.getMinSize();
                if (size < minSize) {
                    minSize = size;
                }
            }
            return minSize;
        }

        public void startScaleAnimation() {
            SeekBar seekBar = CollageArtActivity.this.scaleSeekBar;
            if (seekBar != null) {
                baseProgress = seekBar.getProgress();
            } else {
                baseProgress = 0;
            }
            // The animation starts from a copy of the current scale matrix, so later changes to
            // scaleMatrix do not move its starting point.
            drawMatrix = new Matrix(scaleMatrix);
            frameIndex = 0;
            isAnimating = true;
            // Removing pending callbacks first keeps repeated calls from running two frame loops
            // at once.
            removeCallbacks(frameRunnable);
            postDelayed(frameRunnable, 150L);
        }

        public final void swapCells(int first, int second) {
            // Both bitmaps are read from layout 0 before the loop, because the loop overwrites
            // both cells.
            Bitmap firstBitmap = layouts.get(0).cells[first].getBitmap();
            Bitmap secondBitmap = layouts.get(0).cells[second].getBitmap();
            // The swap is applied to every layout so switching layouts later still shows the
            // swapped images. Each cell is then refit with scale mode 1.
            for (int i = 0; i < layouts.size(); i++) {
                layouts.get(i).cells[first].setBitmap(secondBitmap, false, CollageArtActivity.gridLocked);
                layouts.get(i).cells[first].applyScaleMode(1, CollageArtActivity.gridLocked);
                layouts.get(i).cells[second].setBitmap(firstBitmap, false, CollageArtActivity.gridLocked);
                layouts.get(i).cells[second].applyScaleMode(1, CollageArtActivity.gridLocked);
            }
            CollageArtActivity activity = CollageArtActivity.this;
            Bitmap[] sources = activity.bitmaps;
            Bitmap swapped = sources[first];
            sources[first] = sources[second];
            sources[second] = swapped;
            // Unlike cropSelected, this assumes imageStates is non-null. Each state moves with its
            // bitmap so indices keep matching.
            ImageState[] states = activity.imageStates;
            ImageState swappedState = states[first];
            states[first] = states[second];
            states[second] = swappedState;
            activity.swapHintView.setVisibility(View.INVISIBLE);
            // The selection is dropped because the selected index now shows a different image.
            clearSelection();
        }

        public void clearSelection() {
            CollageArtActivity.this.cellToolbar.setVisibility(View.INVISIBLE);
            selectedIndex = -1;
            postInvalidate();
        }

        public final void rebuildLayout(int width, int height) {
            int cellCount = layouts.get(0).cells.length;
            PointF scale = computeDisplayScale();
            updateOffsets();
            CollageArtActivity activity = CollageArtActivity.this;
            float scaleX = scale.x;
            float size = width;
            // The template is sized to the content area. Both sides come from the canvas width
            // times the display scale factors.
            CollageTemplate template = CollageTemplate.create(activity, cellCount, (int) (scaleX * size), (int) (scale.y * size), activity.isFreeLayout);
            // minSizes is rebuilt in layout order, so minSizes.get(i) always describes
            // layouts.get(i).
            minSizes.clear();
            for (int i = 0; i < layouts.size(); i++) {
                // A single cell is set up from shape 0 with index 0; otherwise cell j takes shape
                // j of the same template layout.
                if (cellCount == 1) {
                    layouts.get(i).cells[0]
                            .setup(template.layouts.get(i).shapes.get(0), null, offsetX, offsetY, CollageArtActivity.this.isFreeLayout, 0, (int) (scale.x * size),
                            (int) (scale.y * size), CollageArtActivity.gridLocked);
                } else {
                    for (int j = 0; j < cellCount; j++) {
                        layouts.get(i).cells[j]
                                .setup(template.layouts.get(i).shapes.get(j), null, offsetX, offsetY, CollageArtActivity.this.isFreeLayout, j,
                                (int) (scale.x * size), (int) (scale.y * size), CollageArtActivity.gridLocked);
                    }
                }
                minSizes.add(Float.valueOf(getMinCellSize(layouts.get(i).cells)));
                // Must follow the minSizes.add above, since setSpacing reads minSizes.get(i).
                setSpacing(i, spacing, false);
                if (!CollageArtActivity.this.isFreeLayout) {
                    ShapeCell[] cells = layouts.get(i).cells;
                    for (ShapeCell cell : cells) {
                        cell.applyScaleMode(1, CollageArtActivity.gridLocked);
                    }
                }
            }
            setCornerRadius(cornerRadius);
            Bitmap frame = frameBitmap;
            if (frame != null) {
                // A frame overlay, if any, is refit to the new canvas size.
                fitRectToImage(frame.getWidth(), frameBitmap.getHeight());
            }
            if (!CollageArtActivity.this.isFreeLayout) {
                // Outlines are built only for fixed grids; free layouts have none to draw.
                buildOutlines((int) (scale.x * size), (int) (size * scale.y));
            }
            postInvalidate();
            CollageArtActivity stickerActivity = CollageArtActivity.this;
            stickerActivity.applyMatrixToStickers(stickerActivity.getTransformMatrix());
        }

        // Progress value for the given frame of the scale animation.
        public int getAnimatedProgress(int frame) {
            // Frames below halfFrameCount count up and later ones count down from frameCount.
            // Frame frameCount gives step 0, so the animation ends back at baseProgress.
            int step = frame >= halfFrameCount ? frameCount - frame : frame;
            return baseProgress + Math.round(step * 2);
        }

        public final void updateOffsets() {
            PointF scale = computeDisplayScale();
            CollageArtActivity activity = CollageArtActivity.this;
            int width = activity.canvasWidth;
            // Centres the content horizontally. With width 1080 and scale.x 0.8, offsetX =
            // (1080-864)/2 = 108.
            offsetX = (int) ((width - scale.x * width) / 2.0F);
            // Centres the content vertically between topOffset and canvasHeight - bottomOffset.
            // The content height is scale.y*width.
            offsetY = (int) (activity.topOffset + (activity.canvasHeight - activity.bottomOffset - scale.y * width) / 2.0F);
        }

        public float computeScale(int index, float progress, boolean useSpacing) {
            if (!useSpacing) {
                // Linear shrink: progress 20 gives 1 - 20/200 = 0.9.
                return 1.0F - progress / 200.0F;
            }
            // Spacing mode works out to width/(width+space). With width 1000, minSize 500 and
            // progress 50, space is 100 and the scale is 1000/1100, about 0.909.
            float space = progress * 2.0F * (minSizes.get(index).floatValue() / 500.0F);
            int width = CollageArtActivity.this.canvasWidth;
            return (width - width * space / (width + space)) / width;
        }

        public void toggleRatio() {
            // Flips between 0 and 1; any other stored value becomes 0.
            ratioMode = ratioMode == 0 ? 1 : 0;
            applyRatio();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getTransformMatrix());
        }

        public void buildOutlines(int width, int height) {
            if (outlines == null) {
                outlines = new ArrayList<>();
            }
            outlines.clear();
            for (int i = 0; i < layouts.size(); i++) {
                ShapeLayout layout = layouts.get(i);
                ArrayList pointLists = new ArrayList<>();
                for (int j = 0; j < layout.cells.length; j++) {
                    pointLists.add(new ArrayList());
                    // Each cell's points go into their own list at the same index as the cell,
                    // matching the order ShapeOutline receives.
                    for (PointF point : layout.cells[j].points) {
                        ((ArrayList) pointLists.get(j)).add(point);
                    }
                }
                ShapeOutline outline = new ShapeOutline(CollageArtActivity.this, pointLists, width, height, layouts.get(i).shapeInfo);
                outline.build();
                // The inset is half of the layout's smallest cell size, so it depends on minSizes
                // being rebuilt first.
                outline.inset = minSizes.get(i).floatValue() / 2.0F;
                outlines.add(outline);
            }
        }
    }
}
