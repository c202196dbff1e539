/*
 * Supplies achievement rows to a list view from a list of AchievItem objects held by reference, so
 * changes a caller makes to that list show once the view next asks for rows. Each row shows an
 * icon drawn over a circle background, a title and a point label.
 */
package com.dorviria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.AchievItem;

import java.util.List;

public class AchievItemAdapter extends BaseAdapter {
    private Context context;
    private List<AchievItem> items;

    public AchievItemAdapter(Context c, List<AchievItem> itemList) {
        context = c;
        items = itemList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vResult;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row handed in by the list view is reused as is; only when none is given is a
        // new row inflated, unattached, from the achievement item layout.
        if (convertView == null) {
            vResult = vi.inflate(R.layout.achiev_item, parent, false);
        } else {
            vResult = convertView;
        }

        ImageView vIcon = (ImageView) vResult.findViewById(R.id.achiev_item_icon);
        TextView vTitle = (TextView) vResult.findViewById(R.id.achiev_item_title);
        TextView vPoint = (TextView) vResult.findViewById(R.id.achiev_item_point);

        AchievItem item = items.get(position);

        vIcon.setImageResource(item.getIconId());
        vIcon.setBackgroundResource(R.drawable.ic_circle);
        vTitle.setText(item.getTitle());
        // For a point value of 5 the label reads "+5 points".
        vPoint.setText("+" + item.getPoint() + " points");

        return vResult;
    }
}
