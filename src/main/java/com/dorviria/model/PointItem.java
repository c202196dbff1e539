/*
 * Point-history row read through getters only: an icon resource id, a title, a point amount and a
 * date text.
 */
package com.dorviria.model;

/**
 * Point history entry: a drawable icon id, a title, the points and a date text.
 */
public class PointItem {
    private int iconId;
    private String title;
    private int point;
    private String date;

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public String getDate() {
        return date;
    }
}
