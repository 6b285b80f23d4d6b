package gallefen.sdk.ad;

/**
 * What an ad reports. onEvent gets 3 when the ad is clicked and 4 when it closes.
 */
public class AdEvents {
    /**
     * SplashAd sends CLOSED when the vivo ad reports its close.
     */
    public static final int CLOSED = 4;

    public interface Listener {
        void onLoad(boolean success, String msg);

        void onShow(boolean success, String msg);

        void onEvent(int what);
    }
}
