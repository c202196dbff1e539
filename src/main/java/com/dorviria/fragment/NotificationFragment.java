/*
 * Shows a fixed list of notification cards in a vertical RecyclerView, reusing the home screen
 * layout and its card list. The host must be MainActivity: onAttach stores it as the context and
 * reports this section's index, and onCreateView then builds the list from parallel arrays.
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
import android.widget.Toast;

import com.dorviria.adapter.NotifItemAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.NotifItem;

import java.util.ArrayList;

public class NotificationFragment extends Fragment{

    /**
     * Value reported to MainActivity.onSectionAttached when this fragment attaches.
     */
    private static final int INDEX_NOTIFICATION = 4;
    private Context context;
    private RecyclerView recList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        try{
            recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
            recList.setHasFixedSize(true);
            // context is set in onAttach, which the framework calls before onCreateView, so it
            // holds the host activity here.
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recList.setLayoutManager(llm);

            ArrayList<NotifItem> items = new ArrayList<>();

            int[] icons = {R.drawable.ic_door_welcome, R.drawable.ic_quiz_2, R.drawable.ic_notif, R.drawable.ic_operator};
            String[] titles = {"Welcome!","Congrats!", "News !", "Information"};
            String[] dates = {"09/09/2015","09/09/2015", "10/09/2015","11/09/2015"};

            // The loop runs over titles, so icons and dates must hold at least as many entries, or
            // the lookup throws and the catch below shows its message.
            for (int i = 0; i < titles.length ; i++){
                NotifItem item = new NotifItem(icons[i], titles[i], dates[i]);
                items.add(item);
            }

            NotifItemAdapter adapter = new NotifItemAdapter(items);
            recList.setAdapter(adapter);
        }
        catch (Exception e){
            // Any failure while building the list is shown as a long toast; the inflated view is
            // still returned, with whatever was set up before the failure.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }


        return vResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        ((MainActivity) activity).onSectionAttached(INDEX_NOTIFICATION);
    }
}
