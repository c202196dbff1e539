/*
 * Supplies the pages of a swipeable tutorial. Each page is a new PanduanFragment whose argument
 * bundle carries a picture resource, a description image resource, the page index and the
 * isFragment flag. Two parallel resource arrays set the order of the pages, and their common
 * length sets the page count.
 */
package com.dorviria.pager_adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorviria.ajimumpung.R;
import com.dorviria.fragment.PanduanFragment;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Entry n pairs with entry n of PANDUAN_IMAGES_DESC, because getItem indexes both arrays by
	 * the same position.
	 */
	private static final int[] PANDUAN_IMAGES_SRC = {R.drawable.panduan_intro_image,
		R.drawable.panduan_offers_image, R.drawable.panduan_invite_image,R.drawable.panduan_history_image,
		R.drawable.panduan_pulsa_image};
	private static final int[] PANDUAN_IMAGES_DESC = {R.drawable.panduan_intro_desc, 
		R.drawable.panduan_offers_desc, R.drawable.panduan_invite_desc, R.drawable.panduan_history_desc, R.drawable.panduan_pulsa_desc};

	private FragmentManager fragmentManager;
	private boolean isFragment;
	
	public TutorialPagerAdapter(FragmentManager fm, boolean isFragment) {
		super(fm);
		fragmentManager = fm;
		this.isFragment = isFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each call. The page reads its content from the argument
		// bundle, which is kept when the system recreates the fragment.
		Fragment fragment = new PanduanFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt("image_pic", PANDUAN_IMAGES_SRC[position]);
		bundle.putInt("image_desc", PANDUAN_IMAGES_DESC[position]);
		bundle.putInt("index_page", position);
		bundle.putBoolean("is_fragment", isFragment);
		
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// The count comes from the description array. Every position below it is a valid index
		// into PANDUAN_IMAGES_SRC only while that array is at least as long.
		return PANDUAN_IMAGES_DESC.length;
	}

}
