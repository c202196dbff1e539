/*
 * Lists five help topics as cards in a vertical RecyclerView, reusing the fragment_home layout and
 * its card list. Each topic becomes an InviteItem with the same operator icon and its title.
 * onAttach runs before onCreateView: it stores the activity as the context used by the layout
 * manager and reports section 7 to MainActivity.
 */
package com.dorviria.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorviria.adapter.InviteItemAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.InviteItem;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    /**
     * Section number that onAttach passes to MainActivity.onSectionAttached.
     */
    private static final int INDEX_HELP = 7;
    private Context context;
    private RecyclerView recList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        // config
        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout on updates.
        recList.setHasFixedSize(true);
        // context comes from onAttach, which has already run by the time the view is created.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // populate data
        ArrayList<InviteItem> items = new ArrayList<>();
        // Adding or removing a title here changes the list directly, because one card is made per
        // title in the loop below.
        String[] titles = new String[] { "FAQ", "Contact Us", "Rate our App", "Term of Service", "Privacy Policy" };

        for (int i = 0; i < titles.length; i++) {
            InviteItem item = new InviteItem(R.drawable.ic_operator, titles[i]);
            items.add(item);
        }

        InviteItemAdapter adapter = new InviteItemAdapter(items);
        recList.setAdapter(adapter);

        return vResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; the cast on the next line fails for any other activity.
        context = activity;
        ((MainActivity) activity).onSectionAttached(INDEX_HELP);
    }
}
