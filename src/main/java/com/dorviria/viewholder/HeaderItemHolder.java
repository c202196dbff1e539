/*
 * Binds a section header by showing the Header item's title in upper case.
 */
package com.dorviria.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.Header;
import com.dorviria.model.OfferItem;

public class HeaderItemHolder extends OfferListViewHolder {
    private TextView vTitle;

    public HeaderItemHolder(View parent) {
        super(parent);
        vTitle = (TextView) parent.findViewById(R.id.label_header_fragment_for_list);
    }

    @Override
    public OfferListViewHolder onCreate(View pararent) {
        return new HeaderItemHolder(pararent);
    }

    @Override
    public void onBindView(Context ctx, OfferItem homeItem, Activity activity) {
        Header item = (Header) homeItem;
        // toUpperCase() follows the device's default locale, so the result can differ by language
        // setting; a null title throws a NullPointerException.
        vTitle.setText(item.getTitle().toUpperCase());
    }
}
