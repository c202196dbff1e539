/*
 * Builds one read-news offer row, and on a tap records a click on the server before opening the
 * article reader. onClickItem() gathers a generated click id, a fixed source value, the user id
 * and the offer id. sendClickDataReadArticle() POSTs these through the app's Volley queue. Only a
 * successful reply starts BrowserActivity, which receives the same click id plus the offer's link,
 * reading duration and article count. A network error shows a toast and opens nothing.
 */
package com.dorviria.factory;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.ajimumpung.BrowserActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.controller.AppController;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.StringHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * A class factory of Reward view item when user click
 */

public class ReadNewsRewardView extends RewardViewFactory {
    private static final String TAG = ReadNewsRewardView.class.getSimpleName();
    /**
     * duration and totalNews go unchanged to the reader as "duration" and "total_article". Nothing
     * here checks their range.
     */
    private int duration;
    private int totalNews;
    /**
     * Target page of the offer, read only when the click reply arrives, not at tap time.
     */
    private String linkUrl;
    private int offerId;

    public ReadNewsRewardView(LinearLayout itemContainer) {
        super(itemContainer);
    }

    public int getTotalNews(){
        return totalNews;
    }

    public void setTotalNews(int totalNews){
        this.totalNews = totalNews;
    }

    /**
     * getter and setter duration
     * @return integer time
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * getter and setter for link url
     * @return string url
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * setter and getter for offerId of reward
     */
    public void setOfferId(int offerId){
        this.offerId = offerId;
    }

    public int getOfferId(){
        return offerId;
    }

    @Override
    public void create() {

        // A null or empty icon URL uses the built-in news drawable. Otherwise Picasso loads the
        // URL asynchronously with no placeholder or error image.
        if (StringHelper.isNullOrEmpty(getIcon())) {
            vIcon.setImageResource(R.drawable.ic_baca_berita);
        } else {
            Picasso.with(context)
                    .load(getIcon())
                    .into(vIcon);
        }

        vTitle.setText(getTitle());
        vDescription.setText(getDescription());
        // The button shows the point amount with a currency prefix: a point of 500 reads "Rp.
        // 500".
        vBtnPoint.setText("Rp. " + getPoint());

        vBtnPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem();
            }
        });

        vResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem();
            }
        });

        if (isLastItem) {
            vLineSeparator.setVisibility(View.GONE);
        }

        itemContainer.addView(vResult);

    }

    /**
     * on click item view if clicked
     */
    private void onClickItem(){
        HashMap<String, String> params = new HashMap<>();
        // A fresh click id is generated on each tap and also passed to the reader as click_id, so
        // the server and the reader get the same id.
        params.put("cid", StringHelper.generateClickID(context));
        params.put("source", "7");
        params.put("userid", String.valueOf(getUserId()));
        params.put("offerid" , String.valueOf(getOfferId()));

        // Nothing opens until the click request answers, so a slow or failed request delays or
        // blocks the reader.
        sendClickDataReadArticle(appConfig.get_ADD_CLICK_API(), params);
    }


    /**
     * send click data to server, then open the read article offer in browser
     * @param url url of add click api
     * @param params cid, source, userid and offerid
     */
    public void sendClickDataReadArticle(String url, final HashMap<String, String> params) {
        Log.d(TAG, "sending click read article to server");
        // The reply body is only logged. Any reply Volley treats as a success opens the reader,
        // whatever its content.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "click add response : " + response);

                try{
                    // These fields are read when the reply arrives, so setter calls made between
                    // the tap and the reply change what the reader receives.
                    String url = getLinkUrl();
                    int duration = getDuration();
                    int totalArticles = getTotalNews();

                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("click_id", params.get("cid") );
                    intent.putExtra("domain_name", getOfferName());
                    intent.putExtra("url", url);
                    intent.putExtra("duration", duration);
                    intent.putExtra("total_article", totalArticles);
                    intent.putExtra("is_read_article", true);

                    Log.d(TAG, "starting read article with params: " + intent.getExtras().toString());
                    getActivity().startActivity(intent);


                }catch(Exception e){
                    // Any exception while building or starting the intent, such as a null
                    // activity, is caught here and shown in an error dialog instead of crashing.
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "this offer read article can not open cause : " + e.getMessage());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only shows a toast. The click is not retried and the reader is
                // not opened.
                Toast.makeText(getActivity(), "Koneksi error, tolong periksa koneksi internet kamu!",
                        Toast.LENGTH_SHORT).show();

                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams() when it builds the request body, so this log shows
                // exactly the fields that are sent.
                Log.d(TAG, "sending request add click, " +
                        "url " + url + ", + params : " + String.valueOf(params));
                return params;
            }
        };
        // Queued with the class tag, like the other reward views, on the app-wide request queue.
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }
}
