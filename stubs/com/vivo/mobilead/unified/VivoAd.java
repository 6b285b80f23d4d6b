/* Stand-in for the vivo ad SDK (an ad service, not rebuilt): only what this app calls. */
package com.vivo.mobilead.unified;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * One ad of any form. An ad with a position id loads at once into a placeholder view that the app
 * places; showAd reports the show, and a tap on the view closes the ad. An empty position id fails.
 */
public class VivoAd {
    protected final Listener listener;
    private final Activity activity;
    private final String posId;
    private TextView adView;

    public abstract static class Listener {
        public abstract void onAdReady(View adView);

        public abstract void onAdFailed(VivoAdError error);

        public void onAdShow() {
        }

        public void onRewardVerify() {
        }

        public void onAdClose() {
        }
    }

    public VivoAd(Activity activity, String posId, Listener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        if (posId == null || posId.isEmpty()) {
            listener.onAdFailed(new VivoAdError(VivoAdError.ERROR_NO_ID, "position id is empty"));
            return;
        }
        adView = new TextView(activity);
        adView.setText("AD " + posId);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        adView.setGravity(Gravity.CENTER);
        adView.setPadding(24, 24, 24, 24);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdClose();
            }
        });
        listener.onAdReady(adView);
    }

    public void showAd() {
        if (adView != null) {
            listener.onAdShow();
        }
    }

    /**
     * Takes the ad's view off the screen.
     */
    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
