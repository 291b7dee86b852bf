/*
 * An ImageView showing Wi-Fi strength. startPolling gets the WifiManager and schedules a
 * SignalPollTask at once and then every 5 seconds. refreshSignal posts a SignalUpdater to the
 * Activity's UI thread, and getSignal turns the current RSSI into a level from 0 to 4. getSignal
 * uses the manager that startPolling sets, so startPolling must run first.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdevo.tv.util.ErrorLogger;

import java.util.Timer;

public class WifiSignal extends ImageView {

    // 信号强度 0..4 对应的图标资源
    static final Integer[] signalIcons = new Integer[]{2130837699,
            2130837700, 2130837701, 2130837702,
            2130837703};
    static final Integer defaultIcon = 2130837713;
    private Context context;
    private WifiManager wifiManager;
    private Timer timer;

    public WifiSignal(Context context) {
        super(context);
        this.context = context;
    }

    public WifiSignal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void startPolling() {
        try {
            // Cancelling the old timer keeps repeated calls from stacking pollers.
            if (timer != null) {
                timer.cancel();
            }
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            timer = new Timer();
            timer.scheduleAtFixedRate(new SignalPollTask(this), 0, 5000);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * getContext is cast to Activity, so a view inflated with any other context throws here.
     */
    final void refreshSignal() {
        ((Activity) getContext()).runOnUiThread(new SignalUpdater(this));
    }

    /**
     * The RSSI bands are 0 to -50 for 4, down to -70 for 3, down to -80 for 2 and down to -100 for
     * 1; below -100 or above 0 gives 0. For example, -65 gives 3, matching the five icon entries.
     */
    final int getSignal() {
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        int rssi = wifiinfo.getRssi();
        if (rssi <= 0 && rssi >= -50)
            return 4;
        else if (rssi < -50 && rssi >= -70)
            return 3;
        else if (rssi < -70 && rssi >= -80)
            return 2;
        else if (rssi < -80 && rssi >= -100)
            return 1;
        else
            return 0;
    }
}
