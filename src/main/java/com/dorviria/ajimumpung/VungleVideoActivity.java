/*
 * Shows a randomly chosen banner and a button that plays a Vungle video ad when one is cached, and
 * otherwise shows a short toast. The activity's resume and pause events are forwarded to the
 * VunglePub singleton. Each resume also draws a new banner. The action bar is transparent and has
 * an up arrow that acts as Back.
 */
package com.dorviria.ajimumpung;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import info.hoang8f.widget.FButton;

import java.util.Random;

public class VungleVideoActivity extends AppCompatActivity{

    /**
     * Shared SDK instance, held for the activity's lifetime. Its onResume and onPause are called
     * from the matching lifecycle methods below.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();
    private FButton btnPlayVideo;
    private ImageView imageBanner;
    /**
     * Pool of banner drawables. The range in randomBanner must stay within this array's length.
     */
    private final int[] BANNER_IMAGES = new int[]{
            R.drawable.banner_vid_ads_1,
            R.drawable.banner_vid_ads_2,
            R.drawable.banner_vid_ads_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vungle_video);

        imageBanner = (ImageView) findViewById(R.id.vungle_video_image_banner);
        btnPlayVideo =(FButton) findViewById(R.id.vungle_video_button_play);

        setActionbar();
        // imageBanner must be bound above before this call, because randomBanner sets its image.
        randomBanner();


        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play a video ad on click if an ad is cached and available.
                if (vunglePub.isAdPlayable()) {
                    vunglePub.playAd();
                } else {
                    Toast.makeText(getApplicationContext(), "Video not available right now, please try again!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Draws an index in [min, max]. nextInt(max - min + 1) is nextInt(3), which gives 0, 1 or 2;
     * adding min (0) leaves it unchanged, so each of the three banners can appear. If max is
     * raised past 2 without adding images, the array access throws.
     */
    private void randomBanner() {
        int min = 0;
        int max = 2;
        java.util.Random r = new Random();
        int i = r.nextInt(max - min + 1) + min;
        imageBanner.setImageResource(BANNER_IMAGES[i]);
    }

    private void setActionbar() {
        getSupportActionBar().setTitle("Tawaran Lain");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();

        randomBanner();

    }




    /**
     * Plays an ad marked as incentivized. The AdConfig passed to this one call also carries the
     * title, body and button texts of the dialog shown when the viewer tries to close the video
     * early.
     */
    private void PlayAdIncentivized() {
        final AdConfig overrideConfig = new AdConfig();
        overrideConfig.setIncentivized(true);

        // cancel dialog title
        overrideConfig.setIncentivizedCancelDialogTitle("Careful!");

        // cancel dialog body
        overrideConfig.setIncentivizedCancelDialogBodyText("If the video isn't completed you won't get your reward! Are you sure you want to close early?");

        // cancel dialog button text
        overrideConfig.setIncentivizedCancelDialogCloseButtonText("Close");

        // cancel dialog button text
        overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText("Keep Watching");

        vunglePub.playAd(overrideConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    // menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;

        switch (item.getItemId()) {
            // The action-bar up arrow behaves like the Back key and returns to the previous
            // screen.
            case android.R.id.home: {
                onBackPressed();
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }
}
