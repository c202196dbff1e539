/*
 * Stand-in for the DU ad SDK: AdDataFilter, which drops ads that cannot be offered. Without a
 * package name an ad can neither be installed nor checked for installation, so those go.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.entity.AdData;

import java.util.ArrayList;
import java.util.List;

public class AdDataFilter {

	public static List<AdData> filter(Context context, List<AdData> ads) {
		List<AdData> kept = new ArrayList<AdData>();
		for (AdData ad : ads) {
			if (!TextUtils.isEmpty(ad.pkgName)) {
				kept.add(ad);
			}
		}
		return kept;
	}
}
