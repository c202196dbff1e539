/*
 * Redeem-history row built on Reward: the constructor fixes the title, reward id and processed
 * flag, setters add the points, voucher code and phone number, and the date lives in Reward's
 * subtitle field.
 */
package com.dorviria.model;

/**
 * One past redeem: the reward (id, title, image, price), the voucher code or phone number it went
 * to, whether it is processed, and its date, kept as the subtitle like HistoryReward does.
 */
public class HistoryRedeem extends Reward {
    private int rewardId;
    private boolean isProcessed;
    private int point;
    private String voucherCode;
    private String noHp;

    /**
     * imageUrl and subtitle stay null until set.
     */
    public HistoryRedeem(String title, int rewardId, boolean isProcessed) {
        this.title = title;
        this.rewardId = rewardId;
        this.isProcessed = isProcessed;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getNoHp() {
        return noHp;
    }

    public void setNoHp(String noHp) {
        this.noHp = noHp;
    }

    public String getDate() {
        return subtitle;
    }

    /**
     * Writes subtitle, so setDate and setSubtitle overwrite each other.
     */
    public void setDate(String date) {
        this.subtitle = date;
    }
}
