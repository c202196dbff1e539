/*
 * Notification row: the constructor fixes the icon resource id, title and date text and leaves
 * message null, which getMessage then returns.
 */
package com.dorviria.model;

/**
 * Notification entry: a drawable icon id, a title, a message and a date text.
 */
public class NotifItem {
    private int iconId;
    private String title;
    private String message;
    private String date;

    /**
     * Arguments go icon, title, date; the message is not among them.
     */
    public NotifItem(int iconId, String title, String date) {
        this.iconId = iconId;
        this.title = title;
        this.date = date;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
