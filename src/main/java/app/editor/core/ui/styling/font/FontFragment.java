package app.editor.core.ui.styling.font;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.photo.frame.base.fragment.BaseFragment;
import app.photo.frame.config.AppConfig;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** The text panel's font pane: the system families and the fonts in assets/fonts; a tap sets the font. */
public class FontFragment extends BaseFragment {
    public List<Typeface> fonts = new ArrayList<>();

    public static Fragment newInstance() {
        return new FontFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_text_font;
    }

    @Override
    public void initViews(View view) {
        LinearLayout list = view.findViewById(R.id.font_list);
        List<String> names = new ArrayList<>();
        for (String family : new String[]{"sans-serif", "serif", "monospace"}) {
            fonts.add(Typeface.create(family, Typeface.NORMAL));
            names.add(family);
        }
        try {
            for (String file : mActivity.getAssets().list("fonts")) {
                fonts.add(Typeface.createFromAsset(mActivity.getAssets(), "fonts/" + file));
                names.add(file.substring(0, file.lastIndexOf('.')));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fonts.size(); i++) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_text_font, list, false);
            item.setText(names.get(i));
            item.setTypeface(fonts.get(i));
            item.setTag(fonts.get(i));
            item.setOnClickListener(v -> {
                AppConfig.setTypeface((Typeface) v.getTag());
                mActivity.sendBroadcast(new Intent("ACTION_CHANGE_FONT"));
            });
            list.addView(item);
        }
    }
}
