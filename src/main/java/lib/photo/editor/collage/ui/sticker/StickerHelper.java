package lib.photo.editor.collage.ui.sticker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Looks after the picture stickers in the collage's sticker frame: selecting one lets the others
 * go, and the stickers are put back in a new frame after the activity is made again.
 */
public class StickerHelper {
    private static WeakReference<FrameLayout> frameRef = new WeakReference<>(null);
    /** The frame that held stickers before the current one, for restoreStickers. */
    private static WeakReference<FrameLayout> previousRef = new WeakReference<>(null);

    public static DecorateView.TextAndStickerSelectedListener createSelectedListener(final FrameLayout frame) {
        if (frameRef.get() != frame) {
            previousRef = frameRef;
            frameRef = new WeakReference<>(frame);
        }
        return new DecorateView.TextAndStickerSelectedListener() {
            @Override
            public void onSelected(DecorateView view) {
                for (int i = 0; i < frame.getChildCount(); i++) {
                    View child = frame.getChildAt(i);
                    if (child != view && child instanceof DecorateView && ((DecorateView) child).isViewSelected()) {
                        ((DecorateView) child).setViewSelected(false);
                    }
                }
            }
        };
    }

    /** Back has nothing of its own to close here: onBackPressed lets a selected decoration go next. */
    public boolean handleBack() {
        return false;
    }

    /** Puts each sticker the old frame held into the new frame, with its picture, effects and place. */
    public void restoreStickers(FragmentActivity activity, FrameLayout frame) {
        FrameLayout old = frameRef.get() != frame ? frameRef.get() : previousRef.get();
        ArrayList<StickerView2> stickers = new ArrayList<>();
        if (old != null && old != frame) {
            for (int i = 0; i < old.getChildCount(); i++) {
                if (old.getChildAt(i) instanceof StickerView2) {
                    stickers.add((StickerView2) old.getChildAt(i));
                }
            }
        }
        DecorateView.TextAndStickerSelectedListener listener = createSelectedListener(frame);
        for (StickerView2 s : stickers) {
            StickerView2 copy = new StickerView2(activity, s.getStickerSource(), s.getStickerData(),
                    s.getDeleteIcon(), s.getZoomIcon(), s.name, s.filePath);
            copy.setBitmapAlpha(s.getBitmapAlpha());
            copy.setEffects(s.getMotionBlurDistance(), s.getMotionBlurAngle(), s.getBlurRadius(),
                    s.getFocalZoomHorizontal(), s.getFocalZoomVertical());
            copy.setTextAndStickerSelectedListener(listener);
            frame.addView(copy);
        }
    }
}
