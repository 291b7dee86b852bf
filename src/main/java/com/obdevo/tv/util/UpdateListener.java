/*
 * Receives Umeng's update check result and reacts by status code. Status 0 shows the update
 * dialog, while 1 and 3 show a toast only when notifyUser was set by checkUpdate.
 */
package com.obdevo.tv.util;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.obdevo.tv.R;

final class UpdateListener implements UmengUpdateListener {
    final Context context;
    final boolean notifyUser;

    UpdateListener(Context context, boolean notifyUser) {
        this.context = context;
        this.notifyUser = notifyUser;
    }

    @Override
    public void onUpdateReturned(int status, UpdateResponse updateResponse) {
        switch (status) {
            case 0:
            {
                // The shared download listener is installed before the dialog opens, so a download
                // started from the dialog reports to it.
                UmengUpdateAgent.setDownloadListener(AnalyticsHelper.downloadListener);
                UmengUpdateAgent.showUpdateDialog(context, updateResponse);
                break;
            }
            case 1:
                if (notifyUser) {
                    TaskPoster.showToast(R.string.check_update_no);
                }
                break;
            // Status 3 also calls OnDownloadEnd(0, "") on the shared download listener, even when
            // no toast is shown. All other statuses are ignored.
            case 3:
                if (notifyUser) {
                    TaskPoster.showToast(R.string.update_without_wifi);
                }
                if (AnalyticsHelper.downloadListener != null) {
                    AnalyticsHelper.downloadListener.OnDownloadEnd(0, "");
                }
                break;
            default:
                break;
        }
    }
}
