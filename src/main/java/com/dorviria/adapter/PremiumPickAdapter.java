/*
 * Shows PremiumPickItem records in a RecyclerView, one row per item, using rows inflated from the
 * premium_item layout. Each row's holder finds its icon, title and banner views once. Binding then
 * copies the item's two drawable ids and its title onto those views. The list passed in is held by
 * reference, so later changes to it appear once the adapter is notified.
 */
package com.dorviria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.PremiumPickItem;

import java.util.List;

public class PremiumPickAdapter extends RecyclerView.Adapter<PremiumPickAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in; getItemCount and onBindViewHolder both read it
     * directly.
     */
    private List<PremiumPickItem> items;

    public PremiumPickAdapter(List<PremiumPickItem> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView vIcon;
        protected TextView vTitle;
        protected ImageView vBanner;

        public ViewHolder(View v) {
            super(v);
            // The views are looked up once per holder, so rebinding a recycled row does no further
            // view lookups.
            vIcon = (ImageView) v.findViewById(R.id.premium_item_icon);
            vTitle = (TextView) v.findViewById(R.id.premium_item_title);
            vBanner = (ImageView) v.findViewById(R.id.premium_item_banner);
        }
    }

    @Override
    public PremiumPickAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.premium_item, parent, false);
        return new PremiumPickAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PremiumPickAdapter.ViewHolder holder, int position) {
        PremiumPickItem item = items.get(position);

        // Both images are set as backgrounds rather than image content, so the ids must name
        // drawables.
        holder.vIcon.setBackgroundResource(item.getIconId());
        holder.vTitle.setText(item.getTitle());
        holder.vBanner.setBackgroundResource(item.getBannerId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
