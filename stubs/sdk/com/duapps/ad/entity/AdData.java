/*
 * Stand-in for the DU ad SDK: AdData, one ad as served (the advertised app's package and the
 * assets a native ad shows). A test fills one in and hands it to AdRequestManager.setAdSource.
 */
package com.duapps.ad.entity;

public class AdData {

	public String pkgName;
	public String title;
	public String iconUrl;
	public String imageUrl;
	public String shortDesc;
	public String callToAction;
	public float ratings;
}
