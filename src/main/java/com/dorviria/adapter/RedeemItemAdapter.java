/*
 * Turns a list of RedeemItem choices into RecyclerView rows: onCreateViewHolder inflates an
 * app_item row and caches its icon, title and value views, and onBindViewHolder writes the item's
 * icon, title and formatted point cost into them.
 */
package com.dorviria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.RedeemItem;

import java.util.List;

/**
 * RecyclerView adapter for the redeem choices, one app_item row each: icon, title and the points
 * the choice costs. It holds the caller's list by reference.
 */
public class RedeemItemAdapter extends RecyclerView.Adapter<RedeemItemAdapter.ViewHolder> {

    private List<RedeemItem> items;

    public RedeemItemAdapter(List<RedeemItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row take layout parameters from the
        // RecyclerView, which adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount and this lookup read the same shared list, so changes to it show only after
        // the caller notifies this adapter.
        RedeemItem item = items.get(position);
        holder.vIcon.setImageResource(item.getIconId());
        holder.vTitle.setText(item.getTitle());
        // Example: 4000 shows "Rp 4.000".
        holder.vPoints.setText("Rp " + StringHelper.formattingNumber(item.getPoint()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView vIcon;
        protected TextView vTitle;
        protected TextView vPoints;

        /**
         * The choices have no description, so that view stays hidden.
         */
        public ViewHolder(View v) {
            super(v);
            vIcon = (ImageView) v.findViewById(R.id.app_item_icon);
            vTitle = (TextView) v.findViewById(R.id.app_item_title);
            // The app_item value slot holds the cost text, with the prefix "Rp " and no period,
            // unlike the "Rp. " of the drawer and profile.
            vPoints = (TextView) v.findViewById(R.id.app_item_value);
            v.findViewById(R.id.app_item_description).setVisibility(View.GONE);
        }
    }
}
