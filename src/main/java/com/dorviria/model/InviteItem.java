/*
 * Immutable menu row: an icon resource id and a title, set once by the constructor and only read
 * afterwards.
 */
package com.dorviria.model;

/**
 * Menu entry: a drawable icon id and a title.
 */
public class InviteItem {
    private int iconId;
    private String title;

    public InviteItem(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
