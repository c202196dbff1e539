/*
 * Builds a vertical list of redeem offers: the view inflates a shared card-list layout, attaches a
 * linear layout manager, and fills a RedeemItemAdapter from three parallel arrays of icon, title
 * and point cost. onAttach runs before onCreateView, so it stores the context the layout manager
 * needs and tells MainActivity which section is showing.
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

import com.dorviria.adapter.RedeemItemAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.RedeemItem;

import java.util.ArrayList;

public class RedeemPointFragment extends Fragment {
    /**
     * Section number handed to MainActivity.onSectionAttached when this fragment attaches.
     */
    private static final int INDEX_REDEEM = 5;

    private Context context;
    private RecyclerView recList;

    public RedeemPointFragment() {}

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        /**
         * get list of cards view component
         */
        recList = (RecyclerView)vResult.findViewById(R.id.f_home_card_list);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // create item adapter
        ArrayList<RedeemItem> items = new ArrayList<>();
        // icons, titles and points are read by the same index. The loop runs titles.length times,
        // so each array needs at least that many entries; for example, i = 1 gives icons[1], "$5
        // MyGame On" and 5000 points.
        int[] icons = {R.drawable.ic_quiz, R.drawable.ic_quiz_2, R.drawable.ic_puzzle_2, R.drawable.ic_quiz};

        String[] titles = {"$4 Paypal", "$5 MyGame On", "$10 Google Wallet"};

        int[] points = {4000, 5000, 10000};

        for (int i=0; i < titles.length; i++) {
            RedeemItem item = new RedeemItem(icons[i], titles[i], points[i]);
            items.add(item);
        }
        RedeemItemAdapter adapter = new RedeemItemAdapter(items);
        recList.setAdapter(adapter);

        return vResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        ((MainActivity)activity).onSectionAttached(INDEX_REDEEM);
    }
}
