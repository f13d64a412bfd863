/*
 * Runs a photo-frame editor screen: a frame picture drawn over up to four photo slots, with image
 * and text stickers layered on top, all saved together as one JPEG. Each slot is panned, pinched
 * and rotated through its own Matrix. initViews reads the mode from AppConfig, loads the frame
 * asset to size the canvas, then inflates the slot and marker layouts through changeFrame and
 * bindFrameViews, which give each slot its own touch listener. Toolbar commands arrive as
 * broadcasts that ActionReceiver turns into matrix edits, reloads or saves on the slot in
 * selectedIndex. Slot n keeps its photo at imageUris index n-1, with Uri.EMPTY for an empty slot,
 * while frame size, frame name and the selected and swap positions live in static AppConfig fields
 * shared with other screens. The receiver is registered in onSetup and unregistered in
 * onDestroyView, and the broadcast handlers assume a slot layout has been bound.
 */
package app.frame.editor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrabex.photo.main.activity.SaveAndShareActivity;
import com.evrabex.photo.widgets.imageview.ImageViewListenerOnmesure;
import com.evrabex.photo.widgets.sticker.StickerImageView;
import com.evrabex.photo.widgets.sticker.StickerTextView;
import com.evrabex.photo.widgets.sticker.StickerView;

import app.photo.frame.base.fragment.BaseFragment;
import app.photo.frame.config.AppConfig;
import app.photo.frame.config.StoragePaths;
import app.photo.frame.listener.FrameSizeListener;
import app.photo.frame.listener.OnBitmapReadyListener;
import app.photo.frame.listener.OnLoadDoneListener;
import app.photo.frame.listener.OnSizeMeasuredListener;
import app.photo.frame.util.BitmapUtils;
import studio.photo.core.config.AnalyticsInit;
import studio.photo.core.utils.AppUtils;

import frm.sweet.snap.live.filter.face.camera.filters.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Besides hosting the slots, the fragment is itself the touch listener of the standalone
 * selectedImage view and the click listener of every chooser button, so onTouch and onClick below
 * serve those views rather than the slot images.
 */
public class FrameEditorFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {
    public final int modeNew = 1, modeCamera = 2, modeSaved = 3, modeEdit = 4;
    /**
     * Highlight views from the chooser layout, one per slot; a layout with fewer slots leaves the
     * extra ones null, which hideSelectedMarkers and getSelectedMarker check for.
     */
    public View selectedMarker1, selectedMarker2, selectedMarker3, selectedMarker4;
    /**
     * True while the image toolbar has been asked to show via ACTION_SHOW_CONTROL_IMAGE;
     * toggleImageSelection flips it, and the delete and hide-control broadcasts clear it.
     */
    public boolean controlsVisible = false;
    public boolean isEditing = false;
    /**
     * Holds the inflated slot layout that changeFrame swaps out; stickerLayout is the view
     * captured on save and sized to the frame, and selectorLayout holds the matching chooser
     * overlay with the slot markers.
     */
    public RelativeLayout editorContainer;
    public RelativeLayout stickerLayout;
    public RelativeLayout selectorLayout;
    public LayoutInflater layoutInflater;
    /**
     * Created and registered in setupActionReceiver; onDestroyView unregisters this same instance,
     * so replacing it without unregistering the old one would leave the old one registered.
     */
    public ActionReceiver actionReceiver;
    public IntentFilter actionFilter;
    /**
     * The view handled by the fragment's own onTouch; that method reassigns it to whatever view
     * delivered the event, so it holds the last view touched through that listener.
     */
    public ImageView selectedImage;
    public TextEditListener textEditListener;

    /**
     * Slot photos, looked up again by bindFrameViews each time a frame layout is inflated; slots
     * absent from the layout stay null, and the slot touch listeners also reassign them to the
     * touched view.
     */
    public ImageView imageView1, imageView2, imageView3, imageView4;
    /**
     * Placeholder buttons shown over empty slots. Their visibility doubles as slot state:
     * selectImage ignores a slot whose chooser is VISIBLE, and onActivityResult finds the slot by
     * comparing clickedView with chooseImage1 to chooseImage4.
     */
    public ImageView chooseImage, chooseImage1, chooseImage2, chooseImage3, chooseImage4;
    /**
     * The slot last touched; applyAlpha applies the transparency setting to this view only and
     * does nothing until some slot has received ACTION_DOWN.
     */
    public ImageView alphaTargetImage;

    /**
     * Slot number 1 to 4 that the ActionReceiver image commands act on; it starts at 0, for which
     * getMatrixAt and getImageViewAt return null, so those commands need a prior selection through
     * toggleImageSelection.
     */
    public int selectedIndex;
    /**
     * Fresh RGB_565 copy of selectedImage, reallocated and redrawn at the end of every onTouch
     * call.
     */
    public Bitmap snapshotBitmap;
    /**
     * Every sticker added to stickerLayout by this class, in insertion order; the loops that show
     * or hide sticker controls walk this list.
     */
    public ArrayList<StickerView> stickerViews = new ArrayList<>();

    // These matrices will be used to move and zoom image
    public Matrix imageMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Gesture state for selectedImage: DRAG after the first finger lands, ZOOM once a second
     * finger lands more than 10 px away, NONE after any finger lifts.
     */
    public int touchMode = NONE;

    // Remember some things for zooming
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Finger distance when ZOOM began; ZOOM is entered only after this has been set above 10 px,
     * which keeps the scale factor newDist / oldDistance away from a tiny divisor.
     */
    public float oldDistance = 1f;
    public float oldRotation = 0;
    public float newRotation = 0;

    /**
     * Pointer positions stored as x0, x1, y0, y1 when a second finger lands; only whether it is
     * null is read, as part of the rotation test in ACTION_MOVE.
     */
    public float[] pointerCoords = null;

    /**
     * Per-slot RGB_565 snapshots, reallocated at each slot touch event and in refreshImage and
     * returned by getBitmapAt; RGB_565 keeps no alpha channel.
     */
    public Bitmap cachedBitmap1, cachedBitmap2, cachedBitmap3, cachedBitmap4;

    /**
     * imagePaths is the host activity's list in gallery mode; imageUris is indexed by slot minus
     * one, with Uri.EMPTY filling slots that hold no photo so later indexes stay valid.
     */
    public ArrayList<String> imagePaths;
    public ArrayList<Uri> imageUris;

    /**
     * Last picked Uri for each slot, written in onActivityResult alongside the matching imageUris
     * entry.
     */
    public Uri pickedUri1, pickedUri2, pickedUri3, pickedUri4;
    /**
     * Set in onClick before the picker launches so that onActivityResult can tell which slot the
     * returned photo belongs to.
     */
    public View clickedView;

    public ImageView frameImage;

    /**
     * Fragment-local frame size; while frameWidth is -1, initViews sizes stickerLayout to the full
     * screen instead.
     */
    public int frameWidth = -1, frameHeight = -1;

    /**
     * Told the new frame size after each loadFrameAsset; only create sets it, so a fragment built
     * another way has none when loadFrameAsset runs.
     */
    public FrameSizeListener frameSizeListener;
    /**
     * Pixel steps for the move commands and scale factors for the zoom commands. One zoom in
     * followed by one zoom out multiplies the scale by 1.2 × 0.8 = 0.96, so the two do not cancel
     * exactly.
     */
    public float stepX = 20, stepY = 20, zoomInFactor = 1.2f, zoomOutFactor = 0.8f;

