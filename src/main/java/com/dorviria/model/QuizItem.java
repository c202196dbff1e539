/*
 * Quiz row: the constructor fixes the icon resource id, title and points and leaves question and
 * status null, which their getters then return.
 */
package com.dorviria.model;

/**
 * Quiz entry: a drawable icon id, a title, the points, and its question and status texts.
 */
public class QuizItem {
    private int iconId;
    private String title;
    private String question;
    private int point;
    private String status;

    public QuizItem(int iconId, String title, int point) {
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

    public String getQuestion() {
        return question;
    }

    public int getPoint() {
        return point;
    }

    public String getStatus() {
        return status;
    }
}
