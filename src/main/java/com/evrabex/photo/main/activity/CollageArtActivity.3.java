package com.evrabex.photo.main.activity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import frm.sweet.snap.live.filter.face.camera.filters.R;
import photo.editor.kit.lib.common.crop.CropFragment;
import photo.editor.kit.lib.common.log.EventLogger;
import photo.editor.kit.lib.common.sticker.EditorCallback;
import photo.editor.kit.lib.common.sticker.StickerHelper;
import photo.editor.kit.lib.common.sticker.StickerView2;
import photo.editor.kit.lib.common.text.DecorateTouchHelper;
import photo.editor.kit.lib.common.util.AppState;
import photo.editor.kit.lib.common.util.ImageUtils;
import photo.editor.kit.lib.effect.pattern.EraserOverlayView;
import photo.editor.kit.lib.model.ConnectionInfo;
import app.cut.fragments.StickerShopFragment2;

import java.io.File;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2 implements EditorCallback, View.OnClickListener {
    public static boolean gridLocked = false;
    public StickerHelper collageHelper;
    public FrameLayout collageFrame;
    public DecorateTouchHelper decorController;
    public RecyclerView colorRecycler;
    public ViewFlipper toolFlipper;
    public RecyclerView gridRecycler;
    public int canvasSize;
    public CollageView collageView;
    public LinearLayout colorContainer;
    public LinearLayout actionBar;
    public int maxCount;
    public StickerShopFragment2 progressHelper;
    public int defaultButtonId;
    public ViewGroup containerGroup;
    public CropFragment cropFragment;
    public Button contextDeleteButton;
    public int viewHeight;
    public Button centerButton;
    public Button rotateButton;
    public Button buttonFit;
    public NinePatchDrawable borderDrawable;
    public Button buttonCenter;
    public Button actionButton;
    public EraserOverlayView eraserOverlayView;
    public Button actionButton2;
    public Button[] toolButtons;
    public RecyclerView colorRecycler2;
    public FrameLayout eraserStickerLayout;
    public LinearLayout mainToolsPanel;
    public LinearLayout filterPanel;
    public LinearLayout bottomPanel;
    public SeekBar opacitySeekBar;
    public FrameLayout overlayLayout;
    public SeekBar animationSeekBar;
    public SeekBar blurSeekBar;
    public StickerView2 stickerView;
    public SeekBar sizeSeekBar;
    public RelativeLayout borderPanel;
    public View topDivider;
    public SeekBar brightnessSeekBar;
    public LinearLayout blurOptionLayout;
    public View bottomDivider;
    public SeekBar blurSeekBar2;
    public RelativeLayout blurPanel;
    public View dividerView;
    public View indicatorView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeAnimation;
    public final int frameMargin;
    public final int backgroundTool;
    public final int customTool;
    public final int frameColor;
    public final int blurTool;
    public final int cascadeTool;
    public final int borderSize;
    public final int frameShadow;
    public final int addTextTool;
    public boolean hasPendingLoad;
    public Paint paint;
    public final int collageType;
    public final String outputPath;
    public Activity hostActivity;
    public c.n.a.c_2 hostActivity2;
    public int currentFilter;
    public Context appContext;
    public DialogInterface.OnClickListener confirmListener;
    public boolean isRotating;
    public Matrix transformMatrix;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float viewWidth;
    public float viewHeight2;
    public boolean filterWarningShown;
    public boolean isDirty;
    public int frameLayoutId;
    public int gridRows;

    public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        /**
         * Connects on construction; scanning starts only once the connection is up, and it
         * disconnects after the scan completes.
         */
        public MediaFileScanner(Context context, File file, String mime) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    public class ResetSelectionClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Resets the active cell to a square of canvasSize on both sides, then deselects the
            // undo button.
            CollageView collage = collageView;
            CollageView.updateCellSize(collage, collage.activeCell3, canvasSize, canvasSize);
            CollageArtActivity.getUndoButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public void myClickHandler(View view) {
        // Every click first closes the sticker editor and deselects the sticker, before any tool
        // runs.
        hideStickerEditor(false);
        if (stickerView != null) {
            stickerView.setViewSelected(false);
        }

        // Two separate if-chains run on the same id, so the first chain's outcome never stops the
        // second. flush and clearCache at the end run after every click.
        int id = view.getId();
        // defaultButtonId is tested before the fixed ids, so if it equals one of them, that
        // button's own branch never runs.
        if (defaultButtonId == id) {
            selectPage(10, id);
        } else if (id == R.id.button_collage_layout) {
            selectPage(0, id);
        } else if (id == R.id.button_collage_ratio) {
            selectPage(4, id);
        } else if (id == R.id.button_collage_blur) {
            collageView.loadCellBitmap(currentFilter, false);
            selectPage(5, id);
            collageView.scheduleRedraw();
        } else if (id == R.id.button_collage_cascade) {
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
            // A direct swap happens only when the current group has exactly two cells. Otherwise
            // the selection warning is shown and isDirty set, which the hide-warning button or
            // back clears.
            if (collage.cellGroups.get(collage.currentGroup).cells.length == 2) {
                CollageView.swapCells(collageView, 0, 1);
            } else {
                indicatorView.setVisibility(0);
                isDirty = true;
            }
        } else if (id == R.id.button_collage_context_delete) {
            contextDeleteButton.setSelected(true);
            showDeleteImageDialog();
        } else if (id == R.id.button_collage_context_crop) {
            CollageView collage2 = collageView;
            // Crop opens only while a cell is active (activeCell3 >= 0). The bitmap is read from
            // group 0.
            if (collage2 != null && collage2.activeCell3 >= 0) {
                CollageView collage3 = collageView;
                showCropFragment(collage2.cellGroups.get(0).cells[collage3.activeCell3].getBitmap());
            }
        } else if (id == R.id.button_save_collage_image) {
            // hasPendingLoad is set before the save task starts, so a later back press on page 9
            // finishes the host activity instead of asking to discard.
            hasPendingLoad = true;
            selectPage(10, id);
            new BackgroundTask(null).execute(3);
        } else if (id == R.id.button_cancel_collage_image) {
            confirmDiscardChanges();
        } else if (id == R.id.button11) {
            // Each ratio button stores its ratio as two parts before rebuilding, e.g. 16:9 gives
            // viewWidth 16 and viewHeight2 9. highlightCropButton gets that button's position, 0
            // to 10, in the order listed here.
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
            if (ImageUtils.isNetworkAvailable(this)) {
                ConnectionInfo connInfo = AppState.connectionInfo;
                // A missing connection info or server URL gets the same toast as having no
                // network. The shop opens only when both checks pass.
                if (connInfo == null || connInfo.getServerUrl() == null) {
                    Toast toast = Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Intent intent = new Intent(this, ShopActivity.class);
                    intent.putExtra("is_frame_shop", false);
                    // Request code 2311 is matched in onActivityResult to apply the chosen or
                    // downloaded sticker.
                    startActivityForResult(intent, 2311);
                }
            } else {
                Toast toast = Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG);
                toast.show();
            }
        } else if (id == R.id.button_mirror_text) {
            if (decorController == null) {
                decorController = new DecorateTouchHelper();
            }
            // The decor helper is created once but attached again on every press.
            decorController.attach(hostActivity2, collageFrame, frameLayoutId);
            resetToDefaultView();
            updateLayoutIcons(9);
        } else if (id == R.id.button_mirror_pen) {
            selectPage(8, id);
        } else if (id == R.id.button_mirror_sticker) {
            selectPage(1, id);
        }

        int result;
        if (id == R.id.button_collage_context_fit) {
            CollageView.adjustOpacity(collageView, 0);
        } else if (id == R.id.button_collage_context_center) {
            centerButton.setSelected(true);
            CollageView.adjustOpacity(collageView, 1);
        } else if (id == R.id.button_collage_context_rotate_left) {
            CollageView.adjustOpacity(collageView, 3);
        } else if (id == R.id.button_collage_context_rotate_right) {
            CollageView.adjustOpacity(collageView, 2);
        } else if (id == R.id.button_collage_context_flip_horizontal) {
            CollageView.adjustOpacity(collageView, 4);
        } else if (id == R.id.button_collage_context_flip_vertical) {
            CollageView.adjustOpacity(collageView, 5);
        } else if (id == R.id.button_collage_context_rotate_negative) {
            CollageView.adjustOpacity(collageView, 6);
        } else if (id == R.id.button_collage_context_rotate_positive) {
            CollageView.adjustOpacity(collageView, 7);
        } else if (id == R.id.button_collage_context_zoom_in) {
            // Only the zoom and move operations return a result, and it is passed to
            // showLimitToast.
            result = CollageView.adjustOpacity(collageView, 8);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_zoom_out) {
            result = CollageView.adjustOpacity(collageView, 9);
            showLimitToast(result);
        } else if (id == R.id.button_collage_move) {
            if (findViewById(R.id.layout_move).getVisibility() == 0) {
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                buttonCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_move_unpress, 0, 0);
            } else {
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
                buttonCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_move, 0, 0);
            }
        } else if (id == R.id.button_collage_context_move_left) {
            result = CollageView.adjustOpacity(collageView, 10);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_move_right) {
            result = CollageView.adjustOpacity(collageView, 11);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_move_up) {
            result = CollageView.adjustOpacity(collageView, 12);
            showLimitToast(result);
        } else if (id == R.id.button_collage_context_move_down) {
            result = CollageView.adjustOpacity(collageView, 13);
            showLimitToast(result);
        } else if (id == R.id.button_collage_grid_lock) {
            // gridLocked is static, so the lock state is shared across instances. While locked, a
            // dialog asks first, and both of its buttons go to confirmListener.
            if (gridLocked) {
                new c.b.k.b_2.a_2(appContext)
                        .g(R.string.collage_lib_unlock_message)
                        .l("Ok", confirmListener)
                        .i("cancel", confirmListener)
                        .p();
            } else {
                toggleFlipState();
            }
        } else if (id == R.id.button_collage_pattern_image) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // The pattern view is released before the chooser opens. The picked image comes back
            // under request code 244.
            eraserOverlayView.release();
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 244);
        } else if (id == R.id.button_collage_screen_mode) {
            CollageView collage = collageView;
            // The mode is toggled before maxGridIndex is read, so the branch reflects the new
            // mode. The toast and the button label always show opposite strings, and index 0 also
            // resets the ratio highlight to its first button.
            collage.toggleMode();
            String str;
            if (actionButton == null) {
                actionButton = findViewById(R.id.button_collage_screen_mode);
            }
            if (collage.maxGridIndex == 0) {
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
            Toast toast = Toast.makeText(this.appContext, str, Toast.LENGTH_LONG);
            // Gravity 17 centres the toast, with its default offsets halved.
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

        EventLogger.flush();
        ImageUtils.clearCache(appContext);
    }

    public void setupPatternPicker() {
        // The colour list and its layout manager are set up only once. The overlay view and
        // pattern container are replaced on every call.
        if (colorRecycler2 == null) {
            colorRecycler2 = findViewById(R.id.recyclerView_color);
            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
            layoutManager.C2(0);
            colorRecycler2.setLayoutManager(layoutManager);
        }
        actionBar = findViewById(R.id.pattern_container);
        // The same colour and maxCount go to both the constructor and init.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 244) {
            // -1 is Activity.RESULT_OK; a cancelled pick leaves everything unchanged.
            if (resultCode == -1) {
                // The picker may not exist yet if this is the first pattern pick, so it is built
                // before the result is forwarded.
                if (eraserOverlayView == null) {
                    setupPatternPicker();
                }

                // Forward the selected image to EraserOverlayView
                if (eraserOverlayView != null) {
                    eraserOverlayView.onResult(resultCode, data);

                    // Show the blur button if it is hidden
                    View viewBlur = findViewById(R.id.button_collage_blur);
                    if (viewBlur != null && viewBlur.getVisibility() != View.VISIBLE) {
                        // Blur progress is derived from the current filter, e.g. filter 3 gives
                        // progress 12. It is set only when the blur button is first revealed.
                        blurSeekBar.setProgress(currentFilter * 4);
                        viewBlur.setVisibility(View.VISIBLE);
                    }
                    switchToPage(5);
                }
            }
        } else if (requestCode == 2311) {
            if (resultCode == -1 && data != null) {
                String stickerName = data.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                if (isDownloadCompleted) {
                    if (this.progressHelper != null) {
                        // The sticker's index is looked up before refresh and then used to select
                        // it afterwards.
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

    @Override
    public void onBackPressed() {
        // While the eraser/sticker layout is shown, back only steps between its panels and always
        // returns, so none of the checks below run.
        if (eraserStickerLayout.isShown()) {
            if (!bottomPanel.isShown()) {
                if (filterPanel.isShown()) {
                    hideStickerEditor(false);
                    return;
                } else if (mainToolsPanel.isShown()) {
                    if (stickerView != null) {
                        stickerView.setViewSelected(false);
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

        // Both helpers are created lazily so the checks below can call them.
        if (collageHelper == null) {
            collageHelper = new StickerHelper();
        }
        if (decorController == null) {
            decorController = new DecorateTouchHelper();
        }

        // Closing a decor panel or an active overlay consumes the press. After that, each check
        // handles one layer and stops, in order from the crop fragment down to the page.
        if (!decorController.closeDecor(hostActivity2) && !EraserOverlayView.isOverlayActive(this)) {
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.dismiss();
                return;
            }

            if (decorController != null && decorController.isActive(hostActivity2)) {
                Log.e("onBackPressed", "onBackPressed");
                return;
            }

            if (collageHelper != null && collageHelper.handleBack()) return;

            if (collageFrame != null && DecorateTouchHelper.dismissPanel(collageFrame)) return;

            if (colorContainer.getVisibility() == View.VISIBLE) {
                showColorPicker();
            } else if (isDirty) {
                indicatorView.setVisibility(View.INVISIBLE);
                isDirty = false;
            } else if (collageView != null && collageView.activeCell3 >= 0) {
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
                // From any other page, back returns to page 10 without a button id.
                selectPage(10, -1);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onClickPent(View v) {
        int id = v.getId();
        if (id == R.id.btn_transparent_pen) {
            // The transparency panel and the colour list exclude each other: showing one hides the
            // other, while hiding one leaves the other as it is.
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
            showNextItem();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            // Confirming the pen returns to page 10 with the pen button's id.
            selectPage(10, R.id.button_mirror_pen);
        }
    }
}
