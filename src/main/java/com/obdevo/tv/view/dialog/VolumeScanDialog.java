/*
 * Overlay-window ConfirmDialog built on the application context; its confirm button only dismisses
 * it.
 */
package com.obdevo.tv.view.dialog;

import android.os.Build;
import android.view.WindowManager;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;

/**
 * 插入存储设备后的提示：正在扫描该设备上的媒体文件。由广播接收器弹出，所以用悬浮窗口。
 */
public class VolumeScanDialog extends ConfirmDialog {

    public VolumeScanDialog(String volume) {
        super(GlobalApplication.appContext, GlobalApplication.appContext.getString(R.string.volume_scan_notice),
                volume, null);
        // Without an activity token only a system window type can be shown, and from Android O
        // apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT.
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getConfirmButton().setOnClickListener(new MessageDialogListener(this));
    }
}
