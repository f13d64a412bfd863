/*
 * Draws its colour array as equal-width vertical swatches across the view and outlines each swatch
 * whose colour equals the selected one. A finished touch maps its x position to a swatch, makes
 * that colour the selected one and tells the listener; setColors and setSelectedColor redraw the
 * view.
 */
package com.evrabex.photo.main.collageFunction.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.editor.common.collage.lib.color.OnColorChangedListener;

/** A line of colour swatches side by side; a touch picks the swatch under it. */
public class ColorListPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as one white swatch, shown selected, until setColors is called.
     */
    private int[] colors = {Color.WHITE};
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener listener;

    public ColorListPicker(Context context) {
        super(context);
    }

    public ColorListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each swatch gets width divided by count, so 300 pixels and 5 colours give 60 each.
        float w = getWidth() / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
            // Colours are compared by value, so two swatches of the same colour are both outlined.
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.GRAY);
                // The 2-pixel inset keeps the 4-pixel border fully inside the swatch.
                canvas.drawRect(i * w + 2, 2, (i + 1) * w - 2, getHeight() - 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of the finger picks; width zero skips it to avoid dividing by zero.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // For example x 130 on a 300-wide view with 5 colours gives 2.16, cut to swatch 2.
            int i = (int) (event.getX() * colors.length / getWidth());
            // Clamping keeps a lift past either edge on the first or last swatch.
            i = Math.max(0, Math.min(colors.length - 1, i));
            setSelectedColor(colors[i]);
            if (listener != null) {
                listener.onColorChanged(colors[i]);
            }
        }
        // Every event is consumed, so the view receives the later up event of the touch.
        return true;
    }
}
