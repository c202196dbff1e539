/*
 * Shows Redeem offers in a RecyclerView, picking a holder class from each item's type.
 * getItemViewType reports the item's type. onCreateViewHolder maps type 1 to BaiduRedeemViewHolder
 * and type 2 to ExpressRedeemViewHoder with its own layout. Any other type gets PulsaViewHolder.
 * onBindViewHolder passes the item to whichever holder was built, and that holder fills its own
 * views.
 */
package com.dorviria.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.Redeem;
import com.dorviria.viewholder.BaiduRedeemViewHolder;
import com.dorviria.viewholder.ExpressRedeemViewHoder;
import com.dorviria.viewholder.PulsaViewHolder;
import com.dorviria.viewholder.RedeemViewHolder;

import java.util.List;

public class RewardOfferAdapter extends RecyclerView.Adapter<RedeemViewHolder> {
    private static final String TAG = RewardOfferAdapter.class.getSimpleName();
    private List<Redeem> items;
    /**
     * Passed to the Baidu and Express holders, which take an Activity in their constructors.
     */
    private Activity activity;

    public RewardOfferAdapter(List<Redeem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RedeemViewHolder vh;

        // Inflated up front as the default row; only the type 2 branch discards it and inflates
        // express_ads_item instead.
        View vResult = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_offer_item, parent, false);

        // Type 1 and every type other than 2 keep the reward_offer_item row; type 2 alone switches
        // layout and holder.
        if (viewType == 1)
            vh = new BaiduRedeemViewHolder(vResult, activity);
            else if (viewType == 2) {
            vResult = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.express_ads_item, parent, false);
                vh = new ExpressRedeemViewHoder(vResult, activity);
            }
        else
            vh = new PulsaViewHolder(vResult);

        return vh;
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, int position) {
        Redeem item = items.get(position);

        holder.onBindViewHolder(holder, item);
    }

    @Override
    public int getItemViewType(int position) {
        // Drives the viewType argument above, so a Redeem of type 2 reaches the express branch.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
