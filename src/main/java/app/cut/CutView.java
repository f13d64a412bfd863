/*
 * Shows an editable photo through a pan and zoom matrix held in the static
 * CutActivity.transformMatrix, and turns a traced finger path into a cut-out. Touches are first
 * mapped through inverseMatrix into bitmap coordinates. A finished stroke that moved far enough
 * goes to commitStroke, which fills the path and keeps only the source pixels inside it. The
 * result goes back to CutActivity as the cut or the blur bitmap. In translate mode the same
 * touches instead pan the shared matrix, and ScaleListener zooms it about the path's centre. The
 * view and the activity share that matrix, so any change made on either side shows on the next
 * draw.
 */
package app.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evrabex.photo.main.cut.CutActivity;

import photo.editor.app.draw.DrawStyles;
import studio.photo.core.feature.common.util.ImageUtils;

public class CutView extends View implements View.OnTouchListener {
    /**
     * Bitmap-sized clip region, rebuilt by getCenterX and getCenterY so that the path's area is
     * measured only inside the image.
     */
    public Region region;
    public Bitmap maskBitmap;
    public Bitmap resultBitmap;
    public Canvas maskCanvas;
    public Canvas bitmapCanvas;
    /**
     * When true, the next ACTION_DOWN starts the path with moveTo rather than lineTo; ACTION_UP
     * sets it back to true.
     */
    public boolean pathStart = true;
    public Path path;
    public Bitmap sourceBitmap;
    /**
     * Set only by a non-blur commitStroke, after a cut-out has been produced.
     */
    public boolean masked = false;
    public boolean blurMode = false;
    public Context context;
    public Region pathRegion;
    /**
     * Maps view (screen) coordinates back to bitmap coordinates; it is refreshed whenever the
     * shared matrix is redrawn or scaled.
     */
    public Matrix inverseMatrix = new Matrix();
    /**
     * Scratch pair: it is filled in bitmap coordinates, then mapped in place to screen coordinates
     * to serve as a zoom pivot.
     */
    public float[] centerPoint = new float[]{0, 0};
    public PointF lastPoint = new PointF();
    public ScaleGestureDetector scaleDetector;
    public boolean scaling = false;
    public float pinchScale;
    public boolean translateMode = false;
    /**
     * Scratch buffer for Matrix.getValues, reused by getScale to avoid an allocation per call.
     */
    public float[] matrixValues = new float[9];
    public Paint paint;
    /**
     * Touch-down position in view pixels; the 20-pixel movement test is measured from it in screen
     * space, not bitmap space.
     */
    public float downX = 0, downY = 0;
    public boolean moved = false;

    public CutView(Context context, Bitmap sourceBitmap) {
        super(context);
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        pathRegion = new Region();
        setOnTouchListener(this);
        // initBitmap needs sourceBitmap, so sourceBitmap must be assigned before this call.
        initBitmap();
        path = new Path();
        CutActivity.transformMatrix.invert(inverseMatrix);
    }

    /**
     * These static accessors let ScaleListener read and write the gesture state; each setter
     * returns the value it stored.
     */
    public static boolean setScaling(CutView cutView, boolean flag) {
        cutView.scaling = flag;
        return flag;
    }

    public static float getPinchScale(CutView cutView) {
        return cutView.pinchScale;
    }

    public static float setPinchScale(CutView cutView, float pinchScale) {
        cutView.pinchScale = pinchScale;
        return pinchScale;
    }

    public void recycle() {
        // Both bitmaps are handed to ImageUtils.recycleBitmap, so the view must not be drawn or
        // committed again afterwards.
        ImageUtils.recycleBitmap(maskBitmap);
        ImageUtils.recycleBitmap(resultBitmap);
    }

