/*
 * Redeemable reward on top of Reward's image, title and subtitle, adding an id, an int price, a
 * row type, a stock text and an availability flag.
 */
package com.dorviria.model;

/**
 * A reward the user can redeem points for. Type 0 is a real offer, 1 a Baidu ad row, 2 an AdMob
 * express ad row.
 */
public class Redeem extends Reward {
    private int id;
    private int price;
    private int type;
    private String stockInfo;
    private boolean available;

    /**
     * Everything starts at defaults: id and price 0, type 0 (an offer row), available false, texts
     * null.
     */
    public Redeem() {
    }

    /**
     * subtitle holds the formatted price shown after "Rp. ".
     */
    public Redeem(int id, String title, String subtitle, String imageUrl) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * An int price kept apart from the formatted price text in subtitle; nothing here keeps the
     * two in step.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(String stockInfo) {
        this.stockInfo = stockInfo;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
