/*
 * Converts one offer item from a server JSON object into an AppInstall, ReadNews or Event model by
 * copying named keys into setters. Each converter creates a fresh model and fills it in a fixed
 * order. A JSONException from a missing or mistyped key stops the copying at that key and is
 * logged. The partly filled model is still returned, so callers never get null and must tolerate
 * unset fields.
 */
package com.dorviria.helper;

import android.util.Log;

import com.dorviria.model.AppInstall;
import com.dorviria.model.Event;
import com.dorviria.model.ReadNews;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonOfferHelper {

    private static final String TAG =JsonOfferHelper.class.getSimpleName();

    public static AppInstall convertToAppInstall(JSONObject jsonItem){

        AppInstall item = new AppInstall();

        // Required keys are read in this order. If banner is absent, for example, icon, title,
        // info and point are set, and every later field, the id included, stays at its default.
        try {
            item.setIcon(jsonItem.getString("image"));
            item.setTitle(jsonItem.getString("title"));
            item.setInfo(jsonItem.getString("title_info"));
            item.setPoint(jsonItem.getInt("point"));
            item.setBanner(jsonItem.getString("banner"));
            item.setDescTitle(jsonItem.getString("description_title"));
            item.setDescContent(jsonItem.getString("description"));
            item.setLink(jsonItem.getString("tracking_link"));
            item.setRewards(jsonItem.getJSONArray("add_on_rewards"));
            item.setPublisher(jsonItem.getString("publisher"));
            item.setOfferId(jsonItem.getInt("id"));

            // done and cid are optional and checked with has, so their absence never throws. They
            // are only reached if every required key above was read.
            if(jsonItem.has("done"))
                item.setDone(jsonItem.getBoolean("done"));

            if(jsonItem.has("cid"))
                item.setClickIdConvert(jsonItem.getString("cid"));

        } catch (JSONException e) {

            Log.e(TAG, "error parsing app install item: "+e.getMessage());
            e.printStackTrace();
        }

        return item;
    }

    public static ReadNews convertToReadNews(JSONObject jsonItem){


        ReadNews item = new ReadNews();

        try {
            item.setIcon(jsonItem.getString("image"));
            item.setTitle(jsonItem.getString("title"));
            item.setInfo(jsonItem.getString("title_info"));
            item.setBanner(jsonItem.getString("banner"));
            item.setDescTitle(jsonItem.getString("description_title"));
            item.setDescContent(jsonItem.getString("description"));
            item.setLink(jsonItem.getString("tracking_link"));
            // ReadNews reads durasi and jumlah_artikel as ints alongside the fields it shares with
            // AppInstall, and has no rewards array or optional keys.
            item.setDuration(jsonItem.getInt("durasi"));
            item.setPoint(jsonItem.getInt("point"));
            item.setPublisher(jsonItem.getString("publisher"));
            item.setTotalNews(jsonItem.getInt("jumlah_artikel"));
            item.setOfferId(jsonItem.getInt("id"));

        } catch (JSONException e) {
            Log.e(TAG, "error  when parsing to ReadNews");
            e.printStackTrace();
        }
        return item;
    }

    public static Event convertToEvent(JSONObject jsonItem){

        Event item = new Event();

        try {
            item.setIcon(jsonItem.getString("image"));
            item.setTitle(jsonItem.getString("title"));
            item.setInfo(jsonItem.getString("title_info"));
            item.setBanner(jsonItem.getString("banner"));
            item.setDescTitle(jsonItem.getString("description_title"));
            item.setDescContent(jsonItem.getString("description"));
            // Events take their link from the url key rather than tracking_link, and no point or
            // id is read for them.
            item.setLink(jsonItem.getString("url"));

        } catch (JSONException e) {
            Log.e(TAG, "error  when parsing to Event");
            e.printStackTrace();
        }

        return  item;
    }
}
