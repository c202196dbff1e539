/*
 * Builds the drawer's header and item list in onCreateView; the hosting activity must then call
 * setUp, which finds the drawer view, turns on the action bar home button and connects an
 * ActionBarDrawerToggle to the DrawerLayout. A click goes through selectItem, which highlights the
 * row, closes the drawer and then tells the activity through mCallbacks, set in onAttach and
 * cleared in onDetach. mCurrentSelectedPosition is shared by setItemPosition and onCreateView, so
 * a position set before the list exists is applied when it is built. updateDrawerView writes into
 * header labels that exist only after onCreateView.
 */
package com.dorviria.ajimumpung;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;

/**
 * The drawer of MainActivity: a header with the session user and the list of screens. A click on
 * an item closes the drawer and hands its position to the activity, which picks the screen
 * (0 MainFragment ... 6 ReferralFragment).
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Labels in the order of the positions MainActivity.onNavigationDrawerItemSelected handles.
     */
    private static final String[] ITEMS = {
            "Beranda",
            "Profil",
            "Riwayat Bonus",
            "Tukar Pulsa",
            "Undang Teman",
            "Panduan",
            "Input Referral"
    };

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * The host activity, set in onAttach and null after onDetach; while null, clicks only
     * highlight and close.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Null until setUp; onConfigurationChanged and onOptionsItemSelected skip it while null.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer view itself, found in setUp from the fragment id and given to isDrawerOpen and
     * closeDrawer.
     */
    private View mFragmentContainerView;

    private ListView mDrawerListView;
    private TextView labelUsername, labelEmail, labelPoint;

    /**
     * Kept only in this field, not in the saved state, so a new instance starts at 0, the Beranda
     * entry.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer toggle receives the action bar's home button through onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        labelUsername = (TextView) vResult.findViewById(R.id.f_nav_drawer_label_username);
        labelEmail = (TextView) vResult.findViewById(R.id.f_nav_drawer_label_email);
        labelPoint = (TextView) vResult.findViewById(R.id.f_nav_drawer_label_point);
        mDrawerListView = (ListView) vResult.findViewById(R.id.f_nav_drawer_list);

        mDrawerListView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, ITEMS));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Applies the kept position, which setItemPosition may have changed before this list
        // existed.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        return vResult;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The lookup searches the activity's view tree, so the activity's layout must already be
        // set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The host must be an AppCompatActivity with a support action bar, or the cast or the
        // calls below fail.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // After the fragment is detached getActivity returns null, so the menu refresh is
                // skipped.
                if (!isAdded()) {
                    return;
                }
                // MainActivity.onCreateOptionsMenu depends on isDrawerOpen
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // syncState sets the toggle icon to match whether the drawer is open once the
                // layout has restored its state.
                mDrawerToggle.syncState();
            }
        });

        // Without this listener the toggle would get no open or close events, so its icon and the
        // two overrides above would never run.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * Moves the highlight to the position without calling the activity back.
     */
    public void setItemPosition(int position) {
        // Example: setItemPosition(4) highlights Undang Teman, unlike a click on it, which also
        // closes the drawer and calls the activity.
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
    }

    /**
     * Shows the session user (name, email and points) in the drawer header.
     */
    public void updateDrawerView(Activity activity) {
        // Reads the session through the given activity; the labels are null until onCreateView, so
        // call only after the view exists. Example: 25000 points shows "Rp. 25.000".
        SessionUser session = SessionHelper.getSession(activity);
        labelUsername.setText(session.getUsername());
        labelEmail.setText(session.getEmail());
        labelPoint.setText("Rp. " + StringHelper.formattingNumber(session.getPoint()));
    }

    private void selectItem(int position) {
        // Highlight, close and only then call the activity; before setUp the close is skipped, and
        // after onDetach the callback is.
        setItemPosition(position);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time when the host does not implement
            // NavigationDrawerCallbacks, instead of on the first click; the new exception only
            // adds that message.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so a click after detach does not call an activity that is gone.
        mCallbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration to the drawer toggle component.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle returns true for the home button, opening or closing the drawer; every other
        // item goes to the default handling.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
