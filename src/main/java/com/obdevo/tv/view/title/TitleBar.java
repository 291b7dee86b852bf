/*
 * Finds the title bar's views once in the constructor and hands them out through getters, so
 * screens update those views directly; the class holds no other state.
 */
package com.obdevo.tv.view.title;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.view.component.TimeBar;
import com.obdevo.tv.view.component.WifiSignal;

/**
 * Binds the title bar (layout title_bar, root title_frame) that a screen's layout includes. A null
 * frame means the activity's title_frame.
 */
public class TitleBar {
    private TimeBar timeBar;
    private ImageView statusIcon;
    private WifiSignal wifiSignal;
    private View loadingView;
    private TextView titleView;
    private View actionView;
    private ImageView iconView;

    public TitleBar(Activity activity, View frame, int wifiIconRes) {
        // With a null frame the lookup goes through the activity, so the activity's content view
        // must already be set.
        View root = frame != null ? frame : activity.findViewById(R.id.title_frame);
        // A missing id leaves its field null, and its getter then returns null, except title_wifi,
        // whose absence fails at the background call below.
        timeBar = (TimeBar) root.findViewById(R.id.title_time);
        statusIcon = (ImageView) root.findViewById(R.id.title_ftp_status);
        wifiSignal = (WifiSignal) root.findViewById(R.id.title_wifi);
        loadingView = root.findViewById(R.id.title_loading);
        titleView = (TextView) root.findViewById(R.id.title_text);
        actionView = root.findViewById(R.id.title_action);
        iconView = (ImageView) root.findViewById(R.id.title_icon);
        // Shown until the first signal check replaces it.
        wifiSignal.setBackgroundResource(wifiIconRes);
    }

    public TimeBar getTimeBar() {
        return timeBar;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    public WifiSignal getWifiSignal() {
        return wifiSignal;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getActionView() {
        return actionView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
