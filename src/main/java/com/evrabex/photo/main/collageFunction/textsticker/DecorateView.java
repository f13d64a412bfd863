/*
 * Keeps one DecorateItem whose transform maps content coordinates to view coordinates; drawing,
 * hit-testing, the corners and the centre all go through it. On the first real size a new item is
 * scaled and centred, and baseMatrix keeps that starting transform. ACTION_DOWN picks a mode from
 * what was hit, and the following move and up events act only by that mode until it is reset.
 * Subclasses supply other content by overriding the size, initial scale and drawing hooks.
 */
package com.evrabex.photo.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import editor.base.app.lib.collage.text.TextRenderer;
import lib.photo.editor.collage.ui.decorate.DecorateItem;
import studio.photo.core.feature.common.util.ImageUtils;

/**
 * One decoration over the collage (a text here; StickerView2 draws a picture). The view fills
 * its frame and draws its item's content through the item's transform, so touches outside the
 * content fall through to the views below. One finger moves it, two fingers or the zoom handle
 * scale and turn it, the delete handle removes it. The handles show while it is selected; a
 * tap on a selected decoration is a click. The end of each touch is reported with the item.
 */
public class DecorateView extends View {
    /**
     * What the current touch started on; it decides how move and up events are handled.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, PINCH = 3, DELETE = 4;

    public interface TouchUpListener {
        void onTouchUp(DecorateItem item);
    }

    public interface TextAndStickerSelectedListener {
        void onSelected(DecorateView view);
    }

    protected DecorateItem data;
    protected Bitmap deleteIcon;
    protected Bitmap zoomIcon;
    private boolean viewSelected;
    /**
     * True once the item has a transform to keep; an item passed in counts as placed, so
     * onSizeChanged never moves it.
     */
    private boolean placed;
    private TouchUpListener touchUpListener;
    private TextAndStickerSelectedListener selectedListener;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    /**
     * Whether this touch changed the transform; a tap that moved nothing may become a click.
     */
    private boolean moved;
    /**
     * The selection state from before this touch, so the tap that selects a decoration is not also
     * a click.
     */
    private boolean wasSelected;
    /**
     * Last pointer or midpoint, and last finger spread and angle, used to apply each move as a
     * change from the previous event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public DecorateView(Context context) {
        this(context, null, null, null);
    }

    public DecorateView(Context context, DecorateItem item, Bitmap deleteIcon, Bitmap zoomIcon) {
        super(context);
        // Without an item a new blank one is made and left unplaced, to be centred at the first
        // size.
        this.data = item != null ? item : new DecorateItem();
        this.placed = item != null;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.WHITE);
        // Filling the parent lets the transform place the content anywhere over the frame.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public DecorateItem getData() {
        return data;
    }

    /** The item, as the saved picture reads a text decoration. */
    public DecorateItem getTextData() {
        return data;
    }

