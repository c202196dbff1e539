/*
 * Binds a quest offer row: icon and banner images, description texts, and one reward row per quest
 * action taken from the item's JSON array. Each bind first clears the reward container, then
 * builds rows through QuestItemRewardView. Completed entries of one action kind are skipped. The
 * item must be a Quest, because every access casts it.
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
import com.dorviria.factory.QuestItemRewardView;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.OfferItem;
import com.dorviria.model.Quest;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestItemHolder extends OfferListViewHolder {
    private static final String TAG = QuestItemHolder.class.getSimpleName();
    private ImageView vIcon;
    private ImageView vBanner;
    private TextView vDescTitle;
    private TextView vDescContent;
    private LinearLayout containerRewards;

    public QuestItemHolder(View v) {
        super(v);

        vIcon = (ImageView) v.findViewById(R.id.offer_banner_icon);
        vBanner = (ImageView) v.findViewById(R.id.offer_banner_image);
        vDescTitle = (TextView) v.findViewById(R.id.offer_banner_label_title);
        vDescContent = (TextView) v.findViewById(R.id.offer_banner_label_subtitle);
        containerRewards = (LinearLayout) v.findViewById(R.id.container);
    }

    @Override
    public OfferListViewHolder onCreate(View view) {
        return new QuestItemHolder(view);
    }


    @Override
    public void onBindView(Context ctx, final OfferItem item, Activity activity) {
        // A null or empty icon URL falls back to the launcher icon and makes no Picasso request.
        boolean isImageUrlEmpty = StringHelper.isNullOrEmpty(((Quest)item).getIcon());
        if(isImageUrlEmpty){
            vIcon.setImageResource(R.mipmap.ic_launcher);
        }else{
            Picasso.with(ctx)
            .load(((Quest)item).getIcon())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(vIcon);
        }

        // The banner URL goes to Picasso without a check, and the banner placeholder shows while
        // it loads.
        Picasso.with(ctx)
                .load(((Quest)item).getBanner())
                .placeholder(R.drawable.banner_placeholder)
                .into(vBanner);

        vDescTitle.setText(((Quest)item).getDescTitle());
        vDescContent.setText(((Quest)item).getDescContent());

        Log.d(TAG, "create item reward view");
        // Holders are recycled, so rows from the previous item are removed before new rows are
        // added.
        containerRewards.removeAllViews();

        JSONArray jQuests = ((Quest)item).getQuests();

        // A null or empty array leaves the container empty.
        if(jQuests != null && jQuests.length() > 0){
            try{
                /*
                create reward item quest
                 */
                QuestItemRewardView rewardFactory;
                JSONObject jQuest;

                for(int i=0; i<jQuests.length(); i++){
                    jQuest = jQuests.getJSONObject(i);

                    // Skips a "Lihat Video" entry, matched ignoring case, once its count reaches
                    // its frequency. For example, count 3 with frequency 3 is hidden and count 2
                    // is shown. Entries for every other action are always shown.
                    if(!(jQuest.getString("action_name").equalsIgnoreCase("Lihat Video") &&
                            jQuest.getInt("count") >= jQuest.getInt("frequency"))){
                        // Each row gets its own factory, bound to the shared container.
                        rewardFactory = new QuestItemRewardView(containerRewards);

                        rewardFactory.setIcon(jQuest.getString("icon"));
                        rewardFactory.setTitle(jQuest.getString("action_name"));
                        rewardFactory.setCount(jQuest.getInt("count"));
                        rewardFactory.setFrequency(jQuest.getInt("frequency"));
                        rewardFactory.setDescription(jQuest.getString("description"));
                        //set reward type
                        // quest type FORM : 2
                        rewardFactory.setType(2);
                        rewardFactory.setActivity(activity);
                        rewardFactory.setTextButton(jQuest.getString("button_text"));
                        Log.d(TAG, "set item quest type : " + rewardFactory.getType());
                        // create views reward item
                        rewardFactory.create();
                    }
                }

            }catch (JSONException e){
                // A missing or mistyped key stops the loop, and rows already created for earlier
                // entries stay in the container.
                Log.e(TAG, "error when create reward quest: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
