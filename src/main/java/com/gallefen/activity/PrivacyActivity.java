/*
 * Runs the launch screen that holds the game behind privacy consent and a splash ad. onCreate
 * either shows the consent dialog or, when a stored acceptance exists, goes straight to
 * onPrivacyAccepted; agreeing stores that flag and does the same. After a 1.5 s delay, startAdFlow
 * asks for runtime permissions where needed, then initAds sets up the ad SDK and the timeout
 * handler before loadSplashAd loads the ad. A failed load, the three-second timeout, or a close
 * event seen while in the foreground each end in onAdFinished, which opens the game activity named
 * in the manifest meta-data and finishes this one.
 */
package com.gallefen.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.agent.vivo.R;
import com.gallefen.jni.GalleFenSDKBaseApplication;
import com.calretro.base.GalleFenBaseActivity;
import com.calretro.config.AdConfig;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.privinor.app_base.util.DeviceUtils;
import com.privinor.app_base.util.PrefsHelper;

import gallefen.sdk.ad.AdEvents;
import gallefen.sdk.ad.GalleFenSdk;
import gallefen.sdk.ad.SplashAd;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends GalleFenBaseActivity {
    /**
     * Both documents are HTML files in the app's assets and are shown in this layout's web view,
     * not in a browser.
     */
    private static String PRIVACY_URL = "file:///android_asset/privacy.html";
    private static String USER_AGREEMENT_URL = "file:///android_asset/userAgreement.html";
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    private static final int REQUEST_CODE_RETRY = 101;
    private static final String TAG = "PrivacyActivity";
    private Button agreeButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    /**
     * A fresh one is made by each loadSplashAd call; onAdFinished and onDestroy destroy it.
     */
    private SplashAd adHelper;
    /**
     * This stays null until initAds runs, and updateAdTimeout and so onAdFinished use it, so
     * initAds must come before either.
     */
    private Handler handler;
    private AlertDialog privacyDialog;
    private WebView webView;
    /**
     * checkPermissions adds each permission that is not yet granted.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    /**
     * This is the message code for the splash timeout, and the handler's only response to it is
     * onAdFinished; the timeout fires 3000 ms after it is scheduled.
     */
    private final int timeoutMessage = 600;
    private final int delayMillis = 3000;
    /**
     * onResume sets this, and so does a close event that arrives while paused; onPause clears it.
     * Whichever comes second, the close event or the next resume, starts the game, so the game
     * opens only while this activity is in front.
     */
    private boolean hasResumed = false;

    /**
     * Declining exits only when privacy is not required. When GalleFenSdk.needPrivacy is set,
     * cancel closes the dialog and goes on as agree does, but stores no consent, so the dialog
     * shows again at the next launch.
     */
    private void exitOnDecline() {
        if (GalleFenSdk.needPrivacy) {
            privacyDialog.cancel();
            onPrivacyAccepted();
        } else {
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    private void loadWebPage(String url) {
        this.webView = findViewById(R.id.privacyWebView);
        this.webView.loadUrl(url);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(false);
    }

    // Cancels the pending ad timeout; when not yet loaded, schedules a new one.
    private void updateAdTimeout(boolean success) {
        Log.d(TAG, "update e？" + success);
        // Removing first keeps at most one timeout pending: false restarts the 3 s countdown, and
        // true only cancels it.
        this.handler.removeMessages(this.timeoutMessage);
        if (!success) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.timeoutMessage), this.delayMillis);
        }
    }

    /**
     * This is reached only on API 23 and above, where these permissions are granted at runtime.
     */
    private void checkPermissions() {
        // Permissions are gathered only when needPrivacy is set, so without it the ad flow starts
        // at once.
        if (GalleFenSdk.needPrivacy && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            this.pendingPermissions.add("android.permission.READ_PHONE_STATE");
        }
        if (GalleFenSdk.needPrivacy && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.pendingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (GalleFenSdk.needPrivacy && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            this.pendingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // With nothing to ask for, ads start now; otherwise they start in
        // onRequestPermissionsResult when the system dialog returns.
        if (this.pendingPermissions.size() == 0) {
            Log.d(TAG, "=initAdSdk-22");
            initAds();
            loadSplashAd();
            return;
        }
        String[] permissionsToRequest = new String[this.pendingPermissions.size()];
        this.pendingPermissions.toArray(permissionsToRequest);
        ActivityCompat.requestPermissions(this, permissionsToRequest, REQUEST_CODE_PERMISSIONS);
    }

    private void acceptPrivacy() {
        privacyDialog.cancel();
        markPrivacyAccepted();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallowing BACK keeps the user from leaving the consent and splash screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each call builds a new SplashAd for the configured splash position and the app's orientation
     * flag and wires its callbacks. It starts the timeout just before load, so a load that never
     * answers still leads to the game.
     */
    private void loadSplashAd() {
        this.adHelper = new SplashAd();
        this.adHelper.init(this, AdConfig.splashPosId, GalleFenSDKBaseApplication.isLand);
        this.adHelper.setListener(new AdEvents.Listener() {
            @Override
            public void onLoad(boolean success, String msg) {
                // A successful load cancels the timeout before showing, so the ad is not cut off
                // while it plays; a failed load goes straight to the game.
                if (success) {
                    PrivacyActivity.this.updateAdTimeout(true);
                    PrivacyActivity.this.adHelper.show();
                    return;
                }
                PrivacyActivity.this.onAdFinished();
            }

            @Override
            public void onShow(boolean success, String msg) {
                if (success) {
                    // This also calls show on the splash ad held by the GalleFenSdk singleton, an
                    // object separate from adHelper.
                    GalleFenSdk.getInstance().splashAd.show();
                }
            }

            @Override
            public void onEvent(int what) {
                // Event code 3 and CLOSED are handled the same way; whether the game starts now
                // depends on hasResumed.
                if (what == 3 || what == AdEvents.CLOSED) {
                    if (PrivacyActivity.this.hasResumed) {
                        PrivacyActivity.this.onAdFinished();
                    } else {
                        PrivacyActivity.this.hasResumed = true;
                    }
                }
            }
        });
        Log.d(TAG, "loadAd~");
        updateAdTimeout(false);
        this.adHelper.load();
    }

    private String getGameActivityName() {
        // The game activity class comes from the manifest meta-data key game.activity; an empty or
        // absent value falls back to the fixed MainActivity name and logs an error.
        String ret = DeviceUtils.getMetaDataString(this, "game.activity");
        if (TextUtils.isEmpty(ret)) {
            Log.e("game", "Error: <meta-data> name=game.activity not found");
            ret = "com.gallefen.main.MainActivity";
        }
        Log.d("game", ":" + ret);
        return ret;
    }

    /**
     * Three paths share this: stored consent, the agree button and, when needPrivacy is set, the
     * decline button. It tells the Vivo union SDK about consent, overlays the tips view and
     * initialises GalleFenSdk. After 1500 ms it starts the ad flow on the thread that called it.
     */
    private void onPrivacyAccepted() {
        Log.d(TAG, "showGameTips");
        VivoUnionSDK.onPrivacyAgreed(this);
        showSplashTips();
        GalleFenSdk.getInstance().init(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyActivity.this.startAdFlow();
            }
        }, 1500L);
    }

    private void initAds() {
        // The controller lets the ad SDK use phone state, location, Wi-Fi state, external storage
        // and personalised recommendations. It returns null for both location and IMEI, so it
        // supplies neither value itself.
        VCustomController controller = new VCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public VLocation getLocation() {
                return null;
            }

            @Override
            public boolean isCanUseWifiState() {
                return true;
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return true;
            }

            @Override
            public boolean isCanPersonalRecommend() {
                return true;
            }
        };
        // The init callbacks only log; callers go on to loadSplashAd whichever callback fires.
        VivoAdManager.getInstance().init(getApplication(), new VAdConfig.Builder().setMediaId(AdConfig.mediaId).setDebug(false).setCustomController(controller).build(), new VInitCallback() {
            @Override
            public void failed(VivoAdError error) {
                Log.e("AdSDKInit", "vivo-SDKInit failed: " + error.toString());
            }

            @Override
            public void suceess() {
                Log.d("AdSDKInit", "vivo-SDKInit suceess");
            }
        });
        // The timeout handler is built here on the main looper, so onAdFinished runs on the UI
        // thread; this is why initAds must run before loadSplashAd.
        this.handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PrivacyActivity.this.timeoutMessage) {
                    Log.d(PrivacyActivity.TAG, "timeover1~");
                    PrivacyActivity.this.onAdFinished();
                }
            }
        };
    }

    private void markPrivacyAccepted() {
        // This is stored under isPrivacyOk, which onCreate reads to skip the dialog on later
        // launches.
        PrefsHelper.getInstance(this).put("isPrivacyOk", Boolean.TRUE);
        onPrivacyAccepted();
    }

    private void startAdFlow() {
        // Above API 22 (LOLLIPOP_MR1), runtime permissions apply, so the flow goes through
        // checkPermissions; on older versions the ads start at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkPermissions();
            return;
        }
        Log.d(TAG, "=initAdSdk-11=");
        initAds();
        loadSplashAd();
    }

    private void showSplashTips() {
        RelativeLayout tipsView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_splash_tips, null);
        // The tips overlay covers the whole activity.
        addContentView(tipsView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showPrivacyDialog() {
        // The window is set up after show, and its content is replaced by the privacy_dialog
        // layout, so every view below is looked up in that window.
        this.privacyDialog = new AlertDialog.Builder(this).create();
        this.privacyDialog.show();
        // Touching outside cannot dismiss the dialog; only its cancel and agree buttons close it.
        this.privacyDialog.setCancelable(false);
        Window window = this.privacyDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.privacy_dialog);
            // The 0.5 dimAmount relies on FLAG_DIM_BEHIND.
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces whatever flags the window had with FLAG_DIM_BEHIND alone.
            windowAttributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowAttributes.dimAmount = 0.5f;
            window.setAttributes(windowAttributes);
            final TextView titleView = window.findViewById(R.id.tv_1);
            TextView cancelButton = window.findViewById(R.id.tv_cancel);
            TextView agreeButton = window.findViewById(R.id.tv_agree);
            agreeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyActivity.this.exitOnDecline();
                }
            });
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyActivity.this.acceptPrivacy();
                }
            });
            String text = "欢迎使用本游戏，在使用本游戏前，请您充分阅读并理解《用户协议》和《隐私权政策》各条款,如您已详细阅读并同意隐私政策，请点击【同意并继续】开始我们的服务";
            titleView.setText(text);
            SpannableStringBuilder span = new SpannableStringBuilder();
            // Span offsets index this exact text with an exclusive end: 25–31 covers the six
            // characters of the first bracketed title, and 32–39 covers the seven of the second.
            // Any edit to the text before them must move these numbers.
            span.append(text);
            // Clickable ranges cover the two document titles in the text above.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // hide keeps the dialog so the close button can show it again; the link then
                    // loads the document into the activity's web view.
                    PrivacyActivity.this.privacyDialog.hide();
                    PrivacyActivity.this.loadWebPage(PrivacyActivity.USER_AGREEMENT_URL);
                    // The close button leads back to the dialog.
                    PrivacyActivity.this.closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(PrivacyActivity.this.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            }, 25, 31, 0);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    PrivacyActivity.this.privacyDialog.hide();
                    PrivacyActivity.this.loadWebPage(PrivacyActivity.PRIVACY_URL);
                    PrivacyActivity.this.closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(PrivacyActivity.this.getResources().getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
            }, 32, 39, 0);
            // Without LinkMovementMethod, the ClickableSpans would not respond to taps.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // This is looked up before the dialog is used, because the document links in the dialog
        // make it visible.
        this.closeButton = findViewById(R.id.close_btn);
        // A stored acceptance skips the dialog. The close button is hidden only while the dialog is
        // pending.
        if (PrefsHelper.getInstance(this).getBoolean("isPrivacyOk", false)) {
            onPrivacyAccepted();
        } else {
            showPrivacyDialog();
            this.closeButton.setVisibility(View.INVISIBLE);
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing a document clears the web view by loading an empty URL, reopens the
                // hidden dialog and hides the button again.
                PrivacyActivity.this.loadWebPage("");
                PrivacyActivity.this.privacyDialog.show();
                PrivacyActivity.this.closeButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity; the field is null
        // when stored consent skipped the dialog.
        if (this.privacyDialog != null) {
            this.privacyDialog.dismiss();
        }
        if (this.adHelper != null) {
            this.adHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag marks the activity as being in the background for the ad-close logic
        // in loadSplashAd.
        this.hasResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not read, so ads start whatever the user chose for each permission.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            Log.d(TAG, "=initAdSdk-33=");
            initAds();
            loadSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true flag here means a close event already arrived while paused, so coming back to the
        // activity starts the game.
        if (this.hasResumed) {
            onAdFinished();
        }
        this.hasResumed = true;
    }

    public void startGameActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, getGameActivityName());
        startActivity(intent);
        Log.d(TAG, "goGameActivity ");
        // Finishing takes this screen off the back stack, so leaving the game does not return
        // here.
        finish();
    }

    public void onAdFinished() {
        // Cancelling the timeout first keeps it from calling onAdFinished again after another path
        // has already started the game.
        updateAdTimeout(true);
        Log.d(TAG, "~~");
        if (this.adHelper != null) {
            this.adHelper.destroy();
        }
        startGameActivity();
    }
}
