/*
 * Each object builds one reward row: the constructor inflates item_reward for the container and
 * finds its views, the caller then stores the offer data through the setters and marks the last
 * row, and a subclass's create reads the getters and views to fill the row and attach it. The
 * constructor does not set activity, so a subclass that needs it depends on setActivity being
 * called before create.
 */
package com.dorviria.factory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorviria.ajimumpung.R;
import com.dorviria.appconfig.AppConfig;

/**
 * Base of the reward rows. The constructor inflates one item_reward row (vResult) for the given
 * container and looks up its views; a subclass fills them in create() and adds vResult to
 * itemContainer.
 */
public abstract class RewardViewFactory {

    protected LinearLayout itemContainer;
    /**
     * Taken from the container, so inflation uses the container's theme and AppConfig is built
     * from the same context.
     */
    protected Context context;
    protected Activity activity;
    /**
     * A new AppConfig per row, built in the constructor.
     */
    protected AppConfig appConfig;

    protected View vResult;
    protected ImageView vIcon;
    protected TextView vTitle;
    protected TextView vDescription;
    protected Button vBtnPoint;
    protected TextView vLabelPoint;
    protected View vLineSeparator;

    /**
     * False unless setLastItem(true) is called before create.
     */
    protected boolean isLastItem;

    /**
     * Offer data the caller sets before create; each holds its Java default, null or 0, until set.
     */
    private String title;
    private String description;
    private String icon;
    private int point;
    private int userId;
    private String offerName;

    public RewardViewFactory(LinearLayout itemContainer) {
        this.itemContainer = itemContainer;
        this.context = itemContainer.getContext();
        this.appConfig = new AppConfig(context);

        // Not attached here: create() adds the row to the container.
        vResult = LayoutInflater.from(context).inflate(R.layout.item_reward, itemContainer, false);
        // Each view is found once here so create only has to fill them.
        vIcon = (ImageView) vResult.findViewById(R.id.item_reward_img_icon);
        vTitle = (TextView) vResult.findViewById(R.id.item_reward_label_title);
        vDescription = (TextView) vResult.findViewById(R.id.item_reward_label_subtitle);
        vBtnPoint = (Button) vResult.findViewById(R.id.item_reward_button_point);
        vLabelPoint = (TextView) vResult.findViewById(R.id.item_reward_label_point);
        vLineSeparator = vResult.findViewById(R.id.item_reward_line_separator);
    }

    /**
     * Fills the row and adds it to itemContainer; call once per object.
     */
    public abstract void create();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Icon URL; null or empty means the subclass's icon resource is used.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Stored as given; any formatting is left to the subclass.
     */
    public void setPoint(int point) {
        this.point = point;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        // Only the caller sets this; the constructor leaves it null.
        this.activity = activity;
    }

    /**
     * Marks the last row of the list, which shows no separator line.
     */
    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }
}
