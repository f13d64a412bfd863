package com.evrabex.photo.widgets.sticker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.photo.frame.config.AppConfig;

/**
 * A text sticker. It starts at its text's size; resizing it reports the new size to the scale
 * listener, and its edit item calls the edit listener.
 */
public class StickerTextView extends StickerView {
    public TextView textView;
    public boolean editable;
    public StickerScaleListener scaleListener;

    public StickerTextView(Context context, boolean editable) {
        super(context);
        this.editable = editable;
        textView = new TextView(context);
        textView.setGravity(AppConfig.gravity);
    }

    @Override
    public View getMainView() {
        return textView;
    }

    /** Starts at its text's size, with room for the control items around it. */
    @Override
    public void setupSticker() {
        super.setupSticker();
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        getLayoutParams().width = textView.getMeasuredWidth() + controlSize;
        getLayoutParams().height = textView.getMeasuredHeight() + controlSize;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    /** Lays the sticker out again after its text or style changed. */
    public void refreshText() {
        textView.requestLayout();
        requestLayout();
    }

    /** Shows the edit item when the sticker is editable. */
    public void initTextControls() {
        editItem.setVisibility(editable ? VISIBLE : GONE);
        editItem.setOnClickListener(v -> {
            if (editListener != null) editListener.onEdit();
        });
    }

    /** Nothing to set up: resizeTo reports each new size to the listener. */
    public void initScaleControls() {
    }

    @Override
    public void resizeTo(int width, int height) {
        super.resizeTo(width, height);
        if (scaleListener != null) scaleListener.onScale(width, height);
    }

    public void setScaleListener(StickerScaleListener listener) {
        scaleListener = listener;
    }

    public void setEditListener(StickerEditListener listener) {
        editListener = listener;
    }

    /** The text panel's AI button; nothing in the app says what it does, so it does nothing. */
    public void onAiClicked() {
    }

    public interface StickerScaleListener {
        void onScale(int scaledWidth, int scaledHeight);
    }
}
