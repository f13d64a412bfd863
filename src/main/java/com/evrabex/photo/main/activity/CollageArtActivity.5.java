package com.evrabex.photo.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import editor.base.app.lib.image.canvas.EditorCallback;
import editor.base.app.lib.image.canvas.StickerHelper;
import editor.base.app.lib.image.settings.EditorSettings;
import editor.base.app.lib.image.sticker.DecorateItem;
import editor.base.app.lib.image.sticker.DecorateTouchHelper;
import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class CollageArtActivity extends c.n.a.c_2 implements EditorCallback, View.OnClickListener {

    // This is static, so the lock state is shared by every instance of this activity in the
    // process.
    public static boolean gridLocked = false;
    public Animation fadeInAnimation;
    public StickerHelper collageHelper;
    public Button[] bottomButtons;
    public FrameLayout collageFrame;
    public Bitmap[] bitmaps;

    public DecorateTouchHelper decorController;
    public ViewFlipper toolFlipper;
    public CollageView collageView;
    public int defaultButtonId;
    public ViewGroup contextMenu;
    public Button buttonSwap;
    public Button buttonFit;
    public Button buttonCenter;
    public Button actionButton2;
    public Button[] toolButtons;
    public RelativeLayout cropPanel;
    public RecyclerView colorRecycler2;
    public FrameLayout eraserStickerLayout;
    public View indicatorView;
    public View dividerView;
    public float borderScale;
    public boolean isRotating;
    public int frameLayoutId;
    public boolean filterWarningShown;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public final int cornerRadius;
    public final int borderSize;
    public final int frameColor;
    public final int blurTool;
    public final int cascadeTool;
    public int gridRows;
    public final int addTextTool;
    public int currentFilter;
    public Context appContext;
    public SeekBar animationSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar brightnessSeekBar;
    public SeekBar blurSeekBar2;
    public FrameLayout overlayLayout;
    public Animation fadeAnimation;

    public Paint paint;

    public boolean isFreeForm;
    public ArrayList<CollageElementView> layerList;
    public int pendingCount;
    public int pageCount;
    public int columnCount;
    public c.n.a.c_2 hostActivity2;
    public View.OnTouchListener canvasTouchListener;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The helpers may not exist yet when state is restored, so they are created here on
        // demand.
        if (this.decorController == null) {
            this.decorController = new DecorateTouchHelper();
        }
        if (this.collageHelper == null) {
            this.collageHelper = new StickerHelper();
        }
        if (this.collageFrame == null) {
            // Each bringToFront() lifts its view above the ones raised before it, so the order of
            // these calls sets the final stacking. The sticker container goes lowest, followed by
            // footer, flipper, header and context menu, and the two selection markers end up on
            // top.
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
            this.indicatorView = findViewById(R.id.select_image_swap);
            View root = this.indicatorView;
            if (root != null) {
                root.bringToFront();
                // The swap and filter markers are raised but stay invisible until a selection mode
                // shows them.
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
            // Sticker views are rebuilt into collageFrame, so that frame must be looked up before
            // this call.
            this.decorController.restoreState(this.hostActivity2, savedInstanceState, this.collageFrame, this.frameLayoutId, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Sticker state is written to the bundle before super runs, so it is stored together with
        // the framework's view state.
        if (this.decorController != null) {
            this.decorController.saveState(savedInstanceState, this.collageFrame, null);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    // Puts back the next pen layer that was removed by removeLastView().
    public final void restoreNextView() {
        // pageCount counts the layers from layerList now attached to the overlay, and pendingCount
        // counts the layers removed by removeLastView() that can still be put back. A restore is
        // allowed only while pendingCount is positive.
        if (this.pendingCount > 0) {
            // Clamp so that get() below never sees a negative index.
            if (this.pageCount < 0) {
                this.pageCount = 0;
            }
            if (this.pageCount < this.layerList.size()) {
                this.overlayLayout.addView(this.layerList.get(this.pageCount));
                this.overlayLayout.invalidate();
                this.pageCount++;
            }
            // The count drops even when no layer was left to add, so extra restore calls cannot
            // pile up.
            this.pendingCount--;
        }
    }

    public void updateLockIcon() {
        // While the grid is locked, the fit button is hidden.
        if (gridLocked) {
            this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
            return;
        }
        this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
    }

    // On the first call, columnCount must be at least 11, because indices 0 to 10 are filled in.
    // buttonIndex must be below columnCount.
    public final void highlightCropButton(int buttonIndex) {
        if (this.toolButtons == null) {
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
        // Reset every crop button to the plain border, then mark only the chosen one.
        for (int i = 0; i < this.columnCount; i++) {
            this.toolButtons[i].setBackgroundResource(R.drawable.crop_border);
        }
        this.toolButtons[buttonIndex].setBackgroundResource(R.drawable.crop_border_selected);
    }

    // The first call deselects any tool and leaves bottom button 0 highlighted. A page case with
    // its own icon then replaces that highlight. A pageIndex with no case (for example 9) changes
    // only the icons and not the displayed child.
    public void switchToPage(int pageIndex) {
        if (this.toolFlipper != null) {
            updateLayoutIcons(0);
            int currentPageIndex = this.toolFlipper.getDisplayedChild();
            // showColorPicker() runs on every call unless child 1 is the one currently shown.
            if (currentPageIndex != 1) {
                showColorPicker();
            }
            // Each case returns early if its page is already displayed, so the animations are not
            // reset. In most cases, moving to a higher page uses fadeAnimation in and
            // slideOutAnimation out, and moving back uses slideInAnimation and fadeInAnimation.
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
            // Page index 10 is shown as flipper child 9, and no bottom button is marked selected.
            if (pageIndex == 10) {
                updateLayoutIcons(-1);
                if (currentPageIndex != 10) {
                    this.toolFlipper.setInAnimation(this.fadeAnimation);
                    this.toolFlipper.setOutAnimation(this.slideOutAnimation);
                    this.toolFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    public void selectPage(int pageIndex, int buttonId) {
        // Page 10 has no button of its own, so the remembered button id is cleared to -1.
        if (pageIndex == 10) {
            buttonId = -1;
        }
        this.defaultButtonId = buttonId;
        switchToPage(pageIndex);
    }

    // iconResId is a bottom button index from 0 to 9, or -1 for none. gridRows holds the index
    // selected before this call, so only that button gets its normal icon back. toolIconIds and
    // toolIconSelectedIds are read at the same positions as bottomButtons.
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
        if (this.gridRows >= 0) {
            this.bottomButtons[this.gridRows].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconIds[this.gridRows]), null, null);
        }
        if (iconResId >= 0) {
            this.bottomButtons[iconResId].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconSelectedIds[iconResId]), null, null);
        }
        this.gridRows = iconResId;
        if (gridLocked) {
            this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
        } else {
            this.actionButton2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
        }
        // Index 8 is the pen button, and the overlay accepts drawing touches only while it is
        // selected. Choosing any other tool removes the listener.
        if (iconResId == 8) {
            this.overlayLayout.setOnTouchListener(this.canvasTouchListener);
            Log.e("pentouch", "pentouch");
            return;
        }

        this.overlayLayout.setOnTouchListener(null);
        Log.e("pentouch", "null");
    }

    public final void hideContextButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        this.actionButton2.setVisibility(View.GONE);
    }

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
            // The cell scale and the size seek bar are both set to 45 so that they agree.
            CollageView.scaleCell(this.collageView, 0, this.collageView.animMatrix, 45, false);
            SeekBar seekBar = this.sizeSeekBar;
            if (seekBar != null) {
                seekBar.setProgress(45);
            }
        }
        this.collageView.loadCellBitmap(this.currentFilter, false);
        // Rotation mode opens page 0. Grid mode opens page 3. Free-form mode without rotation
        // stays on the current page.
        if (this.isRotating) {
            switchToPage(0);
        } else if (!this.isFreeForm) {
            switchToPage(3);
        }
        // This guard keeps the division below away from zero or a negative factor. With
        // borderScale 1.5, for example, scaleFactor becomes 6.
        if (this.borderScale <= 0.0f) {
            this.borderScale = 1.0f;
        }
        EditorSettings.scaleFactor = 9.0f / this.borderScale;
    }

    // Codes 1 and 2 are zoom limits, and 3 to 6 are the left, right, top and bottom edge limits.
    // Any other code shows nothing.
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
            // Duration 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER. The default
            // offsets are halved.
            Toast toast = Toast.makeText(this.appContext, message, 0);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    // Takes the last pen layer off the overlay so it can be put back later.
    public final void removeLastView() {
        // Pull pageCount back inside the list bounds before it is used as an index. For example,
        // with 3 layers and pageCount 5, it becomes 3 and then layer 2 is removed.
        if (this.pageCount > this.layerList.size()) {
            this.pageCount = this.layerList.size();
        }
        if (this.pageCount > 0) {
            this.pageCount--;
            this.overlayLayout.removeView(this.layerList.get(this.pageCount));
            this.overlayLayout.invalidate();
            // Each removal adds one step that restoreNextView() can undo.
            this.pendingCount++;
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {

                @Override
                public void onTouchUp(DecorateItem stickerItem) {
                    // When a sticker is released, it takes on the current transform. If there is
                    // no matrix, the sticker is left as it is.
                    Matrix matrix = CollageArtActivity.this.getTransformMatrix();
                    if (matrix != null) {
                        stickerItem.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View child) {
        }
    }

    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        /**
         * The connection opens asynchronously. The scan starts only in onMediaScannerConnected(),
         * and the connection is closed once that scan reports completion.
         */
        public MediaFileScanner(Context context, File file, String fileType) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri pathUri) {
            this.scanner.disconnect();
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    // This is one pen layer. Finished strokes are baked into cacheBitmap, while strokePath holds
    // only the stroke in progress and cursorPath holds the circle under the finger.
    public class CollageElementView extends View {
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
            // Flag 4 is Paint.FILTER_BITMAP_FLAG, which smooths the cached bitmap when it is
            // drawn. The value -16776961 is opaque blue (0xFF0000FF).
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
            // Each size change creates a new, empty cache, so strokes drawn at the old size are
            // dropped. Width and height must both be above zero, or createBitmap throws.
            this.cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The draw order puts committed strokes first, the live stroke over them, and the
            // cursor circle on top.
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

        public final void moveToPoint(float x, float y) {
            this.strokePath.reset();
            this.strokePath.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        public final void quadToPoint(float x, float y) {
            // Moves of less than 4 px on both axes are ignored, which keeps finger jitter out of
            // the path.
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                // The previous point serves as the control point and the midpoint as the end
                // point, which gives a smooth curve. For example, moving from (0,0) to (10,4) adds
                // a curve that ends at (5,2).
                this.strokePath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
                this.lastX = x;
                this.lastY = y;
                this.cursorPath.reset();
                // The cursor is a 30 px circle at the newest accepted point.
                this.cursorPath.addCircle(this.lastX, this.lastY, 30.0f, Path.Direction.CW);
            }
        }

        public final void finishStroke() {
            // Extend the path to the last accepted point, because the quadratic segments stop at
            // midpoints.
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.cursorPath.reset();
            // If no size has been assigned yet there is no cache, and the finished stroke is
            // discarded.
            if (this.cacheCanvas != null) {
                this.cacheCanvas.drawPath(this.strokePath, getDrawPaint(CollageArtActivity.this));
            }
            // The stroke now lives in the cache, so the live path is cleared to stop it being
            // drawn twice.
            this.strokePath.reset();
        }
    }
}
