/*
 * Offer-list entry for a quest campaign, adding the campaign id, points, user id and the raw JSON
 * array of steps to OfferItem's fields.
 */
package com.dorviria.model;

import org.json.JSONArray;

/**
 * Quest campaign entry with its campaign id, points, user and the list of quest steps.
 */
public class Quest extends OfferItem {
    private int id;
    private int point;
    private int userId;
    private JSONArray quests;

    public void setId(int id) {
        this.id = id;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public JSONArray getQuests() {
        return quests;
    }

    /**
     * Keeps the array reference as given, so later edits to that array show through getQuests.
     */
    public void setQuests(JSONArray quests) {
        this.quests = quests;
    }
}
