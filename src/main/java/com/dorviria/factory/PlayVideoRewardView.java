package com.dorviria.factory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorviria.database.SessionUser;
import com.dorviria.helper.SessionHelper;
import com.dorviria.helper.TrackerHelper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

/**
 * A class factory for create dynamically reward view with many button option <br /> <br /> <br />
 * using videos vungle library <br /> <br />
 *
 * just create a new object and call create method to create the view of object vResult
 */

public class PlayVideoRewardView extends RewardViewFactory {
    private int iconId;
    /**
     * Shared library singleton; availability checks and playback both go through this instance.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();

    public PlayVideoRewardView(LinearLayout itemContainer) {
        super(itemContainer);
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public void create() {

        // setIconId must be called before create, otherwise the resource id is 0.
        vIcon.setImageResource(getIconId());
        vTitle.setText(super.getTitle());
        vDescription.setText(super.getDescription());
        vBtnPoint.setText("Rp. " + getPoint());
        vBtnPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playIncentivedVideo();
            }
        });

        // Tapping anywhere on the row behaves exactly like tapping the button.
        vResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playIncentivedVideo();
            }
        });

        if(isLastItem){
            vLineSeparator.setVisibility(View.GONE);
        }

        itemContainer.addView(vResult);

    }

    /**
     * play video incents
     */
    private void playIncentivedVideo(){
        // if a video is not available tell the user to try again later
        if( !vunglePub.isAdPlayable() ) {
            Toast.makeText(getActivity(), "Video tidak tersedia untuk saat ini, silahkan coba lagi nanti!", Toast.LENGTH_SHORT).show();


        } else {

            // override incentivized settings
            AdConfig overrideConfig = new AdConfig();
            // Incentivized mode shows the cancel dialog configured below when the user tries to
            // close before the end.
            overrideConfig.setIncentivized(true);
            overrideConfig.setIncentivizedCancelDialogTitle("Perhatian!");
            overrideConfig.setIncentivizedCancelDialogBodyText("Jika kamu menutup video sebelum video selesai, maka kamu tidak mendapatkan duit. Apakah kamu yakin ?");
            overrideConfig.setIncentivizedCancelDialogCloseButtonText("Tutup");
            overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText("Tetap Tonton");

            // The user id is read from the stored session at click time, kept on this view, and
            // passed to the ad as a decimal string.
            SessionUser session = SessionHelper.getSession(getActivity());

            setUserId(session.getUserId());
            overrideConfig.setIncentivizedUserId(session.getUserId()+"");
            vunglePub.playAd( overrideConfig );

            //add track analytic
            TrackerHelper.setActionTrack(getActivity(), "Play Video", "Vungle Incent Video Ads");

        }
    }
}
