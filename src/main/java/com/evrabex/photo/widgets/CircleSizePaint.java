package com.evrabex.photo.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the eraser brush: a circle of the brush size in the middle of the view, its edge
 * softer the lower the hardness (0..100). Drawn only while shown.
 */
public class CircleSizePaint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size = 20;
    private int hardness = 100;

    public CircleSizePaint(Context context) {
        super(context);
    }

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        float radius = size / 2.0f;
        float soft = radius * (100 - hardness) / 100.0f;
        paint.setColor(Color.RED);
        paint.setMaskFilter(soft > 0 ? new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
