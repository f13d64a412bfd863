/*
 * Turns the three alignment buttons into broadcasts that carry only an action name; the fragment
 * keeps no state, so any receiver registered for these actions must apply the alignment itself.
 */
package app.editor.core.ui.styling;

import android.content.Intent;
import android.view.View;

import app.photo.frame.base.fragment.BaseFragment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** The text panel's alignment pane: left, centre and right send ACTION_TEXT_LEFT/CENTER/RIGHT. */
public class ParagraphFragment extends BaseFragment {

  public static ParagraphFragment newInstance() {
    return new ParagraphFragment();
  }

  @Override
  public int getLayoutRes() {
    return R.layout.fragment_text_paragraph;
  }

  @Override
  public void initViews(View view) {
    view.findViewById(R.id.btn_text_left).setOnClickListener(v -> send("ACTION_TEXT_LEFT"));
    view.findViewById(R.id.btn_text_center).setOnClickListener(v -> send("ACTION_TEXT_CENTER"));
    view.findViewById(R.id.btn_text_right).setOnClickListener(v -> send("ACTION_TEXT_RIGHT"));
  }

  /**
   * mActivity is set in BaseFragment.onAttach, so a click can only broadcast while the fragment is
   * attached.
   */
  public void send(String action) {
    mActivity.sendBroadcast(new Intent(action));
  }
}
