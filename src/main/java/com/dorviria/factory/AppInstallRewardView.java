/*
 * Builds one offer row in a reward list and handles taps on it. create fills the inherited views
 * from this object's fields and sends taps on both the point button and the whole row to
 * onClickItem. onClickItem chooses a flow by type: install rewards go by isDone, and other types
 * go by whether a converted click id exists. A new click gets a generated id that goes both into
 * the tracking link and into the add-click POST, and the browser opens only after that request
 * succeeds. An old click opens the link at once. The publisher string selects the link suffix and
 * the numeric source.
 */
package com.dorviria.factory;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class AppInstallRewardView extends RewardViewFactory {
    /**
     * Only TYPE_DAILY_PLAY changes the title, and only TYPE_INSTALL_REWARD switches onClickItem to
     * the isDone test; every other value, including TYPE_NORMAL_REWARD, takes the converted-click
     * branch.
     */
    public final static int TYPE_NORMAL_REWARD = 1;
    public final static int TYPE_DAILY_PLAY = 2;
    public final static int TYPE_INSTALL_REWARD = 3;

    private static final String TAG = AppInstallRewardView.class.getSimpleName();
    private String trackingLink;
    private String publisher;
    /**
     * A non-empty value makes isInstallConvert true, and it replaces {click_id} when an offer is
     * reopened instead of sent as a new click.
     */
    private String clickIdConvert;
    private int iconId;
    private int offerId;
    private int type;
    private int count;
    private int frequency;
    private boolean isDone;
    /**
     * isDoneToday only adds the strike-through in create; the click flow never reads it.
     */
    private boolean isDoneToday;

    public AppInstallRewardView(LinearLayout _itemContainer) {
        super(_itemContainer);
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    // publisher name
    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int _offerId) {
        offerId = _offerId;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public boolean isDone() {
        return isDone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    // click id of an already converted offer
    public void setClickIdConvert(String clickIdConvert) {
        this.clickIdConvert = clickIdConvert;
    }

    public String getClickIdConvert() {
        return clickIdConvert;
    }

    public boolean isInstallConvert() {
        return !StringHelper.isNullOrEmpty(getClickIdConvert()) ? true : false;
    }

    public boolean isDoneToday() {
        return isDoneToday;
    }

    public void setDoneToday(boolean isDoneToday) {
        this.isDoneToday = isDoneToday;
    }

    @Override
    public void create() {
        // With no remote icon URL, the row falls back to the drawable id in iconId; otherwise
        // Picasso loads the URL asynchronously into the same view.
        if (StringHelper.isNullOrEmpty(getIcon())) {
            this.vIcon.setImageResource(getIconId());
        } else {
            // get icon image by picasso
            Picasso.with(context).load(getIcon())
                    .into(this.vIcon);
        }

        if (getType() == TYPE_DAILY_PLAY) {
            // For example, count 2 and frequency 5 give a title ending in " (2/5)".
            this.vTitle.setText(getTitle() + " (" + getCount() + "/" + getFrequency() + ")");
        } else {
            this.vTitle.setText(getTitle());
        }

        if (isDone || isDoneToday()) {
            // OR-ing the flag into the existing paint flags keeps the title's other flags set.
            this.vTitle.setPaintFlags(this.vTitle.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG); // strike through title
        }

        this.vDescription.setText(getDescription());
        this.vBtnPoint.setText("Rp. " + getPoint());
        // add onclick to vBtnPoint and vResult

        this.vBtnPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem();
            }
        });

        this.vResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem();
            }
        });

        if (isLastItem) {
            this.vLineSeparator.setVisibility(View.GONE);
        }

        // attached to itemContainer
        itemContainer.addView(this.vResult);
    }

    private void onClickItem () {
        // action analytic and track
        TrackerHelper.setActionTrack(activity, "Click Offer", getOfferName());

        // a done or converted offer reuses its old click id and opens the tracking link directly,
        // otherwise a new click id is sent to add_click first

        String generateClickId = StringHelper.generateClickID(context);
        String tempTrackingLink = generateCompleteTrackingLink(this.getTrackingLink());
        // The install branch tests isDone and then expects getClickIdConvert to hold the earlier
        // click id; other types test that id directly through isInstallConvert.
        if (this.getType() == TYPE_INSTALL_REWARD) {
            if (this.isDone()) {
                tempTrackingLink = tempTrackingLink.replace("{click_id}", this.getClickIdConvert());
                Log.d(TAG, "click install app, done = true, open browser tracking_link: " + tempTrackingLink);
                openTrackingLink(tempTrackingLink);

            } else {
                tempTrackingLink = tempTrackingLink.replace("{click_id}", generateClickId);
                Log.d(TAG, "click install app, done = false, add click params, set tracking_link: " + tempTrackingLink);
                // The browser opens later, from the success callback of the add-click request.
                setParamsToAddClick(tempTrackingLink, generateClickId);
            }
        } else {
            // for other offers: if already converted, just open the tracking link in the browser,
            // otherwise replace {click_id}, send data to add_click and open the tracking link on success
            if (this.isInstallConvert()) {
                tempTrackingLink = tempTrackingLink.replace("{click_id}", this.getClickIdConvert());
                Log.d(TAG, "click add on reward, convert = true, open browser tracking_link: " + tempTrackingLink);
                openTrackingLink(tempTrackingLink);
            } else {
                tempTrackingLink = tempTrackingLink.replace("{click_id}", generateClickId);
                Log.d(TAG, "click add on reward, convert = false, add click params, set tracking_link: " + tempTrackingLink);
                setParamsToAddClick(tempTrackingLink, generateClickId);
            }
        }
    }

    private void openTrackingLink(String link) {
        // ACTION_VIEW lets the system pick an app, usually a browser, to handle the link.
        Intent browserIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        getActivity().startActivity(browserIntent);
    }

    private void setParamsToAddClick(String _trackingLink, String _clickId) {
        HashMap<String, String> params = new HashMap<>();
        // fill params for add_click
        Log.d(TAG, "click add on reward, app install not convert. tracking link: " + _trackingLink);
        // cid carries the same generated id that was substituted into the tracking link, which
        // ties the server's click record to the link that opens afterwards.
        params.put("cid", _clickId);
        params.put("userid", String.valueOf(getUserId()));
        params.put("offerid", String.valueOf(getOfferId()));
        // This is the numeric publisher code from getOfferSource, and it is 0 when the publisher
        // matches none of the names.
        params.put("source", String.valueOf(getOfferSource()));

        sendClickDataAppInstall(appConfig.get_ADD_CLICK_API(), params, _trackingLink);
    }

    /**
     * Appends a suffix holding the {click_id} placeholder, chosen by a case-insensitive publisher
     * match. For example, base link L under the first listed publisher becomes
     * L?aff_sub={click_id}&source=1. An unmatched publisher returns L unchanged, so the later
     * replace finds nothing to substitute. Suffixes starting with & expect L to already carry a
     * query string. getPublisher must be non-null here.
     */
    private String generateCompleteTrackingLink(String trackingLink) {
        String compelete = trackingLink;
        if (getPublisher().equalsIgnoreCase("artofclick")) {
            compelete = compelete + "?aff_sub={click_id}&source=1";
        } else if (getPublisher().equalsIgnoreCase("mobisummer")) {
            compelete = compelete + "&aff_sub={click_id}&source=2";
        } else if (getPublisher().equalsIgnoreCase("minimob")) {
            compelete = compelete + "&clickid={click_id}&source=3";
        } else if (getPublisher().equalsIgnoreCase("clicksmob")) {
            compelete = compelete + "&tags={click_id}&source=4";
        } else if (getPublisher().equalsIgnoreCase("tapgerine")) {
            compelete = compelete + "&aff_sub={click_id}&source=6";
        } else if (getPublisher().equalsIgnoreCase("Ajimumpung")) {
            compelete = compelete + "&aff_sub={click_id}&source=7";
        } else if (getPublisher().equalsIgnoreCase("display.io")) {
            compelete = compelete + "&aff_sub={click_id}&source=5";
        } else if (getPublisher().equalsIgnoreCase("adflex")) {
            compelete = compelete + "?aff_sub1={click_id}&source=8";
        } else if (getPublisher().equalsIgnoreCase("adways")) {
            compelete = compelete + "&_identifier={click_id}";
        }

        return compelete;
    }

    private int getOfferSource() {
        // These codes must stay in step with the source= values appended in
        // generateCompleteTrackingLink. The last publisher adds no source to the link but still
        // maps to 9 here, and unknown publishers give 0.
        int source = 0;
        if (getPublisher().equalsIgnoreCase("artofclick")) {
            source = 1;
        } else if (getPublisher().equalsIgnoreCase("mobisummer")) {
            source = 2;
        } else if (getPublisher().equalsIgnoreCase("minimob")) {
            source = 3;
        } else if (getPublisher().equalsIgnoreCase("clicksmob")) {
            source = 4;
        } else if (getPublisher().equalsIgnoreCase("tapgerine")) {
            source = 6;
        } else if (getPublisher().equalsIgnoreCase("Ajimumpung")) {
            source = 7;
        } else if (getPublisher().equalsIgnoreCase("display.io")) {
            source = 5;
        } else if (getPublisher().equalsIgnoreCase("adflex")) {
            source = 8;
        } else if (getPublisher().equalsIgnoreCase("adways")) {
            source = 9;
        }

        return source;
    }

    public void sendClickDataAppInstall(final String url, final HashMap<String, String> params, final String compeleteTrackingLink) {
        Log.d(TAG, "sending click app install to server");
        // Volley delivers both callbacks on the main thread, so they can show toasts and start
        // activities directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "click add response : " + response);

                // The response body is only logged: any 2xx reply counts as a recorded click and
                // opens the link.
                try {
                    // open the tracking link in the browser
                    Intent browserIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(compeleteTrackingLink));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                    // handle exceptions
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!",
                            "this offers can not open cause : " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    // 403 means the server refused the click and put its own text in the body,
                    // which is decoded here with the platform default charset; every other status
                    // gets the generic connection toast.
                    switch (response.statusCode) {
                        case 403:
                            // show the message sent by the server
                            Toast.makeText(getActivity(), new String(response.data), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(getActivity(), "koneksi error, tolong periksa koneksi kamu!",
                                    Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // no response received (offline or timed out): the user may tap again
                    Toast.makeText(getActivity(), "koneksi error, tolong periksa koneksi kamu!",
                            Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "error when click offer : " + error.getMessage());
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to add click url
                Log.d(TAG, "sending request add click, url " + url + ", + params : " + String.valueOf(params));
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };

        // 10 second timeout, no retry for add click
        final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                1.0f);
        strReq.setRetryPolicy(retryPolicy);
        // The TAG string is the tag for all requests this class queues.
        AppController.getInstance().addToRequestQueue(strReq, TAG);

    }
}
