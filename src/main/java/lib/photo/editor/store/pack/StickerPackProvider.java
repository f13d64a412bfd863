/*
 * Turns raw touch events into a two-finger turn: onTouch records the angle between the two fingers
 * when the second one lands, recomputes the difference on each move and calls the listener, which
 * reads the result through getAngle. Lifting any finger or a cancel stops the tracking until a new
 * second finger goes down.
 */
package lib.photo.editor.store.pack;

import android.view.MotionEvent;

import studio.photo.core.feature.common.util.ImageUtils;

/**
 * Two-finger rotation detector: getAngle is the turn in degrees since the second finger went down;
 * the listener hears every change.
 */
public class StickerPackProvider {
    public interface OnPackChangeListener {
        void onRotation(StickerPackProvider detector);
    }

    private final OnPackChangeListener listener;
    private float startAngle;
    private float angle;
    private boolean rotating;

    public StickerPackProvider(OnPackChangeListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step from one finger to two starts a turn, so a third finger does not
                // reset the start angle.
                if (event.getPointerCount() == 2) {
                    startAngle = angleOf(event);
                    angle = 0;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    // This is start minus current, so a start of 30 and a current 45 give -15.
                    angle = startAngle - angleOf(event);
                    if (listener != null) {
                        listener.onRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float angleOf(MotionEvent e) {
        return ImageUtils.getAngle(e.getX(1), e.getY(1), e.getX(0), e.getY(0));
    }
}
