/*
 * Holds one collage cell's outline and the picture shown in it, and draws, hit-tests and
 * transforms that picture. setup stores the outline and calls refreshPath, which builds path and
 * bounds; setBitmap then calls applyScaleMode, which reads bounds to size and centre the picture,
 * so the outline must exist before a picture is set. Transforms post-multiply matrix, except fit
 * and fill, which reset it. draw clips the picture to the outline for grid layouts, while drawFree
 * paints the whole picture for free form, where hit tests use the picture's mapped box instead of
 * the cell bounds.
 */
package editor.base.app.lib.collage.model;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

import editor.collage.core.lib.image.border.BorderConfig;
import photo.editor.common.collage.lib.brush.BrushSettings;

/**
 * One photo cell of a collage layout: an outline (points in content coordinates, shifted by the
 * view offset and inset by the spacing) and a picture drawn into it through a matrix.
 * applyScaleMode answers the cell tools; its non-zero results are the limit codes the activity's
 * showLimitToast shows (1 max zoom, 2 min zoom, 3 left, 4 right, 5 top, 6 bottom).
 */
public class CollageImageItem {
    /**
     * Zoom-in stops once the scale would pass MAX_ZOOM times the fill scale; zoom-out stops below
     * MIN_ZOOM times the fit scale.
     */
    public static final float MAX_ZOOM = 4.0F;
    public static final float MIN_ZOOM = 0.5F;

    /**
     * Outline corners in content coordinates, without offset or spacing; refreshPath adds both
     * when it builds path.
     */
    public PointF[] points;
    public PointF[] shapeState;
    /**
     * One flag per side {left, top, right, bottom}: 1 when that side lies on the collage's outer
     * edge and takes the full spacing inset rather than half.
     */
    public int[] corners;
    public Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates; draw uses it as the shader's local matrix and
     * drawFree draws through it directly.
     */
    public Matrix matrix = new Matrix();
    /**
     * Collects only the turns applied to the picture; fit and fill reset it together with matrix.
     */
    public Matrix rotation = new Matrix();
    /**
     * Set by refreshPath from the inset, offset outline: clipBounds is a copy and touchBounds the
     * same rectangle rounded to ints.
     */
    public RectF bounds = new RectF();
    public Rect touchBounds = new Rect();
    public RectF clipBounds = new RectF();
    public Path path = new Path();
    public int index;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int viewWidth;
    public boolean freeForm;
    public boolean locked;
    /**
     * Outer sides are inset by all of it and inner sides by half, so two neighbouring cells
     * together leave one full gap.
     */
    public float space;
    private CornerPathEffect cornerEffect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float[] values = new float[9];

    public CollageImageItem(PointF[] points, Bitmap bitmap, int[] corners, int offsetX, int offsetY, boolean freeForm,
                            int index, boolean keep, Bitmap source, Bitmap result, int viewWidth, boolean shaped,
                            int shapeIndex, int width, int height, boolean locked) {
        this(points, bitmap, corners, offsetX, offsetY, freeForm, index, keep, source, result, viewWidth, 1, shaped,
                width, height, locked);
    }

    /**
     * viewWidth is set first, then the outline, then the picture, because setBitmap needs the
     * bounds built by setup to fit or fill it.
     */
    public CollageImageItem(PointF[] points, Bitmap bitmap, int[] corners, int offsetX, int offsetY, boolean freeForm,
                            int index, boolean keep, Bitmap source, Bitmap result, int viewWidth, int layer,
                            boolean shaped, int width, int height, boolean locked) {
        this.viewWidth = viewWidth;
        setup(points, corners, offsetX, offsetY, freeForm, index, width, height, locked);
        setBitmap(bitmap, false, locked);
    }

