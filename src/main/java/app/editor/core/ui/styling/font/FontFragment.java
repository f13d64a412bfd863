/*
 * Lists the faces from getFonts as rows built in code, each labelled with the name at the same
 * index of text_font_names and drawn in its own face. A tap stores that face through
 * AppConfig.setTypeface and then broadcasts. The receiver reads the shared value from AppConfig.
 */
package app.editor.core.ui.styling.font;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.photo.frame.base.fragment.BaseFragment;
import app.photo.frame.config.AppConfig;
import app.sdk.core.ui.font.FontManager;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * The text panel's font pane: one row per font, shown in that font. A choice is written into
 * AppConfig and announced with ACTION_CHANGE_FONT.
 */
public class FontFragment extends BaseFragment {

  public static FontFragment newInstance() {
    return new FontFragment();
  }

  @Override
  public int getLayoutRes() {
    return R.layout.fragment_text_font;
  }

  /**
   * A new array on each call; the fourth face is whatever FontManager's instance holds at that
   * moment.
   */
  public Typeface[] getFonts() {
    return new Typeface[]{Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE,
        FontManager.getInstance().typeface};
  }

  @Override
  public void initViews(View view) {
    LinearLayout list = view.findViewById(R.id.text_font_list);
    // names needs at least as many entries as getFonts returns, four here, or names[i] throws.
    String[] names = getResources().getStringArray(R.array.text_font_names);
    Typeface[] fonts = getFonts();
    for (int i = 0; i < fonts.length; i++) {
      Typeface font = fonts[i];
      TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_text_font, list, false);
      row.setText(names[i]);
      row.setTypeface(font);
      row.setOnClickListener(v -> {
        AppConfig.setTypeface(font);
        mActivity.sendBroadcast(new Intent("ACTION_CHANGE_FONT"));
      });
      list.addView(row);
    }
  }
}
