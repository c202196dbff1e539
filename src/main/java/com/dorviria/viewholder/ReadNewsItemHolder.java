/*
 * Binds a read-news offer row: icon, banner and description texts from a ReadNews item, plus a
 * single reward row built by ReadNewsRewardView. The reward row carries the news link, duration,
 * point value, news count, offer id and name. It also carries the current user's id, read from the
 * session. The item must be a ReadNews, because every access casts it.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.database.SessionUser;
import com.dorviria.factory.ReadNewsRewardView;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.OfferItem;
import com.dorviria.model.ReadNews;
import com.squareup.picasso.Picasso;

public class ReadNewsItemHolder extends OfferListViewHolder{
    private ImageView vIcon;
    private ImageView vBanner;
    private TextView vDescTitle;
    private TextView vDescContent;
    private LinearLayout containerRewards;

    public ReadNewsItemHolder(View v) {
        super(v);

        vIcon = (ImageView) v.findViewById(R.id.offer_banner_icon);
        vBanner = (ImageView) v.findViewById(R.id.offer_banner_image);
        vDescTitle = (TextView) v.findViewById(R.id.offer_banner_label_title);
        vDescContent = (TextView) v.findViewById(R.id.offer_banner_label_subtitle);
        containerRewards = (LinearLayout) v.findViewById(R.id.container);
    }

    @Override
    public OfferListViewHolder onCreate(View view) {
        return new ReadNewsItemHolder(view);
    }


    @Override
    public void onBindView(Context ctx, final OfferItem item, Activity activity) {
        boolean isImageUrlEmpty = StringHelper.isNullOrEmpty(((ReadNews)item).getIcon());
        // An empty icon URL shows the launcher icon; otherwise Picasso loads the icon with no
        // placeholder.
        if(isImageUrlEmpty){
            vIcon.setImageResource(R.mipmap.ic_launcher);
        }else{
            Picasso.with(ctx)
            .load(((ReadNews)item).getIcon())
                    .into(vIcon);
        }

        // An empty banner URL shows the placeholder, as Picasso rejects an empty path.
        if (StringHelper.isNullOrEmpty(((ReadNews)item).getBanner())) {
            vBanner.setImageResource(R.drawable.banner_placeholder);
        } else {
            Picasso.with(ctx)
                    .load(((ReadNews)item).getBanner())
                    .placeholder(R.drawable.banner_placeholder)
                    .into(vBanner);
        }

        vDescTitle.setText(((ReadNews)item).getDescTitle());
        vDescContent.setText(((ReadNews)item).getDescContent());

        // create reward item
        containerRewards.removeAllViews();
        // get sessionuser for reward factory
        SessionUser session = SessionHelper.getSession(activity);

        // The container is cleared above, so a recycled holder shows only this item's reward row,
        // built by this single factory.
        ReadNewsRewardView rewardFactory =
                new ReadNewsRewardView(containerRewards);
        rewardFactory.setTitle("Baca Berita");
        // For example, duration 30 and point 500 give "Baca berita selama: 30 detik dapatkan Rp.
        // 500,-".
        rewardFactory.setDescription(
                "Baca berita selama: "+ ((ReadNews)item).getDuration() + " detik " +
                "dapatkan Rp. " +((ReadNews)item).getPoint() + ",-" );
        rewardFactory.setLinkUrl(((ReadNews)item).getLink());
        // from session user
        rewardFactory.setUserId(session.getUserId());

        // set duration
        rewardFactory.setDuration(((ReadNews)item).getDuration());

        // total news link
        rewardFactory.setTotalNews(((ReadNews)item).getTotalNews());

        // set offerId or id news
        rewardFactory.setOfferId(((ReadNews)item).getOfferId());

        // set point for user click news
        rewardFactory.setPoint(((ReadNews)item).getPoint());

        // set activity start
        rewardFactory.setActivity(activity);

        // The item's title becomes the offer name.
        rewardFactory.setOfferName(((ReadNews)item).getTitle());

        // Marked as the last item because it is the only reward row in the container.
        rewardFactory.setLastItem(true);
        //init reward for read news
        rewardFactory.create();
    }

}
