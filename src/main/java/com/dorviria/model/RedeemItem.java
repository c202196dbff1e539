/*
 * Immutable redeem choice: the icon resource id, title and point cost are fixed by the constructor
 * and only read back.
 */
package com.dorviria.model;

/**
 * Redeem choice: a drawable icon id, a title and the points it costs.
 */
public class RedeemItem {
    private int iconId;
    private String title;
    private int point;

    public RedeemItem(int iconId, String title, int point) {
        this.iconId = iconId;
        this.title = title;
        this.point = point;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }
}
