/*
 * Wraps a vivo ad used as a splash. init stores the activity and position, setListener stores the
 * listener, load requests the ad, and show adds the loaded view over the whole activity. Each SDK
 * callback is passed on to the listener, and the ready view is kept for show. The listener must be
 * set before load, because every callback calls it without a null check.
 */
package gallefen.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.VivoAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * A vivo splash ad over the whole activity: load, then show once loaded; the listener hears each
 * step.
 */
public class SplashAd {
    private Activity activity;
    private String posId;
    private AdEvents.Listener listener;
    private VivoAd ad;
    private View adView;

    /**
     * Must run before load, which builds the ad from the stored activity and position.
     */
    public void init(Activity activity, String posId, boolean isLand) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setListener(AdEvents.Listener listener) {
        this.listener = listener;
    }

    public void load() {
        // Each load makes a new VivoAd and replaces any earlier one in the field, so destroy
        // reaches only the latest.
        ad = new VivoAd(activity, posId, new VivoAd.Listener() {
            @Override
            public void onAdReady(View view) {
                // The view is kept rather than shown, so the listener decides when show runs.
                adView = view;
                listener.onLoad(true, "");
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                // The error's text reaches the listener as msg, and adView keeps whatever it held
                // before.
                listener.onLoad(false, error.toString());
            }

            @Override
            public void onAdShow() {
                listener.onShow(true, "");
            }

            @Override
            public void onAdClose() {
                // A close becomes the CLOSED code, and the listener decides whether to destroy.
                listener.onEvent(AdEvents.CLOSED);
            }
        });
        ad.loadAd();
    }

    /**
     * A splash that has not loaded shows nothing.
     */
    public void show() {
        if (adView == null) {
            return;
        }
        // The view is added over the activity's content before showAd, so it covers the game.
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.showAd();
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        // With adView cleared, a later show returns at once until another load succeeds.
        adView = null;
    }
}
