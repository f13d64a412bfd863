package app.views.brush;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import editor.collage.core.lib.image.effect.EffectProcessor;

/**
 * Paints over a picture shown through a matrix. Mode 1 stamps the brush bitmaps along the finger,
 * mode 2 draws a solid colour, mode 3 a striped texture in that colour, and mode 4 paints a blurred
 * copy of the picture. The eraser takes painted strokes away again. Sizes are in screen pixels.
 */
public class BrushView extends View {

    public interface BrushListener {
        void onBrushUpdated();
    }

    public Bitmap originalBitmap;
    public Bitmap paintBitmap;
    public Bitmap strokeBitmap;
    public Canvas paintCanvas;
    public Canvas strokeCanvas;
    public Matrix matrix = new Matrix();
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int sizeBitmap = 50;
    public float strokeWidth = 50;
    public float strokeWidthSolid = 50;
    public int alpha = 255;
    public int color = Color.BLACK;
    public boolean eraserMode = false;
    public int mode = 1;
    public int blurRadius = 10;
    public Bitmap blurredBitmap;
    public int blurredRadius = -1;
    public float lastX, lastY;
    public float stampDistance;
    public int stampIndex;
    public BrushListener listener;

    public BrushView(Context context, Bitmap bitmap) {
        super(context);
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        paintBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        strokeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBitmap);
        strokeCanvas = new Canvas(strokeBitmap);
    }

    public void setOnBrushListener(BrushListener listener) {
        this.listener = listener;
    }

    /** The view-to-screen transform of the picture; the host may change it later, so it is kept, not copied. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    /** The size of the bitmap brush; it is kept for the next opening of the brush screen. */
    public void setSizeBitmap(int size) {
        sizeBitmap = size;
        getContext().getSharedPreferences("brush", Context.MODE_PRIVATE).edit().putInt("width", size).apply();
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    /** The eraser's width. */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** The width of the colour, texture and blur strokes. */
    public void setStrokeWidthSolid(float width) {
        strokeWidthSolid = width;
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    /** Takes a paint alpha of 0-255 and keeps it where the eraser's size preview reads it. */
    public void setAlphaPaint(float alpha) {
        this.alpha = Math.round(alpha);
        SharedPreferences.Editor editor = getContext().getSharedPreferences("alpha", Context.MODE_PRIVATE).edit();
        editor.putInt("alpha", this.alpha).apply();
        invalidate();
    }

    /** The opacity as a percentage, 0-100. */
    public int getAlphaPaint() {
        return Math.round(alpha / 2.55f);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    /** 1 bitmap brush, 2 solid colour, 3 texture, 4 blur. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBlurRadiusLight(int radius) {
        blurRadius = radius;
    }

    /** The picture with everything painted on it. */
    public Bitmap getSourceBitmap() {
        Bitmap result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(paintBitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(originalBitmap, matrix, null);
        canvas.drawBitmap(paintBitmap, matrix, null);
        canvas.drawBitmap(strokeBitmap, matrix, alphaPaint());
    }

    private Paint alphaPaint() {
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float scale = matrix.mapRadius(1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeBitmap.eraseColor(Color.TRANSPARENT);
                lastX = p[0];
                lastY = p[1];
                stampDistance = -1;
                drawSegment(p[0], p[1], p[0], p[1], scale);
                break;
            case MotionEvent.ACTION_MOVE:
                drawSegment(lastX, lastY, p[0], p[1], scale);
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finished stroke is laid down at the chosen opacity in one piece, so its own
                // overlaps do not darken.
                paintCanvas.drawBitmap(strokeBitmap, 0, 0, alphaPaint());
                strokeBitmap.eraseColor(Color.TRANSPARENT);
                if (listener != null) {
                    listener.onBrushUpdated();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void drawSegment(float x1, float y1, float x2, float y2, float scale) {
        if (eraserMode) {
            Paint paint = linePaint(strokeWidth / scale);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paintCanvas.drawLine(x1, y1, x2, y2, paint);
            return;
        }
        if (mode == 1) {
            stampBitmaps(x1, y1, x2, y2, sizeBitmap / scale);
            return;
        }
        Paint paint = linePaint(strokeWidthSolid / scale);
        if (mode == 3) {
            paint.setShader(new BitmapShader(textureTile(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else if (mode == 4) {
            paint.setShader(new BitmapShader(blurredBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(color);
        }
        strokeCanvas.drawLine(x1, y1, x2, y2, paint);
    }

    private Paint linePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        return paint;
    }

    /**
     * Stamps the brush bitmaps in turn, a quarter of their size apart, from (x1,y1) to (x2,y2).
     * stampDistance is the way gone since the last stamp; -1 starts a stroke with a stamp.
     */
    private void stampBitmaps(float x1, float y1, float x2, float y2, float size) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        float step = Math.max(1, size / 4);
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        float d = stampDistance < 0 ? 0 : step - stampDistance;
        for (; d <= length; d += step) {
            float t = length == 0 ? 0 : d / length;
            stamp(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, size);
        }
        stampDistance = length - (d - step);
    }

    private void stamp(float x, float y, float size) {
        Bitmap brush = bitmaps.get(stampIndex++ % bitmaps.size());
        if (brush != null) {
            strokeCanvas.drawBitmap(brush, null, new RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    /** Diagonal stripes of the current colour, 8 pixels wide, with clear stripes between them. */
    private Bitmap textureTile() {
        Bitmap tile = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                tile.setPixel(x, y, (x + y) % 16 < 8 ? color : Color.TRANSPARENT);
            }
        }
        return tile;
    }

    /** The picture blurred by the blur radius, made again when the radius changes. */
    private Bitmap blurredBitmap() {
        if (blurredBitmap != null && blurredRadius == blurRadius) {
            return blurredBitmap;
        }
        // The processor may hand back a smaller picture; the shader needs it at the picture's size.
        Bitmap blurred = new EffectProcessor().process(getContext(), originalBitmap, Math.max(1, blurRadius));
        blurredBitmap = Bitmap.createScaledBitmap(blurred, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
        blurredRadius = blurRadius;
        return blurredBitmap;
    }
}
