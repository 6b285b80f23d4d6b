/*
 * Base for banner ads that float in their own window above the activity. attach builds a
 * full-width, content-high FrameLayout and adds it at the bottom center through the activity's
 * WindowManager, and subclasses place the ad view in that container. showBanner and hideBanner
 * only report "1" or "0" to GameBridge, so overriding methods should call them to keep that status
 * in step. The remaining hooks are empty for subclasses to fill.
 */
package com.privinor.app_base.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calretro.base.AdBase;
import com.calretro.config.AD_TYPE;
import com.privinor.app_base.game.GameBridge;

import org.json.JSONObject;

public abstract class BannerAdBase extends AdBase{
    public WindowManager.LayoutParams layoutParams;
    protected FrameLayout container;
    public ViewManager viewManager;
    protected Activity activity;

    @Override
    public void attach(Activity activity) {
        container = new FrameLayout(activity);
        container.setLayerType(View.LAYER_TYPE_NONE, null);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER; // 底部居中
        // The window never takes focus, so keyboard input stays with the game activity and touches
        // outside the banner reach it, while the translucent flags and format let the game show
        // through transparent parts.
        layoutParams.flags  = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 允许窗口延伸到屏幕短边的缺口区域
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The container is added as a separate window rather than into the activity's view tree,
        // so viewManager is kept to remove the same view later.
        this.viewManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        viewManager.addView(container, this.layoutParams);

        this.activity = activity;
    }

    public void showBanner(){
        GameBridge.notifyShareStatus("1");
    }

    public void hideBanner(){
        GameBridge.notifyShareStatus("0");
    }

    public void onConfig(JSONObject config) {
    }

    public void onReady() {
    }

    public void onAdLoaded(AD_TYPE type) {
    }

    public void onRelease() {
    }
}
