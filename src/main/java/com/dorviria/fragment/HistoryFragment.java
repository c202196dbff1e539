/*
 * Shows the bonus history screen: a header title and a tab strip over a ViewPager. The pages come
 * from HistoryPagerAdapter. The tabs are generated from the pager, then renamed to their two fixed
 * labels.
 */
package com.dorviria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorviria.adapter.HistoryPagerAdapter;
import com.dorviria.ajimumpung.R;

public class HistoryFragment extends Fragment {

    private static final String TAG = HistoryFragment.class.getSimpleName();
    private TextView labelTitle;
    private ViewPager pager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_history, container, false);

        // config view
        labelTitle = (TextView) vResult.findViewById(R.id.label_header_fragment);
        tabLayout = (TabLayout) vResult.findViewById( R.id.tab_layout );
        pager = (ViewPager) vResult.findViewById(R.id.pager);

        labelTitle.setText("Riwayat Bonus");

        // The child fragment manager makes the pager's page fragments children of this fragment,
        // so their lifecycle follows this one.
        HistoryPagerAdapter pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page. The two renames below need at least
        // two pages, since getTabAt returns null for a tab that does not exist.
        tabLayout.setupWithViewPager(pager);
        tabLayout.getTabAt(0).setText("Penawaran");
        tabLayout.getTabAt(1).setText("Pulsa");

        return vResult;
    }

}
