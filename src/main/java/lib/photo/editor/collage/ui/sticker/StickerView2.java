package lib.photo.editor.collage.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import editor.collage.core.lib.image.effect.EffectProcessor;
import lib.photo.editor.collage.ui.decorate.DecorateItem;

/**
 * A picture sticker over the collage. It draws its picture (stickerSource with its effects:
 * blur, motion blur and focal zoom, kept in renderedBitmap) through paint, whose alpha is the
 * sticker's transparency. Selecting it starts its edit mode and letting it go ends it.
 */
public class StickerView2 extends DecorateView {

    public interface StickerEditListener {
        void onBitmapChanged(Bitmap bitmap, Matrix transform);

        void onEditStarted(StickerView2 stickerView);

        void onEditFinished(StickerView2 stickerView);
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final String name;
    public final String filePath;
    private Bitmap stickerSource;
    private Bitmap renderedBitmap;
    private StickerEditListener editListener;
    private float motionBlurDistance;
    private float motionBlurAngle;
    private int blurRadius;
    private int focalZoomHorizontal;
    private int focalZoomVertical;

    public StickerView2(Context context, Bitmap bitmap, DecorateItem item, Bitmap deleteIcon, Bitmap zoomIcon,
                        String name, String filePath) {
        super(context, item, deleteIcon, zoomIcon);
        this.name = name;
        this.filePath = filePath;
        this.stickerSource = bitmap;
        this.renderedBitmap = bitmap;
    }

    public void setStickerViewEditModeListener(StickerEditListener listener) {
        this.editListener = listener;
    }

    @Override
    public void setViewSelected(boolean selected) {
        boolean changed = selected != isViewSelected();
        super.setViewSelected(selected);
        if (changed && editListener != null) {
            if (selected) {
                editListener.onEditStarted(this);
            } else {
                editListener.onEditFinished(this);
            }
        }
    }

    public Bitmap getDeleteIcon() {
        return deleteIcon;
    }

    public Bitmap getZoomIcon() {
        return zoomIcon;
    }

    public DecorateItem getStickerData() {
        return data;
    }

    public Bitmap getStickerSource() {
        return stickerSource;
    }

    public Bitmap getRenderedBitmap() {
        return renderedBitmap;
    }

    /**
     * Puts a new picture (such as the erased one) in place of the sticker's. It shows once an effect
     * setter (setEffects, say) builds the drawn picture from it.
     */
    public void setStickerSource(Bitmap bitmap) {
        this.stickerSource = bitmap;
        invalidate();
    }

    /** Sets every effect at once: motion blur distance and angle, blur radius, focal zoom. */
    public void setEffects(float distance, float angle, int blur, int focalHorizontal, int focalVertical) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        blurRadius = blur;
        focalZoomHorizontal = focalHorizontal;
        focalZoomVertical = focalVertical;
        render();
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public void setMotionBlur(float distance, float angle) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        render();
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        render();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public void setFocalZoom(int horizontal, int vertical) {
        focalZoomHorizontal = horizontal;
        focalZoomVertical = vertical;
        render();
    }

    @Override
    protected float getContentWidth() {
        return stickerSource.getWidth();
    }

    @Override
    protected float getContentHeight() {
        return stickerSource.getHeight();
    }

    /** A new sticker takes a third of the frame's shorter side. */
    @Override
    protected float getInitialScale(int w, int h) {
        return Math.min(w, h) / 3.0f / Math.max(getContentWidth(), getContentHeight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            canvas.drawBitmap(renderedBitmap, data.left, data.top, paint);
        }
    }

    /**
     * Builds renderedBitmap from the source: the blur first, then the motion blur (copies
     * shifted step by step along the angle, distance times 10 pixels in all) and the focal zoom
     * (copies growing by up to the given percentages about the centre), each copy faint.
     */
    private void render() {
        Bitmap src = stickerSource;
        int w = src.getWidth(), h = src.getHeight();
        if (blurRadius > 0) {
            Bitmap blurred = new EffectProcessor().process(getContext(), src, Math.min(25, blurRadius));
            src = Bitmap.createScaledBitmap(blurred, w, h, true);
        }
        if (motionBlurDistance > 0 || focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint copy = new Paint(Paint.FILTER_BITMAP_FLAG);
            int steps = 8;
            copy.setAlpha(255 / steps + 1);
            double rad = Math.toRadians(motionBlurAngle * 10);
            for (int i = 0; i < steps; i++) {
                float f = i / (float) (steps - 1) - 0.5f;
                Matrix m = new Matrix();
                m.postScale(1 + f * focalZoomHorizontal / 100.0f + 0.5f * focalZoomHorizontal / 100.0f,
                        1 + f * focalZoomVertical / 100.0f + 0.5f * focalZoomVertical / 100.0f, w / 2.0f, h / 2.0f);
                m.postTranslate((float) (Math.cos(rad) * f * motionBlurDistance * 10),
                        (float) (Math.sin(rad) * f * motionBlurDistance * 10));
                canvas.drawBitmap(src, m, copy);
            }
            src = out;
        }
        renderedBitmap = src;
        if (editListener != null) {
            editListener.onBitmapChanged(renderedBitmap, data.transform);
        }
        invalidate();
    }
}
