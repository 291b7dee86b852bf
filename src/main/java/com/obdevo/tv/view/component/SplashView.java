/*
 * Splash advert shown by StartupActivity. On construction it loads the cached advert image; if the
 * file exists, it shows it, records the showing and starts a one-second countdown whose length
 * comes from the advert. A Timer posts each tick through SplashTickTask and SplashTickRunnable,
 * which treats a null timer as stopped. When the count runs out, or on the first click, the
 * countdown stops. The activity then launches, or, for links starting with xbdown:, queues a
 * download and opens the download screen.
 */
package com.obdevo.tv.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.splash.SplashPageBean;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.splash.SplashBusiness;
import com.obdevo.tv.view.StartupActivity;

import java.io.File;
import java.util.Timer;

public class SplashView extends RelativeLayout implements View.OnClickListener {

    private static String TAG = "SplashView";
    // 程序进入动画页面的广告对象
    private SplashPageBean page;
    // 广告显示时间
    private int countdown;
    private TextView countdownText;
    /**
     * Set on the first click and never cleared.
     */
    private boolean clicked;
    private StartupActivity activity;
    private View splashImage;

    Timer timer;

    public SplashView(Context context) {
        super(context);
        // The context must be a StartupActivity; any other context fails this cast.
        activity = (StartupActivity) context;
        // Passing this as root attaches view_splash directly under this layout.
        View root = LayoutInflater.from(context).inflate(R.layout.view_splash,this);
        bindViews(root);
    }

    private void bindViews(View root) {
        splashImage = root.findViewById(R.id.splash_image);
        // 广告显示倒计时
        countdownText = (TextView) root.findViewById(R.id.splash_countdown);
        countdownText.setVisibility(View.GONE);
        // 请求焦点
        splashImage.requestFocus();
        // 获取广告对象
        page = SplashBusiness.getInstance().getSplashPage();
        if(page != null) {
            // A page whose image file is missing is dropped, so a later click finds page null and
            // only logs.
            if (new File(page.getLocalPath()).exists()) {
                // 设置背景图片
                Drawable drawable = Drawable.createFromPath(page.getLocalPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    splashImage.setBackground(drawable);
                } else {
                    splashImage.setBackgroundDrawable(drawable);
                }
                SplashBusiness.getInstance().onSplashShown();
                splashImage.setOnClickListener(this);
                // 动态设置广告的显示时间
                countdown = page.getShowsends();
                startCountdown();
            } else {
                Log.e(TAG, "本地有数据 但是下载的文件不存在");
                page = null;
            }
        }
    }

    private void handleDownloadUrl(String oldDownloadUrl) {
        if (!TextUtils.isEmpty(oldDownloadUrl)) {
            // The scheme prefix is stripped by length: xbdown: is 7 characters, so xbdown:a/b
            // becomes a/b. AppConfig.resolveUrl then turns that into the address added to
            // AriaManager.
            int desLen = "xbdown:".length();
            oldDownloadUrl = oldDownloadUrl.substring(desLen);
            AriaManager.getInstance().addUri(AppConfig.resolveUrl(oldDownloadUrl));
        }
    }

    private void startCountdown() {
        // This guard stops a second call from starting a second timer.
        if (timer == null) {
            timer = new Timer();
            // The first tick comes after one second, then one every second.
            timer.schedule(new SplashTickTask(this), 1000, 1000);
        }
    }

    private void stopCountdown() {
        if(timer != null) {
            timer.cancel();
            // Nulling the field also makes an already posted SplashTickRunnable skip its tick.
            timer = null;
        }
    }

    // The activity is gone, so no later tick may launch from it.
    @Override
    protected void onDetachedFromWindow() {
        stopCountdown();
        super.onDetachedFromWindow();
    }

    final void tick() {
        if (countdown > 0) {
            countdown--;
            countdownText.setText( ""+countdown);
        } else {
            // The timer stops before launch is dispatched, so a later tick cannot dispatch it
            // again.
            stopCountdown();
            activity.dispatchLaunch();
        }
    }

    @Override
    public void onClick(View v) {
        // 只处理第一次点击
        if (!clicked) {
            clicked = true;
        } else {
            return;
        }

        if(page != null && !TextUtils.isEmpty(page.getAppUrl() )) {
            // 下载的url
            if (page.getAppUrl().startsWith("xbdown:")) {
                // 停止倒计时
                stopCountdown();
                // 开始下载
                handleDownloadUrl(page.getAppUrl());
                // 跳转界面
                activity.openAriaDownActivity();

            } else {
                // The countdown stops first so a pending tick cannot also dispatch launch.
                stopCountdown();
                SplashBusiness.getInstance().onSplashClicked(page);
                // 进入app
                activity.dispatchLaunch();

            }
        } else {
            Log.e("tag", "初始画面 app url  找不到 ！");
        }

    }
}
