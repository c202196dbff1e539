/*
 * Shows HistoryReward entries in a RecyclerView, where each item's type picks the row layout and
 * holder class. getItemViewType reports the item's type, and onCreateViewHolder maps type 0 to a
 * reward_item row with HistoryRewardViewHolder. Any other type gets a reward_offer_item row with
 * BaiduRedeemViewHolder, which also receives the Activity. Binding is handed to the chosen holder,
 * so each holder class decides how to fill its own views.
 */
package com.dorviria.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.HistoryReward;
import com.dorviria.viewholder.BaiduRedeemViewHolder;
import com.dorviria.viewholder.HistoryRewardViewHolder;
import com.dorviria.viewholder.RedeemViewHolder;

import java.util.List;

public class RewardItemAdapter extends RecyclerView.Adapter<RedeemViewHolder> {
    private List<HistoryReward> items;
    /**
     * Stays null when the one-argument constructor is used; in that case BaiduRedeemViewHolder
     * instances are created with a null Activity.
     */
    private Activity activity;

    public RewardItemAdapter(List<HistoryReward> items) {
        this.items = items;
    }

    public RewardItemAdapter(List<HistoryReward> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Caches the views of a reward row: icon, title, points, subtitle date and pending status.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView vIcon;
        protected TextView vTitle;
        protected TextView vPoint; protected TextView vDate;
        protected TextView vStatus;

        public ViewHolder(View v) {
            super(v);
            vIcon = (ImageView) v.findViewById(R.id.reward_item_icon);
            vTitle = (TextView) v.findViewById(R.id.reward_item_title);
            vPoint = (TextView) v.findViewById(R.id.reward_item_point);
            vDate = (TextView) v.findViewById(R.id.reward_item_subtitle);
            vStatus = (TextView) v.findViewById(R.id.reward_item_status_pending);
        }
    }

    @Override
    public RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RedeemViewHolder vh;
        View vResult;

        // viewType comes from getItemViewType. For example, an item whose getType() is 3 falls
        // into the else branch and uses the offer layout.
        if (viewType == 0) {
            vResult = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reward_item, parent, false);
            vh = new HistoryRewardViewHolder(vResult);
        } else {
            vResult = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reward_offer_item, parent, false);
            vh = new BaiduRedeemViewHolder(vResult, activity);
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, int position) {
        // The holder receives itself plus the item, so each RedeemViewHolder subclass binds in its
        // own way.
        holder.onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // This value is what onCreateViewHolder branches on, so item types and the branches there
        // must agree.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
