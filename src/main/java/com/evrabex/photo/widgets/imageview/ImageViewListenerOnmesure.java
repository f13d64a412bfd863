package com.evrabex.photo.widgets.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.photo.frame.listener.OnSizeMeasuredListener;

/** An image slot that tells its listener its size once, the first time it is laid out. */
public class ImageViewListenerOnmesure extends AppCompatImageView {
    public OnSizeMeasuredListener measureListener;
    public boolean measured;

    public ImageViewListenerOnmesure(Context context) {
        super(context);
    }

    public ImageViewListenerOnmesure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeMeasuredListener(OnSizeMeasuredListener listener) {
        measureListener = listener;
        measured = false;
    }

    /** The size a layout pass settles on; measure passes may try smaller ones first. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (measureListener != null && !measured && w > 0 && h > 0) {
            measured = true;
            measureListener.onSizeMeasured(w, h);
        }
    }
}
