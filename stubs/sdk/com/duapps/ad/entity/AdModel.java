/*
 * Stand-in for the DU ad SDK: AdModel, one page of ads answered by AdRequestManager.
 */
package com.duapps.ad.entity;

import java.util.List;

public class AdModel {

	public int totalCount;
	public int pageSize;
	public int currentPage;
	public List<AdData> adList;
}
