package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.evrabex.photo.widgets.CircleSizePaint;
import editor.collage.core.lib.edit.CollageLayout;
import editor.collage.core.lib.edit.layer.OverlayImage;
import editor.collage.core.lib.image.border.BorderConfig;
import editor.collage.core.lib.image.cell.CollageCellGroup;
import editor.collage.core.lib.image.cell.CollageImageItem;
import editor.collage.core.lib.image.crop.CropHelper;
import editor.collage.core.lib.image.decor.DecorateItem;
import editor.collage.core.lib.image.effect.EffectProcessor;
import editor.collage.core.lib.image.effect.ImageSource;
import editor.collage.core.lib.image.util.ImageUtils;
import editor.collage.core.lib.image.view.OnViewActionListener;
import editor.collage.core.tools.input.StickerPackProvider;
import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class CollageArtActivity extends c.n.a.c_2 implements OnViewActionListener, View.OnClickListener {
    // Static, so the value is shared by all instances and outlives any one activity.
    public static boolean gridLocked = false;
    public Bitmap[] bitmaps;
    public ArrayList<CollageElementView> layerList;
    public Paint paint; public Animation fadeInAnimation;
    public Animation slideOutAnimation; public Animation fadeAnimation;
    public Button rotateButton;
    public Button actionButton2; public Button actionButton3; public Button toolButton; public CropHelper.Listener cropListener; public Button saveButton; public final int blurTool;
    public final int cascadeTool; public final int borderTool; public final int addTextTool;
    public final int maxCollage; public final int gridTool;
    public final int cropTool;
    public final int customTool;
    public final int backgroundTool; public final int frameColor;
    public int canvasSize;
    public boolean isTouching; public int footerViewId; public int frameLayoutId;
    public FrameLayout overlayLayout; public LinearLayout colorContainer;
    public boolean hasPendingLoad;
    public c.n.a.c_2 hostActivity2;
    public SeekBar sizeSeekBar;
    public SeekBar opacitySeekBar2;
    public boolean filterWarningShown;
    public TextView titleText;
    public CollageView collageView;
    public boolean isFreeForm;
    public final int collageType;
    public Button[] toolButtons;
    public OverlayImage eraserOverlayView;
    public CircleSizePaint brushSizePaint;
    public CollageElementView backgroundView;
    public LinearLayout bottomPanel;
    public LinearLayout blurOptionLayout;
    public final String outputPath;
    public CollageLayout collageLayout;
    public DialogInterface.OnClickListener confirmListener;
    public float viewHeight2;
    public SeekBar blurSeekBar;
    public SeekBar brightnessSeekBar;
    public SeekBar blurSeekBar2;
    public SeekBar animationSeekBar;
    public float viewWidth;
    public ImageSource[] stickerSources;
    public View topDivider;
    public View bottomDivider;
    public ImageView previewImage;
    public ViewGroup cropPanel;
    public float borderScale;

    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        public MediaFileScanner(Context context, File file, String mime) {
            this.filePath = file.getAbsolutePath();
            // connect() is asynchronous. The scan starts only in onMediaScannerConnected, and the
            // connection is released in onScanCompleted.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    public class CollageView extends View {
        public Matrix drawMatrix;
        public float cornerRadius;
        public float pendingScale;
        public Bitmap cachedBitmap;
        public EffectProcessor bitmapLoader;
        public int cellSize;
        public CollageImageItem activeCell2;
        public float minScale = 0.1f;
        public int cellGap = 20;
        public int downY;
        public boolean isAnimating2;
        public int animElapsed;
        public int animDelay;
        public int animLength;
        public Runnable frameRunnable;
        public int drawMode;
        public RectF clipRect;
        public Rect clipRect3;
        public float arrowRadius;
        public float cornerRadius2;
        public RectF[] cellRects;
        public float scaleOffset;
        public int currentGroup;
        public float lastAngle;
        public int frameDelay;
        public boolean hasChanged;
        public RectF bottomLeftBounds;
        public Paint gridOutlinePaint;
        public float spacing;
        public float[] matrixValues2;
        public boolean isAnimating;
        public int pendingIndex;
        public boolean isEnabled;
        public float rotationOffset;
        public Rect dirtyRect;
        public RectF contentRect2;
        public int activeCell3;
        public List<CollageCellGroup> cellGroups;
        public Matrix animMatrix;
        public long lastFrameTime;
        public Paint arrowStrokePaint;
        public RectF outlineRect;

        // Selects the topmost cell under the point and moves it to the end of the drawing order
        public final void bringCellToFront(float x, float y, boolean toggle) {
            boolean found;
            int length = cellGroups.get(currentGroup).cells.length;
            int lastIndex = length - 1;
            int index = lastIndex;
            // Scans from the last index down, so where cells overlap, the one drawn last (on top)
            // wins. If no cell contains the point, activeCell3 keeps its old value and found stays
            // false.
            while (true) {
                if (index < 0) {
                    found = false;
                    break;
                }
                if (cellGroups.get(currentGroup).cells[index].containsPoint(x, y)) {
                    activeCell3 = index;
                    found = true;
                    break;
                }
                index--;
            }
            // A miss clears the selection. So does a toggle tap on the cell recorded in cellSize.
            // Neither case reorders anything.
            if (cellSize == activeCell3 && toggle || !found) {
                clearSelection();
            } else if (activeCell3 >= 0 && activeCell3 < length) {
                CollageImageItem item = cellGroups.get(currentGroup).cells[activeCell3];
                Bitmap bitmap = bitmaps[activeCell3];
                ImageSource source = stickerSources[activeCell3];
                // Rotates the slice from activeCell3 to the end left by one, then puts the picked
                // cell last. Cells, bitmaps and stickerSources shift together, so index i names
                // the same image in all three. Example: length 4, pick 1: order 0,1,2,3 becomes
                // 0,2,3,1.
                for (int i3 = 0; i3 < length; i3++) {
                    if (i3 >= activeCell3) {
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
                // cellSize holds a cell index, so it is remapped the same way. If it was the
                // picked cell it follows it to lastIndex, if it was after it moves down one, and
                // if it was before it stays. Example with pick 1: 1 becomes 3, 3 becomes 2, 0
                // stays 0.
                int previous = cellSize;
                if (previous == activeCell3) {
                    cellSize = lastIndex;
                } else if (previous > activeCell3) {
                    cellSize = previous - 1;
                }
                activeCell3 = lastIndex;
                if (lastIndex >= 0 && cellGroups.get(0).cells.length > 0) {
                    cropPanel.setVisibility(View.VISIBLE);
                    selectPage(10, -1);
                }
            }
            // After clearSelection activeCell3 can be negative. In that case no matrix is read and
            // spacing keeps its previous value.
            if (activeCell3 >= 0) {
                cellGroups.get(currentGroup).cells[activeCell3].fillMatrixValues(matrixValues2);
                spacing = matrixValues2[0];
            }
            postInvalidate();
        }

        /**
         * drawMode becomes 2 for cascade and 1 otherwise. With radius 0 and a live overlay bitmap,
         * that bitmap is used unprocessed. Otherwise the overlay (when live) or bitmaps[0] is run
         * through the processor with radius.
         */
        public void loadCellBitmap(int radius, boolean cascade) {
            // The processor is created once and reused on later calls.
            if (bitmapLoader == null) {
                bitmapLoader = new EffectProcessor();
            }
            if (cascade) {
                drawMode = 2;
                if (!isFreeForm) {
                    sizeSeekBar.setProgress(sizeSeekBar.getMax());
                }
            } else {
                drawMode = 1;
            }
            OverlayImage overlay = eraserOverlayView;
            // A recycled bitmap cannot be drawn, so recycling is checked before any use of the
            // overlay.
            if (overlay != null && overlay.bitmap != null && !overlay.bitmap.isRecycled() && radius == 0) {
                cachedBitmap = eraserOverlayView.bitmap;
                CollageArtActivity.setDefaultTextSize(CollageArtActivity.this, 0);
            } else if (eraserOverlayView == null || eraserOverlayView.bitmap == null || eraserOverlayView.bitmap.isRecycled()) {
                cachedBitmap = bitmapLoader.process(CollageArtActivity.this, bitmaps[0], radius);
                CollageArtActivity.setDefaultTextSize(CollageArtActivity.this, bitmapLoader.getIndex());
            } else {
                cachedBitmap = bitmapLoader.process(CollageArtActivity.this, eraserOverlayView.bitmap, radius);
                CollageArtActivity.setDefaultTextSize(CollageArtActivity.this, bitmapLoader.getIndex());
            }
            // The crop rect is refitted only when a bitmap was produced. Otherwise clipRect3 keeps
            // its old bounds.
            if (cachedBitmap != null) {
                fitRectToImage((float) cachedBitmap.getWidth(), (float) cachedBitmap.getHeight());
            }
            postInvalidate();
        }

        // Centers a crop rect with the view's aspect ratio inside an image of the given size
        public void fitRectToImage(float width, float height) {
            float cropWidth;
            float cropHeight;
            // Picks the largest rect with the view's aspect ratio that fits the image, then
            // centres it. Example: view 1000x500, image 800x800: 500*800/1000 = 400 < 800, so the
            // rect is 800x400 at (0,200)-(800,600). viewWidth and viewHeight2 must be nonzero.
            if ((viewHeight2 * width) / viewWidth < height) {
                cropHeight = (viewHeight2 * width) / viewWidth;
                cropWidth = width;
            } else {
                cropHeight = height;
                cropWidth = (viewWidth * height) / viewHeight2;
            }
            // The int casts truncate, so centring can be off by up to a pixel.
            int left = (int) ((width - cropWidth) / 2.0f);
            int top = (int) ((height - cropHeight) / 2.0f);
            clipRect3.set(left, top, (int) (((float) left) + cropWidth), (int) (((float) top) + cropHeight));
        }

        public class RotationListener implements StickerPackProvider.OnPackChangeListener {
            @Override
            public void onPackChanged(StickerPackProvider detector) {
                if (activeCell3 >= 0) {
                    float angle = detector.getAngle();
                    activeCell2 = cellGroups.get(currentGroup).cells[activeCell3];
                    float degrees = getRotationDegrees(activeCell2.matrix);
                    // If the cell already sits on a multiple of 90 degrees and the gesture moved
                    // under 4 degrees since the last event, the event is dropped. lastAngle is not
                    // updated, so small jitter cannot pull the cell off the right angle.
                    if ((degrees == 0.0f || degrees == 90.0f || degrees == 180.0f || degrees == -180.0f || degrees == -90.0f)
                            && Math.abs(lastAngle - angle) < 4.0f) {
                        isEnabled = true;
                        return;
                    }
                    // Snap the rotation when it comes close to a right angle
                    if (Math.abs(degrees - lastAngle + angle) < 4.0f) {
                        angle = lastAngle - degrees;
                        isEnabled = true;
                    }
                    // degrees - lastAngle + angle is the angle the cell would reach after this
                    // step. Within 4 degrees of the target, angle is rewritten so that sum is
                    // exactly the target. Example: degrees 87, lastAngle 10, angle 12 gives 89, so
                    // angle becomes 10 + 90 - 87 = 13 and the sum is 90.
                    if (Math.abs(90.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle + 90.0f - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(180.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle + 180.0f - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(-180.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle - 0.024902344f - degrees;
                        isEnabled = true;
                    }
                    if (Math.abs(-90.0f - (degrees - lastAngle + angle)) < 4.0f) {
                        angle = lastAngle - 0.049804688f - degrees;
                        isEnabled = true;
                    } else {
                        isEnabled = false;
                    }
                    // Rotation is applied as the change since the previous event, so lastAngle
                    // must be stored after every applied step.
                    activeCell2.rotate(lastAngle - angle);
                    lastAngle = angle;
                    invalidate();
                    requestLayout();
                }
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if (activeCell3 >= 0) {
                    // The scale factor is relative to the previous event and compounds on the
                    // cell. Clamping to [0.1, 5] keeps a single event from collapsing or exploding
                    // it.
                    spacing = scaleGestureDetector.getScaleFactor();
                    if (scaleGestureDetector.isInProgress()) {
                        spacing = Math.max(0.1f, Math.min(spacing, 5.0f));
                        activeCell2 = cellGroups.get(currentGroup).cells[activeCell3];
                    } else {
                        spacing = Math.max(0.1f, Math.min(spacing, 5.0f));
                        activeCell2 = cellGroups.get(currentGroup).cells[activeCell3];
                    }
                    if (CollageArtActivity.this.isFreeForm) {
                        activeCell2.scale(spacing, spacing);
                    } else {
                        // Outside free-form, scaling is done around the cell bounds' centre.
                        activeCell2.scale(spacing, spacing, activeCell2.bounds.centerX(), activeCell2.bounds.centerY());
                    }
                    invalidate();
                    requestLayout();
                }
                return true;
            }
        }

        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // While hasChanged is set, taps do not change the selection.
                if (!hasChanged) {
                    CollageView.handleTapAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView view = CollageArtActivity.this.collageView;
                // A negative currentGroup returns false, so the double tap is not consumed.
                if (view.currentGroup < 0) {
                    return false;
                }
                CollageView.adjustOpacity(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // onSingleTapUp also fires on the first tap of a double tap. Selection work done
                // here therefore runs before a double tap is known. onSingleTapConfirmed only
                // consumes the event.
                if (!hasChanged) {
                    CollageView.handleTapAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }
        }

        public class FrameRunnable implements Runnable {
            @Override
            public void run() {
                // Converts the nanoseconds since the last frame to milliseconds, then to whole
                // frame steps of animDelay, with at least one step so the animation always
                // advances. Example: 50 ms with animDelay 16 gives 3 steps. animDelay must be
                // nonzero.
                int elapsed = (int) ((System.nanoTime() - lastFrameTime) / 1000000.0f) / animDelay;
                int steps = elapsed <= 0 ? 1 : elapsed;
                // The very first tick advances by exactly one step, whatever time has passed.
                animElapsed = animElapsed == 0 ? animElapsed + 1 : animElapsed + steps;
                CollageView.scaleCell(CollageView.this, 0, animMatrix, getOffset(animElapsed), false);
                boolean running = true;
                // Once animElapsed reaches animLength, reposting stops and animMatrix is reset to
                // drawMatrix.
                if (animElapsed >= animLength) {
                    isAnimating2 = false;
                    running = false;
                }
                if (running) {
                    postDelayed(this, frameDelay);
                } else {
                    animMatrix.set(drawMatrix);
                }
                // Only the clip bounds of cell 0 are redrawn, not the whole view. roundOut expands
                // to whole pixels so partly covered edges are included.
                cellGroups.get(currentGroup).cells[0].clipBounds.roundOut(dirtyRect);
                invalidate(dirtyRect);
                // The timestamp is taken after the frame, so the next step count measures time
                // between ticks.
                lastFrameTime = System.nanoTime();
            }
        }
    }

    public class ResetSelectionClickListener implements DialogInterface.OnClickListener {
        public ResetSelectionClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            CollageView view = collageView;
            int cell = view.activeCell3;
            int size = canvasSize;
            // canvasSize is passed as both width and height.
            CollageView.updateCellSize(view, cell, size, size);
            getUndoButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE. Every other button is ignored.
            if (which != -1) {
                return;
            }
            toggleFlipState();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        public DecorateChildListener() {
        }

        @Override // android.view.ViewGroup.OnHierarchyChangeListener
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override // com.evrabex.photo.main.collageFunction.textsticker.DecorateView.TouchUpListener
                public final void onTouchUp(DecorateItem item) {
                    Matrix transformMatrix = getTransformMatrix();
                    // On touch-up the item takes the current transform matrix. This is skipped
                    // when there is none.
                    if (transformMatrix != null) {
                        item.applyMatrix(transformMatrix);
                    }
                }
            });
        }

        @Override // android.view.ViewGroup.OnHierarchyChangeListener
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    public class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
        public SeekBarChangeHandler() {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_round) {
                CollageView collageView = CollageArtActivity.this.collageView;
                if (collageView != null) {
                    CollageView.applyCornerRadius(collageView, (float) progress);
                }
            } else if (id == R.id.seekbar_padding) {
                CollageView collageView2 = CollageArtActivity.this.collageView;
                if (collageView2 != null) {
                    CollageView.zoomCell(collageView2, collageView2.currentGroup, (float) progress, false);
                }
            } else if (id == R.id.seekbar_size) {
                CollageView collageView3 = CollageArtActivity.this.collageView;
                if (collageView3 != null) {
                    CollageView.scaleCell(collageView3, collageView3.currentGroup, collageView3.animMatrix, progress, false);
                }
            } else if (id == R.id.seekbar_collage_blur) {
                // the blur is applied in onStopTrackingTouch
            } else if (id == R.id.seekbar_sticker_opacity) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    getSelectedSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    getSelectedSticker(CollageArtActivity.this).setBlurSticker((int) ImageUtils.toBlurRadius(progress));
                }
            } else if (id == R.id.sbEraser) {
                // Only user drags change the eraser; setProgress from code does not. The same bar
                // sets size or hardness depending on the selected index.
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
                collageView5.activeIndex = progress + 1;
                collageView5.invalidate();
            } else if (id == R.id.seekbar_collage_border) {
                // A borderScale of zero or less is treated as 1.
                if (borderScale <= 0.0f) {
                    borderScale = 1.0f;
                }
                // borderWidth is a static field, so every collage shares it. Example: progress 11
                // with borderScale 1 gives 10 * 1 * 0.4 = 4, and progress 1 gives 0.
                BorderConfig.borderWidth = (((float) (progress - 1)) * borderScale) * 0.4f;
                if (CollageArtActivity.this.collageView == null) {
                    return;
                }
                CollageArtActivity.this.collageView.invalidate();
            }
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the eraser bar is dragged, a preview circle is shown, brought to front and
            // seeded with the current size and hardness. It is hidden again on release.
            if (seekBar.getId() == R.id.sbEraser) {
                brushSizePaint.setShow(true);
                brushSizePaint.bringToFront();
                brushSizePaint.setSize(getDrawingView(CollageArtActivity.this).getSizeEraser());
                brushSizePaint.setHardness(getDrawingView(CollageArtActivity.this).getHardness());
            }
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            boolean cascade = true;
            // The blur is applied only on release, because loadCellBitmap reprocesses the whole
            // bitmap. radius is progress / 4 clamped to [0, 25], then truncated. Example: progress
            // 60 gives 15, 7 gives 1, and 120 gives 25.
            if (id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade) {
                int progress = seekBar.getProgress();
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
                // The chosen bar's progress is copied to its counterpart, blurSeekBar for cascade
                // and brightnessSeekBar otherwise.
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
                    collageView.loadCellBitmap((int) radius, cascade);
                }
            } else if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    // Seek bar progress is divided by 10. Example: 35 becomes 3.5.
                    getSelectedSticker(CollageArtActivity.this).setMotionBlur(((float) getShadowSeekBar(CollageArtActivity.this).getProgress()) / 10.0f, ((float) getBlurSeekBar(CollageArtActivity.this).getProgress()) / 10.0f);
                }
            } else if (id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal) {
                if (getSelectedSticker(CollageArtActivity.this) != null) {
                    getSelectedSticker(CollageArtActivity.this).setFocalZoom(getCornerSeekBar(CollageArtActivity.this).getProgress(), getAlphaSeekBar(CollageArtActivity.this).getProgress());
                }
            } else if (id == R.id.sbEraser) {
                brushSizePaint.setShow(false);
            }
        }
    }
}
