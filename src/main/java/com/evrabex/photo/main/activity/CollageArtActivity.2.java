package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import editor.base.app.listener.ColorSelectListener;
import editor.base.app.model.ColorItem;
import editor.base.app.modules.layout.CollageLayoutView;
import editor.base.app.modules.layout.eraser.EraserOverlayView;
import editor.base.app.modules.picker.adapter.BackgroundAdapter;
import editor.base.app.modules.widgets.draw.BrushItem;
import editor.base.app.modules.widgets.draw.DrawingView;
import editor.base.app.modules.widgets.draw.EditorCallback;
import editor.base.app.modules.widgets.draw.StickerView2;
import editor.base.app.modules.widgets.effect.EffectParams;
import editor.base.app.modules.widgets.grid.CollageCellGroup;
import editor.base.app.store.provider.StickerPackProvider;
import editor.base.app.util.AnalyticsInit;
import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2
        implements EditorCallback, View.OnClickListener {

    // ── Views ─────────────────────────────────────────────────────────────
    public LinearLayout filterPanel;         // sticker eraser tools
    public StickerPackProvider bitmapLoader;
    public StickerView2 overlayPanel;    // the StickerView2 instance
    public DrawingView eraserCanvas;          // Eraser overlay inside eraserStickerLayout
    public ImageView previewImage;

    public RecyclerView colorRecycler;
    public RecyclerView colorRecycler2;
    public RecyclerView optionsRecycler;
    public FrameLayout collageFrame;
    public BackgroundAdapter backgroundAdapter;
    public ArrayList<ColorItem> ColorItemList;
    public String[] colorNames;

    public FrameLayout eraserStickerLayout;
    public FrameLayout overlayLayout;
    public RelativeLayout bottomBar;
    public CollageView collageView;
    public CollageLayoutView collageLayout;
    public EraserOverlayView eraserOverlay;


    public LinearLayout actionBar;
    public LinearLayout colorContainer;


    // ── Collage state ─────────────────────────────────────────────────────
    public static boolean gridLocked = false;

    // ── Sticker source ────────────────────────────────────────────────────
    public EffectParams[] stickerSources;


    // ── Layout / animation ────────────────────────────────────────────────
    public Animation fadeInAnimation;
    public ViewGroup rootContainer;
    public LinearLayout mainToolsPanel;


    //--------Pentouch-----
    public SeekBar Seekopa2;
    public final String TEXT;
    public TextView Text_Introduce;
    public ColorListPicker colorPicker;
    public DrawingView.EraserHistoryListener eraserHistoryListener;
    public View line1, line2;
    public SeekBar animationSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar spaceSeekBar;


    public Bitmap[] bitmaps; // mảng chứa các bitmap
    public int pageCount;
    public int selectedColorIndex;
    public float viewWidth;
    public CollageElementView backgroundView;
    public Animation fadeAnimation;
    public Button actionButton;
    public Button[] toolButtons;


    public final int minStrokeWidth;
    public final int maxStrokeWidth;
    public final int minAlpha;
    public final int maxAlpha;
    public final int defaultRadius;
    public final int maxRadius;
    public final int maxLayers;
    public ArrayList<CollageElementView> layerList;
    public Paint paint;
    public float viewHeight2;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Matrix transformMatrix;
    public float borderScale;
    public NinePatchDrawable borderDrawable;

    @Override
    public void onBrushSelected(BrushItem brush, int index) {
    }

    public void toggleFlipState() {
        switchToPage(10);
        gridLocked = !gridLocked;
        updateLockIcon();
        CollageView.refreshBorders(collageView);
        // getTransformMatrix() returns null when the current group holds more than one cell or no
        // first cell, and that null is passed on here.
        applyMatrixToStickers(getTransformMatrix());
        collageView.invalidate();
    }

    /**
     * A bundle without "photo_id_list" counts as one photo. An empty array counts as zero.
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
            if (groups != null && groups.get(view.currentGroup).cells != null) {
                CollageView current = collageView;
                if (current.cellGroups.get(current.currentGroup).cells[0] != null) {
                    CollageView checked = collageView;
                    if (checked.cellGroups.get(checked.currentGroup).cells.length > 1) {
                        return null;
                    }
                    // The returned matrix is the shared transformMatrix field and is overwritten
                    // on every call. The cell matrix is applied first, then animMatrix is appended
                    // after it.
                    Matrix matrix = transformMatrix;
                    CollageView source = collageView;
                    matrix.set(source.cellGroups.get(source.currentGroup).cells[0].matrix);
                    transformMatrix.postConcat(collageView.animMatrix);
                    return transformMatrix;
                }
            }
        }
        return null;
    }

    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        /**
         * One instance runs one scan. The connection opens here, the scan starts once connected,
         * and the connection is closed after the first completed scan.
         */
        public MediaFileScanner(Context context, File file, String mime) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.scanner.disconnect();
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Each call builds a fresh DrawingView over the sticker. The new canvas has no history, so
     * undo and redo start disabled. The sticker bitmap is set to alpha 0 while the editor is open.
     */
    public final void showStickerEditor() {
        eraserCanvas = new DrawingView(this, overlayPanel);
        eraserCanvas.setUndoRedoStageChangeListener(eraserHistoryListener);
        eraserStickerLayout.addView(eraserCanvas);
        overlayPanel.setBitmapAlpha(0);
        filterPanel.setVisibility(View.VISIBLE);
        mainToolsPanel.setVisibility(View.GONE);
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.collage_header).bringToFront();
        animationSeekBar.setProgress(eraserCanvas.getSizeEraser());
    }

    /**
     * This does nothing when the editor is not open. Passing true replaces the sticker source with
     * the erased bitmap and resets its transform. Passing false keeps the old source. In both
     * cases the eraser canvas alpha is copied back before the canvas is dropped.
     */
    public final void hideStickerEditor(boolean hitTestClosed) {
        if (eraserCanvas == null) {
            return;
        }

        if (hitTestClosed) {
            overlayPanel.setStickerSource(eraserCanvas.getSourceBitmap());
            overlayPanel.resetTransform(0.0f, 0.0f, 0, 0, 0);
        }

        overlayPanel.setBitmapAlpha(eraserCanvas.getBitmapAlpha());
        eraserStickerLayout.removeView(eraserCanvas);
        // Clearing the reference is what the null check above relies on, so a second call is a
        // no-op.
        eraserCanvas = null;
        filterPanel.setVisibility(View.GONE);
        mainToolsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * This adds a new stroke view on top of overlayLayout and appends it to layerList. pageCount
     * then equals the number of stroke layers.
     */
    public final void startPenStroke() {
        backgroundView = new CollageElementView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Color.parseColor throws IllegalArgumentException for a malformed hex string.
        // selectedColorIndex must be a valid index into ColorItemList.
        paint.setColor(Color.parseColor(ColorItemList.get(selectedColorIndex).getHexColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12); //bề dày cua nét vẽ
        // Progress runs 0 to 100 and is doubled, so stroke alpha spans 0 to 200 of the 255 range.
        // At progress 100 the alpha is 200; at 50 it is 100.
        paint.setAlpha((int) (((float) Seekopa2.getProgress()) * getStrokeScale())); //độ trong xuốt của nét màu

        Log.e("pentouch", " int " + ((int) (((float) Seekopa2.getProgress()) * getStrokeScale())));
        overlayLayout.addView(backgroundView);
        layerList.add(backgroundView);
        pageCount = layerList.size();
    }

    public final float getStrokeScale() {
        return 2.0f;
    }

    /**
     * This uses the same paint setup as startPenStroke. The new view is added before layerList is
     * rebuilt from the visible elements, and pageCount is left unchanged.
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
        ArrayList<CollageElementView> allStrokes = getVisibleCollageElements();
        layerList.clear();
        layerList.addAll(allStrokes);
    }

    public final void showColorPicker() {
        if (colorContainer == null) {
            colorContainer = findViewById(R.id.color_container);
        }
        // INVISIBLE keeps the container's layout space, unlike GONE.
        colorContainer.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.VISIBLE);
    }

    public final void initViews() {
        line1 = findViewById(R.id.view_transparent);
        line2 = findViewById(R.id.btn_ok_pent);
        Text_Introduce = this.findViewById(R.id.tv_pecent_transparent_pen);
        previewImage = findViewById(R.id.img_point_pent);
        Seekopa2 = findViewById(R.id.seek_bar);
        // The seek bar and its label both start at 100, which is full opacity for the preview and
        // alpha 200 for strokes.
        Seekopa2.setMax(100);
        Seekopa2.setProgress(100);
        Text_Introduce.setText(String.valueOf(100));
        colorNames = getResources().getStringArray(R.array.list_colors);
        ColorItemList = new ArrayList<>();
        for (int i = 0; i < colorNames.length; i++) {
            ColorItemList.add(i, new ColorItem(colorNames[i], false));
        }
        // selectedColorIndex defaults to 0, so the list_colors array must not be empty.
        previewImage.setColorFilter(Color.parseColor(ColorItemList.get(selectedColorIndex).getHexColor()));
        // spanCount must be at least 1. If getItemSize() is larger than screenWidth, spanCount is
        // 0 and the modulo and divisions below throw ArithmeticException.
        int spanCount = AnalyticsInit.screenWidth / AnalyticsInit.getItemSize();
        colorRecycler = this.findViewById(R.id.list_color);
        ViewGroup.LayoutParams lp = colorRecycler.getLayoutParams();
        // Row count is the item count divided by spanCount, rounded up. With 25 colors and
        // spanCount 6, 25 % 6 = 1, so the list is 5 rows tall.
        if (ColorItemList.size() % (spanCount) > 0)
            lp.height = (ColorItemList.size() / spanCount + 1) * AnalyticsInit.getItemSize();
        else lp.height = (ColorItemList.size() / spanCount) * AnalyticsInit.getItemSize();
        backgroundAdapter = new BackgroundAdapter(ColorItemList, this, new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // Negative indexes are ignored, so no lookup is made into the color list.
                if (color >= 0) {
                    setTouchAction(CollageArtActivity.this, color);
                    getDrawPaint(CollageArtActivity.this).setColor(Color.parseColor(((ColorItem) getSavedItems(CollageArtActivity.this).get(color)).getHexColor()));
                    getPreviewImage(CollageArtActivity.this).setColorFilter(Color.parseColor(((ColorItem) getSavedItems(CollageArtActivity.this).get(color)).getHexColor()));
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
                // The preview alpha is progress / 100, in the range 0.0 to 1.0. This scale is
                // separate from the doubled stroke alpha.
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

}
