/*
 * Abstract base for offer list rows: onCreate returns a new holder of the same kind for a given
 * view, and onBindView fills that holder from an offer item.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorviria.model.OfferItem;

public abstract class OfferListViewHolder extends RecyclerView.ViewHolder{

    public OfferListViewHolder(View v) {
        super(v);
    }

    public abstract OfferListViewHolder onCreate(View view);
    public abstract void onBindView(Context ctx, OfferItem item, Activity activity);
}
