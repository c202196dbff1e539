/*
 * Lists past redemptions in a RecyclerView, one redeem_history_item row per HistoryRedeem.
 * onCreateViewHolder records the parent's Context, which onBindViewHolder later hands to Picasso
 * for loading remote icons. Binding fills title and date, then shows either the phone number or
 * the voucher code. Next it chooses a local icon or a remote image. Finally it switches between a
 * check icon and a "process" label according to the item's processed flag.
 */
package com.dorviria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.HistoryRedeem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RedeemHistoryAdapter extends RecyclerView.Adapter<RedeemHistoryAdapter.ViewHolder> {
    private ArrayList<HistoryRedeem> items;
    /**
     * Set on the first onCreateViewHolder call; RecyclerView creates a holder before binding it,
     * so this is set by the time Picasso uses it.
     */
    private Context context;

    public RedeemHistoryAdapter(ArrayList<HistoryRedeem> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView icon;
        protected TextView labelTitle;
        protected TextView labelDate;
        protected TextView labelVoucher;
        protected TextView labelStatus;
        protected ImageView iconStatus;

        public ViewHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.redeem_history_icon);
            labelTitle = (TextView) v.findViewById(R.id.redeem_history_label_title);
            labelDate = (TextView) v.findViewById(R.id.redeem_history_label_date);
            labelVoucher = (TextView) v.findViewById(R.id.redeem_history_label_voucher);
            labelStatus = (TextView) v.findViewById(R.id.redeem_history_label_status);
            iconStatus = (ImageView) v.findViewById(R.id.redeem_history_icon_status);
        }
    }

    @Override
    public RedeemHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed on every holder creation; all holders share the same parent, so the value does
        // not change between calls.
        context = parent.getContext();
        View vResult = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redeem_history_item, parent, false);
        return new RedeemHistoryAdapter.ViewHolder(vResult);
    }

    @Override
    public void onBindViewHolder(final RedeemHistoryAdapter.ViewHolder holder, int position) {
        final HistoryRedeem item = items.get(position);
        holder.labelTitle.setText(item.getTitle());
        holder.labelDate.setText(item.getDate());

        // A phone number takes precedence over the voucher code. With noHp "123" the row reads
        // "Nomor HP: 123" whatever the code is. With noHp empty and a null code it reads "Code:
        // -".
        boolean isNoHpNull = StringHelper.isNullOrEmpty(item.getNoHp());
        String strCode = StringHelper.isNullOrEmpty(item.getVoucherCode()) ?
                "-" :
                item.getVoucherCode();

        if (isNoHpNull)
            holder.labelVoucher.setText("Code: " + strCode);
        else
            holder.labelVoucher.setText("Nomor HP: " + item.getNoHp());

        // Items without a URL get a fixed local drawable. Otherwise Picasso shows a loading
        // placeholder until the image arrives, or the error drawable if loading fails.
        boolean isImageUrlEmpty = StringHelper.isNullOrEmpty(item.getImageUrl());
        if(isImageUrlEmpty) {
            holder.icon.setImageResource(R.drawable.ic_puzzle_2);
        } else {
            Picasso.with(context)
                    .load(item.getImageUrl())
                    .error(R.drawable.error_circle)
                    .placeholder(R.drawable.ic_loading_arrow)
                    .into(holder.icon);
        }

        // Both branches set the visibility of both views because holders are recycled. Without
        // that, a row reused from the other state would keep that state's icon or label visible.
        if (item.isProcessed()) {
            holder.iconStatus.setImageResource(R.drawable.ic_check_green);
            holder.labelStatus.setVisibility(View.GONE);
            holder.iconStatus.setVisibility(View.VISIBLE);
            // The label text is still set although the label is hidden in this branch.
            holder.labelStatus.setText("done");
        } else {
            holder.iconStatus.setImageResource(R.drawable.ic_progress_green);
            holder.iconStatus.setVisibility(View.GONE);
            holder.labelStatus.setVisibility(View.VISIBLE);
            holder.labelStatus.setText("process");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
