/*
 * Keeps one download task per URL, rebuilt at first use from the saved download rows, and drives
 * the tasks through start, stop and remove calls. The single instance is created eagerly and
 * subscribes to the event bus, but its task map is filled only on the first getInstance call. When
 * a successful download event arrives for an APK file, it checks the package through
 * AppCatalogManager and either schedules installation 100 ms later or deletes the file and shows a
 * toast. It also builds the download folder path from the user preference, the default storage or
 * the cache path.
 */
package com.obdevo.tv.business.download;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.event.DownloadEvent;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.util.TaskPoster;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Built when the class loads, and the constructor registers it on the event bus at that point,
     * so events can reach it before loadTasks has run.
     */
    private static final DownloadManager instance = new DownloadManager();
    private static boolean initialized = false;

    /**
     * Synchronized on the class, so the one-time loadTasks call runs exactly once even when
     * several threads make the first call together.
     */
    public static synchronized DownloadManager getInstance() {
        if (!initialized) {
            initialized = true;
            instance.loadTasks();
        }
        return instance;
    }

    /**
     * A URL with no task is only logged, and any exception is logged rather than thrown.
     */
    public void stopTask(String url) {
        reportOperation("stop");
        try {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                task.stop();
            } else {
                Log.e(TAG, "not find task " + url);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private boolean isApkTask(DownloadItem task) {
        FileInfo fileInfo = MediaTypes.findByPath(task.getFilePath());
        return (fileInfo != null) && (fileInfo.typeId == MediaTypes.APK);
    }

    /**
     * An existing task is replaced unless it is Running or Pending. The replacement is built from
     * a new bean holding only the URL and path, so earlier saved fields are not carried over. A
     * second start while a task is running is reported to analytics and otherwise ignored.
     */
    public void startTask(String url, String filePath) {
        reportOperation("start");
        try {
            DownloadTask task = tasks.get(url);
            if ((task == null)
                    || ((task.getState() != DownloadState.Running) && (task.getState() != DownloadState.Pending))) {
                DownloadBean bean = new DownloadBean();
                bean.setUrl(url);
                bean.setFilePath(filePath);

                task = new DownloadTask(bean);
                tasks.put(url, task);
                task.start();
            } else {
                AnalyticsHelper.reportError("Download state error.");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private String getDefaultDir() {
        String defPath = StorageUtils.getDefaultStoragePath();
        if (TextUtils.isEmpty(defPath)) {
            defPath = PathUtils.getCachePath() + "/";
        }
        return defPath;
    }

    /**
     * If the map already holds tasks, it returns early so tasks are not added twice. A saved row
     * is kept only when the final file path exists; rows whose file is missing are deleted from
     * the database.
     */
    private synchronized void loadTasks() {
        try {
            if (tasks.size() > 0) {
                Log.e(TAG, "已经初始化过了下载模块");
                return;
            }

            Dao dao = CommonDbHelper.getInstance().getDao(DownloadBean.class);
            List<DownloadBean> list = dao.queryForAll();
            DownloadBean bean;
            for (int i = 0, size = list.size(); i < size; i++) {
                bean = list.get(i);
                if (new File(bean.getFilePath()).exists()) {
                    tasks.put(bean.getUrl(), new DownloadTask(bean));
                } else {
                    dao.delete(bean);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public DownloadItem getTask(String url) {
        DownloadItem task = null;
        try {
            task = tasks.get(url);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return task;
    }

    /**
     * deleteTask removes the database row, and the file as well when asked, before the entry is
     * dropped from the map. If deleteTask throws, the entry stays in the map.
     */
    public void removeTask(String url, boolean deleteFile) {
        try {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                task.deleteTask(deleteFile);
                tasks.remove(url);
            } else {
                Log.e(TAG, "not find task " + url);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The preference is used only when it is non-empty and StorageUtils recognizes it as storage.
     * For example, a preference of "/mnt/usb" gives "/mnt/usb/xbfile/down".
     */
    public String getDownloadDir() {
        String path = AppPreferences.getDefaultPath();
        String defaultDir;
        if (TextUtils.isEmpty(path) || (!isStoragePath(path))) {
            defaultDir = getDefaultDir();
        } else {
            defaultDir = path;
        }
        return defaultDir + "/xbfile/down";
    }

    private boolean isStoragePath(String filePath) {
        return StorageUtils.getStorageInfo(filePath) != null;
    }

    /**
     * Pending counts as running, which matches the check startTask uses to refuse a restart.
     */
    public boolean isRunning(String url) {
        DownloadItem task = getTask(url);
        return task != null
                && (task.getState() == DownloadState.Running || task.getState() == DownloadState.Pending);
    }

    /**
     * True only when the task reached Success and its final path is an existing regular file; a
     * file deleted later gives false.
     */
    public boolean isDownloaded(String url) {
        DownloadItem task = getTask(url);
        if (task != null && task.getState() == DownloadState.Success) {
            File file = new File(task.getFilePath());
            return file.exists() && !file.isDirectory();
        } else {
            return false;
        }
    }

    /**
     * Failed events and non-APK files are ignored. Installation runs on a new Timer thread after
     * 100 ms, not on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(DownloadEvent event) {
        if (event.success && isApkTask(event.task)) {
            if (AppCatalogManager.getInstance().isInstallValid(event.task)) {
                new Timer().schedule(new PostDownloadTask(this, event), 100);
            } else {
                FileUtils.deleteFile(event.task.getFilePath());
                TaskPoster.showToast(R.string.msg_apk_invalid);
            }
        }
    }

    /**
     * The operation name is sent in upper case, for example "stop" becomes "STOP".
     */
    private void reportOperation(String operation) {
        AnalyticsHelper.onEvent("down", "opt", operation.toUpperCase());
    }

    private DownloadManager() {
        EventBus.register(this);
    }

    /**
     * Keyed by download URL. Hashtable locks each single call, but a get followed by a put is not
     * atomic.
     */
    private Map<String, DownloadTask> tasks = new Hashtable<>();
}
