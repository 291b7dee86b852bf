/*
 * Handler for the home screen. Message 1 clears exitPending; every other message is ignored.
 */
package com.obdevo.tv.view;

import android.os.Handler;
import android.os.Message;

/**
 * 消息 1: 两次返回键的间隔已过, 取消退出等待
 */
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value fall through with no effect.
        if (msg.what == 1) {
            activity.exitPending = false;
        }
    }
}
