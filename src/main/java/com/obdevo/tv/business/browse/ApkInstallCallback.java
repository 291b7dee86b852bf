/*
 * Handles the outcome of a silent APK install: it records the result code in analytics and, for
 * any result other than 1, shows a failure toast and falls back to the normal install of the same
 * path.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.TaskPoster;

final class ApkInstallCallback implements ResultCallback<Integer> {
  final String apkPath;

  ApkInstallCallback(String apkPath) {
    this.apkPath = apkPath;
  }

  public void onResult(Integer result) {
    AnalyticsHelper.onEvent("install", "apk_silent_ret", String.valueOf(result));
    if (!result.equals(1)) {
      TaskPoster.showToast(R.string.apk_silent_install_failed);
      PackageBusiness.getInstance().installApk(apkPath);
    }
  }
}