    public int defaultTouchMode = ZOOM;
    /**
     * On ACTION_DOWN shows the touched sticker's controls and hides every other sticker's; it
     * returns true for every event, so the sticker also consumes the moves and lifts that follow.
     */
    public View.OnTouchListener stickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                Log.e("onClick", "onClickSticker");
                StickerView stickerView = (StickerView) view;
                for (int i = 0; i < stickerViews.size(); i++) {

                    if (stickerViews.get(i).equals(stickerView)) {
                        stickerViews.get(i).showControls();
                        Log.e("onClick", "onShowControl " + i);
                    } else {
                        stickerViews.get(i).hideControls();
                        Log.e("onClick", "onHideControl " + i);
                    }
                }
            }
            return true;
        }
    };
    /**
     * Click version of stickerTouchListener with the same show-one, hide-the-rest effect,
     * triggered on a completed click rather than on the first touch.
     */
    public View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Log.e("onClick", "onClickSticker");
            StickerView stickerView = (StickerView) view;
            for (int i = 0; i < stickerViews.size(); i++) {
                if (stickerViews.get(i).equals(stickerView)) {
                    stickerViews.get(i).showControls();
                    Log.e("onClick", "onShowControl " + i);

                } else {
                    stickerViews.get(i).hideControls();
                    Log.e("onClick", "onHideControl " + i);
                }
            }
        }
    };
    /**
     * Gesture state for slot 1, the per-slot counterpart of imageMatrix, savedMatrix and the
     * fields after them; slots 2 to 4 have their own sets, so a gesture on one slot leaves the
     * others' transforms untouched.
     */
    public Matrix matrix1 = new Matrix();
    public Matrix savedMatrix1 = new Matrix();
    public int touchMode1 = NONE;
    public PointF startPoint1 = new PointF();
    public PointF midPoint1 = new PointF();
    public float oldDistance1 = 1f;
    public float oldRotation1 = 0;
    public float newRotation1 = 0;
    public float[] pointerCoords1 = null;
    /**
     * Turns a touch stream on slot 1 into matrix1. Each gesture copies matrix1 into savedMatrix1
     * when it starts or changes phase, and every move rebuilds matrix1 from that copy plus the
     * total change since then, so small per-event rounding does not pile up.
     */
    public View.OnTouchListener imageTouchListener1 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The cast requires the touched view to be an ImageViewListenerOnmesure; any other
            // ImageView given this listener would throw ClassCastException here.
            imageView1 = (ImageViewListenerOnmesure) view;
            // Masking with ACTION_MASK strips the pointer index from secondary-pointer actions, so
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP match whichever finger caused them.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Selection runs before the matrix copy; in swap mode it may reload this
                        // slot with another photo, and on an empty slot it does nothing while the
                        // drag still starts.
                        selectImage(1);
                        // Save the current matrix
                        alphaTargetImage = (ImageView) view;
                        savedMatrix1.set(matrix1);
                        // Remember the starting position
                        startPoint1.set(motionEvent.getX(), motionEvent.getY());

                        touchMode1 = DRAG;
                        pointerCoords1 = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The start distance is taken from pointers 0 and 1 even when a third
                        // finger is the one landing.
                        oldDistance1 = computePinchDistance(motionEvent);
                        // If the distance between the two fingers more than 10px
                        if (oldDistance1 > 10f) {
                            savedMatrix1.set(matrix1);
                            // Compute the center of the two fingers
                            computeMidpoint(midPoint1, motionEvent);

                            touchMode1 = ZOOM;
                        }

                        pointerCoords1 = new float[4];
                        pointerCoords1[0] = motionEvent.getX(0);
                        pointerCoords1[1] = motionEvent.getX(1);
                        pointerCoords1[2] = motionEvent.getY(0);
                        pointerCoords1[3] = motionEvent.getY(1);
                        // Start angle for rotation; ACTION_MOVE measures the turn as the current
                        // angle minus this one.
                        oldRotation1 = computeRotationAngle(motionEvent);
                        String lastEvent1 = "ACTION_POINTER_DOWN" + oldDistance1;
                        Log.e("touch", lastEvent1);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any one finger ends the gesture: the finger still down does not
                        // resume a drag, because DRAG is only set again by a new ACTION_DOWN,
                        // which needs all fingers up first.
                        touchMode1 = NONE;
                        pointerCoords1 = null;;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode1 = NONE;
                        pointerCoords1 = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Both branches restore savedMatrix1 first and apply the total change
                        // since the gesture began. Drag example: started at (100, 100), now at
                        // (130, 90), so matrix1 is savedMatrix1 moved by (30, -10). Zoom example:
                        // fingers started 200 px apart and are now 300 px apart, so savedMatrix1
                        // is scaled by 1.5 around midPoint1; at 10 px or less the scale step is
                        // skipped and matrix1 keeps its last value.
                        if (touchMode1 == DRAG) {
                            // Restore the saved transformation matrix
                            matrix1.set(savedMatrix1);

                            // Compute offset to move the image
                            float deltaX = motionEvent.getX() - startPoint1.x;
                            float deltaY = motionEvent.getY() - startPoint1.y;

                            // Apply translation to the matrix
                            matrix1.postTranslate(deltaX, deltaY);
                        } else if (touchMode1 == ZOOM) {
                            // Calculate new distance between the two fingers
                            float newDist = computePinchDistance(motionEvent);

                            // Only scale when the fingers are more than 10px apart
                            if (newDist > 10f) {
                                // Restore the last saved transformation matrix
                                matrix1.set(savedMatrix1);

                                // Calculate scale factor
                                float scaleFactor = newDist / oldDistance1;

                                // Apply scaling to the matrix, centered at midPoint1
                                matrix1.postScale(scaleFactor, scaleFactor, midPoint1.x, midPoint1.y);

                                // Debug scaling information
                                Log.e("touch", "newDist" + scaleFactor + " " + midPoint1.x + " " + midPoint1.y);
                            }

                            // Handle rotation
                            if (pointerCoords1 != null && motionEvent.getPointerCount() == 2 || motionEvent.getPointerCount() == 3) {
                                // Calculate new rotation angle
                                newRotation1 = computeRotationAngle(motionEvent);

                                // Calculate the difference in angle
                                float rotationDelta = newRotation1 - oldRotation1;

                                // Get current transformation values
                                float[] matrixValues = new float[9];
                                // Rotation goes on top of the scaled matrix. Since && binds
                                // tighter than ||, this block runs when pointerCoords1 is set with
                                // exactly two pointers down, or with any three pointers down. The
                                // turn is measured from the gesture's start angle, so 30° at start
                                // and 45° now gives a 15° turn.
                                matrix1.getValues(matrixValues);

                                // Calculate the center point of the image view
                                float pivotX1 = imageView1.getWidth() / 2 * matrixValues[Matrix.MSCALE_X];
                                // The pivot is the translation plus half the view size scaled by
                                // MSCALE_X, which is used for both axes; getWidth() / 2 is integer
                                // division. Example: width 400, MSCALE_X 1.5 and MTRANS_X 50 give
                                // pivotX = 50 + 200 × 1.5 = 350.
                                float pivotY1 = imageView1.getHeight() / 2 * matrixValues[Matrix.MSCALE_X];
                                float pivotX = matrixValues[Matrix.MTRANS_X] + pivotX1;
                                float pivotY = matrixValues[Matrix.MTRANS_Y] + pivotY1;

                                // Apply rotation around the calculated pivot point
                                matrix1.postRotate(rotationDelta, pivotX, pivotY);

                                // Debug rotation information
                                lastEvent1 = "lastEvent1";
                                Log.e("touch", lastEvent1);
                            }
                        }
                        break;
                }
            // Runs after every event, handled or not: the view takes the new matrix, and a new
            // view-sized RGB_565 bitmap is allocated and drawn. Bitmap.createBitmap throws for a
            // zero width or height, so this relies on the slot having been laid out.
            imageView1.setImageMatrix(matrix1);
            int width11 = imageView1.getWidth();
            int height11 = imageView1.getHeight();
            cachedBitmap1 = Bitmap.createBitmap(width11, height11, Bitmap.Config.RGB_565);

            Canvas canvas11 = new Canvas(cachedBitmap1);
            imageView1.draw(canvas11);
            // Returning true keeps this listener receiving the rest of the gesture; with false
            // after ACTION_DOWN, the moves and the second finger would not arrive here.
            return true;
        }
    };
    public Matrix matrix2 = new Matrix();
    public Matrix savedMatrix2 = new Matrix();
    public int touchMode2 = NONE;
    public PointF startPoint2 = new PointF();
    public PointF midPoint2 = new PointF();
    public float oldDistance2 = 1f;
    public float oldRotation2 = 0;
    public float newRotation2 = 0;
    public float[] pointerCoords2 = null;
    /**
     * Same gesture handling as imageTouchListener1, applied to slot 2's matrix2, savedMatrix2,
     * midPoint2 and cachedBitmap2, without the debug logging.
     */
    public View.OnTouchListener imageTouchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            imageView2 = (ImageViewListenerOnmesure) view;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    selectImage(2);
                    // Save the current matrix
                    alphaTargetImage = (ImageView) view;
                    savedMatrix2.set(matrix2);
                    // Remember the starting position
                    startPoint2.set(motionEvent.getX(), motionEvent.getY());

                    touchMode2 = DRAG;
                    pointerCoords2 = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance2 = computePinchDistance(motionEvent);
                    // If the distance between the two fingers more than 10px
                    if (oldDistance2 > 10f) {
                        savedMatrix2.set(matrix2);
                        // Compute the center of the two fingers
                        computeMidpoint(midPoint2, motionEvent);

                        touchMode2 = ZOOM;
                    }

                    pointerCoords2 = new float[4];
                    pointerCoords2[0] = motionEvent.getX(0);
                    pointerCoords2[1] = motionEvent.getX(1);
                    pointerCoords2[2] = motionEvent.getY(0);
                    pointerCoords2[3] = motionEvent.getY(1);
                    oldRotation2 = computeRotationAngle(motionEvent);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    touchMode2 = NONE;
                    pointerCoords2 = null;
                    break;

                case MotionEvent.ACTION_UP:
                    touchMode2 = NONE;
                    pointerCoords2 = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode2 == DRAG) {
                        // Restore the saved transformation matrix
                        matrix2.set(savedMatrix2);

                        // Compute offset to move the image
                        float deltaX = motionEvent.getX() - startPoint2.x;
                        float deltaY = motionEvent.getY() - startPoint2.y;

                        // Apply translation to the matrix
                        matrix2.postTranslate(deltaX, deltaY);
                    } else if (touchMode2 == ZOOM) {
                        // Calculate new distance between the two fingers
                        float newDist = computePinchDistance(motionEvent);

                        // Only scale when the fingers are more than 10px apart
                        if (newDist > 10f) {
                            // Restore the last saved transformation matrix
                            matrix2.set(savedMatrix2);

                            // Calculate scale factor
                            float scaleFactor = newDist / oldDistance2;

                            // Apply scaling to the matrix, centered at midPoint2
                            matrix2.postScale(scaleFactor, scaleFactor, midPoint2.x, midPoint2.y);
                        }

                        // Handle rotation
                        if (pointerCoords2 != null && motionEvent.getPointerCount() == 2 || motionEvent.getPointerCount() == 3) {
                            // Calculate new rotation angle
                            newRotation2 = computeRotationAngle(motionEvent);

                            // Calculate the difference in angle
                            float rotationDelta = newRotation2 - oldRotation2;

                            // Get current transformation values
                            float[] matrixValues = new float[9];
                            matrix2.getValues(matrixValues);

                            // Calculate the center point of the image view
                            float pivotX1 = imageView2.getWidth() / 2 * matrixValues[Matrix.MSCALE_X];
                            float pivotY1 = imageView2.getHeight() / 2 * matrixValues[Matrix.MSCALE_X];
                            float pivotX = matrixValues[Matrix.MTRANS_X] + pivotX1;
                            float pivotY = matrixValues[Matrix.MTRANS_Y] + pivotY1;

                            // Apply rotation around the calculated pivot point
                            matrix2.postRotate(rotationDelta, pivotX, pivotY);
                        }
                    }
                    break;
            }
            imageView2.setImageMatrix(matrix2);
            int width2 = imageView2.getWidth();
            int height2 = imageView2.getHeight();
            cachedBitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.RGB_565);
            Canvas canvas2 = new Canvas(cachedBitmap2);
            imageView2.draw(canvas2);
            return true;
        }
    };
    public Matrix matrix3 = new Matrix();
    public Matrix savedMatrix3 = new Matrix();
    public int touchMode3 = NONE;
    public PointF startPoint3 = new PointF();
    public PointF midPoint3 = new PointF();
    public float oldDistance3 = 1f;
    public float oldRotation3 = 0;
    public float newRotation3 = 0;
    public float[] pointerCoords3 = null;
    /**
     * Slot 3's copy of the slot 1 gesture handling, working on matrix3 and its companion fields.
     */
    public View.OnTouchListener imageTouchListener3 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            imageView3 = (ImageViewListenerOnmesure) view;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    selectImage(3);
                    // Save the current matrix
                    alphaTargetImage = (ImageView) view;
                    savedMatrix3.set(matrix3);
                    // Remember the starting position
                    startPoint3.set(motionEvent.getX(), motionEvent.getY());

                    touchMode3 = DRAG;
                    pointerCoords3 = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance3 = computePinchDistance(motionEvent);
                    // If the distance between the two fingers more than 10px
                    if (oldDistance3 > 10f) {
                        savedMatrix3.set(matrix3);
                        // Compute the center of the two fingers
                        computeMidpoint(midPoint3, motionEvent);

                        touchMode3 = ZOOM;
                    }

                    pointerCoords3 = new float[4];
                    pointerCoords3[0] = motionEvent.getX(0);
                    pointerCoords3[1] = motionEvent.getX(1);
                    pointerCoords3[3] = motionEvent.getY(0);
                    pointerCoords3[3] = motionEvent.getY(1);
                    oldRotation3 = computeRotationAngle(motionEvent);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    touchMode3 = NONE;
                    pointerCoords3 = null;
                    break;

                case MotionEvent.ACTION_UP:
                    touchMode3 = NONE;
                    pointerCoords3 = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode3 == DRAG) {
                        // Restore the saved transformation matrix
                        matrix3.set(savedMatrix3);

                        // Compute offset to move the image
                        float deltaX = motionEvent.getX() - startPoint3.x;
                        float deltaY = motionEvent.getY() - startPoint3.y;

                        // Apply translation to the matrix
                        matrix3.postTranslate(deltaX, deltaY);
                    } else if (touchMode3 == ZOOM) {
                        // Calculate new distance between the two fingers
                        float newDist = computePinchDistance(motionEvent);

                        // Only scale when the fingers are more than 10px apart
                        if (newDist > 10f) {
                            // Restore the last saved transformation matrix
                            matrix3.set(savedMatrix3);

                            // Calculate scale factor
                            float scaleFactor = newDist / oldDistance3;

                            // Apply scaling to the matrix, centered at midPoint3
                            matrix3.postScale(scaleFactor, scaleFactor, midPoint3.x, midPoint3.y);
                        }

                        // Handle rotation
                        if (pointerCoords3 != null && motionEvent.getPointerCount() == 2 || motionEvent.getPointerCount() == 3) {
                            // Calculate new rotation angle
                            newRotation3 = computeRotationAngle(motionEvent);

                            // Calculate the difference in angle
                            float rotationDelta = newRotation3 - oldRotation3;

                            // Get current transformation values
                            float[] matrixValues = new float[9];
                            matrix3.getValues(matrixValues);

                            // Calculate the center point of the image view
                            float pivotX1 = imageView3.getWidth() / 2 * matrixValues[Matrix.MSCALE_X];
                            float pivotY1 = imageView3.getHeight() / 2 * matrixValues[Matrix.MSCALE_X];
                            float pivotX = matrixValues[Matrix.MTRANS_X] + pivotX1;
                            float pivotY = matrixValues[Matrix.MTRANS_Y] + pivotY1;

                            // Apply rotation around the calculated pivot point
                            matrix3.postRotate(rotationDelta, pivotX, pivotY);
                        }
                    }
                    break;
            }
            imageView3.setImageMatrix(matrix3);
            int width3 = imageView3.getWidth();
            int height3 = imageView3.getHeight();
            cachedBitmap3 = Bitmap.createBitmap(width3, height3, Bitmap.Config.RGB_565);
            Canvas canvas3 = new Canvas(cachedBitmap3);
            imageView3.draw(canvas3);
            return true;
        }
    };
    public Matrix matrix4 = new Matrix();
    public Matrix savedMatrix4 = new Matrix();
    public int touchMode4 = NONE;
    public PointF startPoint4 = new PointF();
    public PointF midPoint4 = new PointF();
    public float oldDistance4 = 1f;
    public float oldRotation4 = 0;
    public float newRotation4 = 0;
    public float[] pointerCoords4 = null;
    /**
     * Slot 4's copy of the slot 1 gesture handling, working on matrix4 and its companion fields.
     */
    public View.OnTouchListener imageTouchListener4 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            imageView4 = (ImageViewListenerOnmesure) view;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:


                    selectImage(4);

                    // Save the current matrix
                    alphaTargetImage = (ImageView) view;
                    savedMatrix4.set(matrix4);
                    // Remember the starting position
                    startPoint4.set(motionEvent.getX(), motionEvent.getY());

                    touchMode4 = DRAG;
                    pointerCoords4 = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance4 = computePinchDistance(motionEvent);
                    // If the distance between the two fingers more than 10px
                    if (oldDistance4 > 10f) {
                        savedMatrix4.set(matrix4);
                        // Compute the center of the two fingers
                        computeMidpoint(midPoint4, motionEvent);

                        touchMode4 = ZOOM;
                    }

                    pointerCoords4 = new float[4];
                    pointerCoords4[0] = motionEvent.getX(0);
                    pointerCoords4[1] = motionEvent.getX(1);
                    pointerCoords4[3] = motionEvent.getY(0);
                    pointerCoords4[3] = motionEvent.getY(1);
                    oldRotation4 = computeRotationAngle(motionEvent);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    touchMode4 = NONE;
                    pointerCoords4 = null;
                    break;

                case MotionEvent.ACTION_UP:
                    touchMode4 = NONE;
                    pointerCoords4 = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode4 == DRAG) {
                        // Restore the saved transformation matrix
                        matrix4.set(savedMatrix4);

                        // Compute offset to move the image
                        float deltaX = motionEvent.getX() - startPoint4.x;
                        float deltaY = motionEvent.getY() - startPoint4.y;

                        // Apply translation to the matrix
                        matrix4.postTranslate(deltaX, deltaY);
                    } else if (touchMode4 == ZOOM) {
                        // Calculate new distance between the two fingers
                        float newDist = computePinchDistance(motionEvent);

                        // Only scale when the fingers are more than 10px apart
                        if (newDist > 10f) {
                            // Restore the last saved transformation matrix
                            matrix4.set(savedMatrix4);

                            // Calculate scale factor
                            float scaleFactor = newDist / oldDistance4;

                            // Apply scaling to the matrix, centered at midPoint4
                            matrix4.postScale(scaleFactor, scaleFactor, midPoint4.x, midPoint4.y);
                        }

                        // Handle rotation
                        if (pointerCoords4 != null && motionEvent.getPointerCount() == 2 || motionEvent.getPointerCount() == 3) {
                            // Calculate new rotation angle
                            newRotation4 = computeRotationAngle(motionEvent);

                            // Calculate the difference in angle
                            float rotationDelta = newRotation4 - oldRotation4;

                            // Get current transformation values
                            float[] matrixValues = new float[9];
                            matrix4.getValues(matrixValues);

                            // Calculate the center point of the image view
                            float pivotX1 = imageView4.getWidth() / 2 * matrixValues[Matrix.MSCALE_X];
                            float pivotY1 = imageView4.getHeight() / 2 * matrixValues[Matrix.MSCALE_X];
                            float pivotX = matrixValues[Matrix.MTRANS_X] + pivotX1;
                            float pivotY = matrixValues[Matrix.MTRANS_Y] + pivotY1;

                            // Apply rotation around the calculated pivot point
                            matrix4.postRotate(rotationDelta, pivotX, pivotY);
                        }
                    }
                    break;
            }
            imageView4.setImageMatrix(matrix4);
            int width4 = imageView4.getWidth();
            int height4 = imageView4.getHeight();
            cachedBitmap4 = Bitmap.createBitmap(width4, height4, Bitmap.Config.RGB_565);
            Canvas canvas4 = new Canvas(cachedBitmap4);
            imageView4.draw(canvas4);
            return true;
        }
    };

    /**
     * Factory that hands the fragment its frame-size listener. The listener is kept in a field,
     * not in the arguments bundle, so a fragment re-created by the system through the no-argument
     * constructor comes back without one.
     */
    public static FrameEditorFragment create(FrameSizeListener frameSizeListener) {
        FrameEditorFragment fragment = new FrameEditorFragment();
        fragment.frameSizeListener = frameSizeListener;
        return fragment;
    }


    @Override
    public void onPrepare() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_effect_photo;
    }

    @Override
    public void onSetup() {

        setupActionReceiver();

    }

    /**
     * Builds the editing surface in three steps: size stickerLayout, hook up the views every
     * layout has, then fill the slots according to AppConfig.currentMode. Camera mode forces the
     * f1 frame with the camera file as the single photo; gallery mode turns the activity's paths
     * into file Uris and picks a frame by their count; frame mode keeps the current
     * AppConfig.frameName. Any other mode returns before a slot layout is inflated, leaving the
     * slot fields null.
     */
    @Override
    public void initViews(View view) {
        // Lets onCreateOptionsMenu add the save action.
        setHasOptionsMenu(true);
        stickerLayout = view.findViewById(R.id.view_group);
        editorContainer = view.findViewById(R.id.view_contain);
        selectorLayout = view.findViewById(R.id.view_selected);
        // With no fragment-local frame size, the sticker layer spans the whole screen;
        // loadFrameAsset later reports the fitted size through frameSizeListener, and
        // resizeContainer applies the AppConfig size.
        if (frameWidth < 0) {
            stickerLayout.getLayoutParams().height = AnalyticsInit.getScreenHeight();
            stickerLayout.getLayoutParams().width = AnalyticsInit.getScreenWidth();
        } else {
            stickerLayout.getLayoutParams().height = frameHeight;
            stickerLayout.getLayoutParams().width = frameWidth;
        }
        stickerLayout.invalidate();
        selectedImage = view.findViewById(R.id.image_selected);
        chooseImage = view.findViewById(R.id.image_choose);
        frameImage = view.findViewById(R.id.frame);
        // frameImage first shows AppConfig.frameResId; changeFrame later draws the named frame
        // through BitmapUtils.loadFrame, while the camera path keeps this resource.
        frameImage.setImageResource(AppConfig.frameResId);
        // getDrawingCache returns null while caching is disabled, so saveCompositeBitmap depends
        // on this call.
        stickerLayout.setDrawingCacheEnabled(true);
        selectedImage.setOnTouchListener(this);
        // ImageView honours setImageMatrix only in MATRIX scale type, so onTouch's transforms need
        // this.
        selectedImage.setScaleType(ImageView.ScaleType.MATRIX);
        chooseImage.setOnClickListener(this);
        layoutInflater = LayoutInflater.from(mContext);
        if (AppConfig.currentMode == AppConfig.cameraMode) {
            AppConfig.frameName = "f1.png";
            // Loading the asset first computes the frame size and notifies frameSizeListener
            // before the camera slot layout is added.
            loadFrameAsset();
            // The camera path is wrapped as a file Uri and becomes slot 1's entry at index 0.
            AppConfig.cameraImageUri = Uri.fromFile(new File(AppConfig.cameraImagePath));
            imageUris = new ArrayList<>();
            imageUris.add(0, AppConfig.cameraImageUri);
            setupCameraFrame();
        } else {
            if (AppConfig.currentMode == AppConfig.galleryMode) {
                // The cast requires the host to be FrameEditorActivity; the field then refers to
                // the activity's own list rather than a copy.
                imagePaths = ((FrameEditorActivity) getActivity()).imagePaths;
                imageUris = new ArrayList<>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    imageUris.add(i, Uri.fromFile(new File(imagePaths.get(i))));
                }
                Log.e("frame", " img " + imagePaths.toString());
                // Only counts 1 to 4 pick a frame; any other count leaves the previous
                // AppConfig.frameName for changeFrame.
                chooseFrameName();
            } else if (AppConfig.currentMode != AppConfig.frameMode) {
                return;
            }
            changeFrame();
        }
    }

    /**
     * Registers one receiver for the editor's command broadcasts; the action strings must match
     * exactly what the other screens send, since ActionReceiver switches on the same literals.
     * From API 33 the receiver is registered as not exported, so only broadcasts from this app
     * reach it.
     */
    public final void setupActionReceiver() {
        actionReceiver = new ActionReceiver();
        actionFilter = new IntentFilter();
        actionFilter.addAction("ACTION_ADD_TEXT");
        actionFilter.addAction("ACTION_SAVE_IMAGE");
        actionFilter.addAction("ACTION_ADD_STICKER");
        actionFilter.addAction("ACTION_CHANGE_FRAME");
        actionFilter.addAction("ACTION_CHANGE_TRANSPARENT");
        actionFilter.addAction("ACTION_IMAGE_DELETE");
        actionFilter.addAction("ACTION_IMAGE_ROTATE");
        actionFilter.addAction("ACTION_IMAGE_FILL");
        actionFilter.addAction("ACTION_IMAGE_INSIDE");
        actionFilter.addAction("ACTION_IMAGE_FLIP_HOR");
        actionFilter.addAction("ACTION_IMAGE_FLIP_VER");
        actionFilter.addAction("ACTION_IMAGE_ZOOM_IN");
        actionFilter.addAction("ACTION_IMAGE_ZOOM_OUT");
        actionFilter.addAction("ACTION_IMAGE_MOVE_RIGHT");
        actionFilter.addAction("ACTION_IMAGE_MOVE_LEFT");
        actionFilter.addAction("ACTION_IMAGE_MOVE_UP");
        actionFilter.addAction("ACTION_IMAGE_MOVE_DOWN");
        actionFilter.addAction("ACTION_HIDE_CONTROL");

        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(actionReceiver, actionFilter);
        }
    }

    /**
     * AppConfig.transparency is read as a percentage: 40 gives alpha 0.4 on the last touched slot.
     */
    public final void applyAlpha() {
        if (alphaTargetImage != null) {
            alphaTargetImage.setAlpha(AppConfig.transparency / 100f);
        }
    }

    /**
     * Empties the selected slot: clears its picture, shows its chooser again and marks imageUris
     * entry selectedIndex - 1 as Uri.EMPTY, the marker restoreSelectedImages looks for. Needs
     * selectedIndex in 1 to 4, since at 0 getImageViewAt returns null. The slot's matrix is left
     * as it was.
     */
    public final void deleteSelectedImage() {
        getImageViewAt(selectedIndex).setImageBitmap(null);
        getChooseImageAt(selectedIndex).setVisibility(View.VISIBLE);
        imageUris.set(selectedIndex - 1, Uri.EMPTY);
    }

    /**
     * Swaps the two list entries named by AppConfig.selectedPosition and swapPosition; both are
     * slot numbers from 1, so positions 1 and 3 swap indexes 0 and 2. Only the Uris move;
     * restoreSelectedImages reloads the views.
     */
    public final void swapImageUris() {
        Uri tempUri = imageUris.get(AppConfig.selectedPosition - 1);
        imageUris.set(AppConfig.selectedPosition - 1, imageUris.get(AppConfig.swapPosition - 1));
        imageUris.set(AppConfig.swapPosition - 1, tempUri);
    }

    /**
     * Creates an image sticker, centres it, and adds it both to stickerLayout, so it is drawn into
     * the saved image, and to stickerViews, so control hiding reaches it. Touching it hides the
     * other stickers' controls through updateStickerControls.
     */
    public final void addImageSticker() {
        StickerImageView stickerImageView = new StickerImageView(mContext);
        stickerImageView.setupSticker();
        // centerView runs before the sticker is laid out, when getWidth and getHeight report 0, so
        // the sticker's top-left corner lands on the centre point.
        centerView(stickerImageView);
        stickerImageView.setTouchListener(new StickerView.StickerTouchListener() {
            @Override
            public void onStickerTouch(View view) {
                updateStickerControls(view);
            }
        });
        stickerLayout.addView(stickerImageView);
        stickerViews.add(stickerImageView);
    }

    /**
     * Builds a text sticker from the text panel's AppConfig fields and adds it the same way as
     * addImageSticker, with two extra listeners: resizing drives the text size, and the edit
     * action hands the sticker to textEditListener.
     */
    public final void addTextSticker() {
        StickerTextView stickerTextView = new StickerTextView(mContext, true);

        // The style comes from the fields the text panel writes (text, typeface, textColors).
        stickerTextView.setText(AppConfig.text);
        stickerTextView.setTypeface(AppConfig.typeface);
        stickerTextView.setTextSize(AppConfig.textSize);
        stickerTextView.setTextColor(AppConfig.textColors);
        stickerTextView.setupSticker();
        stickerTextView.initTextControls();
        stickerTextView.initScaleControls();
        stickerTextView.setScaleListener(new StickerTextView.StickerScaleListener() {
            @Override
            public void onScale(int scaledWidth, int scaleHeight) {
                // Text size follows the new height at one sixth: a 120 px tall sticker gets size
                // 20, and integer division drops the remainder, so 125 also gives 20.
                int scaleText = scaleHeight / 6;
                Log.e("scale", scaleText + "");
                stickerTextView.setTextSize(scaleText);
            }
        });
        stickerTextView.setEditListener(new StickerView.StickerEditListener() {
            @Override
            public void onEdit() {
                // With no TextEditListener set, the edit action does nothing and the controls stay
                // visible.
                if (textEditListener != null) {
                    textEditListener.onTextEdit(stickerTextView);
                    stickerTextView.hideControls();
                }
            }
        });
        centerView(stickerTextView);
        stickerTextView.setTouchListener(new StickerView.StickerTouchListener() {
            @Override
            public void onStickerTouch(View view) {
                updateStickerControls(view);
            }
        });
        stickerLayout.addView(stickerTextView);
        stickerViews.add(stickerTextView);
    }

    /**
     * Re-inflates the slot and chooser layouts for AppConfig.frameName, draws the frame picture
     * through BitmapUtils and recomputes the frame size. A name other than f1.png to f8.png leaves
     * both views null, and addView fails on a null child. The slot matrices are not reset, so a
     * new slot's first touch starts from whatever transform that slot number had.
     */
    public final void changeFrame() {
        BitmapUtils.loadFrame(frameImage, AppConfig.frameName);
        editorContainer.removeAllViews();
        selectorLayout.removeAllViews();
        View frameView = null;
        View chooseView = null;
        switch (AppConfig.frameName) {
            case "f1.png":
                // Inflating with a null root drops the layout's own root layout parameters;
                // addView then gives the view the container's default ones.
                frameView = layoutInflater.inflate(R.layout.f1, null);
                chooseView = layoutInflater.inflate(R.layout.f1_choose, null);
                break;
            case "f2.png":
                frameView = layoutInflater.inflate(R.layout.f2, null);
                chooseView = layoutInflater.inflate(R.layout.f2_choose, null);
                break;
            case "f3.png":
                frameView = layoutInflater.inflate(R.layout.f3, null);
                chooseView = layoutInflater.inflate(R.layout.f3_choose, null);
                break;
            case "f4.png":
                frameView = layoutInflater.inflate(R.layout.f4, null);
                chooseView = layoutInflater.inflate(R.layout.f4_choose, null);
                break;
            case "f5.png":
                frameView = layoutInflater.inflate(R.layout.f5, null);
                chooseView = layoutInflater.inflate(R.layout.f5_choose, null);
                break;
            case "f6.png":
                frameView = layoutInflater.inflate(R.layout.f6, null);
                chooseView = layoutInflater.inflate(R.layout.f6_choose, null);
                break;
            case "f7.png":
                frameView = layoutInflater.inflate(R.layout.f7, null);
                chooseView = layoutInflater.inflate(R.layout.f7_choose, null);
                break;
            case "f8.png":
                frameView = layoutInflater.inflate(R.layout.f8, null);
                chooseView = layoutInflater.inflate(R.layout.f8_choose, null);
                break;
        }
        loadFrameAsset();
        editorContainer.addView(frameView);
        selectorLayout.addView(chooseView);
        // Must follow addView, since bindFrameViews looks up the slot views inside the layouts
        // just added.
        bindFrameViews();
    }

    public final void showLoadError() {
        AppUtils.showToast(mContext, R.string.msg_error_load_image);
    }

    /**
     * Maps the photo count to a frame name: 1 gives f1.png, 2 f4.png, 3 f5.png and 4 f7.png.
     */
    public final void chooseFrameName() {
        int size = imageUris.size();
        switch (size) {
            case 1:
                AppConfig.frameName = "f1.png";
                break;
            case 2:
                AppConfig.frameName = "f4.png";
                break;
            case 3:
                AppConfig.frameName = "f5.png";
                break;
            case 4:
                AppConfig.frameName = "f7.png";
                break;
        }
    }


    /**
     * Applies the size calculateFrameSize stored in AppConfig to the sticker layer; requestLayout
     * makes the new layout parameters take effect.
     */
    public void resizeContainer() {
        stickerLayout.getLayoutParams().height = AppConfig.frameHeight;
        stickerLayout.getLayoutParams().width = AppConfig.frameWidth;
        stickerLayout.requestLayout();
    }


    /**
     * Looks up the slot, chooser and marker views of the current layouts and wires them. Slot 1
     * and chooser 1 are used without a null check, so a frame layout needs both; slots 2 to 4 are
     * wired only when present. setupImageTouch adds each slot's size-measured callback.
     */
    public final void bindFrameViews() {
        imageView1 = editorContainer.findViewById(R.id.img1);
        imageView2 = editorContainer.findViewById(R.id.img2);
        imageView3 = editorContainer.findViewById(R.id.img3);
        imageView4 = editorContainer.findViewById(R.id.img4);
        chooseImage1 = editorContainer.findViewById(R.id.image_choose1);
        chooseImage2 = editorContainer.findViewById(R.id.image_choose2);
        chooseImage3 = editorContainer.findViewById(R.id.image_choose3);
        chooseImage4 = editorContainer.findViewById(R.id.image_choose4);
        selectedMarker1 = selectorLayout.findViewById(R.id.v_selected_1);
        selectedMarker2 = selectorLayout.findViewById(R.id.v_selected_2);
        selectedMarker3 = selectorLayout.findViewById(R.id.v_selected_3);
        selectedMarker4 = selectorLayout.findViewById(R.id.v_selected_4);
        chooseImage1.setOnClickListener(this);
        if (chooseImage2 != null) {
            chooseImage2.setOnClickListener(this);
        }
        if (chooseImage3 != null) {
            chooseImage3.setOnClickListener(this);
        }
        if (chooseImage4 != null) {
            chooseImage4.setOnClickListener(this);
        }
        imageView1.setOnTouchListener(imageTouchListener1);
        setupImageTouch(1);
        if (imageView2 != null) {
            imageView2.setOnTouchListener(imageTouchListener2);
            setupImageTouch(2);
        }
        if (imageView3 != null) {
            imageView3.setOnTouchListener(imageTouchListener3);
            setupImageTouch(3);
        }
        if (imageView4 != null) {
            imageView4.setOnTouchListener(imageTouchListener4);
            setupImageTouch(4);
        }
    }

    /**
     * Camera mode's replacement for changeFrame: a single f1 slot whose photo is decoded only once
     * the slot knows its size, so loading waits for onSizeMeasured and uses the measured width and
     * height.
     */
    public final void setupCameraFrame() {
        editorContainer.addView(layoutInflater.inflate(R.layout.f1, null));
        chooseImage1 = editorContainer.findViewById(R.id.image_choose1);
        imageView1 = editorContainer.findViewById(R.id.img1);
        chooseImage1.setOnClickListener(this);
        imageView1.setOnTouchListener(imageTouchListener1);

        ((ImageViewListenerOnmesure) imageView1).setOnSizeMeasuredListener(new OnSizeMeasuredListener() {
            @Override
            public void onSizeMeasured(int w, int h) {
                Log.e("camera", "size " + w + " h " + h);
                // The chooser is hidden while loading; the load callback shows it again, and
                // selectImage ignores touches on a slot whose chooser is visible.
                chooseImage1.setVisibility(View.GONE);
                Log.e("camera", "image " + AppConfig.cameraImagePath);
                if (AppConfig.cameraImageUri != null) {
                    BitmapUtils.loadImage(imageView1, AppConfig.cameraImageUri, 2, w, h, new OnLoadDoneListener() {
                        @Override
                        public void onLoadDone() {
                            chooseImage1.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    chooseImage1.setVisibility(View.VISIBLE);
                    // With no camera Uri, the chooser stays visible for manual picking and a text
                    // message is shown.
                    AppUtils.showText(mContext, "Không thể load ảnh từ Camera");
                }
            }
        });
        // Only marker 1 is looked up here; markers 2 to 4 keep whatever they held, null on a first
        // setup.
        selectorLayout.addView(layoutInflater.inflate(R.layout.f1_choose, null));
        selectedMarker1 = selectorLayout.findViewById(R.id.v_selected_1);
    }

    /**
     * Gives the slot MATRIX scale type, so its image matrix takes effect, and an ImageSizeListener
     * tied to this fragment and the slot number.
     */
    public final void setupImageTouch(int i) {
        getImageViewAt(i).setScaleType(ImageView.ScaleType.MATRIX);
        if (getImageViewAt(i) != null) {
            ((ImageViewListenerOnmesure) getImageViewAt(i)).setOnSizeMeasuredListener(new ImageSizeListener(this, i));
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example (0, 0) and (30, 40) give 50. The
     * event must carry at least two pointers.
     */
    public final float computePinchDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pushes the slot's matrix to its view after a command changed it, then reallocates and
     * redraws that slot's snapshot, like the end of a slot touch listener. The slot must be 1 to 4
     * and laid out with a non-zero size.
     */
    public final void refreshImage(int i) {
        getImageViewAt(i).setImageMatrix(getMatrixAt(i));
        int width = getImageViewAt(i).getWidth();
        int height = getImageViewAt(i).getHeight();
        if (i == 1) {
            cachedBitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } else if (i == 2) {
            cachedBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } else if (i == 3) {
            cachedBitmap3 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } else if (i == 4) {
            cachedBitmap4 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(getBitmapAt(i));
        getImageViewAt(i).draw(canvas);
    }

    /**
     * Returns the snapshot for slot 1 to 4 and null for any other number; a slot not yet touched
     * or refreshed also gives null.
     */
    public final Bitmap getBitmapAt(int i) {
        if (i == 1) {
            return cachedBitmap1;
        } else if (i == 2) {
            return cachedBitmap2;
        } else if (i == 3) {
            return cachedBitmap3;
        } else if (i == 4) {
            return cachedBitmap4;
        }
        return null;
    }

    /**
     * Writes stickerLayout, including the stickers added to it, to a new JPEG in
     * StoragePaths.saveFolder, creating the folder first if needed, then opens the share screen
     * with the file's path.
     */
    public final void saveCompositeBitmap() {
        try {
            File folderSave = new File(StoragePaths.saveFolder);
            boolean success = true;
            if (!folderSave.exists()) {
                success = folderSave.mkdirs();
            }
            if (success) {
                // Named by the current time in milliseconds, so two saves in the same millisecond
                // would use the same file name.
                String path = folderSave.getPath() + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                // This copies the drawing cache, which initViews enables on stickerLayout. The
                // layout is then laid out at its layout-param size, drawn over the copy and sent
                // back to its place on screen.
                Bitmap bitmap = Bitmap.createBitmap(stickerLayout.getDrawingCache());
                Canvas canvas = new Canvas(bitmap);
                stickerLayout.layout(0, 0, stickerLayout.getLayoutParams().width, stickerLayout.getLayoutParams().height);
                stickerLayout.draw(canvas);
                stickerLayout.requestLayout();
                File imageFile = new File(path);

                FileOutputStream fos = new FileOutputStream(imageFile);
                // Saves as JPEG at quality 40. If mkdirs fails, nothing is written and the share
                // screen is not opened. That and any Throwable are told to the user by a toast;
                // the caller gets no signal of failure.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);

                    fos.flush();
                } finally {
                    fos.close();
                }
                openSaveAndShare(imageFile);
            } else {
                AppUtils.showToast(mContext, R.string.msg_error_save_image);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppUtils.showToast(mContext, R.string.msg_error_save_image);
        }

    }

    /**
     * The share screen gets the saved file's path under the key KEY_CHOOSE.
     */
    public final void openSaveAndShare(File imageFile) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", imageFile.getPath());
        AppUtils.openActivityWithBundle(mContext, SaveAndShareActivity.class, bundle);
    }

    /**
     * Handles a touch on a slot that holds a photo; slots whose chooser is visible are ignored. In
     * swap mode, touching another slot swaps the two photos and moves the selection to it: with
     * slot 1 selected, touching slot 3 swaps imageUris 0 and 2, reloads both views and marks slot
     * 3, while touching the selected slot again does nothing. Outside swap mode it toggles the
     * selection. A swap leaves selectedIndex unchanged.
     */
    public final void selectImage(int index) {
        if (getChooseImageAt(index).getVisibility() != View.VISIBLE) {
            if (AppConfig.isSwapMode) {
                AppConfig.swapPosition = index;
                if (index != AppConfig.selectedPosition) {
                    swapImageUris();
                    restoreSelectedImages();
                    // Set only after restoreSelectedImages, which reads both AppConfig positions
                    // to know which two slots to reload.
                    AppConfig.selectedPosition = AppConfig.swapPosition;
                    hideSelectedMarkers();
                    getSelectedMarker(AppConfig.selectedPosition).setVisibility(View.VISIBLE);
                    mContext.sendBroadcast(new Intent("ACTION_HIDE_SWAP"));
                }
            } else {
                toggleImageSelection(index);
            }
        }
    }

    /**
     * Places the view's top-left so that its centre sits on the frame's centre, or the screen's
     * when no frame width is set. Example: frameWidth 600 and a 200 px view give x = 300 - 100 =
     * 200; integer division truncates odd sizes.
     */
    public final void centerView(View view) {
        if (AppConfig.frameWidth > 0) {
            view.setX(AppConfig.frameWidth / 2 - view.getWidth() / 2);
            view.setY(AppConfig.frameHeight / 2 - view.getHeight() / 2);
        } else {
            view.setX(AnalyticsInit.getScreenWidth() / 2 - view.getWidth() / 2);
            view.setY(AnalyticsInit.getScreenHeight() / 2 - view.getHeight() / 2);
        }
    }

    /**
     * Reloads both slots involved in a swap from their new imageUris entries, or clears a slot
     * whose entry is Uri.EMPTY. The != test compares references, which matches the Uri.EMPTY
     * entries this class stores.
     */
    public final void restoreSelectedImages() {
        // Captured now so the callback still refers to this slot after selectImage changes
        // AppConfig.selectedPosition to the swap target.
        final int selected = AppConfig.selectedPosition;
        if (imageUris.get(AppConfig.selectedPosition - 1) != Uri.EMPTY) {
            getChooseImageAt(AppConfig.selectedPosition).setVisibility(View.GONE);
            BitmapUtils.loadImage(getImageViewAt(AppConfig.selectedPosition), imageUris.get(AppConfig.selectedPosition - 1), 2, getImageViewAt(AppConfig.selectedPosition).getWidth(),
                    getImageViewAt(AppConfig.selectedPosition).getHeight(), new OnLoadDoneListener() {
                @Override
                public void onLoadDone() {
                    getChooseImageAt(selected).setVisibility(View.VISIBLE);
                }
            });
        } else {
            getImageViewAt(AppConfig.selectedPosition).setImageBitmap(null);
            getChooseImageAt(AppConfig.selectedPosition).setVisibility(View.VISIBLE);
        }
        if (imageUris.get(AppConfig.swapPosition - 1) != Uri.EMPTY) {
            getChooseImageAt(AppConfig.swapPosition).setVisibility(View.GONE);
            BitmapUtils.loadImage(getImageViewAt(AppConfig.swapPosition), imageUris.get(AppConfig.swapPosition - 1), 2, getImageViewAt(AppConfig.swapPosition).getWidth(),
                    getImageViewAt(AppConfig.swapPosition).getHeight(), new OnLoadDoneListener() {
                @Override
                public void onLoadDone() {
                    // Reads AppConfig.swapPosition when the callback runs, not when the load
                    // started.
                    getChooseImageAt(AppConfig.swapPosition).setVisibility(View.VISIBLE);
                }
            });
        } else {
            getImageViewAt(AppConfig.swapPosition).setImageBitmap(null);
            getChooseImageAt(AppConfig.swapPosition).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Differs from loadImageFill only in the mode argument passed to BitmapUtils (3 here, 2
     * there). Both recentre the result with a fresh matrix.
     */
    public final void loadImageInside(int i) {
        getChooseImageAt(i).setVisibility(View.GONE);
        BitmapUtils.loadImageWithBitmap(getImageViewAt(i), imageUris.get(i - 1), BitmapUtils.MODE_INSIDE, getImageViewAt(i).getWidth(), getImageViewAt(i).getHeight(), new OnLoadDoneListener() {
            @Override
            public void onLoadDone() {
                getChooseImageAt(i).setVisibility(View.VISIBLE);
            }
        }, new OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Once the bitmap is ready, the slot's matrix is replaced with one that centres
                // it.
                centerImage(BitmapUtils.MODE_INSIDE, bitmap, i);
            }
        });
    }

    public final void loadImageFill(int i) {
        getChooseImageAt(i).setVisibility(View.GONE);
        BitmapUtils.loadImageWithBitmap(getImageViewAt(i), imageUris.get(i - 1), 2, getImageViewAt(i).getWidth(), getImageViewAt(i).getHeight(),
                new OnLoadDoneListener() {
            @Override
            public void onLoadDone() {
                getChooseImageAt(i).setVisibility(View.VISIBLE);
            }
        }, new OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                centerImage(2, bitmap, i);
            }
        });
    }

    /**
     * Replaces the slot's matrix with a fresh one that only moves the bitmap's centre onto the
     * view's centre, dropping any earlier pan, zoom, rotation or flip. Example: a 400×400 view and
     * a 600×300 bitmap give a translation of (200 - 300, 200 - 150) = (-100, 50).
     */
    public final void centerImage(int mode, Bitmap bitmap, int choose) {
        if (choose == 1) {
            matrix1 = new Matrix();
        } else if (choose == 2) {
            matrix2 = new Matrix();
        } else if (choose == 3) {
            matrix3 = new Matrix();
        } else if (choose == 4) {
            matrix4 = new Matrix();
        }
        getMatrixAt(choose).postTranslate(getImageViewAt(choose).getWidth() / 2 - bitmap.getWidth() / 2, getImageViewAt(choose).getHeight() / 2 - bitmap.getHeight() / 2);
        Log.e("scale", "postTranslate x" + (getImageViewAt(choose).getWidth() / 2 - bitmap.getWidth() / 2) + " y" + (getImageViewAt(choose).getHeight() / 2 - bitmap.getHeight() / 2));
        getImageViewAt(choose).setImageMatrix(getMatrixAt(choose));
        getImageViewAt(choose).invalidate();
    }

    /**
     * Slot number to matrix; anything outside 1 to 4, including selectedIndex's initial 0, gives
     * null, and the command handlers dereference the result directly.
     */
    public final Matrix getMatrixAt(int i) {
        if (i == 1) {
            return matrix1;
        } else if (i == 2) {
            return matrix2;
        } else if (i == 3) {
            return matrix3;
        } else if (i == 4) {
            return matrix4;
        }
        return null;
    }

    /**
     * Slot number to photo view; null outside 1 to 4 and for slots the current layout lacks.
     */
    public final ImageView getImageViewAt(int i) {
        if (i == 1) {
            return imageView1;
        } else if (i == 2) {
            return imageView2;
        } else if (i == 3) {
            return imageView3;
        } else if (i == 4) {
            return imageView4;
        }
        return null;
    }

    public final ImageView getChooseImageAt(int i) {
        if (i == 1) {
            return chooseImage1;
        } else if (i == 2) {
            return chooseImage2;
        } else if (i == 3) {
            return chooseImage3;
        } else if (i == 4) {
            return chooseImage4;
        }
        return null;
    }


    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, between -180 and 180; a difference
     * of (10, 10) gives 45. When that line crosses the negative x direction the value jumps, say
     * from 179 to -179, making a delta of -358, which rotates the same as +2.
     */
    public final float computeRotationAngle(MotionEvent motionEvent) {
        double deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        double deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Hides sticker handles and slot markers first so they are not captured in the saved image.
     */
    public final void saveFrame() {
        hideAllStickerControls();
        hideSelectedMarkers();
        saveCompositeBitmap();
    }

    /**
     * Halfway point between pointers 0 and 1, written into pointF; (100, 200) and (300, 400) give
     * (200, 300).
     */
    public final void computeMidpoint(PointF pointF, MotionEvent motionEvent) {
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        pointF.set(x / 2, y / 2);
    }

    /**
     * Uses setControlItemsHidden(true) rather than hideControls, for every sticker in
     * stickerViews.
     */
    public final void hideAllStickerControls() {
        for (int i = 0; i < stickerViews.size(); i++) {
            stickerViews.get(i).setControlItemsHidden(true);
        }
    }

    /**
     * INVISIBLE keeps each marker's space in the layout; markers the layout lacks are skipped.
     */
    public final void hideSelectedMarkers() {
        if (selectedMarker1 != null) {
            selectedMarker1.setVisibility(View.INVISIBLE);
        }
        if (selectedMarker2 != null) {
            selectedMarker2.setVisibility(View.INVISIBLE);

        }
        if (selectedMarker3 != null) {
            selectedMarker3.setVisibility(View.INVISIBLE);

        }
        if (selectedMarker4 != null) {
            selectedMarker4.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Returns null for a missing marker or a number outside 1 to 4; callers call setVisibility on
     * the result directly, so they need a slot the layout has.
     */
    public final View getSelectedMarker(int i) {
        if (i == 1 && selectedMarker1 != null) {
            return selectedMarker1;
        } else if (i == 2 && selectedMarker2 != null) {
            return selectedMarker2;
        } else if (i == 3 && selectedMarker3 != null) {
            return selectedMarker3;
        } else if (i == 4 && selectedMarker4 != null) {
            return selectedMarker4;
        }
        return null;
    }

    /**
     * Fits the frame bitmap's aspect ratio to the container, keeping one container side and
     * recomputing the other, and stores the result in AppConfig.frameWidth and frameHeight, which
     * resizeContainer and centerView read. The bitmap must not be null.
     */
    public final void calculateFrameSize(Bitmap bitmap) {
        int widthBackground = bitmap.getWidth();
        int heightBackground = bitmap.getHeight();
        int widthContainer = AnalyticsInit.getContainerWidth();
        int heightContainer = AnalyticsInit.getContainerHeight();
        Log.e("changeSize", "calculatorSizeFrame pw " + widthContainer + " ph " + heightContainer + " wb" + widthBackground + " hb " + heightBackground);
        // Both sides larger: the side with the bigger ratio decides. A 2000×2000 bitmap in a
        // 1000×1500 container gives sw 2 and sh 1.33, so the height becomes 2000 / 2 = 1000.
        if (widthBackground > widthContainer && heightBackground > heightContainer) {
            Log.e("changeSize", "cả hai đều lớn");
            float sw = (float) widthBackground / (float) widthContainer;
            float sh = (float) heightBackground / (float) heightContainer;
            if (sw < sh) {
                Log.e("changeSize", "cả hai đều lớn sh lớn hơn");
                widthContainer = (int) ((float) widthBackground / sh);
            } else {
                Log.e("changeSize", "cả hai đều lớn sw lớn hơn");
                heightContainer = (int) ((float) heightBackground / sw);
            }
        } else if (widthBackground <= widthContainer || heightBackground > heightContainer) {

            // Only taller than the container: the height stays and the width shrinks by the height
            // ratio, so 800×3000 in 1000×1500 gives width 800 / 2 = 400.
            if (widthBackground <= widthContainer && heightBackground > heightContainer) {
                Log.e("changeSize", "w nhỏ hơn wb" + widthBackground + " hb " + heightBackground);
                widthContainer = (int) ((float) widthBackground / ((float) heightBackground / (float) heightContainer));
            } else {

                // Both sides within the container: the same ratio test scales the bitmap up, so
                // 500×500 in 1000×1500 gives sw 0.5 against sh 0.33, and the height becomes 500 /
                // 0.5 = 1000.
                float sw = (float) widthBackground / (float) widthContainer;
                float sh = (float) heightBackground / (float) heightContainer;
                if (sw < sh) {
                    Log.e("changeSize", "cả hai đều nhỏ sh lớn hơn");
                    widthContainer = (int) ((float) widthBackground / sh);
                } else {
                    Log.e("changeSize", "cả hai đều nhỏ sw lớn hơn");
                    heightContainer = (int) ((float) heightBackground / sw);
                }
                Log.e("changeSize", "cả hai đều nhỏ wb" + widthBackground + " hb " + heightBackground);
            }
        } else {
            // Only wider: the width stays and the height shrinks by the width ratio, so 2000×1000
            // in 1000×1500 gives height 1000 / 2 = 500.
            Log.e("changeSize", "h nhở hơn wb" + widthBackground + " hb " + heightBackground);
            heightContainer = (int) ((float) heightBackground / ((float) widthBackground / (float) widthContainer));
        }
        // The (int) casts truncate, so the computed side can come out one pixel below the exact
        // ratio.
        AppConfig.frameWidth = widthContainer;
        AppConfig.frameHeight = heightContainer;
        Log.e("changeSize", " Global widthFrame " + AppConfig.frameWidth + " heightFrame " + AppConfig.frameHeight);
    }


    public void setTextEditListener(TextEditListener editListener) {
        textEditListener = editListener;
    }

    /**
     * Receives a text sticker when its edit action is tapped; addTextSticker hides that sticker's
     * controls right after the call.
     */
    public interface TextEditListener {
        public void onTextEdit(StickerTextView stickerTextView);
    }

    /**
     * Takes the picked photo for the slot whose chooser was clicked, pads imageUris with Uri.EMPTY
     * so that index slot - 1 exists, and loads it at the slot's current size. requestCode is not
     * checked, and a result whose clickedView is none of the four choosers is dropped. With one
     * entry and a pick for slot 3, Uri.EMPTY and then the new Uri are appended, so the photo sits
     * at index 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // In frame mode initViews creates no list, so the first pick makes one here.
            if (imageUris == null) {
                imageUris = new ArrayList<>();
            }
            if (clickedView == chooseImage1) {
                chooseImage1.setVisibility(View.GONE);
                pickedUri1 = data.getData();
                if (imageUris.size() > 0) {
                    imageUris.set(0, pickedUri1);
                } else {
                    imageUris.add(0, pickedUri1);
                }
                // The callback posts to the UI thread, where it shows the load-error toast and the
                // chooser again.
                BitmapUtils.loadImage(imageView1, imageUris.get(0), 2, imageView1.getWidth(), imageView1.getHeight(), new OnLoadDoneListener() {
                    @Override
                    public void onLoadDone() {
                        // getActivity() returns null once the fragment is detached, so the
                        // callback needs the fragment still attached.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadError();
                                chooseImage1.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            } else if (clickedView == chooseImage2) {
                chooseImage2.setVisibility(View.GONE);
                pickedUri2 = data.getData();
                if (imageUris.size() > 1) {
                    imageUris.set(1, pickedUri2);
                } else if (imageUris.size() == 1) {
                    imageUris.add(pickedUri2);
                } else if (imageUris.size() == 0) {
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(pickedUri2);
                }
                BitmapUtils.loadImage(imageView2, imageUris.get(1), 2, imageView2.getWidth(), imageView2.getHeight(), new OnLoadDoneListener() {
                    @Override
                    public void onLoadDone() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadError();
                                chooseImage2.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            } else if (clickedView == chooseImage3) {
                chooseImage3.setVisibility(View.GONE);
                pickedUri3 = data.getData();
                if (imageUris.size() >= 3) {
                    imageUris.set(2, pickedUri3);
                } else if (imageUris.size() == 2) {
                    imageUris.add(pickedUri3);
                } else if (imageUris.size() == 1) {
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(pickedUri3);
                } else if (imageUris.size() == 0) {
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(pickedUri3);
                }
                BitmapUtils.loadImage(imageView3, imageUris.get(2), 2, imageView3.getWidth(), imageView3.getHeight(), new OnLoadDoneListener() {
                    @Override
                    public void onLoadDone() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadError();
                                chooseImage3.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            } else if (clickedView == chooseImage4) {
                chooseImage4.setVisibility(View.GONE);
                pickedUri4 = data.getData();
                // Slot 4 pads with up to three Uri.EMPTY entries; a list of size 1 becomes [photo,
                // EMPTY, EMPTY, new].
                if (imageUris.size() == 4) {
                    imageUris.set(3, pickedUri4);
                } else if (imageUris.size() == 3) {
                    imageUris.add(pickedUri4);
                } else if (imageUris.size() == 2) {
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(pickedUri4);
                } else if (imageUris.size() == 1) {
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(pickedUri4);
                } else if (imageUris.size() == 0) {
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(Uri.EMPTY);
                    imageUris.add(pickedUri4);
                }
                BitmapUtils.loadImage(imageView4, imageUris.get(3), 2, imageView4.getWidth(), imageView4.getHeight(), new OnLoadDoneListener() {
                    @Override
                    public void onLoadDone() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadError();
                                chooseImage4.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Every chooser click lands here: it records the button, clears the slot markers, broadcasts
     * ACTION_HIDE_SWAP and opens the image picker with request code 123. The standalone
     * chooseImage also uses this path, but onActivityResult matches only chooseImage1 to
     * chooseImage4.
     */
    @Override
    public void onClick(View view) {
        clickedView = view;
        hideSelectedMarkers();
        mContext.sendBroadcast(new Intent("ACTION_HIDE_SWAP"));
        BitmapUtils.pickImage(this, 123);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu.findItem(0) == null) {
            inflater.inflate(R.menu.menu_save, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every options item the fragment receives triggers a save and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        saveFrame();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** onSetup registers a new receiver with every view, so the old one goes with the old view. */
    @Override
    public void onDestroyView() {
        mContext.unregisterReceiver(actionReceiver);
        super.onDestroyView();
    }

    /**
     * Decodes assets/frames/ plus AppConfig.frameName, fits it with calculateFrameSize and reports
     * the resulting AppConfig size to frameSizeListener, so frameName must be set before calling.
     */
    public void loadFrameAsset() {
        Bitmap bitmap = null;
        InputStream in;
        try {
            in = mContext.getAssets().open("frames/" + AppConfig.frameName);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        calculateFrameSize(bitmap);
        frameSizeListener.onFrameSizeChanged(AppConfig.frameWidth, AppConfig.frameHeight);
        Log.e("frame", "h = " + AppConfig.frameHeight + " w = " + AppConfig.frameWidth);
    }

    /**
     * Pan, pinch and rotate for selectedImage: the same state machine as the slot listeners, on
     * imageMatrix and savedMatrix, but with no slot selection on ACTION_DOWN; the result is drawn
     * into snapshotBitmap.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        selectedImage = (ImageView) view;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Save the current matrix
                savedMatrix.set(imageMatrix);
                // Remember the starting position
                startPoint.set(motionEvent.getX(), motionEvent.getY());

                touchMode = DRAG;
                pointerCoords = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = computePinchDistance(motionEvent);
                // If the distance between the two fingers more than 10px
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    // Compute the center of the two fingers
                    computeMidpoint(midPoint, motionEvent);

                    touchMode = ZOOM;
                }

                pointerCoords = new float[4];
                pointerCoords[0] = motionEvent.getX(0);
                pointerCoords[1] = motionEvent.getX(1);
                pointerCoords[2] = motionEvent.getY(0);
                pointerCoords[3] = motionEvent.getY(1);
                oldRotation = computeRotationAngle(motionEvent);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                pointerCoords = null;
                break;

            case MotionEvent.ACTION_UP:
                touchMode = NONE;
                pointerCoords = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // Restore the saved transformation matrix
                    imageMatrix.set(savedMatrix);

                    // Compute offset to move the image
                    float deltaX = motionEvent.getX() - startPoint.x;
                    float deltaY = motionEvent.getY() - startPoint.y;

                    // Apply translation to the matrix
                    imageMatrix.postTranslate(deltaX, deltaY);
                } else if (touchMode == ZOOM) {
                    // Calculate new distance between the two fingers
                    float newDist = computePinchDistance(motionEvent);

                    // Only scale when the fingers are more than 10px apart
                    if (newDist > 10f) {
                        // Restore the last saved transformation matrix
                        imageMatrix.set(savedMatrix);

                        // Calculate scale factor
                        float scaleFactor = newDist / oldDistance;

                        // Apply scaling to the matrix, centered at midPoint
                        imageMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);

                    }

                    // Handle rotation
                    if (pointerCoords != null && motionEvent.getPointerCount() == 2 || motionEvent.getPointerCount() == 3) {
                        // Calculate new rotation angle
                        newRotation = computeRotationAngle(motionEvent);

                        // Calculate the difference in angle
                        float rotationDelta = newRotation - oldRotation;

                        // Get current transformation values
                        float[] matrixValues = new float[9];
                        imageMatrix.getValues(matrixValues);

                        // Calculate the center point of the image view
                        float pivotX1 = selectedImage.getWidth() / 2 * matrixValues[Matrix.MSCALE_X];
                        // As in the slot listeners, both pivot offsets use MSCALE_X and integer
                        // halves of the view size.
                        float pivotY1 = selectedImage.getHeight() / 2 * matrixValues[Matrix.MSCALE_X];
                        float pivotX = matrixValues[Matrix.MTRANS_X] + pivotX1;
                        float pivotY = matrixValues[Matrix.MTRANS_Y] + pivotY1;

                        // Apply rotation around the calculated pivot point
                        imageMatrix.postRotate(rotationDelta, pivotX, pivotY);
                    }
                }
                break;
        }
        selectedImage.setImageMatrix(imageMatrix);
        int width = selectedImage.getWidth();
        int height = selectedImage.getHeight();
        snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(snapshotBitmap);
        selectedImage.draw(canvas);
        return true;
    }

    /**
     * Hides the controls of every sticker except the touched one; the touched sticker's own
     * controls are left as they are.
     */
    public final void updateStickerControls(View view) {
        StickerView stickerView = (StickerView) view;
        for (int i = 0; i < stickerViews.size(); i++) {
            if (stickerViews.get(i).equals(stickerView)) {
                Log.e("onClick", "onShowControl " + i);
            } else {
                stickerViews.get(i).hideControls();
                Log.e("onClick", "onHideControl " + i);
            }
        }
    }

    /**
     * Handles a touch on a filled slot outside swap mode. Touching the slot whose toolbar is
     * already shown hides the toolbar and markers; touching any other slot, or any slot while the
     * toolbar is hidden, shows its marker and asks for the toolbar. With the toolbar open on slot
     * 2, touching 2 closes it and touching 3 moves the marker to 3. selectedIndex is written last,
     * so the check compares with the previous slot.
     */
    public final void toggleImageSelection(int index) {
        AppConfig.selectedPosition = index;
        if (controlsVisible) {
            if (selectedIndex == index) {
                controlsVisible = false;
                mContext.sendBroadcast(new Intent("ACTION_HIDE_CONTROL_IMAGE"));
                hideSelectedMarkers();
            } else {
                hideSelectedMarkers();
                getSelectedMarker(AppConfig.selectedPosition).setVisibility(View.VISIBLE);
                mContext.sendBroadcast(new Intent("ACTION_SHOW_CONTROL_IMAGE"));
                controlsVisible = true;
            }
        } else {
            hideSelectedMarkers();
            getSelectedMarker(AppConfig.selectedPosition).setVisibility(View.VISIBLE);
            mContext.sendBroadcast(new Intent("ACTION_SHOW_CONTROL_IMAGE"));
            controlsVisible = true;
        }
        selectedIndex = index;
    }

    /**
     * Runs the editor commands broadcast by other screens on the main thread, where
     * registerReceiver without a Handler delivers them. Image commands edit the matrix of
     * selectedIndex around the view's centre, using integer halves of its size, then call
     * refreshImage so the view and its snapshot follow.
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_ADD_TEXT":
                    addTextSticker();
                    break;
                case "ACTION_ADD_STICKER":
                    addImageSticker();
                    break;
                case "ACTION_CHANGE_TRANSPARENT":
                    applyAlpha();
                    break;
                case "ACTION_CHANGE_FRAME":
                    changeFrame();
                    break;
                case "ACTION_SAVE_IMAGE":
                    saveFrame();
                    break;
                case "ACTION_IMAGE_ROTATE":
                    // -90° is a quarter turn counterclockwise on screen, since Android's y axis
                    // points down.
                    getMatrixAt(selectedIndex).postRotate(-90, getImageViewAt(selectedIndex).getWidth() / 2,
                            getImageViewAt(selectedIndex).getHeight() / 2);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_FILL":
                    loadImageFill(selectedIndex);
                    break;
                case "ACTION_IMAGE_ZOOM_IN":
                    // Zooming about the view centre keeps that point fixed: in a 400 px wide view,
                    // a point at x 300 moves to 200 + 100 × 1.2 = 320.
                    getMatrixAt(selectedIndex).postScale(zoomInFactor, zoomInFactor, getImageViewAt(selectedIndex).getWidth() / 2,
                            getImageViewAt(selectedIndex).getHeight() / 2);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_FLIP_VER":
                    // Scaling y by -1 about the centre mirrors the photo top to bottom; applying
                    // it twice restores the original.
                    getMatrixAt(selectedIndex).postScale(1f, -1f, getImageViewAt(selectedIndex).getWidth() / 2,
                            getImageViewAt(selectedIndex).getHeight() / 2);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_FLIP_HOR":
                    getMatrixAt(selectedIndex).postScale(-1f, 1f, getImageViewAt(selectedIndex).getWidth() / 2,
                            getImageViewAt(selectedIndex).getHeight() / 2);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_ZOOM_OUT":
                    getMatrixAt(selectedIndex).postScale(zoomOutFactor, zoomOutFactor, getImageViewAt(selectedIndex).getWidth() / 2,
                            getImageViewAt(selectedIndex).getHeight() / 2);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_MOVE_RIGHT":
                    // postTranslate applies after any rotation or flip already in the matrix, so
                    // the photo moves 20 px in screen terms.
                    getMatrixAt(selectedIndex).postTranslate(stepX, 0);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_MOVE_LEFT":
                    getMatrixAt(selectedIndex).postTranslate(-stepX, 0);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_MOVE_UP":
                    getMatrixAt(selectedIndex).postTranslate(0, -stepY);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_MOVE_DOWN":
                    getMatrixAt(selectedIndex).postTranslate(0, stepY);
                    refreshImage(selectedIndex);
                    break;
                case "ACTION_IMAGE_DELETE":
                    // Clears the slot, drops the selection and closes the toolbar; selectedIndex
                    // keeps the deleted slot's number.
                    deleteSelectedImage();
                    hideSelectedMarkers();
                    controlsVisible = false;
                    AppConfig.selectedPosition = -1;
                    mContext.sendBroadcast(new Intent("ACTION_HIDE_CONTROL_IMAGE"));
                    break;
                case "ACTION_IMAGE_INSIDE":
                    loadImageInside(selectedIndex);
                    break;
                // Unlike ACTION_IMAGE_DELETE, this leaves the photos alone and also hides every
                // sticker's controls.
                case "ACTION_HIDE_CONTROL":
                    hideSelectedMarkers();
                    hideAllStickerControls();
                    controlsVisible = false;
                    AppConfig.selectedPosition = -1;
                    mContext.sendBroadcast(new Intent("ACTION_HIDE_CONTROL_IMAGE"));
                    break;
            }

        }
    }
}
