/*
 * Binds the home and redeem row holders to views inflated from their layouts, without a
 * RecyclerView, and checks labels, visibility, margins and clicks. The ad rows draw from
 * AdRequestManager, whose static ad source and timeout count each test sets and @After clears. Ad
 * answers arrive on the main looper, so the tests idle it before checking.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorviria.AppTestSupport;
import com.dorviria.ajimumpung.R;
import com.dorviria.model.AppInstall;
import com.dorviria.model.BonusPoint;
import com.dorviria.model.Header;
import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.entity.AdData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Row holders of the home and redeem lists, bound directly as their adapters bind them. */
@RunWith(RobolectricTestRunner.class)
public class RowHoldersTest {

	/**
	 * A plain Activity is enough to inflate rows and to record the activities their clicks start.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void noFill() {
		// This state is static; left set, it would fill ads in later tests.
		AdRequestManager.setAdSource(null);
		AdRequestManager.setTimeouts(0);
	}

	@Test
	public void headerOfferWithoutBannerAndRecycledBonusRowsBind() throws Exception {
		AppTestSupport.signIn(activity, AppTestSupport.newUser(true));
		View header = inflate(R.layout.label_header_fragment_for_list);
		Header title = new Header();
		title.setTitle("penawaran");
		new HeaderItemHolder(header).onCreate(header).onBindView(activity, title, activity);
		// The header shows its title upper-cased: "penawaran" becomes "PENAWARAN".
		assertEquals("PENAWARAN", text(header, R.id.label_header_fragment_for_list));

		View offer = inflate(R.layout.item_offer);
		AppInstall app = new AppInstall();
		// An offer with an empty banner still binds, and its title is still shown.
		app.setBanner("");
		app.setDescTitle("Game Tanpa Banner");
		new AppItemHolder(offer).onBindView(activity, app, activity);
		assertEquals("Game Tanpa Banner", text(offer, R.id.offer_banner_label_title));

		View bonus = inflate(R.layout.item_offer);
		BonusPointItemHolder holder = new BonusPointItemHolder(bonus);
		BonusPoint likeAndRate = new BonusPoint();
		likeAndRate.setType(1);
		// The same holder is bound twice, as a recycled row is. The asserts check that the type 2
		// bind leaves the icon and image visible and both labels without a left margin, whatever
		// the type 1 bind set.
		holder.onBindView(activity, likeAndRate, activity);
		BonusPoint video = new BonusPoint();
		video.setType(2);
		holder.onBindView(activity, video, activity);
		assertEquals(View.VISIBLE, bonus.findViewById(R.id.offer_banner_icon).getVisibility());
		assertEquals(View.VISIBLE, bonus.findViewById(R.id.offer_banner_image).getVisibility());
		assertEquals(0, ((LinearLayout.LayoutParams) bonus.findViewById(R.id.offer_banner_label_title).getLayoutParams()).leftMargin);
		assertEquals(0, ((LinearLayout.LayoutParams) bonus.findViewById(R.id.offer_banner_label_subtitle).getLayoutParams()).leftMargin);
	}

	@Test
	public void duRowsReloadAfterATimeOutAndTakeClicksForTheAdTheyShow() throws Exception {
		AdRequestManager.setAdSource(Collections.singletonList(ad()));
		// With one timeout set, the row still shows the ad after idle(), so a timed-out load is
		// followed by another.
		AdRequestManager.setTimeouts(1);
		View timedOut = inflate(R.layout.item_offer);
		new NativeAdsBaiduItemHolder(timedOut).onBindView(activity, null, activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Game Seru", text(timedOut, R.id.offer_banner_label_title));

		// each row is bound again before its first ad arrives, and the second ad does not fill
		View card = inflate(R.layout.item_offer);
		NativeAdsBaiduItemHolder home = new NativeAdsBaiduItemHolder(card);
		View redeem = inflate(R.layout.reward_offer_item);
		BaiduRedeemViewHolder reward = new BaiduRedeemViewHolder(redeem, activity);
		home.onBindView(activity, null, activity);
		reward.onBindViewHolder(reward, null);
		// The source is cleared before the second binds, so their requests get no fill. After
		// idle() both rows must still show and open the one ad.
		AdRequestManager.setAdSource(null);
		home.onBindView(activity, null, activity);
		reward.onBindViewHolder(reward, null);
		shadowOf(Looper.getMainLooper()).idle();
		for (View row : new View[] {card, redeem}) {
			// performClick() returns true only when a click listener is set.
			assertTrue(row.performClick());
			// getNextStartedActivity() pops each intent, so each row's click is checked on its
			// own.
			assertEquals("market://details?id=id.contoh.seru", shadowOf(activity).getNextStartedActivity().getData().toString());
		}
		assertEquals("Game Seru", text(card, R.id.offer_banner_label_title));
		assertEquals("Game Seru", text(redeem, R.id.reward_offer_title));
	}

	private View inflate(int layout) {
		return LayoutInflater.from(activity).inflate(layout, new LinearLayout(activity), false);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static AdData ad() {
		AdData ad = new AdData();
		ad.title = "Game Seru";
		ad.callToAction = "Pasang";
		ad.imageUrl = "http://127.0.0.1:18080/gambar/iklan.png";
		ad.pkgName = "id.contoh.seru";
		return ad;
	}
}
