/*
 * Lists point history entries in a recycler view, binding each PointItem to an icon, title, point
 * value and date. The caller's list is held by reference and read on every count and bind.
 */
package com.dorviria.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.PointItem;

import java.util.List;

public class PointItemAdapter extends RecyclerView.Adapter<PointItemAdapter.ViewHolder>{

    private List<PointItem> items;

    public PointItemAdapter(List<PointItem> items){
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.point_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PointItem item = items.get(position);
        // The icon id is set as the view's background, not as its image.
        holder.vIcon.setBackgroundResource(item.getIconId());
        holder.vTitle.setText(item.getTitle());
        // Only a plus sign is prefixed, so a point value of 10 shows as "+10".
        holder.vPoint.setText("+"+item.getPoint());
        holder.vDate.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the four child views once per created row, so rebinding a recycled row only sets text
     * and background.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView vIcon;
        protected TextView vTitle;
        protected TextView vPoint;
        protected TextView vDate;

        public ViewHolder(View v) {
            super(v);
            vIcon = (ImageView) v.findViewById(R.id.point_item_icon);
            vTitle = (TextView) v.findViewById(R.id.point_item_title);
            vPoint = (TextView) v.findViewById(R.id.point_item_value);
            vDate = (TextView) v.findViewById(R.id.point_item_date);
        }
    }
}
