/*
 * Broadcast receiver that ignores the intent's action and extras and calls updateUi for every
 * broadcast. Which broadcasts arrive depends on the filter it is registered with.
 */
package com.obdevo.tv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wi-Fi 或网络连接变化时刷新远程管理界面
 */
class NetworkStateReceiver extends BroadcastReceiver {
    final RemoteActivity activity;

    NetworkStateReceiver(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateUi();
    }
}
