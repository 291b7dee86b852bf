/*
 * An icon showing Wi-Fi strength. startMonitoring obtains the WifiManager and starts a Timer that
 * fires at once and then every 5 seconds. Each run posts a WifiSignalUpdater to the UI thread,
 * which maps the current RSSI to one of five icons through getSignal. stopMonitoring cancels the
 * timer.
 */
package com.obdevo.tv.view.component;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.util.ErrorLogger;

import java.util.Timer;

public class WifiSignal extends ImageView {
    private Timer timer;
    private WifiManager wifiManager;
    private Context context;

    // 图标
    static final Integer signalIcons[] = {R.drawable.status_icon_wifi_0,
            R.drawable.status_icon_wifi_1, R.drawable.status_icon_wifi_2, R.drawable
            .status_icon_wifi_3, R.drawable.status_icon_wifi_4};
    /**
     * Shown instead of the level 0 icon when the level is 0 and ethernet is connected.
     */
    static final Integer disconnectedIcon = R.drawable.status_icon_wifi_disconnect;

    public WifiSignal(Context context) {
        super(context);
        this.context = context;
    }

    public WifiSignal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The context must be an Activity for this cast.
     */
    final void updateSignal() {
        ((Activity) this.getContext()).runOnUiThread(new WifiSignalUpdater(this));
    }

    /**
     * RSSI bands in dBm: 0 to -50 gives 4, down to -70 gives 3, to -80 gives 2 and to -100 gives
     * 1. Anything else, positive or below -100, gives 0. For example, -65 gives 3. The result
     * indexes the five signalIcons.
     */
    final int getSignal() {
        int dbm = wifiManager.getConnectionInfo().getRssi();
        int level = 0;
        if (dbm <= 0 && dbm >= -50) {
            level = 4;
        } else if (dbm < -50 && dbm >= -70) {
            level = 3;
        } else if (dbm < -70 && dbm >= -80) {
            level = 2;
        } else if (dbm < -80 && dbm >= -100) {
            level = 1;
        } else {
            level = 0;
        }
        return level;
    }

    // 启动定时器开启wifi监控
    public void startMonitoring() {
        try {
            // Any earlier timer is cancelled first, so repeated calls leave only one running.
            if (timer != null) {
                timer.cancel();
            }
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            timer = new Timer();
            // Fixed-rate schedule: the first run is immediate, then one every 5000 ms.
            timer.scheduleAtFixedRate(new WifiScanTask(this), 0, 5000L);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 关闭定时器
    public void stopMonitoring() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