    public final void initStrokePaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(DrawStyles.createPathEffect());
        // The width is in bitmap units because onDraw applies the matrix first, so the on-screen
        // line thickens as the user zooms in.
        paint.setStrokeWidth(5);
        paint.setColor(DrawStyles.strokeColor);
    }

    /**
     * Feathers the edge of the current cut: it rebuilds the mask through commitStroke, then
     * strokes the outline with DST_IN at alpha 0, which clears pixels along the path with a
     * blurred falloff. path must be non-null, because a finished touch sets it to null, so callers
     * set it first, for example through setPath. Example: k = 12 gives a 22-wide stroke with blur
     * radius 10; k = 41 gives width 41 and radius 20 (integer k / 2).
     */
    public void drawBlurStroke(int k) {
        commitStroke();
        paint = new Paint();
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = k < 20 ? 22 : k;
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (k < 20) {
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(new BlurMaskFilter(k / 2, BlurMaskFilter.Blur.NORMAL));
        }
        // This draws into maskBitmap, the same bitmap object that commitStroke just made
        // resultBitmap and passed to the activity.
        maskCanvas.drawPath(path, paint);
        invalidate();

    }

    public final void initBitmap() {
        // Same size and config as the source, so drawing the source at (0,0) fills it exactly.
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        bitmapCanvas = new Canvas(resultBitmap);
        bitmapCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    public float getCenterX() {
        if (path != null) {
            // Setting the region from the path, clipped to the bitmap, gives the integer bounds of
            // the enclosed area. An empty path yields empty bounds, so the centre becomes 0.
            region = new Region(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            pathRegion.setPath(path, region);
            Rect bounds = pathRegion.getBounds();
            // Integer midpoint of the Rect edges, for example left 10 and right 25 give 17. When
            // path is null the fallback is width / 2, also integer division.
            return (bounds.right + bounds.left) / 2;
        }
        return resultBitmap.getWidth() / 2;
    }

    public float getCenterY() {
        if (path != null) {
            region = new Region(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            pathRegion.setPath(path, region);
            Rect bounds = pathRegion.getBounds();
            return (bounds.bottom + bounds.top) / 2;
        }
        return resultBitmap.getHeight() / 2;
    }

    public Path getPath() {
        return path;
    }

    public float getScale() {
        CutActivity.transformMatrix.getValues(matrixValues);
        // values[0] and values[3] are the x-scale and y-skew terms, so this is the length of the
        // transformed x unit vector. That is the zoom factor even under rotation, for example 2
        // for a plain 2x scale.
        return (float) Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
    }

    public final void commitStroke() {
        if (blurMode) {
            // A freshly created bitmap is fully transparent, so only the filled path ends up
            // opaque.
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            Paint tmpPaint = new Paint();
            // A default Paint fills, so the path is treated as closed and its whole interior
            // becomes opaque.
            maskCanvas.drawPath(path, tmpPaint);
            // SRC_IN keeps source pixels only where the mask is opaque, which leaves the photo cut
            // to the path's shape.
            tmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, tmpPaint);
            // In blur mode the result goes to setBlurBitmap, masked is left unchanged, and no
            // redraw is requested here; drawBlurStroke calls invalidate after its own drawing.
            resultBitmap = maskBitmap;
            ((CutActivity) context).setBlurBitmap(resultBitmap);
        } else {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            Paint tmpPaint = new Paint();
            maskCanvas.drawPath(path, tmpPaint);
            tmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, tmpPaint);
            // The cut bitmap and the same Path object are both handed to CutActivity, then shown
            // in place of the working bitmap.
            masked = true;
            ((CutActivity) context).setCutBitmap(maskBitmap);
            ((CutActivity) context).setCutPath(path);
            resultBitmap = maskBitmap;
            invalidate();
        }
    }

    // never returns zero, a zero distance yields 0.1
    public final double distance(float x, float y, float x2, float y2) {
        // Callers only compare this against 20, so the 0.1 floor never counts as movement.
        double d = Math.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y));
        return (d == 0) ? 0.1 : d;
    }

    public final void resetBitmap() {
        bitmapCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The working bitmap is cleared and rebuilt from the source each frame. The dashed live
        // stroke is drawn over whatever bitmap is shown, so it also shows over a cut-out; in blur
        // mode the path is the last cut's, not a stroke being traced, so it is not drawn.
        resetBitmap();
        // Setting the shared matrix makes the bitmap and the stroke below render in bitmap
        // coordinates.
        canvas.setMatrix(CutActivity.transformMatrix);
        // The inverse is rebuilt on every frame because panning in onTouch only post-translates
        // the matrix; the next invalidate brings inverseMatrix up to date for touch mapping.
        CutActivity.transformMatrix.invert(inverseMatrix);
        canvas.drawBitmap(resultBitmap, 0, 0, null);
        if (path != null && !blurMode) {
            initStrokePaint();
            canvas.drawPath(path, paint);
        }
    }

    // translate mode pans and zooms the shared matrix; otherwise touches draw the cut path in bitmap coordinates
    public boolean onTouch(View v, MotionEvent ev) {
        // In blur mode every event is swallowed (true is returned) and nothing changes.
        Log.i("ada", "onTouch: " + ev.getX() + " | " + ev.getY());
        if (!blurMode) {
            final float curX = ev.getX();
            final float curY = ev.getY();

            if (translateMode) {
                // The detector must see every event so it can start a pinch; while a pinch is
                // active, scaling suppresses panning until ACTION_UP.
                scaleDetector.onTouchEvent(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(curX, curY);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (!scaling) {
                            final float dx = curX - lastPoint.x;
                            final float dy = curY - lastPoint.y;
                            // Panning uses raw screen deltas with postTranslate, so it moves the
                            // image by exactly the finger distance at any zoom.
                            CutActivity.transformMatrix.postTranslate(dx, dy);
                            lastPoint.set(curX, curY);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        scaling = false;
                        break;
                    default:
                        break;
                }
            } else {
                float[] point = new float[2];
                point[0] = ev.getX();
                point[1] = ev.getY();
                // Converts the touch from view pixels to bitmap pixels so that the path lines up
                // with the image under any pan or zoom.
                inverseMatrix.mapPoints(point);
                float x = point[0];
                float y = point[1];

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        // Each touch begins a fresh Path, so a new stroke never extends the
                        // previous one.
                        path = new Path();
                        moved = false;
                        if (pathStart) {
                            path.moveTo(x, y);
                            pathStart = false;
                        } else {
                            path.lineTo(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        path.lineTo(x, y);
                        pathStart = true;
                        // A tap or a wobble under 20 screen pixels from the down point is thrown
                        // away instead of producing a cut; the path is then cleared either way.
                        if (moved) commitStroke();
                        path = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        path.lineTo(x, y);
                        if (distance(ev.getX(), ev.getY(), downX, downY) > 20) moved = true;
                        break;
                    default:
                        // Unhandled actions, such as secondary pointers whose masked action value
                        // differs, return without consuming the event and without a redraw.
                        return false;
                }
            }
            invalidate();
        }
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only the displayed bitmap changes; sourceBitmap, which the next commit cuts from, stays
        // as it was.
        resultBitmap = bitmap;
        invalidate();
    }

    public void setPath(Path path) {
        // No redraw is requested; the new path shows on the next invalidate.
        this.path = path;
    }

    public void setScaleFit(float scaleFit) {
        centerPoint[0] = getCenterX();
        centerPoint[1] = getCenterY();
        // postScale takes its pivot in screen coordinates, so the bitmap-space centre is mapped
        // first. For example, scaleFit 2 with the centre at screen (100,100) keeps that point
        // fixed and doubles distances from it.
        CutActivity.transformMatrix.mapPoints(centerPoint, centerPoint);
        CutActivity.transformMatrix.postScale(scaleFit, scaleFit, centerPoint[0], centerPoint[1]);
        invalidate();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        // resultBitmap and bitmapCanvas are not recreated, so later commits size their mask from
        // this bitmap.
        sourceBitmap = bitmap;
        invalidate();
    }

    public void setStateBlur(boolean flag) {
        blurMode = flag;
    }

    public void setTranslate(boolean flag) {
        translateMode = flag;
        invalidate();
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Marks a pinch as active, which blocks single-finger panning in onTouch until the
            // finger lifts.
            CutView.setScaling(CutView.this, true);
            CutView.setPinchScale(CutView.this, detector.getScaleFactor());
            // The zoom pivots on the path's centre, or the image centre when there is no path, and
            // not on the pinch focus point.
            centerPoint[0] = getCenterX();
            centerPoint[1] = getCenterY();
            CutActivity.transformMatrix.mapPoints(centerPoint, centerPoint);
            CutView.setPinchScale(CutView.this, detector.getScaleFactor());
            // Zooming out is stopped once the overall scale is below 0.2, but zooming in stays
            // allowed. For example, scale 0.19 with factor 0.9 becomes factor 1; because the check
            // runs before scaling, 0.21 × 0.9 can still reach 0.189.
            if (getScale() < 0.2f && CutView.getPinchScale(CutView.this) < 1) {
                CutView.setPinchScale(CutView.this, 1f);
            }
            CutActivity.transformMatrix.postScale((CutView.getPinchScale(CutView.this)),
                    (CutView.getPinchScale(CutView.this)), (centerPoint[0]), (centerPoint[1]));
            // Kept in step right away so that touches arriving before the next draw map correctly.
            CutActivity.transformMatrix.invert(inverseMatrix);
            invalidate();
            return true;
        }
    }
}
