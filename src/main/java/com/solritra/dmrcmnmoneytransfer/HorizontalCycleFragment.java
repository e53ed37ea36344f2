/*
 * Shows a horizontally cycling pager of pages. onCreateView inflates the layout, and onViewCreated
 * finds the pager in it and sets its adapter, scroll timing and page scaling. The adapter class
 * depends on the ModuleSettings.useAltCycleAdapter flag, which is read each time the view is
 * created.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.norvalia.ModuleSettings;
import com.norvalia.infinityScrollView.HorizontalInfiniteCycleViewPager;
import com.norvalia.infinityScrollView.OnInfiniteCyclePageTransformListener;
import com.solritra.dmrcmnmoneytransfer.adapter.AltCyclePagerAdapter;
import com.solritra.dmrcmnmoneytransfer.adapter.CyclePagerAdapter;

public class HorizontalCycleFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HorizontalInfiniteCycleViewPager hicvp = view.findViewById(IdRes.hicvp);

        // requireContext throws if the fragment is not attached, which does not happen during
        // onViewCreated.
        hicvp.setAdapter(ModuleSettings.useAltCycleAdapter ? new AltCyclePagerAdapter(requireContext()) : new CyclePagerAdapter(requireContext()));
        hicvp.setScrollDuration(300);
        // The platform overshoot interpolator makes a swipe pass its target slightly before it
        // settles.
        hicvp.setInterpolator(AnimationUtils.loadInterpolator(requireContext(),android.R.anim.overshoot_interpolator));
        hicvp.setMediumScaled(false);
        hicvp.setMaxPageScale(0.8F);
        hicvp.setMinPageScale(0.5F);
        hicvp.setCenterPageScaleOffset(30.0F);
        hicvp.setMinPageScaleOffset(5.0F);
        hicvp.setOnInfiniteCyclePageTransformListener(new OnInfiniteCyclePageTransformListener() {
            @Override
            public void onPreTransform(View view, float fraction) {

            }

            @Override
            public void onPostTransform(View view, float fraction) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_horizontal, container, false);
    }
}
