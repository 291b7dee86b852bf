/*
 * Bridges the FTP server's UI update callback to RemoteActivity.updateUi, with no checks or thread
 * switch of its own.
 */
package com.obdevo.tv.view;

import ftpserver.UiUpdateListener;

/**
 * FTP 服务状态变化时刷新远程管理界面
 */
public class MediaListener implements UiUpdateListener {
    final RemoteActivity activity;

    MediaListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateUi() {
        activity.updateUi();
    }
}
