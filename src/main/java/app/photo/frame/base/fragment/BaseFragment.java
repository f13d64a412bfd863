package app.photo.frame.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the editor's fragments and panels. It inflates the layout a subclass names and runs its
 * hooks in order. The frame editor names them onPrepare / getLayoutId / onSetup / mContext, the
 * text and transparency panels onPreInit / getLayoutRes / onInitData / mActivity; both sets are
 * called, a subclass overrides the set it uses.
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    public FragmentActivity mActivity;

    public void onPrepare() {
    }

    public void onPreInit() {
    }

    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    public void onSetup() {
    }

    public void onInitData() {
    }

    public abstract void initViews(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepare();
        onPreInit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        onSetup();
        onInitData();
        initViews(view);
        return view;
    }
}
