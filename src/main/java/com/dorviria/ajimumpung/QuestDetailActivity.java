/*
 * Reads the "url" string extra once in onCreate and loads that page into the layout's WebView; the
 * page and the pages it navigates to run with JavaScript on.
 */
package com.dorviria.ajimumpung;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the quest detail page given in the "url" extra.
 */
public class QuestDetailActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest_detail);

        webView = (WebView) findViewById(R.id.a_quest_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside this screen
        webView.setWebViewClient(new WebViewClient());
        // Only the extra of the starting intent is read, once, when the screen is created.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
