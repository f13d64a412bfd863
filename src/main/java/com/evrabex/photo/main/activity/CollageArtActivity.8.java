package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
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
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import editor.base.app.lib.collage.callback.EditorCallback;
import editor.base.app.lib.collage.crop.CropFragment;
import editor.base.app.lib.collage.grid.GridDrawer;
import editor.base.app.lib.collage.layout.CellSlot;
import editor.base.app.lib.collage.layout.CollageLayoutFactory;
import editor.base.app.lib.collage.model.CollageCellGroup;
import editor.base.app.lib.collage.model.CollageImageItem;
import editor.base.app.lib.collage.model.CollageSticker;
import editor.base.app.lib.collage.model.CollageStickerGroup;
import editor.base.app.lib.collage.shadow.ShadowSettings;
import editor.base.app.lib.collage.sticker.DecorateItem;
import editor.base.app.lib.collage.util.ImageUtils;
import app.cut.fragments.StickerShopFragment2;
import editor.base.app.lib.widget.CollageLayoutView;
import editor.base.app.lib.widget.eraser.EraserOverlayView;
import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. CollageView draws and edits the cells, and the tool panels, dialogs and
 * sticker overlays are coordinated here.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2 implements EditorCallback, View.OnClickListener {
    /**
     * Shared by every instance. It is passed to each cell's applyShape and drag calls and to every
     * CollageImageItem built in buildLayout, so changing it affects later edits, not cells already
     * laid out.
     */
    public static boolean restrictToBounds = false;
    public Animation slideInAnimation;
    public Button[] toolButtons;
    public CollageLayoutView layoutView;
    public ViewFlipper toolFlipper;
    public CollageView collageView;
    public LinearLayout actionBar;
    public c.b.k.b_2 deleteDialog;
    public int currentTool;
    public LinearLayout colorContainer;
    public StickerShopFragment2 stickerShopFragment;
    public ViewGroup decorateContainer;
    public CropFragment cropFragment;
    public int currentMode;
    public ColorListPicker colorPicker;
    public Button buttonCenter;
    public RelativeLayout bottomBar;
    public Button rotateButton;
    public NinePatchDrawable borderDrawable;
    public Button buttonFit;
    public Button actionButton;
    public EraserOverlayView eraserView;
    public Button actionButton2;
    public RecyclerView colorRecycler2;
    public SeekBar sizeSeekBar;
    public SeekBar brushSeekBar;
    public FrameLayout overlayLayout;
    public SeekBar opacitySeekBar;
    public View topDivider;
    public View bottomDivider;
    public SeekBar spaceSeekBar;
    public SeekBar cornerSeekBar;
    public TextView titleText;
    public ImageView previewImage;
    public View indicatorView;
    public CollageElementView selectedElement;
    public Animation slideOutAnimation;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public final int frameMargin;
    public final int frameColor;
    public final int frameShadow;
    public final int borderSize;
    public final int cornerRadius;
    public final int shadowSize;
    public final int paddingSize;
    public final int frameWidth;
    public final int frameHeight;
    public ArrayList<CollageElementView> layerList;
    public boolean isModified;
    public Paint paint;
    public boolean isPanelOpen;
    public final String outputPath;
    public int selectedIndex;
    public boolean isLoaded;
    public int imageCount;
    public Bitmap sourceBitmap;
    public Context appContext;
    public boolean isFreeForm;
    public float aspectRatio;

    /**
     * Registers one file with the media scanner. The connection opens on construction and closes
     * after that single scan completes.
     */
    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        /**
         * The path is stored before connect() because onMediaScannerConnected may fire as soon as
         * the connection is up and reads it.
         */
        public MediaFileScanner(Context context, File file, String mime) {
            this.filePath = file.getAbsolutePath();
            (this.scanner = new MediaScannerConnection(context, this)).connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects after the one file is scanned, so each instance serves exactly one scan.
            this.scanner.disconnect();
        }
    }

    /**
     * Resets the selected cell to defaultSize in both dimensions and clears the selected state of
     * the button returned by getUndoButton.
     */
    public class ResetSelectionClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            int selected = view.selectedCell;
            int size = activity.defaultSize;
            CollageView.updateCellSize(view, selected, size, size);
            CollageArtActivity.getUndoButton(CollageArtActivity.this).setSelected(false);
        }
    }

    /**
     * Empty listener for a dialog button that takes no action of its own.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    /**
     * Every child added to the decorate container is cast to DecorateView, so adding any other
     * view type throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateViewTouchUpListener() {
                @Override
                public void onDecorateTouchUp(DecorateItem decorateItem) {
                    // On touch-up the item takes the collage's current transform so it stays
                    // aligned with zoom and pan. It is left unchanged when there is no matrix.
                    Matrix transformMatrix = CollageArtActivity.this.getTransformMatrix();
                    if (transformMatrix != null) {
                        decorateItem.applyMatrix(transformMatrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Draws, in order: background, cached bitmap border or frames, the current layout's cells,
     * selection outline, frame overlay, masks outside the content, and shape handles.
     */
    public class CollageView extends View {
        public Bitmap frameOverlayBitmap;
        public RectF frameOverlayRect;
        public float lastTouchX;
        public int offsetX;
        public int offsetY;
        public Bitmap cachedBitmap;
        public GridDrawer gridDrawer;
        public float minScale = 0.1F;
        public RectF topMaskRect = new RectF();
        public int gapPx = 20;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public Runnable pendingRunnable;
        public int drawMode;
        public RectF borderRect;
        public Rect clipRect3;
        public Paint selectionPaint;
        public RectF bottomMaskRect;
        public int cellCount;
        public float scaleX;
        public float scaleY;
        public RectF[] cellRects;
        public int currentLayoutIndex;
        public RectF contentRect;
        public Matrix transformMatrix;
        public RectF leftMaskRect;
        public Paint arrowStrokePaint;
        public ArrayList<CollageStickerGroup> cellShapes;
        public int activePointerId;
        public float lineWidth;
        public Matrix arrowMatrix;
        public boolean rotationSnapped;
        public Paint bitmapPaint;
        public Paint backgroundPaint;
        public Paint arrowFillPaint;
        public Paint backgroundPaint2;
        public float arrowRadius;
        public RectF rightMaskRect;
        public int selectedCell;
        public List<CollageCellGroup> cellGroups;
        public Matrix animMatrix;
        public float initialDistance;
        public float heightScale;
        public int viewWidth;
        public int viewHeight;
        public Paint gridOutlinePaint;
        public RectF tempRect;
        public Bitmap arrowBitmap;

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageView view = CollageView.this;
                // hasChanged is set when ACTION_DOWN lands on a cell's delete control. Taps are
                // then ignored so they don't alter selection while the delete dialog is pending.
                if (!view.hasChanged) {
                    CollageView.handleTapAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView collageView = CollageArtActivity.this.collageView;
                // A negative index means no layout is active, so the double tap is reported as
                // unhandled and adjustOpacity is skipped.
                if (collageView.currentLayoutIndex < 0) {
                    return false;
                }
                CollageView.adjustOpacity(collageView, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Consumes the event; selection already happens in onSingleTapUp, which fires
                // without waiting for the double-tap timeout.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                CollageView view = CollageView.this;
                if (!view.hasChanged) {
                    CollageView.handleTapAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            float widthF = width;
            // A quarter of the content width and height, since the content is initialDistance *
            // width wide and heightScale * width tall. For example, width 1000 and initialDistance
            // 1 give scaleX 250.
            this.scaleX = initialDistance * widthF / 4.0F;
            this.scaleY = heightScale * widthF / 4.0F;
            canvas.save();
            if (this.drawMode == 2) {
                // Nested frames, each one inset a step further than the previous
                float stepX = this.scaleX / (this.cellCount + 1);
                // cellRects must hold at least cellCount entries. With cellCount 3 and scaleX 250
                // the step is 62.5, so the insets are 62.5, 125 and 187.5. The deepest inset is
                // always below scaleX, so the innermost frame keeps at least half the content
                // width.
                float stepY = this.scaleY / (this.cellCount + 1);
                for (int i = 0; i < this.cellCount; i++) {
                    RectF rectF = this.cellRects[i];
                    float factor = i + 1;
                    float insetX = factor * stepX;
                    float insetY = factor * stepY;
                    rectF.set(this.offsetX + insetX, this.offsetY + insetY,
                            this.offsetX + initialDistance * widthF - insetX, this.offsetY + heightScale * widthF - insetY);
                }
            }
            // Both sides scale with the view width, so heightScale acts as a height-to-width
            // ratio. For example, width 1000 and heightScale 0.75 give a 1000 x 750 content area.
            this.contentRect.set(this.offsetX, this.offsetY, this.offsetX + initialDistance * widthF, this.offsetY + heightScale * widthF);
            canvas.drawPaint(this.backgroundPaint);
            if (this.drawMode == 0) {
                canvas.drawRect(this.contentRect, this.backgroundPaint2);
            }
            Bitmap bitmap = this.cachedBitmap;
            // Drawing a recycled bitmap throws, so a recycled cache is skipped instead of drawn.
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = this.drawMode;
                if (mode == 1 || mode == 2) {
                    this.borderRect.set(this.contentRect);
                    // The clipRect3 region is stretched over the whole content. In mode 2 it is
                    // then drawn into each nested frame, outermost first, so inner frames land on
                    // top.
                    canvas.drawBitmap(this.cachedBitmap, this.clipRect3, this.borderRect, this.bitmapPaint);
                    if (this.drawMode == 2) {
                        for (int i = 0; i < this.cellCount; i++) {
                            canvas.drawBitmap(this.cachedBitmap, this.clipRect3, this.cellRects[i], this.bitmapPaint);
                        }
                    }
                }
            }
            if (!CollageArtActivity.this.isFreeForm) {
                // Only fixed layouts use animMatrix. Free-form cells are drawn in view
                // coordinates.
                canvas.setMatrix(this.animMatrix);
            }
            int saveLayer;
            if (!CollageArtActivity.this.isFreeForm) {
                float edge = ShadowSettings.edgeSize;
                // The layer extends ShadowSettings.edgeSize past the left and right edges so cell
                // drawing reaching beyond the view sides stays in the layer. Its id is handed to
                // every cell's draw. Free form uses no layer and passes 0.
                saveLayer = canvas.saveLayer(-edge, 0.0F, edge + widthF, height, null, 31);
            } else {
                saveLayer = 0;
            }
            // Cells draw in index order, so later cells cover earlier ones. The last draw argument
            // is true only for a single-cell layout.
            for (int i = 0; i < this.cellGroups.get(this.currentLayoutIndex).cells.length; i++) {
                boolean selected = i == this.cellGroups.get(this.currentLayoutIndex).getSelected();
                if (CollageArtActivity.this.isFreeForm) {
                    this.cellGroups.get(this.currentLayoutIndex).cells[i].drawFree(canvas, width, height, i == this.selectedCell, this.rotationSnapped);
                } else {
                    this.cellGroups.get(this.currentLayoutIndex).cells[i].draw(canvas, width, height, saveLayer, selected, false,
                            this.cellGroups.get(this.currentLayoutIndex).cells.length == 1);
                }
            }
            // The outline is drawn only when a layout has more than one cell and the mode is not
            // free form.
            if (!CollageArtActivity.this.isFreeForm && this.selectedCell >= 0 && this.cellGroups.get(0).cells.length > 1) {
                canvas.drawRect(this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].bounds, this.selectionPaint);
            }
            Bitmap overlay = this.frameOverlayBitmap;
            if (overlay != null && !overlay.isRecycled()) {
                canvas.drawBitmap(this.frameOverlayBitmap, null, this.frameOverlayRect, this.bitmapPaint);
            }
            if (CollageArtActivity.this.isFreeForm) {
                // Cover everything outside the content rectangle
                canvas.restore();
                // restore pops the save from the start of onDraw. The four strips tile the area
                // outside contentRect without overlap: top and bottom span the full width, while
                // left and right span only the content height. They are drawn after the frame
                // overlay, so overlay parts outside the content are covered.
                this.topMaskRect.set(0.0F, 0.0F, canvas.getWidth(), this.contentRect.top);
                this.leftMaskRect.set(0.0F, this.contentRect.top, this.contentRect.left, this.contentRect.bottom);
                this.rightMaskRect.set(this.contentRect.right, this.contentRect.top, canvas.getWidth(), this.contentRect.bottom);
                this.bottomMaskRect.set(0.0F, this.contentRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(this.topMaskRect, this.backgroundPaint);
                canvas.drawRect(this.leftMaskRect, this.backgroundPaint);
                canvas.drawRect(this.rightMaskRect, this.backgroundPaint);
                canvas.drawRect(this.bottomMaskRect, this.backgroundPaint);
            } else if (this.offsetX == 0) {
                // This restore composites the layer from saveLayer. The outer save from the start
                // of onDraw stays on the stack. offsetX 0 means the content fills the width, so
                // bands are painted above and below it.
                canvas.restore();
                canvas.setMatrix(this.transformMatrix);
                canvas.drawRect(0.0F, 0.0F, this.viewWidth, this.offsetY, this.backgroundPaint);
                canvas.drawRect(this.offsetX, this.offsetY + widthF * this.heightScale, this.viewWidth, this.viewHeight, this.backgroundPaint);
            } else {
                int top = this.offsetY;
                canvas.restore();
                // offsetY 0 means the content fills the height, so bands are painted left and
                // right. When both offsets are non-zero nothing is masked.
                if (top == 0) {
                    canvas.setMatrix(this.transformMatrix);
                    canvas.drawRect(0.0F, 0.0F, this.offsetX, this.viewHeight, this.backgroundPaint);
                    canvas.drawRect(this.offsetX + widthF * this.initialDistance, this.offsetY, this.viewWidth, this.viewHeight, this.backgroundPaint);
                }
            }
            if (!CollageArtActivity.this.isFreeForm) {
                ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                // Handles are drawn in layout coordinates: animMatrix plus the offset translation,
                // the same mapping that ACTION_DOWN inverts for hit testing.
                if (arrayList != null && arrayList.get(this.currentLayoutIndex).hasSticker) {
                    canvas.setMatrix(this.animMatrix);
                    canvas.translate(this.offsetX, this.offsetY);
                    ArrayList<CollageSticker> arrowList = this.cellShapes.get(this.currentLayoutIndex).stickers;
                    if (arrowList != null && !arrowList.isEmpty()) {
                        for (int i = 0; i < arrowList.size(); i++) {
                            if (!arrowList.get(i).locked) {
                                // The fill paint is shared, so its colour is reset to white (-1)
                                // for every handle before the selected one is recoloured.
                                this.arrowFillPaint.setColor(-1);
                                if (this.cellShapes.get(this.currentLayoutIndex).selected == i) {
                                    this.arrowFillPaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext,
                                            R.color.collage_double_arrow_selected));
                                }
                                canvas.drawCircle(arrowList.get(i).position.x, arrowList.get(i).position.y, this.arrowRadius, this.arrowFillPaint);
                                canvas.drawCircle(arrowList.get(i).position.x, arrowList.get(i).position.y, this.arrowRadius, this.arrowStrokePaint);
                                this.arrowMatrix.reset();
                                // The bitmap is centred on the handle position, then rotated about
                                // that position.
                                this.arrowMatrix.postTranslate(arrowList.get(i).position.x - this.arrowBitmap.getWidth() / 2,
                                        arrowList.get(i).position.y - this.arrowBitmap.getHeight() / 2);
                                // The angle is atan(1 / scale) converted from radians to degrees
                                // and negated. A scale of 1 gives -45 degrees. A scale of 0 makes
                                // 1/scale infinite, giving -90 degrees.
                                this.arrowMatrix.postRotate(-(float) (Math.atan(1.0F / arrowList.get(i).scale) * 57.29577951308232),
                                        arrowList.get(i).position.x, arrowList.get(i).position.y);
                                canvas.drawBitmap(this.arrowBitmap, this.arrowMatrix, this.arrowFillPaint);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // The gesture detector and bitmapLoader see every event before the action handling
            // below. The method always returns true, so this view keeps the whole gesture.
            this.gestureDetector.onTouchEvent(motionEvent);
            this.bitmapLoader.onEvent(motionEvent);
            if (CollageArtActivity.this.isFreeForm) {
                CollageArtActivity.getStickerPackProvider(CollageArtActivity.this).onTouch(motionEvent);
            }
            int action = motionEvent.getAction();
            // Masked action codes: 0 down, 1 up, 2 move, 3 cancel, 6 secondary pointer up. A
            // secondary pointer going down falls through to default.
            switch (action & 0xff) {
                case 0: {
                    // Records the selection before handleTouch can change it.
                    this.previousSelectedCell = this.selectedCell;
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.rotationSnapped = false;
                    this.activePointerId = motionEvent.getPointerId(0);
                    // A free-form touch on the selected cell records the start point, cell centre
                    // and starting angle for rotate/scale. A hit on the handle enables
                    // rotate/scale. A hit on the delete control sets hasChanged, which freezes
                    // moves until release.
                    if (CollageArtActivity.this.isFreeForm && this.selectedCell >= 0) {
                        this.centerPoint.set(x, y);
                        float[] center = this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].getCenter();
                        this.cellCenter = center;
                        if (center != null) {
                            this.touchAngle = -ImageUtils.getAngle(x, y, center[0], center[1]);
                        }
                        this.handleTouched = this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].containsHandle(x, y);
                        this.hasChanged = this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].containsDelete(x, y);
                    } else {
                        handleTouch(x, y, false);
                    }
                    if (!CollageArtActivity.this.isFreeForm) {
                        ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                        if (arrayList != null && !arrayList.isEmpty() && this.cellShapes.get(this.currentLayoutIndex).hasSticker) {
                            // Map the touch into layout coordinates to find the arrow under the finger
                            this.animMatrix.getValues(this.matrixValues);
                            float[] values = this.matrixValues;
                            // Inverts only a uniform scale (values[0]) and translation (values[2],
                            // values[5]). Rotation or skew in animMatrix is not undone. For
                            // example, scale 2, translateX 100, offsetX 50 and x 500 give localX
                            // 150.
                            float scale = values[0];
                            float translateX = values[2];
                            float translateY = values[5];
                            // Kept in screen pixels minus the offset. ACTION_MOVE takes its handle
                            // deltas from these values.
                            this.handleTouchX = x - this.offsetX;
                            this.handleTouchY = y - this.offsetY;
                            float localX = (x - translateX) / scale - this.offsetX;
                            float localY = (y - translateY) / scale - this.offsetY;
                            this.cellShapes.get(this.currentLayoutIndex).selected = -1;
                            for (int i = 0; i < this.cellShapes.get(this.currentLayoutIndex).stickers.size(); i++) {
                                CollageSticker collageSticker = this.cellShapes.get(this.currentLayoutIndex).stickers.get(i);
                                // Doubling the radius and dividing by scale keeps the touch target
                                // the same size on screen at any zoom: radius 20 at scale 2 covers
                                // 20 layout units. Later matches overwrite earlier ones, so the
                                // last unlocked handle hit wins.
                                if (collageSticker.hit(localX, localY, this.arrowRadius * 2.0F / scale) && !collageSticker.locked) {
                                    this.cellShapes.get(this.currentLayoutIndex).selected = i;
                                }
                            }
                            if (this.cellShapes.get(this.currentLayoutIndex).selected >= 0) {
                                // Picking a handle clears cell selection. The early return also
                                // skips the sticker matrix update at the end of this method.
                                clearSelection();
                            }
                            return true;
                        }
                    }
                    break;
                }
                case 1: {
                    if (!CollageArtActivity.this.isFreeForm) {
                        ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                        if (arrayList != null && !arrayList.isEmpty() && this.cellShapes.get(this.currentLayoutIndex).hasSticker
                                && this.cellShapes.get(this.currentLayoutIndex).selected >= 0) {
                            // After a handle drag, the shape is finalised and every cell's shape
                            // and spacing is reapplied to match the new handle position.
                            this.cellShapes.get(this.currentLayoutIndex).finish();
                            for (int i = 0; i < this.cellGroups.get(this.currentLayoutIndex).cells.length; i++) {
                                this.cellGroups.get(this.currentLayoutIndex).cells[i].applyShape(
                                        this.cellGroups.get(this.currentLayoutIndex).cells[i].shapeState, CollageArtActivity.restrictToBounds);
                                applySpacing(this.currentLayoutIndex, this.spaceValue, true);
                            }
                            this.cellShapes.get(this.currentLayoutIndex).selected = -1;
                        }
                    }
                    this.rotationSnapped = false;
                    this.activePointerId = -1;
                    if (this.hasChanged) {
                        // The delete dialog opens only on release, and only if the press began on
                        // a delete control.
                        CollageArtActivity.this.showDeleteImageDialog();
                    }
                    this.handleTouched = false;
                    this.hasChanged = false;
                    invalidate();
                    break;
                }
                case 2: {
                    if (!this.hasChanged) {
                        int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                        float x = motionEvent.getX(pointerIndex);
                        float y = motionEvent.getY(pointerIndex);
                        if (!CollageArtActivity.this.isFreeForm) {
                            ArrayList<CollageStickerGroup> arrayList = this.cellShapes;
                            if (arrayList != null && !arrayList.isEmpty() && (this.cellShapes.get(this.currentLayoutIndex).hasSticker
                                    && this.cellShapes.get(this.currentLayoutIndex).selected >= 0)) {
                                ArrayList<CollageStickerGroup> arrayList2 = this.cellShapes;
                                if (arrayList2 != null && !arrayList2.isEmpty()) {
                                    if (this.cellShapes.get(this.currentLayoutIndex).selected >= 0) {
                                        this.animMatrix.getValues(this.matrixValues);
                                        // Moves the handle by the finger's delta since the last
                                        // event, then makes this position the new reference.
                                        this.cellShapes.get(this.currentLayoutIndex).move(x - this.handleTouchX - this.offsetX,
                                                y - this.handleTouchY - this.offsetY);
                                        this.handleTouchX = x - this.offsetX;
                                        this.handleTouchY = y - this.offsetY;
                                        this.cellShapes.get(this.currentLayoutIndex).finish();
                                        for (int i = 0; i < this.cellGroups.get(this.currentLayoutIndex).cells.length; i++) {
                                            this.cellGroups.get(this.currentLayoutIndex).cells[i].applyShape(
                                                    this.cellGroups.get(this.currentLayoutIndex).cells[i].shapeState, CollageArtActivity.restrictToBounds);
                                            applySpacing(this.currentLayoutIndex, this.spaceValue, true);
                                        }
                                        invalidate();
                                    }
                                    return true;
                                }
                            }
                        }
                        if (this.selectedCell < 0) {
                            // A drag that starts over empty space can still pick up a cell once
                            // the finger reaches one.
                            handleTouch(x, y, false);
                        }
                        if (this.selectedCell >= 0) {
                            if (CollageArtActivity.this.isFreeForm && this.handleTouched) {
                                float[] center = this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].getCenter();
                                this.cellCenter = center;
                                float angle = -ImageUtils.getAngle(x, y, center[0], center[1]);
                                float rotationDegrees = getRotationDegrees(this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].rotation);
                                // Snap the rotation to a multiple of 90 degrees when it comes within 4 degrees of one
                                if (rotationDegrees != 0.0F && rotationDegrees != 90.0F && rotationDegrees != 180.0F
                                        && rotationDegrees != -180.0F && rotationDegrees != -90.0F
                                        || !(Math.abs(this.touchAngle - angle) < 4.0F)) {
                                    // The outer test skips rotating when the cell already sits
                                    // exactly on a right angle and the finger has turned less than
                                    // 4 degrees, which holds the snap. Otherwise, the projected
                                    // rotation (rotationDegrees - touchAngle + angle) is checked
                                    // against 0, 90, 180, -180 and -90. The first target within 4
                                    // degrees is adopted.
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
                                    this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].rotate(this.touchAngle - angle);
                                    // The angle just applied becomes the reference for the next
                                    // move, so each event rotates only by its own increment.
                                    this.touchAngle = angle;
                                } else {
                                    this.rotationSnapped = true;
                                }
                                float[] points = this.cellCenter;
                                float distance = (float) Math.sqrt((x - points[0]) * (x - points[0]) + (y - points[1]) * (y - points[1]));
                                PointF pointF = this.centerPoint;
                                float lastX = pointF.x;
                                float lastY = pointF.y;
                                // Scale factor is the finger's current distance from the cell
                                // centre over the previous one. For example, 150 / 100 gives 1.5.
                                float factor = distance / (float) Math.sqrt((lastX - points[0]) * (lastX - points[0])
                                        + (lastY - points[1]) * (lastY - points[1]));
                                float scale = this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].getScale();
                                float min = this.minScale;
                                // Below minScale only enlarging steps apply. centerPoint advances
                                // only when a step is applied, so a rejected step's motion carries
                                // into the next ratio.
                                if (scale >= min || scale < min && factor > 1.0F) {
                                    this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].postScale(factor, factor);
                                    this.centerPoint.set(x, y);
                                }
                            } else {
                                // Plain drag by the delta since the last event. restrictToBounds
                                // decides whether the cell may leave its area.
                                this.cellGroups.get(this.currentLayoutIndex).cells[this.selectedCell].drag(x - this.lastTouchX,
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
                    // Cancel clears tracking and the delete flag without opening the dialog or
                    // redrawing.
                    this.activePointerId = -1;
                    this.handleTouched = false;
                    this.hasChanged = false;
                    break;
                case 6: {
                    this.lastAngle = 0.0F;
                    // The pointer index is in bits 8 to 15 of the action.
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
            CollageArtActivity activity = CollageArtActivity.this;
            // After every event not returned early, sticker overlays take the collage's current
            // transform.
            activity.applyMatrixToStickers(activity.getTransformMatrix());
            return true;
        }

        /**
         * Rebuilds every layout variant for imageCount images at size x size. cellGroups and
         * minValues are cleared and refilled together, so index g refers to the same layout in
         * both.
         */
        public final void buildLayout(int imageCount, int size, int mode) {
            this.cellGroups.clear();
            minValues.clear();
            CollageArtActivity activity = CollageArtActivity.this;
            CollageLayoutFactory factory = CollageLayoutFactory.create(activity, imageCount, size, size, activity.isFreeForm);
            // Every layout's item array is sized by the first layout's point count. Each layout
            // needs at least imageCount points, bitmaps needs at least imageCount entries, and
            // entries past imageCount stay null.
            int cellTotal = factory.layouts.get(0).points.size();
            for (int g = 0; g < factory.layouts.size(); g++) {
                CollageImageItem[] layoutsItem = new CollageImageItem[cellTotal];
                for (int cell = 0; cell < imageCount; cell++) {
                    int shapeIndex = -1;
                    boolean hasSlot;
                    if (factory.layouts.get(g).slots != null && !factory.layouts.get(g).slots.isEmpty()) {
                        hasSlot = false;
                        // If several slots name the same cell, the last one's shapeIndex is used.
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
                        // The layout's default-selected cell gets layer 4, every other cell layer
                        // 1.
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
                // Added in the same order as cellGroups, so the two lists stay index-aligned.
                minValues.add(Float.valueOf(findMinValue(layoutsItem)));
                CollageCellGroup collageCellGroup = new CollageCellGroup(layoutsItem);
                collageCellGroup.frameInfo = factory.layouts.get(g).frameInfo;
                collageCellGroup.setSelected(factory.layouts.get(g).getDefaultSelection());
                this.cellGroups.add(collageCellGroup);
            }
            if (!CollageArtActivity.this.isFreeForm) {
                // With several images every layout gets the default spacing before the initial
                // scale. A single image is scaled only when exactly one bitmap exists.
                if (imageCount != 1) {
                    for (int i = 0; i < this.cellGroups.size(); i++) {
                        applySpacing(i, getResources().getInteger(R.integer.default_space_value), false);
                    }
                    scaleMatrix(0, this.animMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                } else if (CollageArtActivity.this.bitmaps.length == 1) {
                    scaleMatrix(0, this.animMatrix, getResources().getInteger(R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.isFreeForm) {
                float sizeF = size;
                // Shapes are built for the content size, truncated to int. For example, size 1000,
                // initialDistance 1 and heightScale 0.75 give 1000 x 750.
                buildShapeList((int) (this.initialDistance * sizeF), (int) (sizeF * this.heightScale));
            }
        }
    }
}
