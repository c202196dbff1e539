/*
 * Binds an event row: the icon from its URL or, when that is null or empty, the launcher icon;
 * title and subtitle; and a banner loaded with a placeholder. Tapping the description area opens
 * the event's link, and the reward container is hidden for this row type.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.Event;
import com.dorviria.model.OfferItem;
import com.squareup.picasso.Picasso;

public class EventItemHolder extends OfferListViewHolder {
    private static final String TAG = EventItemHolder.class.getSimpleName();
    private ImageView vIcon, vBanner;
    private TextView vDescTitle, vDescContent;
    private LinearLayout containerDesc, containerRewards;

    public EventItemHolder(View parent) {
        super(parent);

        vIcon = (ImageView) parent.findViewById(R.id.offer_banner_icon);
        vBanner = (ImageView) parent.findViewById(R.id.offer_banner_image);
        vDescTitle = (TextView) parent.findViewById(R.id.offer_banner_label_title);
        vDescContent = (TextView) parent.findViewById(R.id.offer_banner_label_subtitle);
        containerDesc = (LinearLayout) parent.findViewById(R.id.offer_banner_container_desc);
        containerRewards = (LinearLayout) parent.findViewById(R.id.container);
    }

    @Override
    public OfferListViewHolder onCreate(View parent) {
        return new EventItemHolder(parent);
    }

    @Override
    public void onBindView(Context ctx, OfferItem homeItem, final Activity activity) {
        // final so the click listener below can capture this bind's item.
        final Event item = (Event) homeItem;

        Log.d(TAG, "icon event : " + item.getIcon());

        if(StringHelper.isNullOrEmpty(item.getIcon()))
            vIcon.setImageResource(R.mipmap.ic_launcher);
        else {
            Picasso.with(ctx).load(item.getIcon())
                    .into(vIcon);
        }
        vDescTitle.setText(item.getDescTitle());
        vDescContent.setText(item.getDescContent());

        // set banner
        Picasso.with(ctx).load(item.getBanner())
                .placeholder(R.drawable.banner_placeholder)
                .into(vBanner);

        containerDesc.setClickable(true);
        // Each bind replaces the listener, so a recycled row always opens the link of the item it
        // now shows, not an earlier one.
        containerDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "open browser to : " + item.getLink());
                Log.d(TAG, "item event: " + item.toString());
                // ACTION_VIEW on the parsed URI lets the system choose a handler such as a
                // browser; with no matching app, startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                activity.startActivity(browserIntent);

            }
        });

        // Hidden on every bind; this holder never makes it visible again.
        containerRewards.setVisibility(View.GONE);
    }
}
