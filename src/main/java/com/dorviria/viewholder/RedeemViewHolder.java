/*
 * Abstract base for redeem list rows: subclasses assign the shared icon, title and description
 * views. onBindViewHolder takes the holder to fill as an argument instead of binding this
 * instance.
 */
package com.dorviria.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.model.Reward;

public abstract class RedeemViewHolder extends RecyclerView.ViewHolder{

    protected ImageView vIcon;
    protected TextView vTitle;
    protected TextView vDesc;

    public RedeemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(RedeemViewHolder holder, Reward item);
}
