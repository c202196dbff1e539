/*
 * Renders a mixed offer list in which each OfferItem subclass gets its own view holder type.
 * getItemViewType maps an item to an integer code, onCreateViewHolder turns that code into a
 * layout and an OfferListViewHolder subclass, and onBindViewHolder hands the item, a context and
 * the activity to the holder's own onBindView. The item list is the caller's list, shared by
 * reference, and resetData empties it in place.
 */
package com.dorviria.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorviria.ajimumpung.R;
import com.dorviria.model.AdsItem;
import com.dorviria.model.AppInstall;
import com.dorviria.model.BonusPoint;
import com.dorviria.model.Event;
import com.dorviria.model.Header;
import com.dorviria.model.OfferItem;
import com.dorviria.model.Quest;
import com.dorviria.model.ReadNews;
import com.dorviria.viewholder.AppItemHolder;
import com.dorviria.viewholder.BonusPointItemHolder;
import com.dorviria.viewholder.EventItemHolder;
import com.dorviria.viewholder.ExpressAdsAdmobItemHoder;
import com.dorviria.viewholder.HeaderItemHolder;
import com.dorviria.viewholder.NativeAdsBaiduItemHolder;
import com.dorviria.viewholder.OfferListViewHolder;
import com.dorviria.viewholder.QuestItemHolder;
import com.dorviria.viewholder.ReadNewsItemHolder;

import java.util.ArrayList;
import java.util.List;

public class OfferItemAdapter extends RecyclerView.Adapter<OfferListViewHolder> {

    private static final String TAG = OfferItemAdapter.class.getSimpleName();

    private Context context;

    private List<OfferItem> items;
    private Activity activity;

    /**
     * View type codes returned by getItemViewType; RecyclerView reuses holders only among rows
     * with the same code, so each code must keep one layout and one holder class.
     */
    private static final int APP_INSTALL = 1;
    private static final int READ_NEWS   = 2;
    private static final int EVENT       = 3;
    private static final int BONUS_POINT = 4;
    private static final int QUEST       = 5;
    private static final int ADS_ITEM    = 6;
    private static final int BAIDU_ADS   = 7;
    private static final int ADMOB_ADS   = 8;
    private static final int HEADER      = 10;

    public OfferItemAdapter(ArrayList<OfferItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public OfferListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured from the parent when a holder is created and passed to every bind;
        // creation always precedes binding, so it is set before use.
        context = parent.getContext();
        View view;
        // Headers and AdMob express ads have their own layouts; every other code, unknown ones
        // included, shares the generic offer item layout.
        if (viewType == HEADER) {
          view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.label_header_fragment_for_list, parent, false);
        } else if (viewType == ADMOB_ADS) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.express_ads_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_offer, parent, false);
        }
        OfferListViewHolder holder = null;

        Log.d(TAG, "view type: " + viewType);

        switch (viewType) {
            case APP_INSTALL:
                holder = new AppItemHolder(view);
                break;
            case READ_NEWS:
                holder = new ReadNewsItemHolder(view);
                break;
            case EVENT:
                holder = new EventItemHolder(view);
                break;
            case BONUS_POINT:
                holder = new BonusPointItemHolder(view);
                break;
            case QUEST:
                holder = new QuestItemHolder(view);
                break;
            case BAIDU_ADS:
                holder = new NativeAdsBaiduItemHolder(view);
                break;
            case ADMOB_ADS:
                holder = new ExpressAdsAdmobItemHoder(view);
                break;
            case HEADER:
                holder = new HeaderItemHolder(view);
                break;
            // An unrecognised code falls back to the app install holder, matching the generic
            // layout chosen above.
            default:
                holder = new AppItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(OfferListViewHolder holder, int position) {
        OfferItem item = items.get(position);
        holder.onBindView(context, item, activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void resetData() {
        // Clears the caller's own list, since it is held by reference, then tells the view to
        // redraw everything.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        OfferItem item = items.get(position);

        // The instanceof checks run in this order and the first match wins; a Header, for example,
        // yields 10 and so gets the header layout and HeaderItemHolder.
        if (item instanceof AppInstall) {
            return APP_INSTALL;
        } else if (item instanceof Event) {
            return EVENT;
        } else if (item instanceof ReadNews) {
            return READ_NEWS;
        } else if (item instanceof BonusPoint) {
            return BONUS_POINT;
        } else if (item instanceof Quest) {
            return QUEST;
        } else if (item instanceof Header) {
          return HEADER;
        } else {
            // Any item not matched above is assumed to be an AdsItem; another subclass would make
            // this cast throw ClassCastException.
            AdsItem ads = (AdsItem) item;
            int type = ads.getType();

            // Ad type 1 selects the Baidu native holder; every other value, 0 included, selects
            // the AdMob express holder.
            if (type == 1) {
              return BAIDU_ADS;
            } else {
              return ADMOB_ADS;
            }
        }
    }
}
