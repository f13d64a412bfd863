package app.editor.core.ui.styling;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.photo.frame.base.fragment.BaseFragment;

import frm.sweet.snap.live.filter.face.camera.filters.R;

/** The text panel's paragraph pane: left, centre and right alignment. */
public class ParagraphFragment extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new ParagraphFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_text_paragraph;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.btn_text_left).setOnClickListener(this);
        view.findViewById(R.id.btn_text_center).setOnClickListener(this);
        view.findViewById(R.id.btn_text_right).setOnClickListener(this);
    }

    /** Each button names its broadcast in its tag. */
    @Override
    public void onClick(View view) {
        mActivity.sendBroadcast(new Intent((String) view.getTag()));
    }
}
