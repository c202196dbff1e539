/*
 * Base of the reward rows; its fields are protected, so Redeem and HistoryRedeem set them directly
 * in their constructors, and subclasses reuse subtitle for their own text, such as a date or a
 * formatted price.
 */
package com.dorviria.model;

/**
 * Base of the reward rows: an image URL, a title and a subtitle line.
 */
public abstract class Reward {
    protected String imageUrl;
    protected String title;
    protected String subtitle;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
