/*
 * Loads a native banner ad into the container from BannerAdBase, and opens or closes the banner
 * window as the vivo ad reports. Each show first hides the current ad, so at most one ad is held
 * at a time. The ad field is cleared on failure, on close and on hide.
 */
package com.gallefen.jni;

import android.view.View;

import com.privinor.app_base.ad.BannerAdBase;
import com.privinor.app_base.log.Logger;
import com.vivo.mobilead.unified.VivoAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The native banner: the vivo ad's view in the banner window at the bottom of the game.
 */
public class NativeBannerAd extends BannerAdBase {
    private VivoAd ad;

    public void show(final String posId) {
        // The old ad is torn down first so that only one banner is ever held.
        hide();
        ad = new VivoAd(activity, posId, new VivoAd.Listener() {
            @Override
            public void onAdReady(View view) {
                container.addView(view);
                ad.showAd();
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                Logger.error("banner " + posId + ": " + error);
                // Clearing the failed ad makes a later hide skip both destroy and hideBanner.
                ad = null;
            }

            @Override
            public void onAdShow() {
                // The window opens only when the ad reports that it is shown, not when it is
                // ready.
                showBanner();
            }

            @Override
            public void onAdClose() {
                ad = null;
                hideBanner();
            }
        });
        ad.loadAd();
    }

    public void hide() {
        // With no ad held, hide leaves the banner window as it is.
        if (ad != null) {
            ad.destroy();
            ad = null;
            hideBanner();
        }
    }

    @Override
    public void onRelease() {
        hide();
    }
}
