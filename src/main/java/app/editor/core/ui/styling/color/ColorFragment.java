/*
 * Builds the colour pane's swatch row in code from COLORS and wires the shadow and gradient
 * buttons. Every handler only writes shared style fields in AppConfig and then broadcasts an
 * action. The fragment itself keeps nothing, so a receiver must read AppConfig after the broadcast
 * arrives.
 */
package app.editor.core.ui.styling.color;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.photo.frame.base.fragment.BaseFragment;
import app.photo.frame.config.AppConfig;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/**
 * The text panel's colour pane: a row of colour swatches, a shadow and gradients. Each choice is
 * written into AppConfig and announced with the broadcast TextFragment applies.
 */
public class ColorFragment extends BaseFragment {
  /**
   * Colour resource ids in swatch order; an added entry becomes one more swatch with no other
   * change.
   */
  public static final int[] COLORS = {
      R.color.text_color_black, R.color.text_color_white, R.color.text_color_red,
      R.color.text_color_green, R.color.text_color_blue, R.color.text_color_yellow,
  };

  public static ColorFragment newInstance() {
    return new ColorFragment();
  }

  @Override
  public int getLayoutRes() {
    return R.layout.fragment_text_color;
  }

  @Override
  public void initViews(View view) {
    LinearLayout list = view.findViewById(R.id.text_color_list);
    int size = getResources().getDimensionPixelSize(R.dimen.text_color_swatch);
    for (int color : COLORS) {
      View swatch = new View(mActivity);
      swatch.setBackgroundResource(color);
      swatch.setOnClickListener(v -> {
        AppConfig.textColorRes = color;
        mActivity.sendBroadcast(new Intent("ACTION_CHANGE_COlOR_TEXT"));
      });
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      // Each swatch is a square of the text_color_swatch size with an eighth of it as margin on
      // every side; a 48 px swatch gets 6 px margins.
      params.setMargins(size / 8, size / 8, size / 8, size / 8);
      list.addView(swatch, params);
    }
    view.findViewById(R.id.btn_text_shadow).setOnClickListener(v -> {
      AppConfig.shadowRadius = 4;
      AppConfig.shadowDx = 2;
      AppConfig.shadowDy = 2;
      AppConfig.shadowColorRes = R.color.text_color_shadow;
      mActivity.sendBroadcast(new Intent("ACTION_CHANGE_COlOR_SHADOW"));
    });
    view.findViewById(R.id.btn_text_gradient).setOnClickListener(v -> {
      // The counter only rises; createShader in app.editor.core.util takes its argument modulo
      // GRADIENTS.length, so with two pairs a count of 3 picks pair 1.
      AppConfig.shaderResource++;
      mActivity.sendBroadcast(new Intent("ACTION_CHANGE_SHADER"));
    });
  }
}
