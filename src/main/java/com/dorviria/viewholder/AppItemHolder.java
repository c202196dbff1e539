/*
 * Binds one app-install offer row. The icon and banner load through Picasso with placeholders, and
 * the two labels take the offer's texts. A container of reward views is rebuilt on each bind. Its
 * first view is always an install-and-open reward built from the offer itself. Further views come
 * from the offer's JSON rewards array, each filled from its entry plus offer-wide values: link,
 * publisher, offer id, click id and the session's user id. The container is emptied first, so a
 * recycled row keeps no views from an earlier offer.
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
import com.dorviria.factory.AppInstallRewardView;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.model.AppInstall;
import com.dorviria.model.OfferItem;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppItemHolder extends OfferListViewHolder {
	
	private static final String TAG = AppItemHolder.class.getSimpleName();
	
	private ImageView vIcon;
	private ImageView vBanner;
	private TextView vDescTitle;
	private TextView vDescContent;
	private LinearLayout containerRewards;
	
	public AppItemHolder(View view) {
		super(view);

		vIcon = (ImageView) view.findViewById(R.id.offer_banner_icon);
		vBanner = (ImageView) view.findViewById(R.id.offer_banner_image);
		vDescTitle = (TextView) view.findViewById(R.id.offer_banner_label_title);
		vDescContent = (TextView) view.findViewById(R.id.offer_banner_label_subtitle);
		containerRewards = (LinearLayout) view.findViewById(R.id.container);
	}

	@Override
	public OfferListViewHolder onCreate(View view) {
		return new AppItemHolder(view);
	}

	@Override
	public void onBindView(Context context, OfferItem homeItem, Activity activity) {
		// The cast assumes only AppInstall items are bound to this holder type.
		AppInstall item = (AppInstall) homeItem;
		
		boolean isImageUrlEmpty = StringHelper.isNullOrEmpty(item.getIcon());
		// A missing icon URL sets the launcher icon directly instead of starting a load.
		if (isImageUrlEmpty) {
			vIcon.setImageResource(R.mipmap.ic_launcher);
		} else {
			Picasso.with(context)
			.load(item.getIcon())
			.placeholder(R.mipmap.ic_launcher)
			.into(vIcon);
		}
		
		// An empty banner URL shows the placeholder, as Picasso rejects an empty path.
		if (StringHelper.isNullOrEmpty(item.getBanner())) {
			vBanner.setImageResource(R.drawable.banner_placeholder);
		} else {
			Picasso.with(context).load(item.getBanner())
								 .placeholder(R.drawable.banner_placeholder)
								 .into(vBanner);
		}

		vDescTitle.setText(item.getDescTitle());
		vDescContent.setText(item.getDescContent());
		/**Dynamic list holder**/
		// parsing model to view
		Log.d(TAG, "create item reward view");

		JSONArray jRewards = item.getRewards();
		// Clearing before adding keeps the install reward first and stops views from doubling when
		// the row is rebound.
		containerRewards.removeAllViews();
		
		// The session's user id is shared by the install reward and every goal reward.
		SessionUser session = SessionHelper.getSession(activity);

		// always add view install
		createInstallReward(item, session.getUserId(), activity);
		
		// When the array is null or empty, the install reward is the only view.
		if(!(jRewards == null || jRewards.length() <= 0)){
			
			Log.d(TAG, "rewards: " + jRewards.toString());			
			Log.d(TAG, "creating reward view");

			// A single try surrounds the whole loop. If entry n has a missing or mistyped key, the
			// loop stops there: entries before n have already been created, and entry n and the
			// rest are skipped.
			try{
				for(int i=0; i<jRewards.length(); i++){
					JSONObject jReward = jRewards.getJSONObject(i);
					
					AppInstallRewardView rewardFactory = 
							new AppInstallRewardView(containerRewards);
					rewardFactory.setTitle(
							jReward.getString("goal_name")
					);
					
					rewardFactory.setDescription(
							jReward.getString("description")
					);
					
					rewardFactory.setIcon(
							jReward.getString("image")
					);
					
					rewardFactory.setPoint(
							jReward.getInt("point")
					);
					
					rewardFactory.setUserId(
							session.getUserId()
				    );
					
					rewardFactory.setTrackingLink(
							item.getLink()
					);
					
					rewardFactory.setPublisher(
							item.getPublisher()
					);
					
					rewardFactory.setOfferId(
							item.getOfferId()
					);
					
					rewardFactory.setActivity(activity);
					
					rewardFactory.setDone(jReward.getBoolean("done"));
					
					rewardFactory.setType(jReward.getInt("type"));
					
					// Daily-play goals need a frequency and may carry count and doneToday. For
					// example, frequency 7 with done true and no count gives count 7. An entry
					// that is not done and has no count gets no count at all.
					if(jReward.getInt("type") == AppInstallRewardView.TYPE_DAILY_PLAY){
						// create desc frequency
						rewardFactory.setFrequency(
								jReward.getInt("frequency")
						);
						
						if(jReward.has("count")){
							rewardFactory.setCount(
									jReward.getInt("count")
							);
						}else if(jReward.getBoolean("done")){
							// when done is true and there is no count just set the count equal with frequency value
							rewardFactory.setCount(
									jReward.getInt("frequency")
							);
						}
						
						if(jReward.has("doneToday")){
							rewardFactory.setDoneToday(
									jReward.getBoolean("doneToday")
							);
						}
						
						rewardFactory.setType(AppInstallRewardView.TYPE_DAILY_PLAY);
					}else if(jReward.getInt("type") == AppInstallRewardView.TYPE_NORMAL_REWARD){
						rewardFactory.setType(AppInstallRewardView.TYPE_NORMAL_REWARD);
					}
					
					// Only the final entry is flagged: with three entries, only index 2. The
					// install reward never gets this flag, even when it is the only view.
					if(i == jRewards.length()-1){
						rewardFactory.setLastItem(true);
					}
					
					// A goal reward receives the click id only when it is non-empty. The install
					// reward receives it as it is.
					boolean isconvert = StringHelper.isNullOrEmpty(item.getClickIdConvert()) 
							? false : true;
					if(isconvert){
						rewardFactory.setClickIdConvert(item.getClickIdConvert());
					}
					// create is called only after every setter, so it works with the full set of
					// values for this entry.
					rewardFactory.create();
					
					Log.d(TAG, "reward item: " + rewardFactory.toString());
				}
			}catch(JSONException e){
				Log.e(TAG, "error when creating reward: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the first reward from the offer's own fields: its info text, point value, done flag
	 * and link. It uses a fixed title and the install icon resource instead of a URL, and always
	 * has the install type.
	 */
	private void createInstallReward(AppInstall item, int userId, Activity activity){
		AppInstallRewardView rewardFactory = new AppInstallRewardView(containerRewards);
		rewardFactory.setTitle("Install & Buka App!");
		rewardFactory.setDescription(
				item.getInfo()
		);
		
		rewardFactory.setIconId(R.drawable.ic_install);
		
		rewardFactory.setPoint( item.getPoint() );
		
		rewardFactory.setUserId( userId );
		
		rewardFactory.setTrackingLink( item.getLink() );
		
		rewardFactory.setPublisher( item.getPublisher() );
		
		rewardFactory.setOfferId( item.getOfferId() );
		
		rewardFactory.setActivity( activity );
		
		rewardFactory.setDone( item.isDone() );
		
		rewardFactory.setType(AppInstallRewardView.TYPE_INSTALL_REWARD);
		
		rewardFactory.setClickIdConvert(item.getClickIdConvert());
		
		rewardFactory.create();
		Log.d(TAG, "reward install: " + rewardFactory.toString());
	}
}
