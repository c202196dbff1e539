/*
 * Binds AppItem entries to recycler rows showing an icon, title, description and an optional price
 * label. Icons come either from a remote image URL loaded through Picasso or from a local drawable
 * resource. The holder caches the four child views once per row, so binding only sets their
 * contents.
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
import com.dorviria.model.AppItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppItemAdapter extends RecyclerView.Adapter<AppItemAdapter.ViewHolder>{

    private List<AppItem> itemList;
    private Context context;

    public AppItemAdapter(List<AppItem> itemList) {
        this.itemList = itemList;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent's context is kept because binding needs it for Picasso; rows are always
        // created before they are bound, so the field is set by then.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext())
                                      .inflate(R.layout.app_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        AppItem item = itemList.get(i);
        String desc = item.getDescription();

        // Picasso is used whenever the item has an image URL or has no icon resource (id 0); only
        // an item with no URL and a nonzero icon id gets the local drawable.
        if ( !StringHelper.isNullOrEmpty(item.getImageUrl()) || item.getIconId() == 0 ) {
            Picasso.with(context)
                   .load(item.getImageUrl())
                   .error(R.drawable.error_circle)
                   .placeholder(R.drawable.ic_loading_arrow)
                   .into(viewHolder.vIcon);
        } else {
            viewHolder.vIcon.setImageResource(item.getIconId());
        }

        viewHolder.vTitle.setText(item.getTitle());
        viewHolder.vDesc.setText(desc);
        // A point value of zero or less hides the label, and its text is cleared so a recycled row
        // carries no old amount.
        if (item.getPoint() > 0) {
            viewHolder.vPoints.setText("Rp " + StringHelper.formattingNumber(item.getPoint()));
            viewHolder.vPoints.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vPoints.setText("");
            viewHolder.vPoints.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView vIcon;
        protected TextView vTitle;
        protected TextView vDesc;
        protected TextView vPoints;

        public ViewHolder(View view) {
            super(view);
            vIcon = (ImageView) view.findViewById(R.id.app_item_icon);
            vTitle = (TextView) view.findViewById(R.id.app_item_title);
            vDesc = (TextView) view.findViewById(R.id.app_item_description);
            vPoints = (TextView) view.findViewById(R.id.app_item_value);
        }
    }
}
