/*
 * Erases parts of a sticker's picture by finger. The view draws a working copy of the picture at
 * the sticker's place on screen, maps each touch back into picture pixels and records the finger's
 * path as a stroke. Strokes live in a history and a redo list. rebuild starts from a fresh copy of
 * the original and replays the history, so undo and redo only move strokes between the lists.
 * After each change, the listener is told whether each list is empty.
 */
package lib.photo.editor.collage.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The sticker eraser: laid over the sticker being edited, it shows the sticker's picture where
 * the sticker is and rubs out what a finger draws over it, with the eraser's size (screen
 * pixels) and hardness (0..100, softer edges below 100). Each stroke can be undone and redone;
 * the listener hears when undo and redo become possible or not. getSourceBitmap() is the
 * erased picture.
 */
public class DrawingView extends View {

    public interface UndoRedoListener {
        void onUndoUnavailable();

        void onRedoAvailable();

        void onRedoUnavailable();

        void onUndoAvailable();
    }

    private static class Stroke {
        final Path path = new Path();
        float width;
        int hardness;
    }

    private final StickerView2 sticker;
    /**
     * Never drawn on; every rebuild copies it, so it holds the picture with no strokes.
     */
    private final Bitmap original;
    /**
     * Replaced by a new bitmap on each rebuild, so a bitmap taken from getSourceBitmap earlier
     * does not change with later strokes.
     */
    private Bitmap sourceBitmap;
    private Canvas bitmapCanvas;
    private final int bitmapAlpha;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int sizeEraser = 40;
    private int hardness = 100;
    private final ArrayList<Stroke> history = new ArrayList<>();
    private final ArrayList<Stroke> redoList = new ArrayList<>();
    private Stroke current;
    private float lastX, lastY;
    private UndoRedoListener listener;

    public DrawingView(Context context, StickerView2 sticker) {
        super(context);
        this.sticker = sticker;
        this.original = sticker.getStickerSource();
        this.bitmapAlpha = sticker.getBitmapAlpha();
        // The picture is drawn with the sticker's own alpha.
        bitmapPaint.setAlpha(bitmapAlpha);
        // With an empty history, this just makes the first mutable copy, which onDraw needs.
        rebuild();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.listener = listener;
        // Reports the current state at once, so the caller's undo and redo controls start in the
        // right state.
        notifyHistory();
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        this.sizeEraser = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /** The sticker's alpha from before the eraser hid it. */
    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void undo() {
        if (!history.isEmpty()) {
            // The newest stroke moves to the redo list, and the picture is then rebuilt without
            // it.
            redoList.add(history.remove(history.size() - 1));
            rebuild();
            notifyHistory();
            invalidate();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            history.add(redoList.remove(redoList.size() - 1));
            rebuild();
            notifyHistory();
            invalidate();
        }
    }

    private void rebuild() {
        // ARGB_8888 and mutable, so erased pixels can become transparent.
        sourceBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(sourceBitmap);
        for (Stroke stroke : history) {
            bitmapCanvas.drawPath(stroke.path, erasePaint(stroke));
        }
    }

    private static Paint erasePaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        // DST_OUT removes the picture's alpha under the stroke instead of painting black over it;
        // only the colour's alpha matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Blur radius from hardness: width 40 at hardness 60 gives 20 x 40 / 100 = 8; hardness 100
        // or more gives no blur.
        float soft = stroke.width / 2 * (100 - stroke.hardness) / 100.0f;
        if (soft > 0) {
            paint.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    private void notifyHistory() {
        if (listener == null) {
            return;
        }
        if (history.isEmpty()) {
            listener.onUndoUnavailable();
        } else {
            listener.onUndoAvailable();
        }
        if (redoList.isEmpty()) {
            listener.onRedoUnavailable();
        } else {
            listener.onRedoAvailable();
        }
    }

    /** From the sticker's picture to this view: the sticker's place on screen, then its transform. */
    private Matrix pictureToView() {
        int[] mine = new int[2];
        int[] his = new int[2];
        getLocationOnScreen(mine);
        sticker.getLocationOnScreen(his);
        // Points are mapped right to left: the picture is shifted by left and top, then the
        // sticker's transform applies, then the offset between the two views' screen positions.
        Matrix m = new Matrix(sticker.getStickerData().transform);
        m.preTranslate(sticker.getStickerData().left, sticker.getStickerData().top);
        m.postTranslate(his[0] - mine[0], his[1] - mine[1]);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, pictureToView(), bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toView = pictureToView();
        Matrix toPicture = new Matrix();
        // Inverted so that a touch on this view lands in picture pixels.
        toView.invert(toPicture);
        float[] p = {event.getX(), event.getY()};
        toPicture.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                // Width in picture pixels that covers sizeEraser screen pixels: a sticker shown at
                // twice its size has a radius factor of 2, so 40 becomes 20.
                current.width = sizeEraser / Math.max(0.0001f, toView.mapRadius(1.0f));
                current.hardness = hardness;
                current.path.moveTo(p[0], p[1]);
                // A tiny segment, so a tap without moving still erases a round dot.
                current.path.lineTo(p[0] + 0.1f, p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // The last point is the control point and the midpoint is the end, giving a
                    // smooth curve through the finger's path.
                    current.path.quadTo(lastX, lastY, (p[0] + lastX) / 2, (p[1] + lastY) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    history.add(current);
                    // A new stroke makes the undone strokes unreachable, so the redo list is
                    // cleared.
                    redoList.clear();
                    current = null;
                    rebuild();
                    notifyHistory();
                }
                break;
            default:
                break;
        }
        if (current != null) {
            // The stroke so far is shown over the strokes already made.
            rebuild();
            // The history has just been replayed on a fresh copy, so the unfinished stroke is
            // drawn only once over it.
            bitmapCanvas.drawPath(current.path, erasePaint(current));
        }
        // Stored in picture pixels, the units the next quadTo uses.
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }
}
