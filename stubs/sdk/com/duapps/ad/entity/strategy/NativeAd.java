/*
 * Stand-in for the DU ad SDK: NativeAd, the common type of the ads the SDK hands out.
 */
package com.duapps.ad.entity.strategy;

public interface NativeAd {

	String getAdSource();
}
