/*
 * Offer-list entry that adds only an ad type to OfferItem's fields; an unset type is 0.
 */
package com.dorviria.model;

/**
 * Ad slot in the offer list. Type 1 is a Baidu native ad; any other type is an AdMob ad.
 */
public class AdsItem extends OfferItem {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
