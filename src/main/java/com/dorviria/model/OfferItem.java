/*
 * Shared base of all offer-list entries: mutable fields with paired getters and setters, no
 * checks, and every field null until set. Subclasses such as AdsItem, BonusPoint and Quest add
 * only their own fields, so a list typed as OfferItem can hold them mixed.
 */
package com.dorviria.model;

/**
 * Base of the offer list entries (offers, events, quests, bonus, ads, headers): the texts, icon and
 * banner URLs and link every entry may carry.
 */
public abstract class OfferItem {
    private String title;
    private String info;
    /**
     * URL string; BonusPoint keeps a separate drawable id beside it.
     */
    private String icon;
    private String banner;
    /**
     * Heading and body text of the entry's description.
     */
    private String descTitle;
    private String descContent;
    /**
     * Stored as given; nothing here checks that it is a valid link.
     */
    private String link;
    private String publisher;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public void setDescTitle(String descTitle) {
        this.descTitle = descTitle;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
