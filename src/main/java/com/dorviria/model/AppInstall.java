/*
 * OfferItem subtype that adds a point value, an offer id, a done flag, a click id string and a
 * JSON array of add-on rewards. Each setter stores the reference it is given.
 */
package com.dorviria.model;

import org.json.JSONArray;

public class AppInstall extends OfferItem {

    private String clickIdConvert;
    private int point;
    private int offerId;
    private boolean isDone;
    private JSONArray rewards;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public JSONArray getRewards() {
        return rewards;
    }

    public void setRewards(JSONArray rewards) {
        this.rewards = rewards;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setClickIdConvert(String clickIdConvert) {
        this.clickIdConvert = clickIdConvert;
    }

    public String getClickIdConvert() {
        return clickIdConvert;
    }

    @Override
    public String toString() {
        String desc = "title: " + getTitle() + ", info: " + getInfo() + ", icon: " + getIcon() + ", banner: " + getBanner() + ". ";
        desc += ", desc title: " + getDescTitle() + ", desc content: " + getDescContent();
        desc += ", add on rewards: " + getRewards();
        return desc;
    }
}