    public void setMatrix(Matrix matrix) {
        // The values are copied, so later changes to the caller's matrix do not move this item.
        data.transform.set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(TouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public void setTextAndStickerSelectedListener(TextAndStickerSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setViewSelected(boolean selected) {
        this.viewSelected = selected;
        invalidate();
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    protected float getContentWidth() {
        // Measured again on every call, so edits to the item's text show in the next layout of
        // handles and hits.
        return TextRenderer.measure(data).width();
    }

    protected float getContentHeight() {
        return TextRenderer.measure(data).height();
    }

    /** Scale at which new content is first put in the middle of a w by h frame. */
    protected float getInitialScale(int w, int h) {
        return 1.0f;
    }

    protected void drawContent(Canvas canvas) {
        TextRenderer.drawText(canvas, data, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only once, at the first non-zero size.
        if (!placed && w > 0 && h > 0) {
            placed = true;
            float scale = getInitialScale(w, h);
            data.transform.setScale(scale, scale);
            // For example a 1080 by 1920 frame with 400 by 100 content at scale 1 moves it by 340,
            // 910.
            data.transform.postTranslate((w - getContentWidth() * scale) / 2.0f,
                    (h - getContentHeight() * scale) / 2.0f);
            data.baseMatrix.set(data.transform);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the outline and handles in view coordinates, so the icons are
        // not scaled or turned with the content.
        canvas.save();
        canvas.concat(data.transform);
        drawContent(canvas);
        canvas.restore();
        if (!viewSelected) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps from the last corner to the first, closing the outline.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], outlinePaint);
        }
        if (deleteIcon != null) {
            // The delete handle sits centred on the top-left corner, the zoom handle on the
            // bottom-right.
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2.0f, c[1] - deleteIcon.getHeight() / 2.0f, null);
        }
        if (zoomIcon != null) {
            canvas.drawBitmap(zoomIcon, c[4] - zoomIcon.getWidth() / 2.0f, c[5] - zoomIcon.getHeight() / 2.0f, null);
        }
    }

    /** The content's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // left and top offset the content box inside content coordinates before the transform is
        // applied.
        float l = data.left, t = data.top, r = l + getContentWidth(), b = t + getContentHeight();
        float[] pts = {l, t, r, t, r, b, l, b};
        data.transform.mapPoints(pts);
        return pts;
    }

    private boolean contentContains(float x, float y) {
        Matrix inverse = new Matrix();
        // A transform that can't be inverted, such as one scaled to zero, hits nothing.
        if (!data.transform.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= data.left && p[0] <= data.left + getContentWidth()
                && p[1] >= data.top && p[1] <= data.top + getContentHeight();
    }

    private static boolean near(float x, float y, float cx, float cy, Bitmap icon) {
        // The hit radius is at least 24 pixels, or half the icon width plus 8; a 60-pixel icon
        // gives 38.
        float r = Math.max(24, icon == null ? 0 : icon.getWidth() / 2.0f + 8);
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // The handles are tested before the content, so a handle over the content wins,
                // and only on a selected decoration.
                if (viewSelected && deleteIcon != null && near(x, y, c[0], c[1], deleteIcon)) {
                    mode = DELETE;
                } else if (viewSelected && zoomIcon != null && near(x, y, c[4], c[5], zoomIcon)) {
                    mode = ZOOM;
                } else if (contentContains(x, y)) {
                    mode = DRAG;
                } else {
                    mode = NONE;
                    // Returning false leaves the touch to the views below, and this view then
                    // receives no more of it.
                    return false;
                }
                moved = false;
                // Taken before selecting, so only a second tap on an already selected decoration
                // can count as a click.
                wasSelected = viewSelected;
                if (!viewSelected) {
                    // The others are let go first, so this one stays the selected one.
                    if (selectedListener != null) {
                        // The listener is told before the flag is set.
                        selectedListener.onSelected(this);
                    }
                    setViewSelected(true);
                }
                lastX = x;
                lastY = y;
                if (mode == ZOOM) {
                    float[] centre = centre();
                    // The zoom handle works around the content's centre: its distance and angle
                    // from there are the baseline.
                    lastDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    lastAngle = ImageUtils.getAngle(x, y, centre[0], centre[1]);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a touch that began on the delete handle
                // keeps that mode.
                if (event.getPointerCount() == 2 && mode != DELETE) {
                    mode = PINCH;
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                    lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    lastAngle = ImageUtils.getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    data.transform.postTranslate(x - lastX, y - lastY);
                    // Moves that leave the pointer where it was don't count.
                    moved |= x != lastX || y != lastY;
                    lastX = x;
                    lastY = y;
                } else if (mode == ZOOM) {
                    float[] centre = centre();
                    float d = (float) Math.hypot(x - centre[0], y - centre[1]);
                    float a = ImageUtils.getAngle(x, y, centre[0], centre[1]);
                    // Both distances must be positive to avoid dividing by zero; lastDistance 100
                    // and d 150 scale by 1.5 about the centre.
                    if (lastDistance > 0 && d > 0) {
                        data.transform.postScale(d / lastDistance, d / lastDistance, centre[0], centre[1]);
                        // The angle change is passed to postRotate, which takes degrees.
                        data.transform.postRotate(a - lastAngle, centre[0], centre[1]);
                        moved = true;
                    }
                    lastDistance = d;
                    lastAngle = a;
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float mx = (event.getX(0) + event.getX(1)) / 2;
                    float my = (event.getY(0) + event.getY(1)) / 2;
                    float d = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    float a = ImageUtils.getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // The midpoint shift is applied first, then scale and turn happen about the
                    // new midpoint.
                    data.transform.postTranslate(mx - lastX, my - lastY);
                    if (lastDistance > 0 && d > 0) {
                        data.transform.postScale(d / lastDistance, d / lastDistance, mx, my);
                    }
                    data.transform.postRotate(a - lastAngle, mx, my);
                    lastX = mx;
                    lastY = my;
                    lastDistance = d;
                    lastAngle = a;
                    moved = true;
                }
                // Redrawn on every move, whatever the mode.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE) {
                    float[] c = corners();
                    // The item is removed only if the finger lifts still on the delete handle;
                    // lifting elsewhere does nothing.
                    if (near(x, y, c[0], c[1], deleteIcon)) {
                        setViewSelected(false);
                        // The view takes itself out of its parent when the parent is a ViewGroup.
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(this);
                        }
                    }
                } else if (!moved && wasSelected) {
                    performClick();
                }
                mode = NONE;
                // Called on every lift, including after a delete, with the item's current
                // transform.
                if (touchUpListener != null) {
                    touchUpListener.onTouchUp(data);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch only resets the mode; no click, delete or listener call
                // follows.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float[] centre() {
        // The middle of the content box, mapped to view coordinates; it is the pivot for the zoom
        // handle.
        float[] p = {data.left + getContentWidth() / 2, data.top + getContentHeight() / 2};
        data.transform.mapPoints(p);
        return p;
    }
}
