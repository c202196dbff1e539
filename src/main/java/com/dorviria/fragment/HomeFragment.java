/*
 * Builds the offers screen from three chained Volley GET requests: quests, then offers, then
 * events. Each step starts the next only after parsing its reply, and ad items plus a maintenance
 * dialog follow the last. The three replies fill one shared items list behind one
 * OfferItemAdapter. The adapter reaches the RecyclerView only through swapAdapter at the end of
 * the chain. The static success records the last finished step, so the reload button resumes from
 * the step that failed. handleErrorConnection swaps the list for a reload button.
 */
package com.dorviria.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorviria.adapter.OfferItemAdapter;
import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;
import com.dorviria.controller.AppController;
import com.dorviria.database.SessionUser;
import com.dorviria.helper.JsonOfferHelper;
import com.dorviria.helper.NumberHelper;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.TrackerHelper;
import com.dorviria.model.AdsItem;
import com.dorviria.model.BonusPoint;
import com.dorviria.model.Event;
import com.dorviria.model.Header;
import com.dorviria.model.OfferItem;
import com.dorviria.model.Quest;
import com.dorviria.model.ViewDialog;

import info.hoang8f.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Overwritten from the session each time generateUrlRequest builds the offer URL.
     */
    public static int USER_ID = 0;
    public static Context CONTEXT;
    /**
     * When true, onResume clears it and detaches and reattaches this fragment, which rebuilds the
     * view and reloads every list.
     */
    public static boolean isAllowRefresh = false;
    private static final int DONE_REQ_CAMPAIGN = 1;
    private static final int DONE_REQ_CAMPAIGN_OFFER = 2;
    private static final int REQ_ALL = 0;
    private static final int INDEX_HOME = 0;
    /**
     * Which step the reload button restarts from. REQ_ALL restarts at the quests,
     * DONE_REQ_CAMPAIGN at the offers, and DONE_REQ_CAMPAIGN_OFFER at the events. Being static,
     * the value is shared by every instance.
     */
    private static int success = REQ_ALL;
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Whole days between the saved date and today, set by showDialog. If parsing fails, it keeps
     * its previous value.
     */
    private static long rangeDate = 0;
    /**
     * Set to 1 after the first showDialog call; while the class stays loaded, later event replies
     * skip the dialog.
     */
    private static int isReadInfo = 0;


    private RecyclerView recList;
    private OfferItemAdapter adapter;
    private LinearLayout labelTitle;
    private LinearLayout groupHandleError;
    private LinearLayout groupLoading;
    private LinearLayout groupActionReload;
    private FButton btnReload;
    private ArrayList<OfferItem> items;
    private AppConfig appConfig;
    private SwipeRefreshLayout swipeLayout;
    LinearLayoutManager llm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vResult = inflater.inflate(R.layout.fragment_home, container, false);

        // config view
        swipeLayout = (SwipeRefreshLayout) vResult.findViewById(R.id.f_home_swipe_refresh_layout);
        recList = (RecyclerView) vResult.findViewById(R.id.f_home_card_list);
        labelTitle = (LinearLayout) vResult.findViewById(R.id.f_home_title);
        groupHandleError = (LinearLayout) vResult.findViewById(R.id.f_home_group_handle_error);
        // Until the request chain finishes, the error group stays visible showing its loading
        // part, and the list (swipe layout) stays hidden.
        groupHandleError.setVisibility(View.VISIBLE);
        groupLoading = (LinearLayout) groupHandleError.findViewById(R.id.handle_onreload_group_loading);
        groupActionReload = (LinearLayout) groupHandleError.findViewById(R.id.handle_onreload_group_action_reload);
        btnReload = (FButton) groupActionReload.findViewById(R.id.handle_onreaload_button_reload);

        // config variable
        appConfig = new AppConfig(getActivity());

        // config view
        groupLoading.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        recList.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recList.setLayoutManager(llm);
        labelTitle.setVisibility(View.GONE);

        // load data
        items = new ArrayList<>();
        // The adapter holds the same items list, so each request mutates items and then notifies
        // the adapter. It is not set on recList here.
        adapter = new OfferItemAdapter(items, getActivity());

        // listen reload button
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupActionReload.setVisibility(View.GONE);
                groupLoading.setVisibility(View.VISIBLE);

                // Resumes from the failed step. Example: the quests parsed, so success is
                // DONE_REQ_CAMPAIGN. If the offer request then timed out, only the offers are
                // fetched again, and the quest items already in the list are kept.
                if (success == DONE_REQ_CAMPAIGN)
                    loadDataOffers();
                else if (success == DONE_REQ_CAMPAIGN_OFFER)
                    loadEventList();
                else
                    loadDataQuestCampaign();

                Log.d(TAG, "Reload dari: " + success);
            }
        });

        // listen refresh
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the quests, whatever step last succeeded.
                loadDataQuestCampaign();
            }
        });


        // removeAll with the list itself empties it, as clear() would. The quest reply clears it
        // again before refilling.
        swipeLayout.setRefreshing(true);
        items.removeAll(items);
        loadDataQuestCampaign();
        // send data analytics
        TrackerHelper.setScreenTrack(getActivity(), "Offers Page");

        return vResult;
    }

    /**
     * Builds the offer URL from the session user. Example: user id 12 gives the offer API base
     * followed by "?userid=12", where the quest URL uses "user_id" instead. It also updates the
     * static USER_ID and CONTEXT as a side effect.
     */
    private String generateUrlRequest() {
        SessionUser sessionUser = SessionHelper.getSession(getActivity());
        USER_ID = sessionUser.getUserId();
        // The application context, so the static field does not hold the activity.
        CONTEXT = getActivity().getApplicationContext();

        String url = appConfig.get_LIST_OFFER_API();
        url += "?userid=" + sessionUser.getUserId();

        return url;
    }

    /**
     * Second step: appends the offers after the quest items, then starts the event request.
     */
    private void loadDataOffers() {

        String url = generateUrlRequest();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.d(TAG, "response list offer: " + response);

                    // The error group is hidden and the list shown as soon as a reply arrives,
                    // before the JSON is known to parse.
                    groupHandleError.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);

                    JSONArray jResponse = new JSONArray(response);

                    OfferItem item = null;
                    // Each element needs a "type" key; a missing key throws JSONException and
                    // sends the chain to the error path.
                    for (int i = 0; i < jResponse.length(); i++) {
                        JSONObject jItem = jResponse.getJSONObject(i);
                        // Only "app install" and "baca berita" types are converted. The match
                        // ignores case; other types are left out.
                        if (jItem.getString("type").equalsIgnoreCase("app install")) {
                            item = JsonOfferHelper.convertToAppInstall(jItem);
                        } else if (jItem.getString("type").equalsIgnoreCase("baca berita")) {
                            item = JsonOfferHelper.convertToReadNews(jItem);
                        } else {
                            continue;
                        }

                        items.add(item);
                    }

                    Log.d(TAG, "items size final: " + items.size());
                    adapter.notifyDataSetChanged();
                    // success is set only after a full parse. On a JSONException the reload
                    // button starts the chain again from the quests, which clears the offers this
                    // reply already added.
                    success = DONE_REQ_CAMPAIGN_OFFER;

                    // load event list
                    loadEventList();

                } catch (JSONException e) {
                    e.printStackTrace();
                    success = REQ_ALL;
                    handleErrorConnection();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error when load offer: " + error.getMessage());
                // A null networkResponse means no HTTP reply came back, as with a timeout or no
                // connection; only then is the toast shown. Every error ends with the reload
                // button.
                if (error.networkResponse == null) {
                    Log.e(TAG, "time out error when load data offer");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Time out error, tolong periksa koneksi internet kamu!", Toast.LENGTH_SHORT).show();
                    }
                }


                handleErrorConnection();

                error.printStackTrace();
            }
        });

        // Zero retries: one timeout of AppConfig.TIME_OUT_DURATION goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queued on the app-wide queue under TAG, like the other two requests.
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * First step: shows the loading state, rebuilds the list head from the quest reply, then
     * starts the offer request.
     */
    private void loadDataQuestCampaign() {

        SessionUser session = SessionHelper.getSession(getActivity());

        String url = appConfig.get_QUEST_LIST();
        url += "?user_id=" + session.getUserId();
        Log.d(TAG, "request campaign data list: " + url);
        Log.d(TAG, "user data : " + session.toString());
        if (adapter != null) adapter.resetData();
        // Resetting here means that if this request fails, the reload button starts from the
        // quests again.
        success = REQ_ALL;

        groupLoading.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Like the error toasts below: once the screen has been left, getActivity() is null.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray jRespones = new JSONArray(response);
                    Log.d(TAG, "response quest campaign: " + response);

                    // The list is cleared only when a reply arrives. A failed request leaves the
                    // previous items in place until the next successful reply.
                    items.clear();
                    if (adapter != null) adapter.resetData();

                    OfferItem item;
                    // A Header titled "Bonus Penawaran" is always the first item, so the list has
                    // at least one entry after this point.
                    item = new Header();
                    item.setTitle("Bonus Penawaran");
                    items.add(item);

                    SessionUser sessionUser = SessionHelper.getSession(getActivity());
                    Log.d(TAG, "session user in home fragment: " + sessionUser.toString());
                    // jika blum like / rate
                    if (!sessionUser.isLikeFb() || !sessionUser.isRateApp()) {
                        BonusPoint bonusPoint = new BonusPoint();
                        bonusPoint.setBannerImageId(R.drawable.banner_bonus);
                        bonusPoint.setDescTitle("Bonus duit pertama!");
                        bonusPoint.setDescContent("dapatkan duit pertama kali dari like & rate laman Ajimumpung !");
                        bonusPoint.setType(1);
                        items.add(bonusPoint);
                    }


                    // Each quest needs id, banner, title, title_info, point, logo and quests. A
                    // missing key throws JSONException, and the error view appears with success
                    // still at REQ_ALL.
                    for (int i = 0; i < jRespones.length(); i++) {
                        JSONObject jItem = jRespones.getJSONObject(i);
                        Quest quest = new Quest();
                        quest.setId(jItem.getInt("id"));
                        quest.setBanner(jItem.getString("banner"));
                        quest.setDescTitle(jItem.getString("title"));
                        quest.setDescContent(jItem.getString("title_info"));
                        quest.setPoint(jItem.getInt("point"));
                        quest.setIcon(jItem.getString("logo"));
                        quest.setUserId(sessionUser.getUserId());
                        quest.setQuests(jItem.getJSONArray("quests"));
                        items.add(quest);
                    }

                    // success moves to DONE_REQ_CAMPAIGN before the offer request starts, so a
                    // failure there reloads only the offers.
                    adapter.notifyDataSetChanged();

                    // trigger set success
                    success = DONE_REQ_CAMPAIGN;

                    // load data offers
                    loadDataOffers();

                } catch (JSONException e) {
                    e.printStackTrace();
                    handleErrorConnection();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error when load data quest campaign: " + error.getMessage());
                if (error.networkResponse == null) {
                    Log.e(TAG, "Time out error, tolong periksa koneksi internet kamu!");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Time out error, tolong periksa koneksi internet kamu!", Toast.LENGTH_SHORT).show();
                    }
                }

                handleErrorConnection();

                error.printStackTrace();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Third step: inserts the events into the list at random positions, then adds the ads, shows
     * the dialog once, and reveals the list.
     */
    private void loadEventList() {

        // Unlike the other two requests, this URL carries no user id.
        StringRequest request = new StringRequest(Request.Method.GET, appConfig.get_EVENT_LIST(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray jResponse = new JSONArray(response);

                    // min = 3 keeps events below the first three positions (header, banner or
                    // first quest), or after the whole list when it is shorter.
                    int min = Math.min(3, items.size());

                    for (int i = 0; i < jResponse.length(); i++) {

                        JSONObject jData = jResponse.getJSONObject(i);
                        Event item = new Event();
                        item.setIcon(jData.getString("icon"));
                        item.setTitle(jData.getString("title"));
                        item.setInfo(jData.getString("title_info"));
                        item.setDescTitle(jData.getString("title"));
                        item.setDescContent(jData.getString("description"));
                        item.setBanner(jData.getString("image"));
                        item.setLink(jData.getString("url"));

                        Log.d(TAG, "event item : " + item.toString());

                        // max is read again for each event because every insert grows the list, so
                        // later events can land among earlier ones.
                        int max = items.size();
                        int randomIndex = NumberHelper.randInt(min, max);

                        // insert mid the list position
                        items.add(randomIndex, item);
                    }
                    // notify changing adapter
                    adapter.notifyDataSetChanged();

                    // load ads
                    addAdsInsideList();

                    // change setting success for next handle load data error
                    success = REQ_ALL;

                    // show dialog information
                    if (isReadInfo == 0) {
                        showDialog();
                        isReadInfo = 1;
                    }

                    // hide group error
                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshing(false);
                    groupHandleError.setVisibility(View.GONE);

                } catch (JSONException e) {
                    Log.e(TAG, "error parsing json event: " + e.getMessage());
                    e.printStackTrace();
                    // The events this reply already inserted are cleared by a reload from the
                    // quests.
                    success = REQ_ALL;
                    handleErrorConnection();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error when load data event list: " + error.getMessage());
                if (error.networkResponse == null) {
                    Log.e(TAG, "time out error when load data event list");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Time out error, tolong periksa koneksi internet kamu!", Toast.LENGTH_SHORT).show();
                    }
                }

                handleErrorConnection();

                error.printStackTrace();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.TIME_OUT_DURATION,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Example: 8 items gives a type-1 ad at index 2 (9 items), then a type-2 ad at index 8, so the
     * old last item stays last. A list of only the header gets the type-1 ad at index 1.
     */
    private void addAdsInsideList() {
        AdsItem item = new AdsItem();
        item.setType(1);
        items.add(Math.min(2, items.size()), item);

        item = new AdsItem();
        item.setType(2);
        items.add(items.size() - 1, item);

        adapter.notifyDataSetChanged();
        // swapAdapter is the point where recList receives the adapter. Passing true also removes
        // and recycles the views already shown.
        recList.swapAdapter(adapter, true);
    }

    /**
     * Reads only two preferences from "myPref": isRemind (default 0) and dateSaved (default today,
     * which gives a range of 0). The dialog appears when isRemind is 0 or the saved date is
     * exactly 20, 40 or 60 whole days old. Example: a saved date 20 days and 5 hours ago gives
     * rangeDate 20, so the dialog is shown.
     */
    private void showDialog() {
        ViewDialog dialog = new ViewDialog(getActivity());
        SharedPreferences prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String todayDate = dialog.initializeDate();
        int restoredData = prefs.getInt("isRemind", 0);
        String savedDate = prefs.getString("dateSaved", todayDate);

        // Both dates must match this pattern, so initializeDate must produce strings in the same
        // format. A failed parse is only logged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy kk:mm:ss");
        try {
            Date date1 = simpleDateFormat.parse(savedDate);
            Date date2 = simpleDateFormat.parse(todayDate);
            rangeDate = printDifference(date1, date2);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        Log.d("saved date: ", savedDate);
        Log.d("today date: ", todayDate);

        // The day tests are exact equalities, so a day count of 21 or 39 shows nothing unless
        // isRemind is 0.
        if (restoredData == 0 || rangeDate == 20 || rangeDate == 40 || rangeDate == 60) {
            dialog.showDialog(getActivity(), "\n" +
                    "Kami akan maintenance data user pada sistem, oleh karena itu kami akan membersihkan / menghapus user yang sudah tidak aktif sejak 30 hari terakhir. "
            );
        }

        Log.d("range date: ", String.valueOf(rangeDate));
    }

    /**
     * Returns whole days from date1 to date2, truncated toward zero. Hours, minutes and seconds
     * are computed from the remainder but not returned. Example: 2 days 3 hours is 183600000 ms,
     * and 183600000 / 86400000 = 2. If date2 is 1.5 days before date1, the result is -1.
     */
    private long printDifference(Date date1, Date date2) {


        long different = date2.getTime() - date1.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        return elapsedDays;
    }

    /**
     * Public entry point that scrolls to the last item 300 ms later, through a Handler on the
     * calling thread's looper. The item count is read again when the Runnable runs, so items added
     * in the meantime are included.
     */
    public void scrollingDown() {

        Log.d(TAG, "scrolling down to item index: " + adapter.getItemCount());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 300);
    }

    /**
     * Shared by every failure path: hides the list and the loading part, and shows the error group
     * with its reload button. success is left as the caller set it.
     */
    private void handleErrorConnection() {

        swipeLayout.setVisibility(View.GONE);
        groupLoading.setVisibility(View.GONE);
        groupHandleError.setVisibility(View.VISIBLE);
        groupActionReload.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        if (isAllowRefresh) {
            isAllowRefresh = false;
            // Detaching and reattaching this fragment rebuilds its view through onCreateView,
            // which restarts the whole request chain. The flag is cleared first, so this happens
            // once for each time it is set.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }

        super.onResume();
    }
}
