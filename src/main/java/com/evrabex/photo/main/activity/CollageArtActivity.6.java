package com.evrabex.photo.main.activity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evrabex.photo.main.collageFunction.colorpicker.ColorListPicker;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import frm.sweet.snap.live.filter.face.camera.filters.R;

import app.ads.AdsDispatcher;
import app.ads.SimpleCallback;
import photo.editor.common.collage.lib.brush.BrushSettings;
import photo.editor.common.collage.lib.color.ColorPalette;
import photo.editor.common.collage.lib.color.OnColorChangedListener;
import photo.editor.common.collage.lib.decorate.DecorateItem;
import photo.editor.common.collage.lib.decorate.DecorateTouchHelper;
import photo.editor.common.collage.lib.effect.EffectInfo;
import photo.editor.common.collage.lib.effect.EffectParams;
import photo.editor.common.collage.lib.grid.CollageLayouts;
import photo.editor.common.collage.lib.image.ImageUtils;
import photo.editor.common.collage.lib.shape.CollageCell;
import photo.editor.common.collage.lib.shape.CollageCellGroup;
import photo.editor.common.collage.lib.shape.CollageShape;
import photo.editor.common.collage.lib.sticker.StickerCanvas;
import photo.editor.common.collage.lib.sticker.StickerListener;
import photo.editor.common.collage.lib.sticker.StickerPanel;
import photo.editor.common.collage.lib.sticker.StickerStateHelper;
import photo.editor.common.collage.panel.CollageGridAdapter;
import photo.editor.common.collage.panel.overlay.EraserOverlayView;
import photo.editor.common.collage.task.AsyncTaskBase;
import photo.editor.common.util.AnalyticsInit;
import photo.editor.common.view.sticker.StickerPackProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2 implements StickerListener, View.OnClickListener {

	public static boolean gridLocked = false;
	public StickerStateHelper collageHelper;
	public FrameLayout collageFrame;
	public Bitmap[] bitmaps;
	public DecorateTouchHelper decorController;
	public CollageGridAdapter collageLayout;
	public ViewFlipper toolFlipper;
	public int canvasSize;
	public CollageView collageView;
	public int selectedIndex;
	public ViewGroup contextMenu;
	public int viewHeight;
	public ColorListPicker colorPicker;
	public Button rotateButton;
	public Button contextRotateRightButton;
	public RelativeLayout bottomBar;
	public NinePatchDrawable borderDrawable;
	public EffectParams[] stickerSources;
	public EraserOverlayView eraserOverlayView;
	public Button actionButton2;
	public LinearLayout filterPanel;
	public SeekBar alphaSeekBar;
	public FrameLayout collageFrameLayout;
	public StickerCanvas drawingView;
	public SeekBar blurSeekBar;
	public StickerPanel stickerView;
	public View toolView;
	public View panelView;
	public View dividerView;
	public TextView titleText;
	public ImageView previewImage;
	public View indicatorView;
	public OverlayView overlayView;
	public Animation fadeAnimation;
	public final int customTool;
	public final int addTextTool;
	public final int backgroundTool;
	public final int cascadeTool;
	public final int blurTool;
	public final int borderSize;
	public final int cellGap;
	public final int frameMargin;
	public final int frameShadow;
	public Paint paint;
	public boolean isTouching;
	public final int shadowSize;
	public int columnCount;
	public Activity hostActivity;
	public c.n.a.c_2 hostActivity2;
	public boolean hasMissingView;
	public int layoutHeight;
	public Bitmap deleteIconBitmap;
	public Bitmap zoomIconBitmap;
	public Context appContext;
	public boolean isFreeForm;
	public boolean isRotating;
	public SeekBar.OnSeekBarChangeListener seekBarListener;
	public float scaleFactor;
	public int footerViewId;
	public boolean isDirty;
	public int frameLayoutId;

	/**
	 * Saves the collage off the main thread, then acts on the result type passed to execute: save,
	 * save and close, e-mail share, or open the share screen.
	 */
	public class BackgroundTask extends AsyncTaskBase<Object, Object, Object> {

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
			// Any exception from cancelling is ignored so a dialog that can no longer be dismissed
			// does not stop the result handling below.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			} catch (Exception ex) {
			}

			if (resultType == 0 || resultType == 4) {
				// The base handler runs for types 0, 1 and 4; type 3 goes straight to the
				// interstitial.
				super.onPostExecute(result);

				Toast toast = Toast.makeText(appContext,
						String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
				// Halving both offsets pulls the centred toast nearer the middle of the screen.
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
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						// The share target is started in its own task.
						emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						emailIntent.setType("image/jpeg");
						// With no saved path nothing is shared and no message is shown.
						if (savedPath != null) {
							emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
							startActivity(emailIntent);
						}
					} catch (Exception e) {
						// Reached when no installed app accepts ACTION_SEND, since startActivity
						// then throws.
						Toast toast = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
						toast.show();
					}
				} else if (resultType == 3) {
					// The share screen opens only once the interstitial callback reports done.
					AdsDispatcher.showInterstitialWithCallback(CollageArtActivity.this, new SimpleCallback() {
						@Override
						public void onDone() {
							Intent intent = new Intent(appContext, SaveAndShareActivity.class);
							if (savedPath != null) {
								Bundle bundle = new Bundle();
								bundle.putString("KEY_CHOOSE", savedPath);
								intent.putExtras(bundle);
								// Request code 1543 identifies this share screen when its result
								// comes back.
								startActivityForResult(intent, 1543);
							}
						}
					});
				}
			}
			// Every result type reaches this scan, so the saved file is indexed even when it was
			// only shared.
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
			if (params != null) {
				// The first argument must be an Integer result type; with null params the type
				// stays 0, and an empty array throws here.
				resultType = (Integer) params[0];
			}

			// The returned path is the file that the post-execute step announces, shares and
			// scans.
			savedPath = CollageView.formatLabel(collageView, canvasSize, viewHeight);
			return null;
		}
	}

	/**
	 * Decodes the chosen photos in the background, then builds the collage screen; execute expects
	 * the input bundle first and an optional saved-state bundle second.
	 */
	public class CollageLoadTask extends AsyncTaskBase<Bundle, Void, Void> {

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
			inputBundle = params[0];
			// Fewer than two bundles throws here; the second may be null.
			optionsBundle = params[1];

			isFreeForm = inputBundle.getBoolean("is_scrap_book", false);
			isRotating = inputBundle.getBoolean("is_shape", false);

			long[] selectedIds = inputBundle.getLongArray("photo_id_list");
			// When ids are given, this array must have at least as many entries as the id list, or
			// the loop below reads past its end.
			int[] orientationList = inputBundle.getIntArray("photo_orientation_list");

			photoCount = 0;
			int minSampleCount = 3;
			int failedLoads = 0;

			if (selectedIds != null) {
				photoCount = selectedIds.length;
				bitmaps = new Bitmap[photoCount];
				// Fewer than three photos are sampled as if there were three, so 1 or 2 photos get
				// the same sample size as 3, while 5 photos use 5.
				int sampleCount = (photoCount >= minSampleCount) ? photoCount : minSampleCount;
				float targetSize = 1500.0F;
				// One sample size is shared by every photo in the set.
				int sampleSize = ImageUtils.computeSampleSize(appContext, sampleCount, targetSize);

				for (int i = 0; i < photoCount; i++) {
					Bitmap bitmap = ImageUtils.loadBitmap(appContext, selectedIds[i], orientationList[i], sampleSize, isFreeForm);
					if (bitmap != null) {
						bitmaps[i] = bitmap;
					} else {
						// A failed decode leaves a null slot that is removed below.
						failedLoads++;
					}
				}
				// drop the photos that could not be decoded
				if (failedLoads > 0) {
					// Compaction keeps the original order: 5 ids with 2 failures give 3 bitmaps
					// with no gaps.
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
				String imagePath = inputBundle.getString("selected_image_path");
				if (imagePath != null) {
					// Without an id list the single file path is used; if it is also missing,
					// photoCount stays 0 and the screen closes with an error.
					photoCount = 1;
					float targetSize = 1500.0F;
					int minDimension = 3;
					bitmaps = new Bitmap[1];
					int sampleSize = ImageUtils.computeSampleSize(appContext, minDimension, targetSize);
					bitmaps[0] = ImageUtils.decodeFile(imagePath, sampleSize, isFreeForm);
					// Only the first orientation entry applies to the single image.
					if (orientationList != null) {
						bitmaps[0] = ImageUtils.rotateBitmap(bitmaps[0], orientationList[0]);
					}
				}
			}

			// Built after compaction, so there is exactly one effect entry per loaded bitmap,
			// index for index.
			stickerSources = new EffectParams[photoCount];
			for (int i = 0; i < stickerSources.length; i++) {
				stickerSources[i] = new EffectParams();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				loadingDialog.dismiss();
			} catch (Exception ex) {
			}

			// No usable photo: report the error and close instead of building an empty collage.
			if (photoCount <= 0) {
				Toast toast = Toast.makeText(appContext, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
				toast.show();
				finish();
			} else {
				if (!isFreeForm) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
					// The saved lock is read only for grid collages, with the current static value
					// as the default.
					gridLocked = preferences.getBoolean("is_grid_locked2", gridLocked);
					updateLockIcon();
				}

				int[][] layouts = CollageLayouts.layouts;
				int imageLayoutIndex = bitmaps.length;
				// Layouts are indexed by photo count minus one, so the table needs a row for every
				// possible count.
				int[] layoutSizes = layouts[imageLayoutIndex - 1];
				// This is a reference comparison; the grid is rebuilt only when a different layout
				// array is chosen.
				if (layoutSizes != collageLayout.layoutSizes) {
					collageLayout.setLayout(layouts[(imageLayoutIndex - 1)]);
					collageLayout.rebuild();
				}

				if (isFreeForm) {
					deleteIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
					zoomIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
				}

				if (isFreeForm) {
					borderDrawable = (NinePatchDrawable) c.i.e.a_2.d(appContext, R.drawable.shadow_7);
				}

				collageView = new CollageView(appContext, canvasSize, viewHeight);
				View mainContainer = findViewById(R.id.collage_main_layout);
				bottomBar = (RelativeLayout) mainContainer;

				// The container is added after the collage view so it sits above it in the same
				// parent.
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

				collageView.setOnClickListener(clickListener);

				if (photoCount == 1) {
					resetEditorState(CollageArtActivity.this);
				} else {
					setDefaultTextSize(CollageArtActivity.this, 0);
				}

				if (isFreeForm) {
					refreshToolState(CollageArtActivity.this);
				}

				FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
				ViewGroup.LayoutParams params = shopContainer.getLayoutParams();
				// The sticker shop container is stretched to the full screen height.
				params.height = AnalyticsInit.getScreenHeight();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				shopContainer.setLayoutParams(params);

				showStickerShop();

				collageFrame = (FrameLayout) findViewById(R.id.sticker_view_container);
				collageFrame.bringToFront();

				View footerView = findViewById(R.id.collage_footer_container);
				footerView.bringToFront();


				// An existing flipper reference is kept; it is looked up only when still unset.
				if (toolFlipper == null) {
					toolFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
				}
				// Each bringToFront call raises a view above its siblings, so among views sharing
				// a parent the later calls in this sequence end up on top.
				toolFlipper.bringToFront();

				View headerView = findViewById(R.id.collage_header);
				headerView.bringToFront();

				contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
				contextMenu.bringToFront();

				indicatorView = findViewById(R.id.select_image_swap);
				indicatorView.bringToFront();
				// The swap and filter markers start hidden and are shown only when a cell is
				// picked.
				indicatorView.setVisibility(View.INVISIBLE);

				dividerView = findViewById(R.id.select_image_filter);
				dividerView.bringToFront();
				dividerView.setVisibility(View.INVISIBLE);

				ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new StickerHierarchyListener();
				// The listener must be attached before stickers are restored below so restored
				// decorations also get the touch-up hook.
				collageFrame.setOnHierarchyChangeListener(hierarchyChangeListener);

				colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
				colorPicker.setColors(ColorPalette.colors);
				// White is the starting brush colour.
				colorPicker.setSelectedColor(Color.WHITE);
				colorPicker.setOnColorChangedListener(new ColorChangeListener());

				View frameLayout = findViewById(frameLayoutId);
				frameLayout.bringToFront();

				decorController = new DecorateTouchHelper();

				View footerView2 = findViewById(footerViewId);
				footerView2.bringToFront();

				collageHelper = new StickerStateHelper();

				// restore the stickers only when saved state was passed in
				if (optionsBundle != null) {
					decorController.restoreDecorations(hostActivity2, collageFrame, frameLayoutId);
					collageHelper.restoreStickers(hostActivity2, collageFrame);
				}
			}
		}

		/**
		 * Returns this so the listener can be set inline before execute.
		 */
		public CollageLoadTask setClickListener(View.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}

		public class ColorChangeListener implements OnColorChangedListener {
			@Override
			public void onColorChanged(int color) {
				// The brush colour is a static setting, so every view reading it picks up the
				// change.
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
				// Only DecorateView children get the touch-up hook; other added views are ignored.
				if (c instanceof DecorateView) {
					((DecorateView) c).setOnDecorateViewTouchUp(
							new DecorateView.TouchUpListener() {
								@Override
								public void onTouchUp(DecorateItem itemView) {
									Matrix matrix = getTransformMatrix();
									// With no transform matrix the item is left as it is.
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
	 * Receives eraser and background events and feeds them into the collage view.
	 */
	public class BitmapUpdateListener implements EraserOverlayView.EraserListener {

		@Override
		public void onStrokeStart() {
			// Mode 0 is set while a stroke is in progress; mode 1 is restored once the new bitmap
			// is ready.
			collageView.drawMode = 0;
		}

		@Override
		public void onBitmapReady(Bitmap bitmap) {
			// A null bitmap leaves the view and its cache untouched.
			if (bitmap != null) {
				if (collageView == null) {
					hasMissingView = true;
				} else {
					hasMissingView = false;
				}

				if (collageView != null && collageView.cachedBitmap != null) {
					// The old cache is recycled before the cell bitmap is reloaded; it must not be
					// drawn after this point.
					collageView.cachedBitmap.recycle();
				}

				if (collageView != null) {
					collageView.loadCellBitmap(getDefaultTextSize(CollageArtActivity.this), false);
					collageView.drawMode = 1;
					collageView.invalidate();
				}
			}
		}

		@Override
		public void onBackgroundBitmap(int tag, Bitmap bitmap) {
			// The collage view must already exist; these two callbacks do not check for null.
			collageView.setBackgroundBitmap(tag, bitmap);
		}

		@Override
		public void onBackgroundColor(int color) {
			collageView.applyBackgroundColor(color);
		}
	}

	/**
	 * Connects on construction, scans once connected and disconnects when the scan completes; each
	 * instance handles one file.
	 */
	public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		public String mimeType;
		public String filePath;
		public MediaScannerConnection scanner;

		public MediaFileScanner(Context context, File file, String mimeType) {
			// The mimeType argument is not stored, so the field stays null and the scanner infers
			// the type from the file extension.
			this.filePath = file.getAbsolutePath();
			this.scanner = new MediaScannerConnection(context, this);
			this.scanner.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			this.scanner.scanFile(this.filePath, this.mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			this.scanner.disconnect();
		}
	}

	/**
	 * Canvas view for the collage; the load task creates it at canvasSize by viewHeight and adds
	 * it under the fragment container.
	 */
	public class CollageView extends View {

		public Matrix drawMatrix;
		public Bitmap overlayBitmap;
		public RectF boundsRect;
		public int cellSize;
		public float startX;
		public float startY;
		public float lastX;
		public float lastY;
		public Bitmap[] tileBitmaps;
		public int offsetX;
		public int offsetY;
		public Bitmap cachedBitmap;
		public EffectInfo effectInfo;
		public Bitmap arrowBitmap;
		public int pendingIndex;
		public float[] matrixValues;
		public CollageShape shapeLayout;
		public float minScale = 0.1F;
		public RectF contentRect = new RectF();
		public int cellGap = 20;
		public int gridIndex;
		public int columnCount;
		public boolean isDragging;
		public int activeCellIndex;
		public int currentGroup;
		public int currentIndex;
		public Runnable longPressRunnable;
		public int drawMode;
		public RectF dragRect;
		public Rect dirtyRect;
		public Paint cellPaint;
		public RectF selectionRect;
		public int cellCount;
		public float downX;
		public float downY;
		public RectF[] cellRects;
		public float currentScale;
		public int maxGridIndex;
		public RectF bottomMaskRect;
		public final float dragThreshold;
		public float initialScale;
		public int animDelay;
		public Matrix transformMatrix;
		public boolean isAnimating;
		public boolean hasChanged;
		public RectF frameRect;
		public Paint borderPaint;
		public ArrayList<CollageCell> cells;
		public PointF centerPoint;
		public int midPoint;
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
		public StickerPackProvider.OnChangeListener onChangeListener;
		public int animLength;
		public List<CollageCellGroup> cellGroups;
		public Matrix animMatrix;
		public float animElapsed;
		public ArrayList<Float> cellScales;
		public float animCurrent;
		public Matrix savedMatrix;
		public long touchDownTime;
		public Matrix startMatrix;
		public float[] matrixValues2;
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
		public c.i.m.c_2 gestureDetector;
		public ScaleGestureDetector scaleDetector;
		public Bitmap backgroundBitmap;
	}
}
