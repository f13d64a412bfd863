/*
 * Shows imageRes in fragment_slide's image view and forwards taps to the listener. The listener is
 * looked up at tap time, so it may be set after the view exists.
 */
package app.cut.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** One page of the home slider: a picture; a tap tells the listener. */
public class SlideFragment extends Fragment {
    public SlideListener listener;
    public int imageRes;

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before the view is created, because onCreateView is the only place it is read.
     * As a plain field rather than an argument, it is not restored when the system recreates the
     * fragment.
     */
    public void setImage(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        ImageView image = view.findViewById(R.id.img_slide);
        image.setImageResource(imageRes);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSlideClicked();
            }
        });
        return view;
    }

    @FunctionalInterface
    public interface SlideListener {
        void onSlideClicked();
    }
}
