/*
 * Shows a seek bar with a numeric label for a blur amount and passes each change to a
 * BlurListener. onCreateView starts both the bar and the label at 10. After that, every progress
 * change updates the label and calls the listener, so setListener must run before the user can
 * move the bar.
 */
package app.cut.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

public class BlurFragment extends Fragment {
    public TextView countView;
    public SeekBar seekBar;

    public BlurListener listener;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
        this.seekBar = rootView.findViewById(R.id.seekbar_blur_cut);
        this.countView = (TextView) rootView.findViewById(R.id.tvBlurCount);

        // The starting value is set before the change listener is attached, so this initial 10
        // does not reach the listener.
        this.countView.setText(String.valueOf(10));
        this.seekBar.setProgress(10);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                countView.setText(String.valueOf(progress));
                listener.onBlurChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return rootView;
    }

    public void setListener(BlurListener listener) {
        this.listener = listener;
    }

    public void setBlurCount(int blurCount) {
    }

    /**
     * Receives the bar's raw progress value with no scaling applied.
     */
    public interface BlurListener {
        void onBlurChanged(int percent);
    }
}
