/*
 * Drives a transparency slider from 0 to 100: each change is written to AppConfig.transparency,
 * shown as a whole percent, and announced with an ACTION_CHANGE_TRANSPARENT broadcast so listeners
 * can read the new value.
 */
package app.editor.transparency;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.photo.frame.base.fragment.BaseFragment;
import studio.photo.core.config.AnalyticsInit;
import app.photo.frame.config.AppConfig;
import studio.photo.core.feature.common.util.ImageUtils;

import frm.sweet.snap.live.filter.face.camera.filters.R;

public class TransparencyFragment extends BaseFragment
    implements SeekBar.OnSeekBarChangeListener {

  public SeekBar seekBar;
  public TextView percentText;

  public static TransparencyFragment newInstance() {
    return new TransparencyFragment();
  }

  @Override
  public void onPreInit() {

  }

  @Override
  public int getLayoutRes() {
    return R.layout.fragment_transparent;
  }

  @Override
  public void onInitData() {

  }

  @Override
  public void initViews(View view) {
    // The container takes the shared panel height.
    view.findViewById(R.id.view_transparent).getLayoutParams().height =
        AnalyticsInit.getPanelHeight();
    seekBar = view.findViewById(R.id.seek_bar);
    percentText = view.findViewById(R.id.tv_pecent_transparent);
    ImageUtils.styleSeekBar(mActivity, seekBar);
    // The listener is attached before setProgress(100), so that initial move from 0 triggers
    // onProgressChanged, resets the stored value to 100 and sends a broadcast.
    seekBar.setOnSeekBarChangeListener(this);
    seekBar.setMax(100);
    seekBar.setProgress(100);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Runs for user and programmatic changes alike.
    AppConfig.transparency = progress;
    mActivity.sendBroadcast(new Intent("ACTION_CHANGE_TRANSPARENT"));
    // The cast drops any fraction, so the label shows e.g. "75%".
    percentText.setText((int) AppConfig.transparency + "%");
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Stores and announces the final value again when the drag ends.
    AppConfig.transparency = seekBar.getProgress();
    percentText.setText((int) AppConfig.transparency + "%");
    mActivity.sendBroadcast(new Intent("ACTION_CHANGE_TRANSPARENT"));
  }

}
