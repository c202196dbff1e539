/*
 * Shows notification entries in a recycler list, one row per NotifItem with an icon, title,
 * message and date. The adapter keeps the caller's list by reference and reads it on every count
 * and bind, so the caller must notify the adapter after changing it.
 */
package com.dorviria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.NotifItem;

import java.util.List;

public class NotifItemAdapter extends RecyclerView.Adapter<NotifItemAdapter.ViewHolder>{

    private List<NotifItem> items;

    public NotifItemAdapter(List<NotifItem> items){
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notif_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotifItem item = items.get(position);
        // The icon id is applied as the view's background, not as its image source.
        holder.vIcon.setBackgroundResource(item.getIconId());
        holder.vTitle.setText(item.getTitle());
        holder.vMessage.setText(item.getMessage());
        // The date is displayed exactly as the item returns it; no formatting happens here.
        holder.vDate.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once when a row is created, so rebinding a recycled row skips
     * the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView vIcon;
        protected TextView vTitle;
        protected TextView vMessage;
        protected TextView vDate;

        public ViewHolder(View v) {
            super(v);
            vIcon = (ImageView) v.findViewById(R.id.notif_item_icon);
            vTitle = (TextView) v.findViewById(R.id.notif_item_title);
            vMessage = (TextView) v.findViewById(R.id.notif_item_message);
            vDate = (TextView) v.findViewById(R.id.notif_item_date);
        }
    }
}
