/*
 * Base screen that gives each subclass a shared title bar with clock, Wi-Fi signal, status icon
 * and loading spinner. onCreate sets the subclass layout, builds the title bar and then calls
 * initViews, so subclasses can use the title setters there. onResume and onPause form a pair: they
 * start and stop the timer and Wi-Fi monitoring, register and unregister with EventBus, report to
 * analytics, and take and drop a screen wake lock. The title setters record the plain title so
 * appendDeviceInfo can rebuild the styled title from it.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.obdevo.pushsdk.PushManager;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.R;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ServiceState;
import com.obdevo.tv.business.event.ServiceStateEvent;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.component.WifiSignal;
import com.obdevo.tv.view.title.TitleBar;

public abstract class BaseTitleActivity extends Activity {
    private TitleBar titleBar;

    protected abstract int getLayoutId();
    protected abstract void initViews();

    private TimeBar timeBar;
    private ImageView statusIcon;
    private WifiSignal wifiSignal;
    private View loadingView;
    private CharSequence titleText;
    private Animation loadingAnimation;

    /**
     * Created lazily by acquireWakeLock and set back to null on release, so each resume after a
     * pause builds a new lock.
     */
    PowerManager.WakeLock wakeLock;
    private void acquireWakeLock() {
        if(wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "xbfile");
            // Without reference counting, one release undoes any number of acquire calls.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if(wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /** 初始化通用的界面元素 */
    private void initTitleBar() {
        titleBar = new TitleBar(this, null, R.drawable.icon_wifi);
        timeBar = titleBar.getTimeBar();
        statusIcon = titleBar.getStatusIcon();
        wifiSignal = titleBar.getWifiSignal();
        loadingView = titleBar.getLoadingView();

        // The check compares the exact runtime class. Only MainActivity itself hides the action
        // view; every other screen, a subclass of MainActivity included, gets the back handler.
        if (!this.getClass().equals(MainActivity.class)) {
            setActionClickListener(new BaseBackClickListener(this));
        } else {
            titleBar.getActionView().setVisibility(View.GONE);
        }
    }

    /** 初始化Loading动画 */
    private void initLoadingAnimation() {
        // The animation turns from 360 to 0 degrees around the view's centre, one full turn every
        // 650 ms, and repeats without end.
        loadingAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(lirInterpolator);
        loadingAnimation.setDuration(650);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    /** 开始Loading动画 */
    private void startLoading() {
        // The animation is built on first use and reused on later starts.
        if(loadingAnimation == null) {
            initLoadingAnimation();
        }

        // loadingView comes from the title bar, so this requires onCreate to have run
        // initTitleBar.
        loadingView.startAnimation(loadingAnimation);
    }

    /** 停止Loading动画 */
    private void stopLoading() {
        loadingView.clearAnimation();
    }

    protected void setTitle(SpannableString text) {
        titleBar.getTitleView().setText(text);
        // The text is read back from the view, so titleText holds exactly what is shown.
        // appendDeviceInfo uses it as its base.
        titleText = titleBar.getTitleView().getText();
    }

    protected void setActionClickListener(View.OnClickListener listener) {
        if (titleBar.getActionView() != null) {
            titleBar.getActionView().setOnClickListener(listener);
        }
    }

    /**
     * A ServiceState.ON event shows the status icon, and any other state hides it. onResume
     * separately sets the icon from FTPServerService.isRunning().
     */
    public void onEvent(ServiceStateEvent event) {
        if (event.state == ServiceState.ON) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
    }

    /** TitleBar上替换图标的入口 */
    protected void setTitleIcon(int resourceId) {
        titleBar.getIconView().setImageResource(resourceId);
    }

    protected void setTitleText(String title) {
        titleBar.getTitleView().setText(title);
        titleText = titleBar.getTitleView().getText();
    }

    protected void setTitleResource(int resourceId) {
        titleBar.getTitleView().setText(resourceId);
        titleText = titleBar.getTitleView().getText();
    }

    public void appendDeviceInfo() {
        // Nothing happens until one of the title setters has stored a title.
        if(titleText != null) {
            String deviceInfo = this.getString(R.string.device_model) + Build.MODEL;
            String internet = this.getString(R.string.connect_hotspot) + NetworkUtils.getApnName();
            String localAddress = this.getString(R.string.cur_machine_ip_name) + NetworkUtils.getLocalIpAddress();
            // The styled span starts at the plain title's length; for example, a 4-character title
            // is styled from index 4 to the end.
            int srcLen = titleText.length();
            // The device and hotspot parts are cut to 20 characters plus "...". For example, a
            // 25-character string becomes its first 20 characters followed by "...". The local
            // address is never shortened.
            if(deviceInfo.length() > 20) {
                deviceInfo = deviceInfo.substring(0, 20) + "...";
            }
            if(internet.length() > 20) {
                internet = internet.substring(0, 20) + "...";
            }
            String info = titleText + "    " + deviceInfo + "    " + internet + "    " + localAddress;
            SpannableString ss = new SpannableString(info);
            // Both spans run from the end of the plain title to the end of the text. The title
            // keeps its own style, while the separators and the info parts get the special colour
            // and the scaled size 32.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_title_special)), srcLen, info.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(ViewUtil.scaleSize(32)), srcLen, info.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // shown without recording it, so the next call starts again from the plain title
            titleBar.getTitleView().setText(ss);
        }
    }

    protected void showLoading() {
        // The visibility check keeps a repeated call from restarting the running animation.
        // hideLoading uses the mirror check.
        if(loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            startLoading();
        }
    }

    protected void hideLoading() {
        if(loadingView.getVisibility() == View.VISIBLE) {
            stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs after initTitleBar because the title setters dereference titleBar, which
        // is null before it. Scaling comes last, so views built in initViews are scaled too.
        setContentView(getLayoutId());
        initTitleBar();
        initViews();

        ViewUtil.scaleView(getWindow().getDecorView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each of these is tested for null before use, so a failed onCreate doesn't crash the
        // pause handling.
        if(timeBar != null) {
            timeBar.stopTimer();
        }
        if(wifiSignal != null) {
            wifiSignal.stopMonitoring();
        }

        // This unregistration matches the registration in onResume, so events reach this screen
        // only while it is resumed.
        EventBus.unregister(this);

        MobclickAgent.onPause(this);
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(timeBar != null) {
            timeBar.startTimer();
        }
        if(wifiSignal != null) {
            wifiSignal.startMonitoring();
        }
        if (statusIcon != null) {
            // The icon is set from the service state on resume, which covers changes that happened
            // while the screen was paused.
            statusIcon.setVisibility(FTPServerService.isRunning() ? View.VISIBLE : View.GONE);
        }

        EventBus.register(this);
        MobclickAgent.onResume(this);

        acquireWakeLock();

        // Push registration repeats on every resume while pushEnabled is set.
        if(AppConfig.pushEnabled) {
            PushManager.getInstance().register(this);
        }
    }
}
