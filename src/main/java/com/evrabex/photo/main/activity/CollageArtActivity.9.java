package com.evrabex.photo.main.activity;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import editor.base.app.lib.adapter.LayoutAdapter;
import editor.base.app.lib.collage.bitmap.BitmapUtils;
import editor.base.app.lib.collage.bitmap.storage.StorageUtils;
import editor.base.app.lib.collage.layout.CellLink;
import editor.base.app.lib.collage.layout.CollageLayout;
import editor.base.app.lib.collage.model.CellGroup;
import editor.base.app.lib.collage.model.CellShape;
import editor.base.app.lib.collage.model.PhotoCell;
import editor.base.app.lib.collage.sticker.StickerCallback;
import editor.base.app.lib.collage.sticker.StickerController;
import editor.base.app.lib.collage.sticker.StickerData;
import editor.base.app.lib.collage.sticker.StickerView;
import editor.base.app.lib.collage.text.DecorateItemData;
import editor.base.app.lib.collage.text.TextData;
import editor.base.app.lib.collage.text.TextDecorateView;
import editor.base.app.lib.collage.text.TextRenderer;
import editor.base.app.lib.collage.util.DisplayUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.n.a.c_2
		implements StickerCallback, View.OnClickListener {
	/**
	 * Static, so the lock is shared by every instance. It is passed to each PhotoCell and to every
	 * bitmap update.
	 */
	public static boolean gridLocked = false;
	public Animation fadeAnimation;
	public StickerController stickerController;
	public FrameLayout decorateLayout;
	public Bitmap[] bitmaps;
	public LayoutAdapter collageLayout;
	public int canvasSize;
	public CollageView collageView;
	public LinearLayout bottomPanel;
	public c.b.k.b_2 deleteDialog;
	public int currentIndex;
	public LinearLayout colorContainer;
	public ViewGroup toolContainer;
	public int viewHeight;
	public Button buttonCenter;
	public Button buttonFit;
	public Button buttonSwap;
	public Button rotateButton;
	public NinePatchDrawable borderDrawable;
	public Button actionButton;
	public Button borderButton;
	public RecyclerView toolRecycler;
	public LinearLayout actionBar;
	public SeekBar opacitySeekBar2;
	public FrameLayout collageFrame;
	public View topDivider;
	public View bottomDivider;
	public SeekBar opacitySeekBar;
	public TextView titleText;
	public ImageView previewImage;
	public CollageElementView backgroundView;
	public Animation slideInAnimation;
	public Animation slideOutAnimation;
	public Animation fadeInAnimation;
	public final int cornerTool;
	public final int customTool;
	public final int borderTool;
	public final int borderToolExt;
	public final int backgroundTool;
	public final int blurTool;
	public final int addTextTool;
	public final int cascadeTool;
	public final int frameMargin;
	public final int borderSize;
	public ArrayList<CollageElementView> layerList;
	public boolean isDirty;
	public Paint paint;
	public boolean isTouching;
	public final int frameShadow;
	public final String outputPath;
	public Activity hostActivity;
	public c.n.a.c_2 hostFragmentActivity;
	public boolean hasMissingView;
	public int currentFilter;
	public Bitmap sourceBitmap;
	public Bitmap resultBitmap;
	public Context appContext;
	public boolean isFreeForm;
	public float ratioWidth;
	public float ratioHeight;
	public boolean hasPendingLoad;

	public final class MediaFileScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {
		public String mimeType;
		public String filePath;
		public MediaScannerConnection scanner;

		/**
		 * Connecting runs asynchronously; the scan starts only in onMediaScannerConnected, and the
		 * connection is closed once the scan completes.
		 */
		public MediaFileScanner(Context context, File file, String type) {
			this.filePath = file.getAbsolutePath();
			(this.scanner = new MediaScannerConnection(context, this)).connect();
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

	public class DeleteConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Removes the selected cell using a square layout of canvasSize on each side, then
			// clears the delete button's selected state.
			CollageArtActivity activity = CollageArtActivity.this;
			CollageView view = activity.collageView;
			int selectedCell = view.selectedCell;
			int size = activity.canvasSize;
			CollageView.removeLayerOf(view, selectedCell, size, size);
			CollageArtActivity.getDeleteButton(CollageArtActivity.this).setSelected(false);
		}
	}

	public class DeleteCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}

	public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

		/**
		 * Every child added to the decorate layout is cast to DecorateView, so any other view type
		 * throws here.
		 */
		@Override
		public void onChildViewAdded(View parent, View child) {
			((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {

				@Override
				public void onTouchUp(DecorateItemData decorateItemDataPass) {
					// The item is transformed only when a transform matrix is available.
					Matrix matrix = CollageArtActivity.this.getTransformMatrix();
					if (matrix != null) {
						decorateItemDataPass.applyMatrix(matrix);
					}
				}
			});
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {}
	}

	public class CollageView extends View {
		public Bitmap cachedBitmap;
		public RectF contentRect;
		public float lastAngle;
		public int offsetX;
		public int offsetY;
		public Bitmap backgroundBitmap;
		public BitmapUtils bitmapUtils;
		public float minScale = 0.1F;
		public int cellGap = 20;
		public int columnCount;
		public boolean isAnimating;
		public int animDelay;
		public int animLength;
		public int animElapsed;
		public Runnable longPressRunnable;
		public int backgroundMode;
		public RectF dragRect;
		public Rect backgroundSrcRect;
		public Paint borderPaint;
		public RectF borderRect;
		public int frameCount;
		public float lastTouchX;
		public float lastTouchY;
		public RectF[] frameRects;
		public float initialDistance;
		public int currentGroup;
		public final float maxScale;
		public float iconSize;
		public int drawMode;
		public Matrix touchMatrix;
		public boolean isScaling;
		public boolean isDragging;
		public RectF clipRect;
		public Paint gridOutlinePaint;
		public ArrayList<CellShape> cellShapes;
		public int cellCount;
		public float spacing;
		public float[] matrixValues2;
		public boolean hasChanged;
		public Paint backgroundPaint;
		public Paint backgroundColorPaint;
		public int selectedCell;
		public List<CellGroup> cellGroups;
		public Matrix animMatrix;
		public float currentScale;
		public ArrayList<Float> cellScales;
		public float[] matrixValues;
		public float displayScale;
		public float heightScale;
		public int canvasWidth;
		public Paint cellPaint;
		public RectF maskRect;
		public RectF arrowRect;

		public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				CollageView view = CollageView.this;
				if (!view.isDragging) {
					CollageView.handleTapAt(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
				}
				CollageView current = CollageArtActivity.this.collageView;
				if (current.currentGroup < 0) {
					return false;
				}
				CollageView.adjustOpacity(current, 1);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				CollageView view = CollageView.this;
				if (!view.isDragging) {
					CollageView.handleTapAt(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
				}
				return true;
			}
		}

		public final void removeLayer(int index, int width, int height) {
			PhotoCell[] oldCells = cellGroups.get(0).cells;
			if (index >= 0 && index < cellGroups.get(0).cells.length) {
				int newCount = cellGroups.get(0).cells.length - 1;
				Bitmap[] cellBitmaps = new Bitmap[newCount];
				Bitmap[] remainingBitmaps = new Bitmap[newCount];
				int next = 0;
				// Walks all old cells (newCount + 1) and compacts the survivors, skipping index.
				// Removing index 1 of 4 moves old cells 0, 2, 3 into slots 0, 1, 2 of both arrays.
				for (int i = 0; i < newCount + 1; i++) {
					if (i != index) {
						cellBitmaps[next] = cellGroups.get(0).cells[i].getBitmap();
						remainingBitmaps[next] = CollageArtActivity.this.bitmaps[i];
						next++;
					}
				}
				// The removed cell's bitmaps are recycled only after the survivors have been
				// copied out.
				CollageArtActivity.this.bitmaps[index].recycle();
				cellGroups.get(0).cells[index].getBitmap().recycle();
				cellGroups.clear();
				cellScales.clear();
				CollageArtActivity activity = CollageArtActivity.this;
				// Width is passed for both dimensions, so the new layout is built square; height
				// is used only for the cell shapes.
				CollageLayout newLayout = CollageLayout.create(activity, newCount, width, width, activity.isFreeForm);
				// Each group's cell array is sized from the first template's point count, while
				// only newCount entries are filled.
				int size = newLayout.templates.get(0).points.size();
				// The compacted array is installed before the rebuild because linked cells below
				// read owner.bitmaps[i] by their new position.
				CollageArtActivity.this.bitmaps = remainingBitmaps;
				for (int g = 0; g < newLayout.templates.size(); g++) {
					PhotoCell[] cells = new PhotoCell[size];
					for (int i = 0; i < newCount; i++) {
						int linkedIndex = -1;
						boolean linked;
						if (newLayout.templates.get(g).links != null && !newLayout.templates.get(g).links.isEmpty()) {
							linked = false;
							// With more than one link for the same cell, the last matching link
							// decides the target.
							for (CellLink link : newLayout.templates.get(g).links) {
								if (i == link.index) {
									linkedIndex = link.target;
									linked = true;
								}
							}
						} else {
							linked = false;
							linkedIndex = -1;
						}
						// Linked cells take the activity's bitmap and no edges; the others keep
						// the cell's current bitmap, its edges, and corner type 4 for the
						// template's main cell or 1 otherwise.
						if (linked) {
							PointF[] points = newLayout.templates.get(g).points.get(i);
							CollageArtActivity owner = CollageArtActivity.this;
							Bitmap bitmap = owner.bitmaps[i];
							int cellOffsetX = this.offsetX;
							int cellOffsetY = this.offsetY;
							boolean freeForm = owner.isFreeForm;
							Bitmap source = owner.sourceBitmap;
							Bitmap result = owner.resultBitmap;
							int drawWidth = this.canvasWidth;
							boolean shaped = newLayout.templates.get(g).isShaped();
							boolean locked = CollageArtActivity.gridLocked;
							cells[i] = new PhotoCell(points, bitmap, null, cellOffsetX, cellOffsetY, freeForm, i, false,
									source, result, drawWidth, shaped, linkedIndex, width, width, locked);
							CollageArtActivity current = CollageArtActivity.this;
							if (current.isFreeForm) {
								cells[i].setBorderDrawable(current.borderDrawable);
							}
						} else {
							int cornerType = i == newLayout.templates.get(g).getMainIndex() ? 4 : 1;
							PointF[] points = newLayout.templates.get(g).points.get(i);
							Bitmap bitmap = cellBitmaps[i];
							int[] edges = newLayout.templates.get(g).getEdges(i);
							int cellOffsetX = this.offsetX;
							int cellOffsetY = this.offsetY;
							CollageArtActivity owner = CollageArtActivity.this;
							boolean freeForm = owner.isFreeForm;
							Bitmap source = owner.sourceBitmap;
							Bitmap result = owner.resultBitmap;
							int drawWidth = this.canvasWidth;
							boolean shaped = newLayout.templates.get(g).isShaped();
							boolean locked = CollageArtActivity.gridLocked;
							cells[i] = new PhotoCell(points, bitmap, edges, cellOffsetX, cellOffsetY, freeForm, i, true,
									source, result, drawWidth, cornerType, shaped, width, width, locked);
							CollageArtActivity current = CollageArtActivity.this;
							if (current.isFreeForm) {
								cells[i].setBorderDrawable(current.borderDrawable);
							}
						}
					}
					// keep the transforms of the remaining cells in free-form mode
					if (CollageArtActivity.this.isFreeForm) {
						// Old transforms are carried over with every cell after index shifted down
						// one slot: removing index 1 of 4 copies old 0 to 0, 2 to 1 and 3 to 2.
						for (int j = 0; j < oldCells.length; j++) {
							if (j < index) {
								cells[j].matrix.set(oldCells[j].matrix);
							}
							if (j > index) {
								cells[j - 1].matrix.set(oldCells[j].matrix);
							}
						}
					}
					CellGroup group = new CellGroup(cells);
					group.layoutIndex = newLayout.templates.get(g).layoutIndex;
					group.setSelectedIndex(newLayout.templates.get(g).getMainIndex());
					cellGroups.add(group);
					// cellScales stays parallel to cellGroups, one entry per group.
					cellScales.add(Float.valueOf(findMinValue(cells)));
				}
				currentGroup = 0;
				LayoutAdapter adapter = CollageArtActivity.this.collageLayout;
				adapter.selectedIndex = 0;
				// Layouts are indexed by cell count minus one, so three cells use layouts[2].
				adapter.setLayout(CollageLayout.layouts[newCount - 1]);
				CollageArtActivity.this.collageLayout.refresh();
				if (!CollageArtActivity.this.isFreeForm) {
					rebuildCellShapes(width, height);
				}
				clearSelection();
				invalidate();
				// Once a single cell remains, editor state and zoom are reset.
				if (newCount == 1) {
					CollageArtActivity.resetEditorState(CollageArtActivity.this);
				}
				if (newCount == 1) {
					applyZoom(0, 0.0F, false);
					if (currentScale == 1.0F && !CollageArtActivity.this.isFreeForm) {
						scaleMatrix(0, animMatrix, getResources()
								.getInteger(frm.sweet.snap.live.filter.face.camera.filters.R.integer.default_ssize_value),
								true);
					}
				}
				if (!CollageArtActivity.this.isFreeForm) {
					float base = width;
					buildShapeList((int) (displayScale * base), (int) (base * heightScale));
				}
			}
		}

		/**
		 * Only right and bottom are clamped to the bitmap; left and top are used as given. A crop
		 * with zero or negative width or height does nothing.
		 */
		public void cropLayer(int left, int top, int right, int bottom,
							  Bitmap bitmap, boolean keepSource, boolean updateCells) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			if (right > bitmapWidth) {
				right = bitmapWidth;
			}
			if (bottom > bitmapHeight) {
				bottom = bitmapHeight;
			}
			int cropWidth = right - left;
			if (cropWidth > 0) {
				int cropHeight = bottom - top;
				if (cropHeight > 0) {
					Bitmap cropped;
					// Below API 12 cropping goes through the compatibility helper instead of
					// Bitmap.createBitmap.
					if (Build.VERSION.SDK_INT < 12) {
						cropped = BitmapUtils.createBitmapCompat(bitmap, left, top, cropWidth, cropHeight, false);
					} else {
						cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
					}
					// Bitmap.createBitmap may return the source itself, and recycling it then
					// would destroy the result.
					if (bitmap != cropped) {
						bitmap.recycle();
					}
					// With keepSource set, the activity's bitmap array is left unchanged and only
					// the cells are updated.
					if (!keepSource) {
						CollageArtActivity.this.bitmaps[selectedCell] = cropped;
					}
					if (updateCells) {
						for (int i = 0; i < cellGroups.size(); i++) {
							cellGroups.get(i).cells[selectedCell].setBitmap(cropped, false, CollageArtActivity.gridLocked);
							if (CollageArtActivity.this.isFreeForm) {
								cellGroups.get(i).cells[selectedCell].fitToFrame();
							}
						}
					}
				}
			}
		}

		/**
		 * Uses the shared matrixValues scratch array; the result is rounded to whole degrees in
		 * the range -180 to 180.
		 */
		public float getRotationDegrees(Matrix matrix) {
			matrix.getValues(matrixValues);
			float[] values = matrixValues;
			// radians to degrees
			return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
		}

		/**
		 * Outside free-form mode the height/width ratio is capped at 1.25 and the width shrunk to
		 * match. A 9:16 ratio of 1.78 gives heightScale 1.25 and displayScale 0.70.
		 */
		public PointF computeDisplayScale() {
			heightScale = 1.0F;
			displayScale = 1.0F;
			CollageArtActivity activity = CollageArtActivity.this;
			float ratio = activity.ratioHeight / activity.ratioWidth;
			heightScale = ratio;
			if (!activity.isFreeForm && ratio > 1.25F) {
				displayScale = 1.25F / ratio;
				heightScale = 1.25F;
			}
			return new PointF(displayScale, heightScale);
		}

		public final String saveToFile(int width, int height) {
			float widthF = width;
			CollageArtActivity activity = CollageArtActivity.this;
			CollageView view = activity.collageView;
			int outWidth = (int) (view.displayScale * widthF);
			int outHeight = (int) (view.heightScale * widthF);
			// The longest side of the output is scaled to the scaled size of 1500. A 1000 wide
			// view with heightScale 1.25 is 1000 x 1250; at 1500 the scale is 1.2, giving 1200 x
			// 1500.
			float scale = (float) DisplayUtils.getScaledSize(activity.appContext, 1500.0F) / Math.max(outWidth, outHeight);
			float viewWidthF = outWidth;
			int scaledWidth = (int) (viewWidthF * scale);
			float viewHeightF = outHeight;
			int scaledHeight = (int) (viewHeightF * scale);
			// If scaling truncates a side to zero, the unscaled size is kept.
			if (scaledWidth > 0) {
				outWidth = scaledWidth;
			}
			if (scaledHeight > 0) {
				outHeight = scaledHeight;
			}
			Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			CellGroup group = cellGroups.get(currentGroup);
			Matrix matrix = new Matrix();
			matrix.reset();
			// The background is drawn in view coordinates with only the export scale, before zoom
			// and offset are added.
			matrix.preScale(scale, scale);
			canvas.setMatrix(matrix);
			if (this.backgroundMode == 0) {
				canvas.drawRect(0.0F, 0.0F, viewWidthF, viewHeightF, backgroundColorPaint);
			}
			Bitmap background = backgroundBitmap;
			if (background != null && !background.isRecycled()) {
				int mode = this.backgroundMode;
				if (mode == 1 || mode == 2) {
					if (mode == 2) {
						// nested frames, each inset a step further
						int count = this.frameCount;
						// Example: three frames on an 800 wide view give stepX = 800 / 4 / 4 = 50,
						// so insets of 50, 100 and 150. The innermost inset always stays under a
						// quarter of the side.
						float stepX = viewWidthF / 4.0F / (count + 1);
						float stepY = viewHeightF / 4.0F / (count + 1);
						int nextFrame;
						for (int i = 0; i < this.frameCount; i = nextFrame) {
							nextFrame = i + 1;
							RectF frame = frameRects[i];
							float step = nextFrame;
							float insetX = step * stepX;
							float insetY = step * stepY;
							frame.set(insetX, insetY, viewWidthF - insetX, viewHeightF - insetY);
						}
					}
					RectF fullRect = new RectF(0.0F, 0.0F, viewWidthF, viewHeightF);
					Bitmap current = backgroundBitmap;
					if (current != null && !current.isRecycled()) {
						canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, fullRect, backgroundPaint);
					}
					if (this.backgroundMode == 2) {
						for (int i = 0; i < this.frameCount; i++) {
							Bitmap frameBitmap = backgroundBitmap;
							if (frameBitmap != null && !frameBitmap.isRecycled()) {
								canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, frameRects[i], backgroundPaint);
							}
						}
					}
				}
			}
			float zoom = currentScale;
			// Zoom is applied about the output centre, then cell coordinates are shifted by the
			// view offset so they land where they were on screen.
			matrix.postScale(zoom, zoom, outWidth / 2.0F, outHeight / 2.0F);
			matrix.preTranslate(-offsetX, -offsetY);
			canvas.setMatrix(matrix);
			float layerScale = currentScale;
			int saveLayer = canvas.saveLayer(-width / layerScale, -height / layerScale, offsetX + widthF / layerScale,
					offsetY + height / layerScale, null, 31);
			for (int i = 0; i < group.cells.length; i++) {
				boolean selected = i == group.getSelectedIndex();
				if (CollageArtActivity.this.isFreeForm) {
					group.cells[i].drawFree(canvas, outWidth, outHeight, false, false);
				} else {
					PhotoCell[] cells = group.cells;
					cells[i].draw(canvas, outWidth, outHeight, saveLayer, selected, true, cells.length == 1);
				}
			}
			if (CollageArtActivity.this.decorateLayout != null) {
				for (int i = 0; i < CollageArtActivity.this.decorateLayout.getChildCount(); i++) {
					Matrix childMatrix = new Matrix();
					View childAt = CollageArtActivity.this.decorateLayout.getChildAt(i);
					// Overlay children get a fresh matrix with offset and export scale but not
					// currentScale, so the zoom does not apply to them.
					if (childAt instanceof StickerView) {
						StickerView stickerView = (StickerView) childAt;
						StickerData stickerData = stickerView.getStickerData();
						childMatrix.set(stickerData.getMatrix());
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
						if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
							canvas.drawBitmap(savedStickerBitmap, stickerData.left, stickerData.top, stickerView.paint);
						}
					} else if (childAt instanceof CollageElementView) {
						CollageElementView element = (CollageElementView) childAt;
						element.setDrawingCacheEnabled(true);
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						canvas.drawBitmap(element.getDrawingCache(), element.getxLeft(), 0.0F, element.paint);
						Log.e("position", "left " + element.getxLeft() + " top " + element.getLeft());
					} else if (childAt instanceof TextDecorateView) {
						TextData textData = ((TextDecorateView) childAt).getTextData();
						// Text still at its default position is drawn with the identity matrix
						// plus offset and scale.
						if (!textData.isDefaultPosition()) {
							childMatrix.set(textData.getMatrix());
						}
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						TextRenderer.drawText(canvas, textData, canvasWidth);
					}
				}
			}
			if (CollageArtActivity.getOverlayContainer(CollageArtActivity.this) != null) {
				for (int i = 0; i < CollageArtActivity.getOverlayContainer(CollageArtActivity.this).getChildCount(); i++) {
					Matrix childMatrix = new Matrix();
					View childAt = CollageArtActivity.getOverlayContainer(CollageArtActivity.this).getChildAt(i);
					if (childAt instanceof CollageElementView) {
						CollageElementView element = (CollageElementView) childAt;
						element.setDrawingCacheEnabled(true);
						childMatrix.postTranslate(-offsetX, -offsetY);
						childMatrix.postScale(scale, scale);
						canvas.setMatrix(childMatrix);
						canvas.drawBitmap(element.getDrawingCache(), element.getxLeft(), 0.0F, element.paint);
						Log.e("position", "left " + element.getxLeft() + " top " + element.getLeft());
					}
				}
			}
			// Restoring to the saved count also discards every matrix change made after the layer
			// was saved.
			canvas.restoreToCount(saveLayer);
			String path = StorageUtils.getOutputDir(CollageArtActivity.this) + String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			new File(path).getParentFile().mkdirs();
			// Write failures are only printed; the path is returned either way, so callers cannot
			// rely on the file existing.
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
			// The bitmap is recycled here; callers get only the file path.
			bitmap.recycle();
			return path;
		}

		/**
		 * Free-form mode brings the touched cell to the front; grid mode selects the cell under
		 * the point.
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
			// Where cells overlap, the last one containing the point wins. If none contains it,
			// the previous selection stays.
			for (int i = 0; i < cellGroups.get(currentGroup).cells.length; i++) {
				if (cellGroups.get(currentGroup).cells[i].touchBounds.contains((int) x, (int) y)) {
					this.selectedCell = i;
				}
			}
			// With a load pending, picking a second, different cell swaps the two cells' images
			// and ends the pending state.
			if (CollageArtActivity.this.hasPendingLoad) {
				int current = this.selectedCell;
				if (previouslySelectedCell != current && previouslySelectedCell > -1 && current > -1) {
					swapCellImages(current, previouslySelectedCell);
					CollageArtActivity.this.hasPendingLoad = false;
				}
			} else {
				int last = this.lastSelectedCell;
				int current = this.selectedCell;
				// A tap on the cell that was already selected deselects it.
				if (last == current && isTapEvent) {
					clearSelection();
				} else if (current >= 0 && cellGroups.get(0).cells.length > 0) {
					CollageArtActivity.this.toolContainer.setVisibility(View.VISIBLE);
					CollageArtActivity.this.selectPage(10, -1);
				}
			}
			if (this.selectedCell >= 0) {
				// spacing takes the first matrix value of the selected cell, its x scale.
				cellGroups.get(currentGroup).cells[this.selectedCell].getMatrixValues(matrixValues2);
				spacing = matrixValues2[0];
			}
			postInvalidate();
		}
	}
}
