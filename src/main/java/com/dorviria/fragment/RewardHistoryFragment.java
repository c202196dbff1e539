/*
 * Shows the signed-in user's reward history as a pull-to-refresh list. onCreateView wires the
 * list, the swipe gesture and a reload button, then starts loadDataHistoryReward, which queues a
 * Volley GET for a JSON array keyed by the session's user id. The success listener turns each
 * element into a HistoryReward, using either a server image or a local icon chosen by message
 * text, and installs a fresh RewardItemAdapter. A parse failure or a network failure both end in
 * handleErrorConnection, which swaps the list for an error panel whose reload button retries the
 * same request. onAttach runs before onCreateView and supplies the context the layout manager
 * uses.
 */
package com.dorviria.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.adapter.RewardItemAdapter;
import com.dorviria.ajimumpung.MainActivity;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.DialogHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.StringHelper;
import com.dorviria.helper.TrackerHelper;
import com.dorviria.model.HistoryReward;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardHistoryFragment extends Fragment {

    /**
     * Used both as the log tag and as the tag the request is queued under in AppController.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Sent to MainActivity.onSectionAttached when this fragment attaches.
     */
    private static final int INDEX_REWARD=1;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recList;
    private TextView labelTitle;
    private AppConfig appConfig;
    /**
     * Replaced by a new list on each successful response, so a refresh replaces rows instead of
     * appending them.
     */
    private ArrayList<HistoryReward> items;
    private SweetAlertDialog alert;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is non-null
     * when the layout manager is built.
     */
    private Context context;

    /**
     * Error panel with two inner states: a loading group shown while a reload runs, and an action
     * group holding the reload button.
     */
    private LinearLayout groupHandleError;
    private LinearLayout groupActionReload;
    private LinearLayout groupLoading;
    private FButton btnReload;

    public RewardHistoryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        // Must be created before the first loadDataHistoryReward call below, which reads the
        // endpoint from it.
        appConfig = new AppConfig(getActivity());

        swipeLayout = (SwipeRefreshLayout) vResult.findViewById(R.id.f_home_swipe_refresh_layout);
        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        labelTitle = (TextView)vResult.findViewById(R.id.label_header_fragment_for_list);

        groupHandleError = (LinearLayout)vResult.findViewById(R.id.f_home_group_handle_error);
        // Hidden at start and shown only by handleErrorConnection.
        groupHandleError.setVisibility(View.GONE);
        groupLoading = (LinearLayout)groupHandleError.findViewById(R.id.handle_onreload_group_loading);
        groupActionReload = (LinearLayout)groupHandleError.findViewById(R.id.handle_onreload_group_action_reload);
        btnReload = (FButton)groupActionReload.findViewById(R.id.handle_onreaload_button_reload);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the reload button for the loading group. On success the whole panel is
                // hidden, and on failure handleErrorConnection restores the button.
                groupActionReload.setVisibility(View.GONE);
                groupLoading.setVisibility(View.VISIBLE);
                SessionHelper.getSession(getActivity());
                loadDataHistoryReward();

            }
        });

        labelTitle.setText("HISTORY PENAWARAN");
        vResult.setBackgroundColor(getResources().getColor(android.R.color.white));

        // Shows the spinner for the first load. Both listeners turn it off again.
        swipeLayout.setRefreshing(true);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataHistoryReward();

            }
        });

        // First fetch. Later fetches come only from a swipe or the reload button.
        loadDataHistoryReward();

        TrackerHelper.setScreenTrack(getActivity(), "History Reward Page");

        return vResult;
    }

    private void loadDataHistoryReward(){
        // session must be non-null, or getUserId throws NullPointerException before any request is
        // queued.
        SessionUser session = SessionHelper.getSession(getActivity());
        String url = appConfig.get_HISTORY_REWARD_API()+"?user_id="+session.getUserId();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }

                try {
                    // Undoes a previous handleErrorConnection so a successful retry shows the list
                    // again.
                    groupHandleError.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    JSONArray jArrRespose = new JSONArray(response);
                    items = new ArrayList<HistoryReward>();
                    for(int i = 0; i<jArrRespose.length();i++){
                        JSONObject jItem = jArrRespose.getJSONObject(i);
                        HistoryReward item = new HistoryReward();
                        item.setTitle(jItem.getString("message"));
                        // Converts a 24-hour server time to a 12-hour display. For example, 13:05
                        // shows as 1:05 PM. h runs 1 to 12, so 12:30 shows as 12:30 PM.
                        String strDate = StringHelper.dateToString(StringHelper.stringToDate(jItem.getString("created_at"),"yyyy-MM-dd HH:mm:ss"),
                                "dd MMMM yyyy h:mm a");
                        item.setSubtitle(strDate);
                        // getString throws JSONException when a key is absent. Every item must
                        // carry message, created_at, image and point, or the whole list falls
                        // through to the error view.
                        // A JSON null image counts as no image.
                        if(!JSONObject.NULL.equals(jItem.get("image")) && !StringHelper.isNullOrEmpty(jItem.getString("image"))){
                            item.setImageUrl(jItem.getString("image"));
                        }else{
                            // No image from the server: pick a local icon by reward message
                            String message = jItem.getString("message");
                            // Checks run in order and the first match wins. The first five use
                            // case-insensitive equality. The last two use case-sensitive contains,
                            // so a message like "Bonus Undang Teman 2" still maps to the invite
                            // icon. A message matching none gets neither an image nor an icon.
                            if(message.equalsIgnoreCase("bonus daftar")){
                                item.setIconId(R.drawable.ic_bonus_registrasi);
                            }else if(message.equalsIgnoreCase("Bonus Rate Ajimumpung")){
                                item.setIconId(R.drawable.ic_rate_and_reivew);
                            }else if(message.equalsIgnoreCase("Bonus Panduan")){
                                item.setIconId(R.drawable.ic_book_tutorial);
                            }else if(message.equalsIgnoreCase("Like Fanpage Bonus")){
                                item.setIconId(R.drawable.ic_like);
                            }else if(message.equalsIgnoreCase("referral code invitation reward")){
                                item.setIconId(R.drawable.ic_input_referral);
                            }else if(message.contains("Undang Teman")){
                                item.setIconId(R.drawable.ic_bonus_invited);
                                // is_pending is read only for invite rows. If it is missing there,
                                // getInt throws and the whole list falls to the error view. A
                                // value of 1 marks the row pending, and 0 or any other number does
                                // not.
                                if(jItem.getInt("is_pending")==1){
                                    item.setPending(true);
                                }else{
                                    item.setPending(false);
                                }
                            }else if(message.contains("Bonus Nonton Video")){
                                item.setIconId(R.drawable.ic_bonus_nonton_video);
                            }

                        }

                        // getInt accepts a number or a numeric string and throws JSONException
                        // otherwise.
                        item.setPoint(jItem.getInt("point"));

                        items.add(item);
                    }

                    // A new adapter is built on every load rather than updating the old one.
                    RewardItemAdapter adapter = new RewardItemAdapter(items,getActivity());
                    recList.setAdapter(adapter);
                    swipeLayout.setRefreshing(false);

                    // An empty array still installs an empty adapter first, so the list clears
                    // before the dialog appears.
                    if(jArrRespose.length()==0){
                        DialogHelper.showErrorDialog(getActivity(),"Oops..!",
                                "Maaf, saat ini akun Anda belum memiliki history reward!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stops the spinner before the error panel replaces the list, so a later
                    // successful retry does not start with a spinning indicator.
                    swipeLayout.setRefreshing(false);
                    Log.e(TAG,"Error json load data history reward: "+e.getMessage());
                    handleErrorConnection();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e(TAG,"Error conneciton when load data reward history: "+error.getMessage());
                // Same cleanup as the parse-failure path: stop the spinner, then show the error
                // panel.
                swipeLayout.setRefreshing(false);
                handleErrorConnection();
            }
        });

        // Zero retries with a backoff multiplier of 1 means a single attempt, bounded by
        // AppConfig.TIME_OUT_DURATION milliseconds.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConfig.TIME_OUT_DURATION, 0, 1f));
        AppController.getInstance().addToRequestQueue(request,TAG);

    }

    /**
     * Shows the reload button rather than the loading group, so the user must tap to retry. A
     * swipe cannot retry because the swipe layout itself is hidden.
     */
    private void handleErrorConnection(){
        swipeLayout.setVisibility(View.GONE);
        groupLoading.setVisibility(View.GONE);
        groupHandleError.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or the cast below throws ClassCastException.
        this.context=activity;
        ((MainActivity) activity).onSectionAttached(INDEX_REWARD);
    }
}
