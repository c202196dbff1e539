/*
 * onCreateView inflates the layout, gives the pager a MainPagerAdapter over the activity's
 * fragment manager and lets the TabLayout build one tab per page from the adapter's titles.
 * moveToTabInvite switches pages on that same pager, and onDestroyView removes the two pages from
 * the manager before the view goes away.
 */
package com.dorviria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorviria.ajimumpung.R;

/**
 * Drawer position 0: tabs holding InviteNewFragment and HomeFragment.
 *
 * The pages are added to the activity's fragment manager (getFragmentManager), right after this
 * fragment, and ViewPager adds the page it shows first before the other one. So with the activity
 * started at position 0 the manager holds: 0 NavigationDrawerFragment, 1 this fragment,
 * 2 InviteNewFragment, 3 HomeFragment, the indices QuestItemRewardView looks at.
 */
public class MainFragment extends Fragment {

    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Page order in MainPagerAdapter, invite first and home second; getItem and getPageTitle both
     * use these values.
     */
    private static final int TAB_INVITE = 0;
    private static final int TAB_HOME = 1;

    private ViewPager pager;
    private TabLayout tabLayout;

    public MainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_main, container, false);

        tabLayout = (TabLayout) vResult.findViewById(R.id.f_main_tab_layout);
        pager = (ViewPager) vResult.findViewById(R.id.f_main_pager);

        pager.setAdapter(new MainPagerAdapter(getFragmentManager()));
        tabLayout.setupWithViewPager(pager);

        return vResult;
    }

    /**
     * Selects the invite tab.
     */
    public void moveToTabInvite() {
        // pager is set in onCreateView, so this is only valid once the view exists.
        pager.setCurrentItem(TAB_INVITE);
    }

    @Override
    public void onDestroyView() {
        // The pages live in the activity's fragment manager, not in this fragment, so they are
        // removed with the pager. Left there, the next MainFragment's adapter would find them by
        // tag and attach them to a pager that no longer exists (blank tabs), and the fragment
        // indices above would shift.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // getFragments can hold null slots, hence the check; a page is recognised by the pager id
        // it was added to, which leaves the drawer and this fragment alone.
        for (Fragment page : fragmentManager.getFragments()) {
            if (page != null && page.getId() == R.id.f_main_pager) {
                transaction.remove(page);
            }
        }
        // A plain commit would throw IllegalStateException when the activity has already saved its
        // state, which can be the case when the view is destroyed.
        transaction.commitAllowingStateLoss();

        super.onDestroyView();
    }

    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than TAB_INVITE gets a HomeFragment.
            if (position == TAB_INVITE) {
                return new InviteNewFragment();
            }
            return new HomeFragment();
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 is titled Penawaran and any other position Undang Teman.
            return position == TAB_HOME ? "Penawaran" : "Undang Teman";
        }
    }
}
