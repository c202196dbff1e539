/*
 * Immutable achievement row: the icon resource id, title and points are fixed by the constructor
 * and only read back; nothing checks their values.
 */
package com.dorviria.model;

/**
 * Achievement badge: a drawable icon id, a title and the points it gives.
 */
public class AchievItem {
    private int iconId;
    private String title;
    private int point;

    public AchievItem(int iconId, String title, int point) {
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
