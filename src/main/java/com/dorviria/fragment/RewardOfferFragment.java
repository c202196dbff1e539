/*
 * Shows the session user a list of rewards they can redeem, checks that a tapped reward is
 * affordable, asks for a phone number and posts the redemption. onCreateView wires the views and
 * starts getLoadData, which also runs on pull-to-refresh and from the reload button. A parse or
 * network failure in that load goes to handleErrorConnection. A reward tap leads through
 * showDialogPhoneNumber to addRedeemRequest, whose success calls requestUpdateUser to refresh the
 * stored session; a 401 there calls requestRefreshToken, which saves the new token and calls
 * requestUpdateUser again. Every request goes on the app-wide Volley queue under TAG with
 * AppConfig's timeout and no retries.
 */
package com.dorviria.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appsflyer.AppsFlyerLib;
import com.dorviria.adapter.RewardOfferAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.RequestHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.dorviria.listener.RecyclerItemClickListener;
import com.dorviria.model.Redeem;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardOfferFragment extends Fragment {

    /**
     * Used both as the log tag and as the Volley request tag for every request this fragment
     * queues.
     */
    private static final String TAG = RewardOfferFragment.class.getSimpleName();

    /**
     * Backing list shared with the adapter, which is built once over this same instance;
     * getLoadData clears and refills it in place. Its indexes are the adapter positions the click
     * handler reads.
     */
    private ArrayList<Redeem> items;
    private LinearLayout groupHandleError, headerContainer;
    private LinearLayout groupLoading, groupActionReload;
    private FButton btnReload;
    private TextView labelTitle;
    private RewardOfferAdapter adapter;
    private RecyclerView recList;
    private SwipeRefreshLayout swipeLayout;
    private AppConfig appConfig;
    /**
     * The phone-number dialog last created; kept so a new tap can close the old one and so Submit,
     * Cancel and the redeem error path can dismiss it.
     */
    private AlertDialog dialogInputNoHp;
    /**
     * Touch listener added by the latest successful load; held so the next load can remove it
     * before adding a new one.
     */
    private RecyclerItemClickListener itemClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        appConfig = new AppConfig(getActivity());
        swipeLayout = (SwipeRefreshLayout) vResult.findViewById(R.id.f_home_swipe_refresh_layout);
        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        headerContainer = (LinearLayout) vResult.findViewById(R.id.f_home_title);
        labelTitle = (TextView) headerContainer.findViewById(R.id.label_header_fragment_for_list);

        groupHandleError = (LinearLayout) vResult.findViewById(R.id.f_home_group_handle_error);
        // The error group starts hidden; handleErrorConnection shows it and a successful load
        // hides it again.
        groupHandleError.setVisibility(View.GONE);

        groupLoading = (LinearLayout) groupHandleError.findViewById(R.id.handle_onreload_group_loading);
        groupActionReload = (LinearLayout) groupHandleError.findViewById(R.id.handle_onreload_group_action_reload);
        btnReload = (FButton) groupActionReload.findViewById(R.id.handle_onreaload_button_reload);

        labelTitle.setText("TUKAR PULSA");
        vResult.setBackgroundColor(Color.parseColor("#ffffff"));
        recList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        items = new ArrayList<>();

        // The adapter is created over the empty list but is attached to recList only after the
        // first successful response.
        adapter = new RewardOfferAdapter(items, getActivity());

        // The reload button swaps the reload action for the loading indicator inside the error
        // group, then fetches again using the user id from the session at click time.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupActionReload.setVisibility(View.GONE);
                groupLoading.setVisibility(View.VISIBLE);

                SessionUser session = SessionHelper.getSession(getActivity());
                String urlListRedeem = appConfig.get_LIST_REDEEM_API() + "?user_id=" + session.getUserId();

                getLoadData(urlListRedeem);
            }
        });

        // Pull-to-refresh runs the same load; the spinner is cleared on the success, bad-JSON and
        // network-error paths of getLoadData.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SessionUser session = SessionHelper.getSession(getActivity());
                String urlListRedeem = appConfig.get_LIST_REDEEM_API() + "?user_id=" + session.getUserId();
                getLoadData(urlListRedeem);
            }
        });

        // The spinner is switched on by hand because this first load is not started by a swipe.
        swipeLayout.setRefreshing(true);
        SessionUser session = SessionHelper.getSession(getActivity());
        String urlListRedeem = appConfig.get_LIST_REDEEM_API() + "?user_id=" + session.getUserId();
        getLoadData(urlListRedeem);

        TrackerHelper.setScreenTrack(getActivity(), "Redeem Page");
        return vResult;
    }

    /**
     * GETs the reward list as a JSON array, rebuilds items, inserts two non-reward rows, then
     * attaches the adapter and a fresh click listener. Any JSONException or Volley error stops the
     * spinner and shows the reload group.
     */
    private void getLoadData(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Clears a previous error state before parsing so the list becomes visible
                    // again.
                    groupHandleError.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);

                    JSONArray jarResponse = new JSONArray(response);
                    // The shared list is emptied in place rather than replaced, so the adapter's
                    // reference stays valid.
                    items.removeAll(items);

                    for (int i = 0; i < jarResponse.length(); i++) {
                        JSONObject jItem = jarResponse.getJSONObject(i);
                        // The raw price is kept for the affordability check; only the formatted
                        // form is passed into the row text.
                        int price = jItem.getInt("price");
                        Redeem item = new Redeem(
                                jItem.getInt("id"),
                                jItem.getString("name"),
                                StringHelper.formattingNumber(price),
                                jItem.getString("image"));

                        item.setPrice(price);
                        // Type 0 marks a tappable reward; the click handler ignores every other
                        // type.
                        item.setType(0);

                        int totalStock = jItem.getInt("total_stock");
                        int totalSpent = jItem.getInt("total_spent");

                        // A reward counts as out of stock once spent reaches stock: stock 10 and
                        // spent 10 gives unavailable, while spent 9 gives available.
                        if (totalSpent >= totalStock) {
                            item.setStockInfo("Habis");
                            item.setAvailable(false);
                        } else {
                            item.setStockInfo("Tersedia");
                            item.setAvailable(true);
                        }

                        items.add(item);
                    }

                    // A type-1 row goes at the very top, which shifts every reward down by one
                    // position.
                    Redeem itemAds = new Redeem();
                    itemAds.setType(1);
                    items.add(0, itemAds);

                    Redeem itemAds1 = new Redeem();
                    itemAds1.setType(2);
                    // A type-2 row goes at index 4, or at the end if the list is shorter. With 5
                    // rewards the list is 6 long after the top row, so it lands at index 4, right
                    // after the third reward; with 1 reward the size is 2 and it is appended at
                    // index 2.
                    items.add(Math.min(4, items.size()), itemAds1);

                    adapter.notifyDataSetChanged();
                    // Runs on every load; the first call attaches the adapter and later calls bind
                    // the same adapter again.
                    recList.setAdapter(adapter);
                    // The listener of an earlier load is taken off, so a tap runs the handler once.
                    recList.removeOnItemTouchListener(itemClickListener);
                    // The position includes the inserted non-reward rows, so items.get(position)
                    // resolves directly to the tapped row.
                    itemClickListener = new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {

                            if (items.get(position).getType() == 0) {
                                SessionUser session = SessionHelper.getSession(getActivity());
                                appConfig.get_ADD_REDEEM_API();
                                // Form fields for the redeem POST; no_hp is added later by the
                                // phone dialog's Submit handler.
                                final HashMap<String, String> params = new HashMap<>();
                                params.put("user_id", String.valueOf(session.getUserId()));
                                params.put("reward_id", String.valueOf(items.get(position).getId()));
                                params.put("note", items.get(position).getTitle() + " redeem by user");
                                params.put("title", items.get(position).getTitle());

                                Log.d(TAG, "Redeem clicked");
                                // Compares the stored session points with the raw price; the
                                // session points are updated only after a successful redeem, by
                                // requestUpdateUser.
                                if (session.getPoint() >= items.get(position).getPrice()) {
                                    showDialogPhoneNumber(params, items.get(position).getTitle());
                                } else {
                                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "Maaf duit kamu tidak cukup!");
                                }
                            }
                        }
                    });
                    recList.addOnItemTouchListener(itemClickListener);

                    // On success the spinner is cleared only after the list and listener are set
                    // up; the catch clears it for bad JSON.
                    swipeLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();

                    String errorMessage = "error parsing response to json object: " + response;
                    Log.e(TAG, errorMessage);

                    swipeLayout.setRefreshing(false);
                    handleErrorConnection();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "Error connection get list redeem : " + error.getMessage();
                Log.e(TAG, errorMessage);
                error.printStackTrace();

                swipeLayout.setRefreshing(false);
                handleErrorConnection();
            }
        });

        int socketTimeout = AppConfig.TIME_OUT_DURATION; // 10 seconds
        // Zero retries, so a slow or failed GET goes straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Builds a custom dialog from the email-reset layout, relabelled for phone entry. params is
     * the map from the click handler; Submit adds no_hp to it in place before it is posted.
     */
    private void showDialogPhoneNumber(final HashMap<String, String> params, String pulsaTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View vResult = getActivity().getLayoutInflater().inflate(R.layout.dialog_email_reset, null);

        builder.setView(vResult);
        // Closes a dialog left from an earlier tap so only one is on screen; the field is
        // overwritten further down.
        if (dialogInputNoHp != null) {
            if (dialogInputNoHp.isShowing()) {
                dialogInputNoHp.dismiss();
            }
        }

        TextView labelTitle = (TextView) vResult.findViewById(R.id.dialog_email_reset_text_title);
        TextView labelDesc = (TextView) vResult.findViewById(R.id.dialog_email_reset_text_desc);
        final EditText inputNoHp = (EditText) vResult.findViewById(R.id.dialog_email_reset_input_email);
        FButton btnCancel = (FButton) vResult.findViewById(R.id.dialog_email_reset_button_skip);
        FButton btnSubmit = (FButton) vResult.findViewById(R.id.dialog_email_reset_button_submit);

        inputNoHp.setHint("Masukkan nomor hp");
        inputNoHp.setInputType(InputType.TYPE_CLASS_NUMBER);
        labelTitle.setText("Input Nomor");
        String instruction = "<font color=#000000>Silahkan input nomor kamu yang ingin di TopUp dengan <strong>"
                + pulsaTitle + "</strong>.  </font>"
                + " <font color=#4CAF50>  Masukkan nomor dengan format 08xxxx </font>"
                + "<font color=#F44336> bukan dengan format +628xxx </font>";
        // Html.fromHtml renders the coloured font spans and the bold reward title inside the
        // instruction text.
        labelDesc.setText(Html.fromHtml(instruction));

        btnCancel.setText("Cancel");
        btnSubmit.setText("Submit");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, then the number is checked. An entry longer than 8
                // characters that does not contain "+62" is posted with the session token in the
                // query string; anything else shows an error dialog. For example, a 10-digit entry
                // is posted and an 8-digit one is rejected.
                dialogInputNoHp.dismiss();
                String noHp = inputNoHp.getText().toString();
                params.put("no_hp", noHp);

                Log.d(TAG, "no hp: " + noHp + ", length data: " + noHp.length());
                SessionUser sessionUser = SessionHelper.getSession(getActivity());

                if (noHp.length() > 8) {
                    if (noHp.contains("+62")) {
                        DialogHelper.showErrorDialog(getActivity(), "Oops", "Format nomor HP tidak boleh menggunakan +62xxx.");
                    } else {
                        String urlAddRedeemFinal = appConfig.get_ADD_REDEEM_API() + "?token=" + sessionUser.getToken();
                        addRedeemRequest(urlAddRedeemFinal, params);
                    }
                } else {
                    dialogInputNoHp.dismiss();
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "Nomor HP yang dimasukkan tidak valid!");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInputNoHp.dismiss();
            }
        });

        // The dialog is created after the listeners are set; they read dialogInputNoHp only when
        // clicked, by which time it holds this dialog.
        dialogInputNoHp = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialogInputNoHp.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogInputNoHp.show();
    }

    /**
     * POSTs params as form fields while a loading dialog is shown. A JSON reply with a price shows
     * a success dialog, sends an analytics event and refreshes the session. A non-JSON reply is
     * shown as the error text. A network error shows the server body if one came back, otherwise a
     * connection message.
     */
    private void addRedeemRequest(String url, final HashMap<String, String> params) {
        DialogHelper.showLoadingDialog(getActivity(), "Add to redeem", "please wait..!");
        // the query string carries the session token, so only the base url is logged
        Log.d(TAG, "url add redeem: " + url.split("\\?")[0]);
        Log.d(TAG, "params add redeem: " + params.toString());

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DialogHelper.closeDialog();
                // Once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jResponse = new JSONObject(response);
                    int price = jResponse.getInt("price");
                    // getInt throws when user_id is absent, so a reply without it goes to the
                    // catch.
                    jResponse.getInt("user_id");

                    DialogHelper.showSuccessDialog(getActivity(), "Selamat..!!", "Proses duit dengan nilai : Rp. " + StringHelper.formattingNumber(price) + " telah berhasil ditambahkan. ");

                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("email", SessionHelper.getSession(getActivity()).getEmail());
                    eventValues.put("pulsa", params.get("title"));
                    eventValues.put("price", price);
                    AppsFlyerLib.getInstance().trackEvent(getActivity(), "Redeem Success", eventValues);

                    // The server has changed the user's balance, so the user record is fetched
                    // again to update the stored points and the header bar.
                    requestUpdateUser();

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = "Error connection add redeem request: " + error.getMessage();
                Log.e(TAG, errorMessage);
                error.printStackTrace();

                if (dialogInputNoHp != null) {
                    dialogInputNoHp.dismiss();
                }
                // networkResponse is null when no HTTP response arrived, for example on a timeout
                // or with no connection.
                NetworkResponse networkResponse = error.networkResponse;
                DialogHelper.closeDialog();
                if (getActivity() == null) {
                    return;
                }

                if (networkResponse != null && networkResponse.data != null) {
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", new String(networkResponse.data));
                } else {
                    DialogHelper.showErrorDialog(getActivity(), "Oops..!", "Koneksi error, coba cek koneksi internet kamu!");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        int socketTimeout = AppConfig.TIME_OUT_DURATION; // 10 seconds
        // With zero retries the client does not resend this POST after a timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * GETs the user record with the stored token, merges it into the session, saves it and
     * refreshes MainActivity's custom bar. On failure, status 400 calls the logout request and 401
     * calls requestRefreshToken, whose success calls this method again.
     */
    private void requestUpdateUser() {
        // Captured as final so the response handler merges using the token of the session read
        // here.
        final SessionUser session = SessionHelper.getSession(getActivity());
        String url = appConfig.get_GET_USER_BY_ID() + "?userid=" + session.getUserId() + "&token=" + session.getToken();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }
                SessionUser sessionUser = SessionHelper.getSession(getActivity());

                try {
                    JSONObject jUser = new JSONObject(response);
                    sessionUser = SessionHelper.jsonUserToSession(jUser, sessionUser, session.getToken());

                    SessionHelper.updateSession(getActivity(), sessionUser);
                    Log.d(TAG, "session data update after add redeem: " + sessionUser.toString());

                    ((MainActivity) getActivity()).updateCustombar();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "session update error response after redeem: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "network error when update user after redeem: " + error.getMessage());
                if (getActivity() == null) {
                    return;
                }
                // Only 400 and 401 are acted on; other status codes and failures with no response
                // are only logged.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 400) {
                        RequestHelper.sendRequestLogout(getActivity());
                    } else if (error.networkResponse.statusCode == 401) {
                        requestRefreshToken();
                    }
                }
                error.printStackTrace();
            }
        });

        int socketTimeout = AppConfig.TIME_OUT_DURATION; // 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Exchanges the current token for new_token, saves it to the session and calls
     * requestUpdateUser again. A 400 calls the logout request; other failures are only logged and
     * nothing is retried.
     */
    private void requestRefreshToken() {
        final SessionUser session = SessionHelper.getSession(getActivity());
        String url = appConfig.get_REFRESH_TOKEN() + "?token=" + session.getToken();

        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jResponse = new JSONObject(response);
                    // The session is read again from storage, so only the token changes and the
                    // other stored fields are kept.
                    SessionUser sessionUser = SessionHelper.getSession(getActivity());
                    sessionUser.setToken(jResponse.getString("new_token"));

                    SessionHelper.updateSession(getActivity(), sessionUser);
                    Log.d(TAG, "token refresh updated");

                    requestUpdateUser();

                } catch (JSONException e) {
                    Log.e(TAG, "error parsing json request token: " + e.getMessage());
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error refreshing token: " + error.getMessage());
                if (getActivity() == null) {
                    return;
                }
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    Log.e(TAG, "error response refresh token: " + new String(error.networkResponse.data));
                    RequestHelper.sendRequestLogout(getActivity());
                }
            }
        };

        StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorListener);

        int timeoutTime = AppConfig.TIME_OUT_DURATION; // 10 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutTime, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        request.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Hides the list and the loading indicator and shows the error group with its reload button;
     * the reload click then swaps the button back for the loading indicator.
     */
    private void handleErrorConnection() {
        swipeLayout.setVisibility(View.GONE);
        groupLoading.setVisibility(View.GONE);

        groupHandleError.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.VISIBLE);
    }
}
