/*
 * Builds a banner slot whose layout and banner size come from its arguments: newInstance puts both
 * in a bundle, and onCreateView inflates that layout and hands the slot view inside it to
 * AdsDispatcher.
 */
package studio.photo.core.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ads.AdsDispatcher;
import frm.sweet.snap.live.filter.face.camera.filters.R;

/** A banner slot: shows the layout and asks for a banner; the slot stays empty when none loads. */
public class AdsFragment extends Fragment {
    public static AdsFragment newInstance(boolean large, int layoutRes) {
        Bundle args = new Bundle();
        args.putBoolean("large", large);
        // These are stored as arguments rather than fields so that they survive the fragment being
        // recreated.
        args.putInt("layout", layoutRes);
        AdsFragment fragment = new AdsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(requireArguments().getInt("layout"), container, false);
        ViewGroup slot = view.findViewById(R.id.fml_ads_banner);
        AdsDispatcher.showBannerDefault(requireActivity(), slot,
                requireArguments().getBoolean("large") ? 2 : 1);
        return view;
    }
}
