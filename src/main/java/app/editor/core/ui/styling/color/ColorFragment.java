package app.editor.core.ui.styling.color;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.photo.frame.base.fragment.BaseFragment;
import app.photo.frame.config.AppConfig;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** The text panel's colour pane: a row of swatches; a tap sets the text colour. */
public class ColorFragment extends BaseFragment {
    public static final int[] COLORS = {R.color.text_color_black, R.color.text_color_white, R.color.text_color_red,
            R.color.text_color_green, R.color.text_color_blue, R.color.text_color_yellow};

    public static Fragment newInstance() {
        return new ColorFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_text_color;
    }

    @Override
    public void initViews(View view) {
        LinearLayout list = view.findViewById(R.id.color_list);
        int size = getResources().getDimensionPixelSize(R.dimen.text_swatch);
        for (int color : COLORS) {
            View swatch = new View(mActivity);
            swatch.setBackgroundResource(color);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                AppConfig.textColorRes = (int) v.getTag();
                mActivity.sendBroadcast(new Intent("ACTION_CHANGE_COlOR_TEXT"));
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            list.addView(swatch, params);
        }
    }
}
