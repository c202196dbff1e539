/*
 * Shows a fixed two-card list of premium picks in a vertical RecyclerView inside the home screen
 * layout. onAttach keeps the host MainActivity as the context and reports this section's index.
 * onCreateView then builds the items from three parallel arrays and hands them to
 * PremiumPickAdapter.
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

import com.dorviria.adapter.PremiumPickAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.PremiumPickItem;

import java.util.ArrayList;

public class PremiumPickFragment extends Fragment {

    /**
     * Index reported to MainActivity.onSectionAttached on attach.
     */
    private static final int INDEX_PREMIUM_PICK = 2;
    private Context context;
    private RecyclerView recList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        recList.setHasFixedSize(true);
        // Uses the context stored by onAttach, which runs before onCreateView.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        ArrayList<PremiumPickItem> items = new ArrayList<>();

        int[] icons = {R.drawable.ic_buka_lapak, R.drawable.ic_tokopedia};
        String[] titles = {"BukaLapak\ntools\n\n2.3", "Tokopedia\ntools\n\n3.3"};
        int[] banners = {R.drawable.banner_buka_lapak, R.drawable.banner_tokopedia};

        // Indexed by titles.length, so icons and banners need the same count; there is no catch
        // here, so a mismatch fails view creation.
        for (int i = 0; i < titles.length ; i++){
            PremiumPickItem item = new PremiumPickItem(icons[i], titles[i], banners[i]);
            items.add(item);
        }

        PremiumPickAdapter adapter = new PremiumPickAdapter(items);

        recList.setAdapter(adapter);
        return vResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast that follows requires the host to be MainActivity; any other activity throws
        // ClassCastException.
        context = activity;
        ((MainActivity) activity).onSectionAttached(INDEX_PREMIUM_PICK);
    }

}
