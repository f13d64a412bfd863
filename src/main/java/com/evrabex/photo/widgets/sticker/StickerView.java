/*
 * Builds a draggable, resizable sticker frame as a FrameLayout: a subclass supplies the content
 * view, and setupSticker wraps it with a border and three control items. Touches on the content
 * move the whole sticker by raw-screen deltas. Touches on the resize item change its layout size
 * through resizeTo, which subclasses may extend, and the delete item removes it from its parent.
 * setupSticker must run before any other method, since the border, the control items and
 * controlSize are unset until then.
 */
package com.evrabex.photo.widgets.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * A sticker on the frame editor's canvas: its content, a border and three control items (delete
 * at the top left, edit at the top right, resize at the bottom right). Dragging the content moves
 * the sticker; dragging the resize item changes its size.
 */
public abstract class StickerView extends FrameLayout {
    public View border;
    public ImageView deleteItem, editItem, scaleItem;
    public StickerTouchListener touchListener;
    public StickerEditListener editListener;
    /**
     * Last raw screen point of the current drag, shared by move and resize; each gesture's
     * ACTION_DOWN resets it.
     */
    public float lastRawX, lastRawY;
    /**
     * Pixel size of each control item, read in setupSticker; it also sets the content's inset and
     * the smallest size a resize allows.
     */
    public int controlSize;

    public StickerView(Context context) {
        super(context);
    }

    /** The sticker's content view. */
    public abstract View getMainView();

    /** Builds the sticker: content, border and control items, controls shown. */
    public void setupSticker() {
        controlSize = getResources().getDimensionPixelSize(R.dimen.sticker_control);
        int size = getResources().getDimensionPixelSize(R.dimen.sticker_size);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // The content and border are inset by half a control on every side, so each corner item
        // sits centered on the border's corner.
        int half = controlSize / 2;
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainParams.setMargins(half, half, half, half);
        addView(getMainView(), mainParams);
        border = new View(getContext());
        border.setBackgroundResource(R.drawable.sticker_border);
        // The border gets a copy of the content's parameters, margins included, so it covers
        // exactly the same area.
        addView(border, new LayoutParams(mainParams));
        deleteItem = addControl(R.drawable.sticker_delete, R.string.sticker_delete, Gravity.TOP | Gravity.START);
        editItem = addControl(R.drawable.sticker_edit, R.string.sticker_edit, Gravity.TOP | Gravity.END);
        scaleItem = addControl(R.drawable.sticker_scale, R.string.sticker_scale, Gravity.BOTTOM | Gravity.END);
        // Edit starts GONE, and setControlItemsHidden leaves a GONE edit item alone, so only a
        // subclass can bring it back.
        editItem.setVisibility(GONE);
        // The sticker's parent must be a ViewGroup for this cast to hold.
        deleteItem.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        scaleItem.setOnTouchListener(this::onScaleTouch);
        getMainView().setOnTouchListener(this::onMoveTouch);
    }

    public ImageView addControl(int drawable, int description, int gravity) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(drawable);
        item.setContentDescription(getResources().getString(description));
        addView(item, new LayoutParams(controlSize, controlSize, gravity));
        return item;
    }

    public boolean onMoveTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                showControls();
                if (touchListener != null) touchListener.onStickerTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger, which would
                // shift view-local coordinates by the same amount on each step.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }
        return true;
    }

    public boolean onScaleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each step adds the finger's movement to the current size, floored at two
                // controls: with controlSize 40, a 100-pixel-wide sticker dragged 70 pixels inward
                // becomes 80 wide, not 30.
                int width = Math.max(2 * controlSize, getWidth() + Math.round(event.getRawX() - lastRawX));
                int height = Math.max(2 * controlSize, getHeight() + Math.round(event.getRawY() - lastRawY));
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                resizeTo(width, height);
                break;
        }
        return true;
    }

    public void resizeTo(int width, int height) {
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
    }

    public void showControls() {
        setControlItemsHidden(false);
    }

    public void hideControls() {
        setControlItemsHidden(true);
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE, so hiding the controls does not change the sticker's layout.
        int visibility = hidden ? INVISIBLE : VISIBLE;
        border.setVisibility(visibility);
        deleteItem.setVisibility(visibility);
        scaleItem.setVisibility(visibility);
        if (editItem.getVisibility() != GONE) editItem.setVisibility(visibility);
    }

    public void setTouchListener(StickerTouchListener listener) {
        touchListener = listener;
    }

    public interface StickerTouchListener {
        void onStickerTouch(View view);
    }

    public interface StickerEditListener {
        void onEdit();
    }
}
