/*
 * Turns a list of InviteItem entries into RecyclerView rows: onCreateViewHolder inflates one
 * app_item row and caches its views in a ViewHolder, and onBindViewHolder fills icon and title
 * from the item at the row's position.
 */
package com.dorviria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.InviteItem;

import java.util.List;

/**
 * RecyclerView adapter for the menu entries, one app_item row each with icon and title only. It
 * holds the caller's list by reference.
 */
public class InviteItemAdapter extends RecyclerView.Adapter<InviteItemAdapter.ViewHolder> {

    private List<InviteItem> items;

    public InviteItemAdapter(List<InviteItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout parameters resolve against the RecyclerView,
        // while false leaves adding the row to the RecyclerView itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount and this lookup read the caller's list directly, so a change to that list
        // shows only after the caller notifies this adapter.
        InviteItem item = items.get(position);
        holder.vIcon.setImageResource(item.getIconId());
        holder.vTitle.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView vIcon;
        protected TextView vTitle;

        /**
         * The entries have no description or value, so those views stay hidden.
         */
        public ViewHolder(View v) {
            super(v);
            // Views are looked up once per row and reused on every bind.
            vIcon = (ImageView) v.findViewById(R.id.app_item_icon);
            vTitle = (TextView) v.findViewById(R.id.app_item_title);
            v.findViewById(R.id.app_item_description).setVisibility(View.GONE);
            v.findViewById(R.id.app_item_value).setVisibility(View.GONE);
        }
    }
}
