/*
 * OfferItem subtype with no fields of its own; toString returns null.
 */
package com.dorviria.model;

public class Header extends OfferItem {
    @Override
    public String toString() {
        return null;
    }
}
