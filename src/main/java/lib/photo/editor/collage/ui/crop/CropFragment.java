/*
 * Shows a picture in a crop view with a movable frame and reports the chosen area. The fragment
 * keeps the bitmap given by setBitmap and hands it to the view once onCreateView has built it.
 * Apply reads the view's frame, rounds it and passes it to the listener, while Cancel and dismiss
 * only call onCancel. The view keeps the frame in picture pixels and rebuilds the picture-to-view
 * mapping from its current size on every draw and touch, so the frame stays in place after a
 * resize.
 */
package lib.photo.editor.collage.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * Crops a collage cell's picture: the picture fills the view, a frame over it starts round the
 * whole picture, its corners are dragged to size it and its inside to move it. Apply reports the
 * frame in the picture's pixels (left, top, right, bottom); Cancel reports a cancel.
 */
public class CropFragment extends Fragment {

    public interface CropListener {
        void onCancel();

        void onCropApplied(int left, int top, int right, int bottom);
    }

    private CropListener cropListener;
    /**
     * Kept so that a bitmap given before the view exists is applied in onCreateView.
     */
    private Bitmap bitmap;
    private CropView cropView;

    public void setCropListener(CropListener listener) {
        this.cropListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Giving a new bitmap also resets the frame to the whole picture.
        if (cropView != null) {
            cropView.setBitmap(bitmap);
        }
    }

    /** Closes the crop screen as Cancel does. */
    public void dismiss() {
        if (cropListener != null) {
            cropListener.onCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.collage_crop_fragment, container, false);
        cropView = root.findViewById(R.id.collage_crop_view);
        // This also sets the frame to the whole picture each time the view is created.
        cropView.setBitmap(bitmap);
        root.findViewById(R.id.collage_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.collage_crop_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when no bitmap has been set; Apply then does nothing.
                RectF r = cropView.getCropRect();
                if (cropListener != null && r != null) {
                    // Each side is rounded on its own, so a frame from 10.4 to 99.6 becomes 10 to
                    // 100.
                    cropListener.onCropApplied(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
                }
            }
        });
        return root;
    }

    /** The picture with the crop frame over it; the frame is kept in picture pixels. */
    public static class CropView extends View {
        /**
         * Smallest width and height, in picture pixels, that a corner drag can leave.
         */
        private static final float MIN_SIDE = 8;
        private Bitmap bitmap;
        private RectF crop;
        private final Matrix toView = new Matrix();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        /**
         * What the current touch drags: 0 to 3 are the top-left, top-right, bottom-right and
         * bottom-left corners, 4 is the whole frame and -1 is nothing.
         */
        private int corner = -1;
        /**
         * Last touch point in picture pixels, updated on every event so each move is measured from
         * the one before.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            framePaint.setColor(Color.WHITE);
            shadePaint.setColor(0x88000000);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            crop = bitmap == null ? null : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }

        RectF getCropRect() {
            return crop;
        }

        private void fitPicture() {
            // CENTER uses one scale for both axes and centres the picture, so the picture keeps
            // its shape.
            toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }

        private float scale() {
            float[] v = new float[9];
            toView.getValues(v);
            // Because fitPicture scales both axes alike, the x scale is the picture-to-view
            // factor.
            return v[Matrix.MSCALE_X];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            fitPicture();
            canvas.drawBitmap(bitmap, toView, null);
            RectF r = new RectF(crop);
            toView.mapRect(r);
            // Four bands shade everything outside the frame: above and below it across the full
            // width, then left and right of it between the frame's top and bottom.
            canvas.drawRect(0, 0, getWidth(), r.top, shadePaint);
            canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
            canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shadePaint);
            canvas.drawRect(r, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            fitPicture();
            float s = scale();
            Matrix toPicture = new Matrix();
            // Touches are turned into picture pixels, so the frame is changed in the units it is
            // stored in.
            toView.invert(toPicture);
            float[] p = {event.getX(), event.getY()};
            toPicture.mapPoints(p);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // 48 view pixels expressed in picture pixels: a 2000-pixel-wide picture shown
                    // 1000 wide has s of 0.5, giving 96. The floor on s avoids dividing by zero.
                    float reach = 48 / Math.max(s, 0.0001f);
                    float[] xs = {crop.left, crop.right, crop.right, crop.left};
                    float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
                    // A touch inside the frame moves it; the corner loop runs after this and wins,
                    // and when corners overlap on a small frame the last one checked is taken.
                    corner = crop.contains(p[0], p[1]) ? 4 : -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(p[0] - xs[i]) <= reach && Math.abs(p[1] - ys[i]) <= reach) {
                            corner = i;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float dx = p[0] - lastX, dy = p[1] - lastY;
                    if (corner == 4) {
                        // The step is clamped so the frame stays inside the picture: with
                        // crop.left at 10, a step of -30 becomes -10.
                        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
                        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
                        crop.offset(dx, dy);
                    } else if (corner >= 0) {
                        // The finger position is first held inside the picture's bounds.
                        float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
                        float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
                        // The moved edge stops MIN_SIDE short of the opposite edge, so the frame
                        // never turns inside out.
                        if (corner == 0 || corner == 3) crop.left = Math.min(x, crop.right - MIN_SIDE);
                        if (corner == 1 || corner == 2) crop.right = Math.max(x, crop.left + MIN_SIDE);
                        if (corner == 0 || corner == 1) crop.top = Math.min(y, crop.bottom - MIN_SIDE);
                        if (corner == 2 || corner == 3) crop.bottom = Math.max(y, crop.top + MIN_SIDE);
                    }
                    invalidate();
                    break;
                }
                default:
                    break;
            }
            // Also set on ACTION_DOWN, so the first move is measured from where the finger came
            // down.
            lastX = p[0];
            lastY = p[1];
            // Consumed whenever there is a bitmap, so the view receives the moves and the lift
            // that follow.
            return true;
        }
    }
}
