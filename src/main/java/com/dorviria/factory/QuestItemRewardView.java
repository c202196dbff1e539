/*
 * Builds one quest row and routes a tap on it by the row's title text. The icon comes from a
 * remote URL or a local resource, and the title shows progress as count/frequency. Video rows play
 * an incentivized ad tagged with the session user id. Invite and news rows act on fragments found
 * at fixed positions in the main activity's fragment manager. Campaign rows open a detail screen
 * whose URL carries the user and campaign ids. The activity is held in this class's own field
 * through overridden accessors, so setActivity() must be called before any tap.
 */
package com.dorviria.factory;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.QuestDetailActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.database.SessionUser;
import com.dorviria.fragment.HomeFragment;
import com.dorviria.fragment.MainFragment;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.squareup.picasso.Picasso;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

/**
 * A class factory of quest reward view
 */
public class QuestItemRewardView extends RewardViewFactory{

	/**
	 * TYPE_CAMPAIGN is checked only when the title matches none of the three fixed titles.
	 * TYPE_REWARD is never checked in this class.
	 */
	public static final int TYPE_CAMPAIGN = 1;
	public static final int TYPE_REWARD = 2;
 	public static final String TAG = QuestItemRewardView.class.getSimpleName();
	private int iconId;
	private int type;
	private String textButton;
	private int campaignID;

	/**
	 * This field replaces the base class's activity for getActivity() and setActivity(), since
	 * both overrides below read and write only this field.
	 */
	private Activity activity;

	/**
	 * Shown as progress in the title: count 2 and frequency 5 give "Title (2/5)". Nothing keeps
	 * count within frequency.
	 */
	private int count;
	private int frequency;

	private final VunglePub vunglePub = VunglePub.getInstance();

	public QuestItemRewardView(LinearLayout itemContainer) {
		super(itemContainer);
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getType() {
		return type;
	}

	public String getTextButton() {
		return textButton;
	}

	public void setTextButton(String textButton) {
		this.textButton = textButton;
	}

	public void setType(int type) {
		this.type = type;
		Log.d(TAG, "set type of quest item reward: " + type);
	}

	public int getCampaignID() {
		return campaignID;
	}

	public void setCampaignID(int campaignID) {
		this.campaignID = campaignID;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	@Override
	public void create() {

		Log.d(TAG, "is null or empty icon ?: " + StringHelper.isNullOrEmpty(getIcon()));
		// A null or empty icon URL falls back to iconId. Otherwise Picasso loads the URL
		// asynchronously, showing a trophy drawable while loading and a star on failure.
		if(StringHelper.isNullOrEmpty(getIcon())){
			vIcon.setImageResource(getIconId());

		}else{
			Picasso.with(context)
					.load(getIcon())
					.placeholder(R.drawable.ic_trophy)
					.error(R.drawable.ic_star)
					.into(vIcon);
		}

		vTitle.setText(getTitle() + " ("+ getCount() + "/"+ getFrequency() + ")");
		vDescription.setText(getDescription());
		// The button is forced visible and the point label hidden, so the row shows textButton
		// instead of a point amount.
		vBtnPoint.setVisibility(View.VISIBLE);
		vLabelPoint.setVisibility(View.GONE);
		vBtnPoint.setText(getTextButton());

		vBtnPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem();
			}
		});

		vResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem();
			}
		});

		if(isLastItem){
			vLineSeparator.setVisibility(View.GONE);
		}

		itemContainer.addView(vResult);

	}

	/**
	 * define on click method on item clicked
	 */
	private void onClickItem(){
			// Dispatch is by title text, case-insensitive; a campaign quest with any other title
			// opens its detail page, and any other row does nothing.
			if(getTitle().equalsIgnoreCase("Lihat Video")){
				playIncentivedVideo();
			}else if(getTitle().equalsIgnoreCase("Undang Teman")){

				// checkFragmentIndex() only logs the fragment list. The target fragment is then
				// taken by fixed position 1, and the cast requires the host to be MainActivity.
				checkFragmentIndex();
                MainActivity mainActivity = (MainActivity)getActivity();
				Fragment fragment =  mainActivity.getSupportFragmentManager().getFragments().get(1);
					Log.d(TAG, "fragment selected: " + fragment.toString());

				if(fragment instanceof MainFragment){
					((MainFragment)fragment).moveToTabInvite();
				}

			}else if(getTitle().equalsIgnoreCase("Baca Berita")){
				checkFragmentIndex();
                MainActivity mainActivity = (MainActivity)getActivity();
				Toast.makeText(getActivity(), "Silahkan pilih penawaran baca berita yang tersedia", Toast.LENGTH_SHORT).show();
				// The news branch uses fixed position 3 and scrolls the home list only when that
				// entry is a HomeFragment.
				Fragment fragment =  mainActivity.getSupportFragmentManager().getFragments().get(3);
				Log.d(TAG, "fragment selected: " + fragment.toString());
				if(fragment instanceof HomeFragment){
					((HomeFragment)fragment).scrollingDown();
				}
			}else if(getType() == TYPE_CAMPAIGN){
				openQuestDetail();
			}
	}


	/**
	 * Logs each fragment with its index, which shows what positions 1 and 3 hold. It changes no
	 * state.
	 */
	private void checkFragmentIndex(){
        MainActivity mainActivity = (MainActivity)getActivity();
		int fragLength = mainActivity.getSupportFragmentManager().getFragments().size();
		for(int i=0; i<fragLength; i++){
			Fragment frag = mainActivity.getSupportFragmentManager().getFragments().get(i);
			Log.d(TAG, "fragment - " + i + ": " + frag.toString());
		}
	}

	/**
	 * play video incents when clicked item
	 */
	private void playIncentivedVideo(){
		// if a video is not available tell the user to try again later
		if( !vunglePub.isAdPlayable() ) {
			Toast.makeText(getActivity(), "Video tidak tersedia untuk saat ini, silahkan coba lagi nanti!", Toast.LENGTH_SHORT).show();


		} else {

			// override incentivized settings
			AdConfig overrideConfig = new AdConfig();
			overrideConfig.setIncentivized(true);
			overrideConfig.setIncentivizedCancelDialogTitle("Perhatian!");
			overrideConfig.setIncentivizedCancelDialogBodyText("Jika kamu menutup video sebelum video selesai, maka kamu tidak mendapatkan duit. Apakah kamu yakin ?");
			overrideConfig.setIncentivizedCancelDialogCloseButtonText("Tutup");
			overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText("Tetap Tonton");

			SessionUser session = SessionHelper.getSession(getActivity());

			// Stores the session id on this object as well, so later getUserId() calls return it.
			setUserId(session.getUserId());
			// The ad receives the id as a string: user 42 becomes "42".
			overrideConfig.setIncentivizedUserId(session.getUserId() + "");
			vunglePub.playAd( overrideConfig );

			//add track analytic
			TrackerHelper.setActionTrack(getActivity(), "Play Video", "Vungle Incent Video Ads");

		}
	}

	private void openQuestDetail(){

		// The query string is built by concatenation. For user 7 and campaign 12 this gives
		// "?user_id=7&quest_campaign_id=12" appended to the base, so the base URL must have no
		// query of its own.
		String url = appConfig.get_QUEST_DETAIL() + "?user_id="+getUserId()+"&quest_campaign_id="+getCampaignID() ;
		Intent intent = new Intent(getActivity(), QuestDetailActivity.class);
		intent.putExtra("url", url);
		getActivity().startActivity(intent);
	}
}
