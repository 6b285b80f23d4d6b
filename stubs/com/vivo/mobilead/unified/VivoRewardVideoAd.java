/* Stand-in for the vivo ad SDK (an ad service, not rebuilt): only what this app calls. */
package com.vivo.mobilead.unified;

import android.app.Activity;

/**
 * A rewarded video: the placeholder plays through at once, so the reward follows the show.
 */
public class VivoRewardVideoAd extends VivoAd {

    public VivoRewardVideoAd(Activity activity, String posId, Listener listener) {
        super(activity, posId, listener);
    }

    @Override
    public void showAd() {
        super.showAd();
        listener.onRewardVerify();
    }
}
