/*
 * Loads the signed-in user's redeem history from the server and shows it as a refreshable card
 * list, reusing the home screen layout. The view has three states: a loading panel, a reload panel
 * with a message and a button, and the list itself inside the swipe layout. showLoadingLayout and
 * showReloadLayout switch between the first two, and the response handler reveals the list.
 * Creating the view, pulling to refresh and tapping reload all run loadDataHistoryRedeem, which
 * sends a GET request and rebuilds the items and the adapter from the JSON reply.
 */
package com.dorviria.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.adapter.RedeemHistoryAdapter;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.database.SessionUserDAO;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.dorviria.model.HistoryRedeem;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemHistoryFragment extends Fragment{

    private static final String TAG = RedeemHistoryFragment.class.getSimpleName();

    private Context context;
    private RecyclerView recList;

    /**
     * Rebuilt from scratch on every successful reply, so old entries never mix with new ones.
     */
    private ArrayList<HistoryRedeem> items;
    private SwipeRefreshLayout swipeLayout;

    private LinearLayout groupHandleError;
    private LinearLayout groupLoading;
    private LinearLayout groupActionReload;
    private FButton btnReload;
    private TextView labelErrorDesc;
    private TextView labelTitle;

    private SweetAlertDialog alert;
    private AppConfig appConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);
        appConfig = new AppConfig(getActivity());

        swipeLayout = (SwipeRefreshLayout) vResult.findViewById(R.id.f_home_swipe_refresh_layout);
        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        labelTitle = (TextView) vResult.findViewById(R.id.label_header_fragment_for_list);

        // The error panel starts visible; its children decide whether it shows the spinner or the
        // reload button.
        groupHandleError = (LinearLayout)vResult.findViewById(R.id.f_home_group_handle_error);

        groupHandleError.setVisibility(View.VISIBLE);

        groupLoading = (LinearLayout) groupHandleError.findViewById(R.id.handle_onreload_group_loading);
        groupActionReload = (LinearLayout) groupHandleError.findViewById(R.id.handle_onreload_group_action_reload);

        btnReload = (FButton) groupActionReload.findViewById(R.id.handle_onreaload_button_reload);
        labelErrorDesc = (TextView) groupHandleError.findViewById(R.id.handle_onreload_label_desc);

        vResult.setBackgroundColor(Color.parseColor("#FFFFFF"));

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        SessionUserDAO sessionUserDAO = new SessionUserDAO(getActivity());
        sessionUserDAO.getSession();
        sessionUserDAO.close();

        labelTitle.setText("HISTORY TUKAR PULSA");

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDataHistoryRedeem();
            }
        });

        // The refresh indicator is turned on here and turned off on every outcome of the request:
        // success, parse failure or network error.
        swipeLayout.setRefreshing(true);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataHistoryRedeem();
            }
        });

        // The first load starts right away, so the loading panel replaces the list until the reply
        // comes.
        loadDataHistoryRedeem();

        TrackerHelper.setScreenTrack(getActivity(), "History Redeem Page");
        
        return vResult;
    }

    /**
     * Used before each request; the swipe layout is hidden and the reload button's group is gone,
     * so neither a pull nor a tap can start a second load while this shows.
     */
    private void showLoadingLayout() {
        swipeLayout.setVisibility(View.GONE);

        groupHandleError.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.GONE);
        groupLoading.setVisibility(View.VISIBLE);
    }
    /**
     * Callers set labelErrorDesc before calling this, so the panel explains why the list is
     * missing.
     */
    private void showReloadLayout() {
        Log.d(TAG, "show loading handle error");
        swipeLayout.setVisibility(View.GONE);

        groupHandleError.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.VISIBLE);
        groupLoading.setVisibility(View.GONE);
    }

    private void loadDataHistoryRedeem() {
        SessionUser session = SessionHelper.getSession(getActivity());

        // The user id goes in the query string, for example "?user_id=12" appended for user 12.
        String url = appConfig.get_HISTORY_REDEEM_API() + "?user_id=" + session.getUserId();

        showLoadingLayout();

        StringRequest getHistoryData = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns before touching any view once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }

                // The list is shown first; an empty reply then switches back to the reload panel
                // below.
                swipeLayout.setVisibility(View.VISIBLE);
                groupHandleError.setVisibility(View.GONE);

                try {
                    JSONArray jResponse = new JSONArray(response);

                   items = new ArrayList<>();

                    for (int i = 0; i < jResponse.length(); i++) {
                        JSONObject jItem =  jResponse.getJSONObject(i);
                        JSONObject jReward = jItem.getJSONObject("reward");

                        boolean isProcessed;
                        // is_processed is 0 for false and any other number for true.
                        if (jItem.getInt("is_processed") == 0) {
                            isProcessed = false;
                        }
                        else {
                            isProcessed = true;
                        }

                        // A missing or wrongly typed key makes getString or getInt throw
                        // JSONException, which sends the whole reply to the error panel; no new
                        // adapter is set and the entries parsed so far are not shown.
                        HistoryRedeem item = new HistoryRedeem(
                                jReward.getString("name"),
                                jItem.getInt("reward_id"),
                                isProcessed
                        );

                        item.setImageUrl(jReward.getString("image"));
                        item.setPoint(jReward.getInt("price"));
                        item.setVoucherCode(jItem.getString("voucher_code"));
                        item.setNoHp(jItem.getString("no_hp"));

                        //change date format
                        String oriDate = jItem.getString("created_at");
                        // Judged by the two patterns, a 24-hour time of 14:05 is shown as 2:05
                        // with the PM marker, and the month is written as a name.
                        Date date = StringHelper.stringToDate(oriDate, "yyyy-MM-dd HH:mm:ss");
                        String strDate = StringHelper.dateToString(date, "dd MMMM yyyy h:mm a");
                        item.setDate(strDate);

                        items.add(item);
                    }

                    RedeemHistoryAdapter adapter = new RedeemHistoryAdapter(items);
                    recList.setAdapter(adapter);

                    // An empty array is not treated as a server error, but it is still shown
                    // through the reload panel with a no-history message.
                    if (items.size() > 0) {
                        groupHandleError.setVisibility(View.GONE);
                    }
                    else {
                        labelErrorDesc.setText("Anda belum memiliki history redeem!");

                        showReloadLayout();
                    }

                    swipeLayout.setRefreshing(false);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());

                    swipeLayout.setRefreshing(false);

                    labelErrorDesc.setText("Oops, something wrong with your history data!");

                    showReloadLayout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged even when the fragment is detached; only the view updates
                // are skipped.
                Log.e(TAG, "error connection get redeem history data: " + error.getMessage());
                if (getActivity() == null) {
                    return;
                }

                labelErrorDesc.setText("Oops, something wrong!\n Please check your internet connection!");

                swipeLayout.setRefreshing(false);

                showReloadLayout();
            }
        });

        // Each call queues a fresh request tagged with TAG; nothing here cancels an earlier
        // request still in flight.
        AppController.getInstance().addToRequestQueue(getHistoryData, TAG);
    }

}