    public void setup(PointF[] points, int[] corners, int offsetX, int offsetY, boolean freeForm, int index,
                      int width, int height, boolean locked) {
        this.points = points;
        this.shapeState = points;
        // A null keeps the current flags; if none were ever set, inset gives the full space on
        // every side.
        if (corners != null) {
            this.corners = corners;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.freeForm = freeForm;
        this.index = index;
        this.width = width;
        this.height = height;
        this.locked = locked;
        refreshPath(false, locked);
    }

    /** Rebuilds the outline from the points, the offset and the spacing (outer edges a full step, inner half). */
    public void refreshPath(boolean refresh, boolean locked) {
        // The first pass finds the outline's extent so the second can tell which points lie on
        // which side.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        path.reset();
        for (int i = 0; i < points.length; i++) {
            float x = points[i].x;
            float y = points[i].y;
            // A point at minX moves right by the left inset and one at maxX left by the right
            // inset; points in between stay. Example: a cell from x 0 to 300 with space 10, left
            // side outer and right inner, becomes 10 to 295.
            x += x <= minX ? inset(0) : x >= maxX ? -inset(2) : 0;
            y += y <= minY ? inset(1) : y >= maxY ? -inset(3) : 0;
            if (i == 0) {
                path.moveTo(x + offsetX, y + offsetY);
            } else {
                path.lineTo(x + offsetX, y + offsetY);
            }
        }
        path.close();
        // bounds includes the offset and spacing, so centring, hit tests and move limits all work
        // on the visible cell.
        path.computeBounds(bounds, true);
        clipBounds.set(bounds);
        bounds.round(touchBounds);
    }

    /**
     * side indexes corners as {left, top, right, bottom}; without a four-flag array every side
     * gets the full space.
     */
    private float inset(int side) {
        if (corners == null || corners.length < 4) {
            return space;
        }
        return corners[side] == 1 ? space : space / 2.0F;
    }

    public void refreshMatrix(boolean refresh, boolean locked) {
        if (refresh) {
            applyScaleMode(1, locked);
        }
    }

    /** Takes the gap; the outline follows it at the next refreshPath. */
    public void setSpacing(float space, int width, int height) {
        this.space = space;
    }

    /**
     * Reruns setup with the new outline and the current corners, offset and sizes, rebuilding path
     * and bounds; matrix is left as it was.
     */
    public void applyShape(PointF[] shape, boolean locked) {
        setup(shape, corners, offsetX, offsetY, freeForm, index, width, height, locked);
    }

    public void setCornerEffect(CornerPathEffect effect) {
        this.cornerEffect = effect;
    }

    public void setGridLocked(boolean locked) {
        this.locked = locked;
    }

    /** Cells draw BorderConfig's border, so the nine-patch is not kept. */
    public void setBorder(NinePatchDrawable border) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Unless keepMatrix is set, the new picture is shown whole for free form (mode 0) or made to
     * cover the cell (mode 1).
     */
    public void setBitmap(Bitmap bitmap, boolean keepMatrix, boolean locked) {
        this.bitmap = bitmap;
        if (!keepMatrix) {
            applyScaleMode(freeForm ? 0 : 1, locked);
        }
    }

    /**
     * Drops the reference only; draw, drawFree and applyScaleMode then do nothing until a new
     * bitmap is set.
     */
    public void release() {
        bitmap = null;
    }

    /**
     * Measures the raw points, without offset or spacing, so it gives the layout cell's shorter
     * side; a 300 x 200 cell gives 200.
     */
    public float getMinSize() {
        RectF r = new RectF();
        Path p = new Path();
        p.moveTo(points[0].x, points[0].y);
        for (PointF pt : points) {
            p.lineTo(pt.x, pt.y);
        }
        p.computeBounds(r, true);
        return Math.min(r.width(), r.height());
    }

    /**
     * The bitmap's full rectangle mapped by matrix, which after a tilt is the axis-aligned box
     * around the picture; a bitmap must be set.
     */
    private RectF imageRect() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    /** 0 fit, 1 fill and centre, 2/3 rotate right/left, 4/5 flip, 6/7 tilt, 8/9 zoom in/out, 10-13 move. */
    public int applyScaleMode(int mode, boolean locked) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        // fit shows the whole picture and fill covers the cell. Example: a 400 x 200 cell with a
        // 1000 x 1000 bitmap gives fit 0.2 and fill 0.4, and a move step of 20.
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float fit = Math.min(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        float fill = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        float step = bounds.width() / 20.0F;
        RectF image = imageRect();
        switch (mode) {
            case 0:
            case 1:
                // Scaling from the origin and then translating puts the picture's centre on the
                // cell centre; with fill 0.4 above, the 400 x 400 picture starts at (cx - 200, cy
                // - 200).
                float s = mode == 0 ? fit : fill;
                matrix.reset();
                matrix.postScale(s, s);
                matrix.postTranslate(cx - bitmap.getWidth() * s / 2.0F, cy - bitmap.getHeight() * s / 2.0F);
                rotation.reset();
                break;
            case 2:
            case 3:
                // Turns about the cell centre, not the picture's, so a picture moved off-centre
                // also swings across the cell.
                matrix.postRotate(mode == 2 ? 90 : -90, cx, cy);
                rotation.postRotate(mode == 2 ? 90 : -90);
                break;
            case 4:
                matrix.postScale(-1, 1, cx, cy);
                break;
            case 5:
                matrix.postScale(1, -1, cx, cy);
                break;
            case 6:
            case 7:
                matrix.postRotate(mode == 6 ? -10 : 10, cx, cy);
                rotation.postRotate(mode == 6 ? -10 : 10);
                break;
            case 8:
                // getScale is the mean stretch, which turns and flips leave unchanged; with fill
                // 0.4, zoom-in refuses a step past 1.6 and returns 1 with matrix untouched, and
                // with fit 0.2 zoom-out stops below 0.1.
                if (getScale() * 1.1F > fill * MAX_ZOOM) {
                    return 1;
                }
                matrix.postScale(1.1F, 1.1F, cx, cy);
                break;
            case 9:
                if (getScale() / 1.1F < fit * MIN_ZOOM) {
                    return 2;
                }
                matrix.postScale(1 / 1.1F, 1 / 1.1F, cx, cy);
                break;
            case 10:
                // Each move is refused when it would carry the picture's centre out of the cell,
                // checked on the position before the step.
                if (image.centerX() - step < bounds.left) {
                    return 3;
                }
                matrix.postTranslate(-step, 0);
                break;
            case 11:
                if (image.centerX() + step > bounds.right) {
                    return 4;
                }
                matrix.postTranslate(step, 0);
                break;
            case 12:
                if (image.centerY() - step < bounds.top) {
                    return 5;
                }
                matrix.postTranslate(0, -step);
                break;
            case 13:
                if (image.centerY() + step > bounds.bottom) {
                    return 6;
                }
                matrix.postTranslate(0, step);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Shows the whole picture centred, dropping any turn, flip, zoom or move.
     */
    public void fitToFrame() {
        applyScaleMode(0, locked);
    }

    /**
     * The picture fills the outline through a shader, so it is clipped to the cell; DECAL leaves
     * the outline transparent where the picture does not reach.
     */
    public void draw(Canvas canvas, int width, int height, int saveLayer, boolean selected, boolean export, boolean single) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.DECAL, Shader.TileMode.DECAL);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setPathEffect(cornerEffect);
        canvas.drawPath(path, paint);
        if (BorderConfig.borderWidth > 0) {
            // The border is drawn inside the cell's outline, so it takes the cell's corners.
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the outline and clipped to it, so only its inner half
            // shows; doubling the width makes that band borderWidth wide.
            borderPaint.setStrokeWidth(BorderConfig.borderWidth * 2);
            borderPaint.setColor(BrushSettings.brushColor);
            borderPaint.setPathEffect(cornerEffect);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawPath(path, borderPaint);
            canvas.restore();
        }
    }

    /**
     * Free-form pictures overlap and are drawn whole; shader and path effect are cleared because
     * draw leaves them set on the shared paint.
     */
    public void drawFree(Canvas canvas, int width, int height, boolean selected, boolean snapped) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        paint.setShader(null);
        paint.setPathEffect(null);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3);
            frame.setColor(snapped ? 0xFF00C853 : 0xFFFF1744);
            canvas.drawRect(imageRect(), frame);
        }
    }

    /**
     * Free-form pictures are hit on their mapped box, grid cells on the outline bounds.
     */
    public boolean containsPoint(float x, float y) {
        return freeForm ? imageRect().contains(x, y) : bounds.contains(x, y);
    }

    /**
     * rotate and postScale pivot here, so a free-form picture turns and grows in place.
     */
    public float[] getCenter() {
        RectF r = imageRect();
        return new float[]{r.centerX(), r.centerY()};
    }

    /**
     * A square zone: with viewWidth 1080 the radius is 72, so a touch within 72 pixels on both
     * axes counts.
     */
    private boolean nearCorner(float x, float y, float cornerX, float cornerY) {
        float radius = viewWidth / 15.0F;
        return Math.abs(x - cornerX) < radius && Math.abs(y - cornerY) < radius;
    }

    /** The rotate-and-scale handle sits on the bottom-right corner of the picture. */
    public boolean containsHandle(float x, float y) {
        RectF r = imageRect();
        return nearCorner(x, y, r.right, r.bottom);
    }

    /** The delete control sits on the top-left corner of the picture. */
    public boolean containsDelete(float x, float y) {
        RectF r = imageRect();
        return nearCorner(x, y, r.left, r.top);
    }

    public void rotate(float degrees) {
        float[] c = getCenter();
        matrix.postRotate(degrees, c[0], c[1]);
        rotation.postRotate(degrees);
    }

    public float getScale() {
        return matrix.mapRadius(1.0F);
    }

    public void postScale(float sx, float sy) {
        float[] c = getCenter();
        matrix.postScale(sx, sy, c[0], c[1]);
    }

    public void scale(float sx, float sy) {
        postScale(sx, sy);
    }

    public void scale(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
    }

    /**
     * Shifts the picture by (dx, dy) in view pixels without the limit checks of the move modes.
     */
    public void drag(float dx, float dy, boolean restrict) {
        matrix.postTranslate(dx, dy);
    }

    public void getMatrixValues(float[] out) {
        matrix.getValues(out);
    }
}
