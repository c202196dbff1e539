/*
 * Binds bonus-point rows in the offer list by rebuilding a set of reward entries inside the row's
 * reused container on each bind. onBindView casts the item to BonusPoint and picks a layout from
 * its type code. Type 1 hides icon and banner, indents the texts and adds a like entry and a rate
 * entry, each only when the stored session says that action is still undone. Type 2 shows icon and
 * banner and adds a single video entry. Each entry is built by a reward-view object that takes the
 * container, is set up through setters and is attached by a final create() call. Any other type
 * code leaves an empty container and whatever texts and images the previous bind set.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.database.SessionUser;
import com.dorviria.factory.LikeNRateRewardView;
import com.dorviria.factory.PlayVideoRewardView;
import com.dorviria.factory.QuestItemRewardView;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.BonusPoint;
import com.dorviria.model.OfferItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BonusPointItemHolder extends OfferListViewHolder {
    private static final String TAG = AppItemHolder.class.getSimpleName();
    private ArrayList<QuestItemRewardView> quests;
    private ImageView vIcon, vBanner;
    private TextView vDescTitle, vDescContent;
    private LinearLayout containerRewards;

    /**
     * Looks up the row's views once; every later bind reuses these references instead of searching
     * the view tree again.
     */
    public BonusPointItemHolder(View parent){
        super(parent);
        vIcon = (ImageView) parent.findViewById(R.id.offer_banner_icon);
        vBanner = (ImageView) parent.findViewById(R.id.offer_banner_image);
        vDescTitle = (TextView) parent.findViewById(R.id.offer_banner_label_title);
        vDescContent = (TextView) parent.findViewById(R.id.offer_banner_label_subtitle);
        containerRewards = (LinearLayout) parent.findViewById(R.id.container);
    }

    @Override
    public OfferListViewHolder onCreate(View parent) {
        // Builds a fresh holder for a newly inflated row, so one instance can act as the factory
        // for this row type.
        return new BonusPointItemHolder(parent);
    }

    @Override
    public void onBindView(Context ctx, OfferItem homeItem, Activity activity) {
        BonusPoint item = (BonusPoint) homeItem;

        // Cleared before dispatch so a recycled row never keeps the previous item's entries, and
        // so an unknown type code ends with none.
        containerRewards.removeAllViews();

        // 1: like & rate rewards, 2: play video reward
        switch (item.getType()){
            case 1 : createLikeNRateView(ctx, item, activity); break;
            case 2 : createPlayVideo(ctx, item, activity); break;
        }
    }

    /**
     * A user who has done both actions sees only the title and subtitle, with no entries below
     * them.
     */
    private void createLikeNRateView(Context ctx, BonusPoint item, Activity activity) {
        vIcon.setVisibility(View.GONE);
        vBanner.setVisibility(View.GONE);
        vDescTitle.setText(item.getDescTitle());
        vDescContent.setText(item.getDescContent());

        // Both texts get a 12-pixel left margin while the icon is hidden; setLayoutParams applies
        // the change.
        LinearLayout.LayoutParams layouParamDesc = (LinearLayout.LayoutParams)vDescTitle.getLayoutParams();
        layouParamDesc.setMargins(12,0,0,0);
        vDescTitle.setLayoutParams(layouParamDesc);

        layouParamDesc = (LinearLayout.LayoutParams)vDescContent.getLayoutParams();
        layouParamDesc.setMargins(12, 0, 0, 0);
        vDescContent.setLayoutParams(layouParamDesc);

        SessionUser session = SessionHelper.getSession(ctx);
        containerRewards.removeAllViews();

        Log.d(TAG, "test log bonus point item holder");

        // Both entries award 500 points to the session's user id and differ only in text, type
        // constant and icon.
        if(!session.isLikeFb()) {
            LikeNRateRewardView likeRateFactory = new LikeNRateRewardView(containerRewards);
            likeRateFactory.setTitle("Like FB Ajimumpung");
            likeRateFactory.setDescription("Like FB ajimumpung dapat duit gratis !");
            likeRateFactory.setType(LikeNRateRewardView.TYPE_LIKE);
            likeRateFactory.setActivity(activity);
            likeRateFactory.setIconId(R.drawable.ic_like_facebook);
            likeRateFactory.setPoint(500);
            likeRateFactory.setUserId(session.getUserId());

            likeRateFactory.create();
        }

        if(!session.isRateApp()) {
            LikeNRateRewardView likeRateFactory = new LikeNRateRewardView(containerRewards);
            likeRateFactory.setTitle("Review & 5 Star Ajimumpung");
            likeRateFactory.setDescription("Review & rate 5 stars dapat duit gratis !");
            likeRateFactory.setType(LikeNRateRewardView.TYPE_RATE);
            likeRateFactory.setActivity(activity);
            likeRateFactory.setIconId(R.drawable.ic_rate_playstore);
            likeRateFactory.setPoint(500);
            likeRateFactory.setUserId(session.getUserId());

            likeRateFactory.create();
        }
    }

    /**
     * Play-video layout: icon, banner and texts are always overwritten, then a single reward row
     * is added. A holder last bound to a like-and-rate item gets its icon, banner and unindented
     * texts back.
     */
    private void createPlayVideo(Context ctx, BonusPoint item, Activity activity) {
        Log.d(TAG, "activity: " + activity.getClass().getSimpleName());
        vIcon.setVisibility(View.VISIBLE);
        vBanner.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) vDescTitle.getLayoutParams()).setMargins(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) vDescContent.getLayoutParams()).setMargins(0, 0, 0, 0);
        if(StringHelper.isNullOrEmpty(item.getIcon()))
            vIcon.setImageResource(R.mipmap.ic_launcher);
        else {
            Picasso.with(ctx).load(item.getIcon())
                    .into(vIcon);
        }

        // A nonzero local icon id is set right after the URL load or launcher icon is requested.
        if(item.getIconId() != 0)
            vIcon.setImageResource(item.getIconId());

        // With no banner URL, the item's local banner id is used.
        if(StringHelper.isNullOrEmpty(item.getBanner()))
            vBanner.setImageResource(item.getBannerImageId());
        else {
            Picasso.with(ctx).load(item.getBanner())
                    .into(vBanner);
        }

        vDescTitle.setText(item.getDescTitle());
        vDescContent.setText(item.getDescContent());

        SessionUser session = SessionHelper.getSession(ctx);

        // One video entry worth 20 points, flagged as the last item; it is the only entry this
        // layout adds.
        PlayVideoRewardView playVideoFactory = new PlayVideoRewardView(containerRewards);
        playVideoFactory.setTitle("Putar Video - Rp. 20");
        playVideoFactory.setDescription("Putar video ads dan dapatkan bonus duit!");
        playVideoFactory.setPoint(20);
        playVideoFactory.setIconId(R.drawable.ic_putar_video);
        playVideoFactory.setActivity(activity);
        playVideoFactory.setUserId(session.getUserId());
        playVideoFactory.setLastItem(true);

        playVideoFactory.create();

        Log.d(TAG, "activity: " + activity.getClass().getSimpleName());
    }

}
