/*
 * Reward subtype for a history entry. It adds a point value, an icon id, a pending flag and a type
 * that is TYPE_HISTORY or TYPE_ADS_BAIDU.
 */
package com.dorviria.model;

public class HistoryReward extends Reward {
    private int point;
    private int iconId;
    private boolean isPending;
    private int type;
    public final static int TYPE_HISTORY=0;
    public final static int TYPE_ADS_BAIDU=1;

    /**
     * Leaves type at 0, which equals TYPE_HISTORY, so only setType(TYPE_ADS_BAIDU) marks the other
     * kind.
     */
    public HistoryReward() {
    }
    // type distinguishes between history and ads baidu reward
    public HistoryReward(String imageUrl,String title,String date,int point){
        this.imageUrl=imageUrl;
        this.title=title;
        // The date is stored in the inherited subtitle field; this class has no date field of its
        // own.
        this.subtitle=date;
        this.point=point;
        this.type=TYPE_HISTORY;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
