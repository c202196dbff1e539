/*
 * Shows a fixed list of four quiz cards, each with an icon, a title and a point value, in a
 * vertical RecyclerView inside the home screen layout. onAttach runs first: it stores the host
 * MainActivity as the context and reports this section's index. onCreateView then builds the items
 * from parallel arrays for QuizItemAdapter.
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

import com.dorviria.adapter.QuizItemAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.QuizItem;

import java.util.ArrayList;

public class QuizFragment extends Fragment{

    /**
     * Index reported to MainActivity.onSectionAttached on attach.
     */
    private static final int INDEX_QUIZ = 3;
    private Context context;
    private RecyclerView recList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        ArrayList<QuizItem> items = new ArrayList<>();

        int[] icons = {R.drawable.ic_quiz, R.drawable.ic_quiz_2, R.drawable.ic_puzzle_2, R.drawable.ic_quiz};
        String[] titles = {"Quiz 1","Quiz 2", "Quiz 3", "Quiz 4"};
        // Points line up by position with icons and titles, so the second quiz gets 45; all three
        // arrays must keep the same length.
        int[] points = {50,45, 45,100};

        for (int i = 0; i < titles.length ; i++){
            QuizItem item = new QuizItem(icons[i], titles[i], points[i]);
            items.add(item);
        }

        QuizItemAdapter adapter = new QuizItemAdapter(items);

        recList.setAdapter(adapter);

        return vResult;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast that follows requires MainActivity as the host.
        context = activity;
        ((MainActivity) activity).onSectionAttached(INDEX_QUIZ);
    }

}
