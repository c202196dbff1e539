/*
 * OfferItem subtype with no fields of its own; its toString lists the inherited fields, the link
 * included.
 */
package com.dorviria.model;

public class Event extends OfferItem {
    @Override
    public String toString() {
        return "Event => icon: " + getIcon() + ", info: " + getInfo() + ", title: " + getTitle() +
                ", banner: " + getBanner() + ", desc title: " + getDescTitle() +
                ", desc content: " + getDescContent() + ", url link: " + getLink();
    }
}
