/*
 * Opens browsed files in another app. A MIME type is taken from the file name, and
 * tryOpenWithRelated builds a VIEW intent. It launches the app stored for that MIME type and URI
 * scheme in the local database, or else hands the intent to PackageBusiness to look up handlers,
 * and OpenFileCallback takes over from there. APK files go to installApk, which prefers a silent
 * install when that is enabled and root is available.
 */
package com.obdevo.tv.business.browse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.business.cache.OpenFileCache;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.ShellExecutor;
import com.obdevo.tv.util.TaskPoster;

import java.io.File;
import java.util.List;

public class FileOpener {
  /**
   * Targets the given component explicitly and adds flags and extras by MIME prefix; other types
   * start with no extras. Any exception is logged and swallowed, so the caller gets no signal that
   * nothing was started.
   */
  public static void launchIntent(Activity activity, Intent intent, String packageName,
      String className) {
    try {
      intent.setComponent(new ComponentName(packageName, className));
      String type = intent.getType();
      if (type.startsWith("audio/") || type.startsWith("video/")) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
      } else if (type.startsWith("text/")) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else if (type.startsWith("image/")) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("configchange", 0);
      }
      activity.startActivity(intent);
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  /**
   * Asynchronous: the handler lookup finishes later in OpenFileCallback, so the caller already
   * treats the file as handled.
   */
  private static void resolveWithHandler(Activity activity, FileItem item, Intent intent) {
    PackageBusiness.getInstance().loadShareApps(new OpenFileCallback(activity, intent, item),
        intent);
  }

  /**
   * Only video, audio and image types are opened here. Any other or unknown type, or an open that
   * fails, runs the caller's runnable instead. Video and audio paths are also saved under
   * "s_open_file_path" before opening.
   */
  public static void openFile(Activity activity, FileItem item, Runnable runnable, String from) {
    String mimeType = OpenFileCache.getInstance().getMimeTypeByPath(item.fileName);
    if (!TextUtils.isEmpty(mimeType)) {
      if (mimeType.startsWith("video") || mimeType.startsWith("audio")) {
        PrefUtil.putString("s_open_file_path", item.filePath);
        // A failure here means an exception inside tryOpenWithRelated; a handoff to the handler
        // lookup counts as success.
        if (tryOpenWithRelated(activity, item, mimeType, from)) {
          return;
        }
      } else if (mimeType.startsWith("image")) {
        if (tryOpenWithRelated(activity, item, mimeType, from)) {
          return;
        }
      }
    }
    runnable.run();
  }

  /**
   * APK names go straight to installation. Any other type is tried once with no fallback, and a
   * failed attempt is only logged.
   */
  public static void openFileByType(Activity activity, FileItem item, String from) {
    if (MediaTypes.isApkFile(item.fileName)) {
      installApk(item.filePath);
    } else {
      String mimeType = OpenFileCache.getInstance().getMimeTypeByPath(item.fileName);
      tryOpenWithRelated(activity, item, mimeType, from);
    }
  }

  /**
   * A silent install needs both the config switch and root; its ApkInstallCallback falls back to
   * the normal install when the result is not 1.
   */
  public static void installApk(String filePath) {
    if (AppConfig.silentInstallEnabled && ShellExecutor.isRootAvailable()) {
      TaskPoster.showToast(R.string.apk_silent_installing);
      AnalyticsHelper.onEvent("install", "apk", "SILENT");
      PackageBusiness.getInstance().installSilentAsync(filePath, new ApkInstallCallback(filePath));
    } else {
      AnalyticsHelper.onEvent("install", "apk", "NORMAL");
      PackageBusiness.getInstance().installApk(filePath);
    }
  }

  /**
   * Returns true once the intent is launched or passed on, and false only when an exception is
   * thrown before that.
   */
  private static boolean tryOpenWithRelated(Activity activity, FileItem item, String mimeType,
      String from) {
    boolean result = false;
    try {
      Intent startIntent = new Intent();
      startIntent.setAction(Intent.ACTION_VIEW);
      String filePath = item.filePath;
      // SMB paths are converted through FileProvider and all others become file URIs, so the
      // scheme used in the query below depends on the path type.
      if (filePath.startsWith("smb://")) {
        startIntent.setDataAndType(Uri.parse(FileProvider.toUri(filePath)), mimeType);
      } else {
        startIntent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
      }

      if (from != null) {
        startIntent.putExtra("xb_ext_data", from);
      }
      Dao<RelateInfoBean, Integer> dao = CommonDbHelper.getInstance().getDao(RelateInfoBean.class);
      QueryBuilder<RelateInfoBean, Integer> builder = dao.queryBuilder();
      // Stored associations are matched on both the MIME type and the intent's URI scheme; when
      // several rows match, the first one returned is used.
      builder.where().eq("MIME", mimeType).and().eq("SCHEME", startIntent.getScheme());
      List<RelateInfoBean> relateInfoBeen = dao.query(builder.prepare());
      if ((relateInfoBeen == null) || (relateInfoBeen.size() == 0)) {
        resolveWithHandler(activity, item, startIntent);
      } else {
        RelateInfoBean infoBean = relateInfoBeen.get(0);
        launchIntent(activity, startIntent, infoBean.getPackageName(), infoBean.getClassName());
      }
      result = true;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    return result;
  }
}
