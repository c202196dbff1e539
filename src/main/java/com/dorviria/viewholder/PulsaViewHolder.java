/*
 * Binds a redeem reward row showing icon, title, price and stock status; the description view is
 * looked up but hidden.
 */
package com.dorviria.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.Redeem;
import com.dorviria.model.Reward;
import com.squareup.picasso.Picasso;

public class PulsaViewHolder extends RedeemViewHolder {
    protected TextView vPoint;
    protected TextView vStock;
    /**
     * Taken from the item view and passed to Picasso as its context.
     */
    private Context context;

    public PulsaViewHolder(View v) {
        super(v);
        context = v.getContext();
        vIcon = (ImageView) v.findViewById(R.id.reward_offer_icon);
        vTitle = (TextView) v.findViewById(R.id.reward_offer_title);
        vDesc = (TextView) v.findViewById(R.id.reward_offer_desc);
        vPoint = (TextView) v.findViewById(R.id.reward_offer_subtitle);
        vStock = (TextView) v.findViewById(R.id.reward_offer_stock);

        vDesc.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, Reward item) {
        // The casts throw ClassCastException unless the holder is a PulsaViewHolder and the item
        // is a Redeem.
        final PulsaViewHolder h = (PulsaViewHolder) holder;
        final Redeem r = (Redeem) item;
        setViewPulsa(h, r);
    }

    private void setViewPulsa(PulsaViewHolder h, Redeem r){

        // reward image
        if(TextUtils.isEmpty(r.getImageUrl())){
            h.vIcon.setImageResource(R.drawable.ic_quiz_2);
        }else{
                Picasso.with(context)
                    .load(r.getImageUrl())
                    .error(R.drawable.error_circle)
                    .placeholder(R.drawable.ic_loading_arrow)
                    .into(h.vIcon);
        }

        h.vTitle.setText(r.getTitle());

        // The subtitle is shown with a prefix, so a subtitle of 10000 displays as "Rp. 10000".
        h.vPoint.setText("Rp. " + r.getSubtitle());

        // rewards stock
        String descStock = "<font color=#BDBDBD> status: </font>";
        // The stock text gets one font color when the item is available and another otherwise,
        // after a shared status prefix; Html.fromHtml turns the font tags into styled spans.
        if(r.isAvailable()){
            descStock = descStock +
                    "<font color=#8BC34A>" + r.getStockInfo() + "</font>";
        }else {
            descStock = descStock +
                    "<font color=#F44336>" + r.getStockInfo() + "</font>";
        }
        h.vStock.setText(Html.fromHtml(descStock));

    }
}
