/*
 * Shows a fixed grid of achievement badges. onAttach runs first in the fragment lifecycle: it
 * keeps the hosting activity as the context and reports section 4 to MainActivity. onCreateView
 * then builds seven AchievItem entries from three parallel arrays. It hands them, with that
 * context, to an AchievItemAdapter on the grid.
 */
package com.dorviria.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorviria.adapter.AchievItemAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.AchievItem;

import java.util.ArrayList;

public class AchievementFragment extends Fragment {

    /**
     * Section number that onAttach passes to MainActivity.onSectionAttached.
     */
    private static final int INDEX_ACHIEVEMENTS = 4;
    private Context context;
    private GridView grid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_achievement, container, false);

        // config view
        grid = (GridView) vResult.findViewById(R.id.f_achiev_grid);

        // populate data
        ArrayList<AchievItem> items = new ArrayList<>();
        // Badges are built from three parallel arrays: index i of icons, titles and points
        // together describe one badge, so an entry must be added at the same position in all
        // three.
        int[] icons = {
                R.drawable.ic_love_red,
                R.drawable.ic_tag_yellow,
                R.drawable.ic_cube_green,
                R.drawable.ic_puzzle_orange,
                R.drawable.ic_shield,
                R.drawable.ic_pie_purple,
                R.drawable.ic_earth
        };
        String[] titles = new String[] {
                "Welcome Badge",
                "Invite Badge",
                "Gift Card Badge",
                "Video Badge",
                "Install Badge",
                "Money Badge",
                "Quiz Bage"
        };
        // All three arrays hold seven entries. The loop runs to titles.length, so an icons or
        // points array shorter than titles would throw ArrayIndexOutOfBoundsException.
        int[] points = new int[] { 50, 45, 45, 100, 200, 100, 300 };
        for (int i = 0; i < titles.length; i++) {
            AchievItem item = new AchievItem(icons[i], titles[i], points[i]);
            items.add(item);
        }
        // context is non-null here because onAttach, which sets it, runs before onCreateView.
        AchievItemAdapter adapter = new AchievItemAdapter(context, items);
        grid.setAdapter(adapter);

        return vResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; the cast on the next line throws ClassCastException for
        // any other activity.
        context = activity;
        ((MainActivity) activity).onSectionAttached(INDEX_ACHIEVEMENTS);
    }
}
