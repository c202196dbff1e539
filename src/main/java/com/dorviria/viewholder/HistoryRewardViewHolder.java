/*
 * Binds one entry of the reward history list. The constructor fills the inherited icon, title and
 * subtitle fields plus its own amount and status views. onBindViewHolder writes through the holder
 * it is given, cast to this class, rather than through this. A pending reward shows the status
 * label in place of the amount. The icon comes from the image URL, else from a positive local id,
 * else from a default drawable.
 */
package com.dorviria.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.HistoryReward;
import com.dorviria.model.Reward;
import com.squareup.picasso.Picasso;

public class HistoryRewardViewHolder extends RedeemViewHolder {
    private TextView vPoint, vStatus;

    public HistoryRewardViewHolder(View parent) {
        super(parent);

        vIcon = (ImageView) parent.findViewById(R.id.reward_item_icon);
        vTitle = (TextView) parent.findViewById(R.id.reward_item_title);
        vDesc = (TextView) parent.findViewById(R.id.reward_item_subtitle);
        vPoint = (TextView) parent.findViewById(R.id.reward_item_point);
        vStatus = (TextView) parent.findViewById(R.id.reward_item_status_pending);
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder , Reward data) {
        HistoryRewardViewHolder thisHolder = (HistoryRewardViewHolder) holder;
        HistoryReward item = (HistoryReward) data;
        boolean isEmptyImageURL = TextUtils.isEmpty(item.getImageUrl());

        if(item.isPending()) {
            thisHolder.vStatus.setVisibility(View.VISIBLE);
            thisHolder.vPoint.setVisibility(View.GONE);
        } else {
            thisHolder.vStatus.setVisibility(View.GONE);
            thisHolder.vPoint.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike; an icon id of 0 or below falls back to the
        // default.
        if(isEmptyImageURL) {
            if(item.getIconId() > 0)
                thisHolder.vIcon.setImageResource(item.getIconId());
            else
                thisHolder.vIcon.setImageResource(R.drawable.ic_share_reward);
        }
        else {
            // Picasso shows the loading placeholder first and switches to the error drawable if
            // the download fails.
            Picasso.with(thisHolder.vTitle.getContext())
                    .load(item.getImageUrl())
                    .error(R.drawable.error_circle)
                    .placeholder(R.drawable.ic_loading_arrow)
                    .into(thisHolder.vIcon);
        }
        thisHolder.vTitle.setText(item.getTitle());
        thisHolder.vDesc.setText(item.getSubtitle());

        // Set even while hidden; for example, 250 points reads "+Rp. 250".
        thisHolder.vPoint.setText("+Rp. " + item.getPoint());
    }
}
