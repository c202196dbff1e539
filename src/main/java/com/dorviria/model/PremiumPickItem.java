/*
 * Immutable premium-pick row whose icon and banner are drawable resource ids rather than URLs.
 */
package com.dorviria.model;

/**
 * Premium pick entry: drawable ids of the icon and the banner, and a title.
 */
public class PremiumPickItem {
    private int iconId;
    private String title;
    private int bannerId;

    /**
     * The order is icon, title, banner, so the two int ids can be swapped without any error.
     */
    public PremiumPickItem(int iconId, String title, int bannerId) {
        this.iconId = iconId;
        this.title = title;
        this.bannerId = bannerId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getBannerId() {
        return bannerId;
    }
}
