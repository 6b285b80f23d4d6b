package com.gallefen.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.agent.vivo.R;
import com.calretro.base.GalleFenBaseActivity;

/**
 * Shows a page from the assets over the game; the close button returns to the game.
 */
public class WebTipsActivity extends GalleFenBaseActivity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ((WebView) findViewById(R.id.privacyWebView)).loadUrl(getIntent().getStringExtra(EXTRA_URL));
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this page; the game activity under it is kept.
                finish();
            }
        });
    }
}
