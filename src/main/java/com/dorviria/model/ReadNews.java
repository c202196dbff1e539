/*
 * OfferItem subtype that adds a point value, a duration, a total news count and an offer id to the
 * inherited offer fields.
 */
package com.dorviria.model;

public class ReadNews extends OfferItem {
    private int point;
    private int duration;
    private int totalNews;
    private int offerId;

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalNews() {
        return totalNews;
    }

    public void setTotalNews(int totalNews) {
        this.totalNews = totalNews;
    }

    @Override
    public String toString() {
        String desc = "title: " + getTitle() + ", info: " + getInfo() + ", icon: " + getIcon() + ", banner: " + getBanner() + ". ";
        desc += ", desc title: " + getDescTitle() + ", desc content: " + getDescContent() + ", url : " + getLink();
        desc += ", point: " + getPoint();
        return desc;
    }
}
