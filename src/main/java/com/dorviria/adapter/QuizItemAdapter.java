/*
 * Shows QuizItem records in a RecyclerView using rows inflated from the quiz_item layout. Each
 * holder caches its icon, title, question, point and status views when it is created.
 * onBindViewHolder fills those views from the item at the requested position. The adapter reads
 * the list passed to its constructor without copying it, so the row count follows that list's
 * current size.
 */
package com.dorviria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.QuizItem;

import java.util.List;

public class QuizItemAdapter extends RecyclerView.Adapter<QuizItemAdapter.ViewHolder> {
    private List<QuizItem> items;

    public QuizItemAdapter(List<QuizItem> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cached so that binding a recycled row does not search the view tree again.
         */
        protected ImageView vIcon;
        protected TextView vTitle;
        protected TextView vQuestion;
        protected TextView vPoint;
        protected TextView vStatus;

        public ViewHolder(View v) {
            super(v);
            vIcon = (ImageView) v.findViewById(R.id.quiz_item_icon);
            vTitle = (TextView) v.findViewById(R.id.quiz_item_title);
            vQuestion = (TextView) v.findViewById(R.id.quiz_item_question);
            vPoint = (TextView) v.findViewById(R.id.quiz_item_point);
            vStatus = (TextView) v.findViewById(R.id.quiz_item_status);
        }

    }

    @Override
    public QuizItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used so the row inherits the hosting screen's theme.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quiz_item, parent, false);
        return new QuizItemAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final QuizItemAdapter.ViewHolder holder, int position) {
        // position comes from RecyclerView and is always below getItemCount, so this get stays in
        // range.
        QuizItem item = items.get(position);

        holder.vIcon.setBackgroundResource(item.getIconId());
        holder.vTitle.setText(item.getTitle());
        holder.vQuestion.setText(item.getQuestion());
        // The point value is wrapped into a label, so an item worth 10 shows "+10 Points".
        holder.vPoint.setText("+" + item.getPoint() +" Points");
        holder.vStatus.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
