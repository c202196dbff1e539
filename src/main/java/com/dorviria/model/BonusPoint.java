/*
 * Offer-list entry that adds drawable ids for a banner and an icon, plus a bonus type, beside
 * OfferItem's icon and banner URL strings.
 */
package com.dorviria.model;

/**
 * Bonus entry of the offer list. Type 1: like & rate rewards, 2: play video reward. The banner
 * and icon ids are drawable resources.
 */
public class BonusPoint extends OfferItem {
    private int bannerImageId;
    private int iconId;
    private int type;

    public int getBannerImageId() {
        return bannerImageId;
    }

    public void setBannerImageId(int bannerImageId) {
        this.bannerImageId = bannerImageId;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * An unset type is 0, which is neither of the kinds listed above.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
