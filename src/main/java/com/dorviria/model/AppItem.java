/*
 * Plain holder for one app or offer card: image, title, point value, publisher, tracking link,
 * offer type and counts, plus a JSON array of landing pages. Apart from getters and setters, its
 * only logic picks one landing page URL at random from that array.
 */
package com.dorviria.model;

import android.util.Log;

import java.util.Random;

import org.json.JSONArray;

public class AppItem {

    private String imageUrl;
    private String title;
    private String description;
    private int point;
    private int iconId;
    private String publisher;
    private String trackingLink;
    private int offerId;
    private boolean isOfferCategory;
    private String typeOffer;
    private int totalArticles;
    private int duration;
    private JSONArray jLandingPages;

    /**
     * Placeholder text that the constructor puts into description; it stays until setDescription
     * replaces it.
     */
    private static final String DEFAULT_DESCRIPTION = "Lorem ipsum dolor sit amet, consectetur adipiscing elit.";
    private static final String TAG = AppItem.class.getSimpleName();

    /**
     * Only image, title and point are set here. The other fields keep Java defaults (null, 0,
     * false) until their setters are called.
     */
    public AppItem(String imageUrl, String title, int point) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.point = point;
        this.description = DEFAULT_DESCRIPTION;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public boolean isOfferCategory() {
        return isOfferCategory;
    }

    public void setOfferCategory(boolean offerCategory) {
        isOfferCategory = offerCategory;
    }

    public String getTypeOffer() {
        return typeOffer;
    }

    public void setTypeOffer(String typeOffer) {
        this.typeOffer = typeOffer;
    }

    public int getTotalArticles() {
        return totalArticles;
    }

    public void setTotalArticles(int totalArticles) {
        this.totalArticles = totalArticles;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setjLandingPages(JSONArray jLandingPages) {
        this.jLandingPages = jLandingPages;
    }
    /**
     * Returns a landing page url from jLandingPages, or an empty string when the array is null or
     * empty. With one element it takes index 0. With more, nextInt(MAX - MIN + 1) + MIN draws
     * uniformly from 0 to length - 1. For example, length 3 gives MAX 2 and nextInt(3), so the
     * index is 0, 1 or 2.
     */
    public String getRandomLink() {
        String url = "";
        // An element that is not an object, or that lacks a url key, throws before url is
        // assigned. The catch below logs it and the empty string is returned.
        try {
            if (jLandingPages != null && jLandingPages.length() > 0) {
                if (jLandingPages.length() <= 1) {
                    url = jLandingPages.getJSONObject(0).getString("url");
                } else {
                    int MAX = jLandingPages.length() - 1;
                    int MIN = 0;
                    // A new Random is made on each call, so no generator state is shared between
                    // calls or items.
                    Random random = new Random();
                    int i = random.nextInt(MAX - MIN + 1) + MIN;
                    url = jLandingPages.getJSONObject(i).getString("url");
                    Log.d(TAG, "index random : " + i);
                    Log.d(TAG, "url random: " + url);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error parsing landing page : " + e.getMessage());
            e.printStackTrace();
        }
        return url;
    }

    public JSONArray getjLandingPages() {
        return jLandingPages;
    }
}
