/*
 * Fills a ViewPager with tutorial pages from TutorialPagerAdapter, using this fragment's child
 * fragment manager, then logs the fragments held by the host activity's support fragment manager
 * and records a screen view.
 */
package com.dorviria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.helper.TrackerHelper;
import com.dorviria.pager_adapter.TutorialPagerAdapter;

public class TutorialFragment extends Fragment {

    private static final String TAG = TutorialFragment.class.getSimpleName();

    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.activity_tutorial, container, false);

        viewPager = (ViewPager) vResult.findViewById(R.id.tutorial_pager);

        // The child fragment manager ties the pager's page fragments to this fragment's lifecycle
        // rather than the activity's.
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getChildFragmentManager(), true);
        viewPager.setAdapter(adapter);

        checkFragmentIndex();

        TrackerHelper.setScreenTrack(getActivity(), "Tutorial Page");
        return vResult;
    }

    /**
     * Only logs the fragment count and each fragment of MainActivity's support fragment manager;
     * it changes no state. It requires the host activity to be MainActivity.
     */
    private void checkFragmentIndex() {
        int fragmentSize = ((MainActivity) getActivity()).getSupportFragmentManager().getFragments().size();
        Log.d(TAG, "fragment - size: " + fragmentSize);
        for (int i = 0; i < fragmentSize; i++) {
            Fragment fragment = ((MainActivity) getActivity()).getSupportFragmentManager().getFragments().get(i);
            Log.d(TAG, "fragment - " + i + ": " + fragment.toString());
        }
    }
}
