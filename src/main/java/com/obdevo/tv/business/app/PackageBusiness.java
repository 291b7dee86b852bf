/*
 * Singleton that keeps the device's installed apps in memory and handles package events and
 * installs. ensureLoaded fills the list once from PackageUtils, and onEvent keeps it current. An
 * install event runs UpdateAppTask, which rebuilds that entry and calls removeInstalledApk; an
 * uninstall event removes the entry at once. Installs first record the archive path as a
 * PendingInstall, so removeInstalledApk can later delete the archive and ask BackgroundService to
 * rescan. Slow work goes through TaskQueue.execute with small Task classes whose results reach the
 * given ResultCallback.
 */
package com.obdevo.tv.business.app;

import com.squareup.otto.Subscribe;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.PackageEventType;
import com.obdevo.tv.business.gpk.GpkInstaller;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.util.TimerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PackageBusiness extends TaskQueue {
    /**
     * Created eagerly, and its constructor registers it with EventBus, so package events are
     * received from class load on.
     */
    private static PackageBusiness instance = new PackageBusiness();
    /**
     * Shared between synchronized methods and queued tasks; every loop over this list in this
     * class runs inside a method synchronized on this instance.
     */
    private List<AppInfo> apps = Collections.synchronizedList(new ArrayList<AppInfo>());
    /**
     * Every add, remove and search here holds this list's lock; the search needs it because
     * iterating a Vector is not atomic.
     */
    private List<PendingInstall> pendingInstalls = new Vector<PendingInstall>();
    /**
     * On an uninstall event that matches pendingPackage, listener is called once with the package
     * name, and then both are cleared.
     */
    private String pendingPackage;
    /**
     * Set before the load runs; isInstalled reads it to decide whether to query the system
     * directly.
     */
    private boolean initialized;
    private ResultCallback listener;

    private PackageBusiness() {
        EventBus.register(this);
    }

    /**
     * Only video/ and image/ MIME types give an entry. Each is a Preference AppInfo for this app's
     * own package with an empty description and URL, so refreshStatus skips the download check.
     * Any other type returns null, which mergeApps treats as an empty list.
     */
    List<AppInfo> buildShareApps(Intent intent) {
        List result = null;
        String type = intent.getType();
        if (type.startsWith("video/")) {
            result = new ArrayList<AppInfo>();
            AppInfo appInfo = new AppInfo(
                    GlobalApplication.appContext.getString(R.string.text_share_remote_play_as_slave),
                    PackageUtils.getPackageName(),
                    "",
                    "");
            appInfo.refreshStatus();
            result.add(appInfo);
        } else if (type.startsWith("image/")) {
            result = new ArrayList<AppInfo>();
            AppInfo appInfo = new AppInfo(
                    GlobalApplication.appContext.getString(R.string.text_remote_controller),
                    PackageUtils.getPackageName(),
                    "",
                    "");
            appInfo.refreshStatus();
            result.add(appInfo);
        }

        return result;
    }

    /**
     * Puts matched old entries, updated, after the unmatched old ones, then com.obdevo packages,
     * then the remaining current apps; both input lists are changed. Example: old [A, B] and
     * current [B, X, com.obdevo.Y, Z] give [A, B', com.obdevo.Y, X, Z], where B' is the old B
     * object with the current icon, version and activity.
     */
    List<AppInfo> mergeApps(List<AppInfo> oldApps, List<AppInfo> currentApps) {
        if (oldApps == null) {
            oldApps = new ArrayList<AppInfo>();
        }

        // Every matching entry is merged; the outer loop walks a copy, as oldApps changes inside it
        outer:
        for (AppInfo appInfo : new ArrayList<AppInfo>(oldApps)) {
            for (AppInfo currentApp : currentApps) {
                if (!appInfo.packageName.equals(currentApp.packageName)) {
                    continue;
                }

                // currentApps is changed inside its for-each loop. This works only because the
                // labeled continue leaves it before its next iteration; without it,
                // ConcurrentModificationException follows.
                oldApps.remove(appInfo);

                // The old entry keeps its title and other fields; only these three fields come
                // from the current app.
                appInfo.installed = true;
                appInfo.icon = currentApp.icon;
                appInfo.versionName = currentApp.versionName;
                appInfo.activityName = currentApp.activityName;
                oldApps.add(appInfo);
                currentApps.remove(currentApp);
                continue outer;
            }
        }

        // com.obdevo packages are appended before all other current apps. They are collected
        // first and removed afterwards so currentApps is not changed while it is iterated.
        ArrayList toDeletes = new ArrayList();
        for (AppInfo app : currentApps) {
            if (app.packageName.startsWith("com.obdevo")) {
                oldApps.add(app);
                toDeletes.add(app);
            }
        }

        Iterator deleteIterator = toDeletes.iterator();
        AppInfo deleteApp;
        while (true) {
            if (!deleteIterator.hasNext()) {
                // All remaining current apps go after the com.obdevo ones.
                Iterator currentAppIterator = currentApps.iterator();
                while (currentAppIterator.hasNext()) {
                    AppInfo currentApp = (AppInfo) currentAppIterator.next();
                    oldApps.add(currentApp);
                }

                return oldApps;
            }

            deleteApp = (AppInfo) deleteIterator.next();
            currentApps.remove(deleteApp);
        }
    }

    private void removePendingInstall(PendingInstall pendingInstall) {
        synchronized (pendingInstalls) {
            pendingInstalls.remove(pendingInstall);
        }
    }

    /**
     * Replaces the whole list with one AppInfo per package and logs how long the conversion took.
     */
    private void loadPackages(List<PackageInfo> packageInfos) {
        long startTime = TimerUtils.getCurrentTime();
        apps.clear();
        for (PackageInfo info : packageInfos) {
            AppInfo appInfo = PackageUtils.toAppInfo(info);
            apps.add(appInfo);
        }

        TimerUtils.logRunTime("PackageBusiness initData", startTime);
    }

    public static PackageBusiness getInstance() {
        return instance;
    }

    /**
     * The load runs at most once per instance; later calls return at once.
     */
    final synchronized void ensureLoaded() {
        if (!initialized) {
            initialized = true;
            List<PackageInfo> packages = PackageUtils.getInstalledPackages();
            loadPackages(packages);
        }
    }

    /**
     * If PackageUtils cannot read the archive, nothing is recorded, and removeInstalledApk will not
     * find this path.
     */
    final void addPendingInstall(String apkPath) {
        PackageInfo packageInfo = PackageUtils.getArchivePackageInfo(apkPath);
        if (packageInfo != null) {
            PendingInstall pendingInstall = new PendingInstall(this);
            pendingInstall.packageName = packageInfo.packageName;
            pendingInstall.apkPath = apkPath;
            synchronized (pendingInstalls) {
                pendingInstalls.add(pendingInstall);
            }
        }
    }

    /**
     * Returns a new list that is empty when AppConfig.enabled is false. Otherwise it leaves out
     * hidden apps and this app itself and is sorted by title ignoring case. The entries are the
     * shared AppInfo objects, so changes to them show in the cached list.
     */
    final synchronized List<AppInfo> getApps() {
        List result = new ArrayList<AppInfo>();
        if (AppConfig.enabled) {
            ensureLoaded();
            for (AppInfo appInfo : apps) {
                if ((appInfo.hidden)
                        || (appInfo.packageName.equals(PackageUtils.getPackageName()))) {
                    continue;
                }
                result.add(appInfo);
            }

            Collections.sort(result, new TitleComparator(this));
        }
        return result;
    }

    /**
     * hasApp is passed as the catalogApp flag. Catalog apps therefore have their archive removed
     * whatever the auto-remove setting, and no success hint is shown for them.
     */
    private void refreshDownloadState(String packageName) {
        removeInstalledApk(packageName, AppCatalogManager.getInstance().hasApp(packageName));
    }

    /**
     * Removes only the first entry with that package name; the break leaves the for-each loop
     * right after the removal, before the iterator would see the changed list.
     */
    private synchronized void removeApp(String packageName) {
        for (AppInfo appInfo : this.apps) {
            if (!appInfo.packageName.equals(packageName))
                continue;
            this.apps.remove(appInfo);
            break;
        }
    }

    /**
     * Returns the first pending record for the package, or null; the lock keeps adds and removes
     * out while the Vector is iterated.
     */
    private PendingInstall findPendingInstall(String packageName) {
        synchronized (this.pendingInstalls) {
            Iterator iterator = this.pendingInstalls.iterator();
            while (iterator.hasNext()) {
                PendingInstall pendingInstall = (PendingInstall) iterator.next();
                if (!pendingInstall.packageName.equals(packageName))
                    continue;
                return pendingInstall;
            }
            return null;
        }
    }

    /**
     * Does nothing when the system no longer reports the package. Loading first means the fresh
     * entry is added to the full list rather than to one that a later first load would clear.
     */
    final synchronized void updateApp(String packageName) {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
        if (packageInfo != null) {
            ensureLoaded();
            removeApp(packageName);
            AppInfo appInfo = PackageUtils.toAppInfo(packageInfo);
            apps.add(appInfo);
            refreshDownloadState(packageName);
        }
    }

    /**
     * Loads the list if needed, then returns the first entry with that package name, or null.
     */
    public synchronized AppInfo getApp(String packageName) {
        ensureLoaded();
        Iterator<AppInfo> iterator = apps.iterator();
        do {
            if (!iterator.hasNext())
                return null;
            AppInfo appInfo = iterator.next();
            if (appInfo.packageName.equals(packageName)) {
                return appInfo;
            }
        } while (true);
    }

    public void loadApps(ResultCallback<List<AppInfo>> resultCallback) {
        execute(new LoadAppsTask(this), resultCallback, 1, true);
    }

    public void loadShareApps(ResultCallback<List<AppInfo>> resultCallback, Intent intent) {
        execute(new ShareAppsTask(this, intent), resultCallback, 2, true);
    }

    public void installSilentAsync(String apkPath, ResultCallback<Integer> resultCallback) {
        execute(new VersionCodeTask(this, apkPath), resultCallback, 3, true);
    }
    
    /**
     * For a non-empty name, it always clears the GpkInstaller temp directory. The archive itself
     * is deleted only for catalog apps or when auto-remove is on, and only if a pending record
     * exists. The record is dropped before the delete, so a failed delete is logged and not
     * retried. Returns true only when the delete, the rescan request and the optional hint all ran
     * without an exception.
     */
    public boolean removeInstalledApk(String packageName, boolean catalogApp) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        String tempDirPath = GpkInstaller.getTempDirPath();
        if (!TextUtils.isEmpty(tempDirPath)) {
            File tempDir = new File(tempDirPath);
            FileUtils.deleteFile(tempDir);
        }

        if (catalogApp || AppPreferences.isAutoRemoveApk()) {
            PendingInstall pendingInstall = findPendingInstall(packageName);
            if(pendingInstall == null) {
                return false;
            }

            this.removePendingInstall(pendingInstall);

            try {
                FileUtils.deleteFile(pendingInstall.apkPath);
                // Starts BackgroundService with action 11 and passes the deleted path under
                // scan_path.
                Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                intent.putExtra("action", 11);
                intent.putExtra("scan_path", pendingInstall.apkPath);
                GlobalApplication.appContext.startService(intent);
                // The success hint is shown only when catalogApp is false. It falls back to the
                // archive file name when no title is known.
                if(!catalogApp) {
                    String appName = null;
                    AppInfo appInfo = PackageBusiness.getInstance().getApp(packageName);
                    if(appInfo != null && !TextUtils.isEmpty(appInfo.title)) {
                        appName = appInfo.title;
                    } else {
                        appName = PathUtils.getFileName(pendingInstall.apkPath);
                    }

                    String hints = String.format(GlobalApplication.appContext.getString(R.string
                            .app_install_success), appName);
                    TaskPoster.showToast(hints);
                }

                return true;
            } catch(Exception e) {
                ErrorLogger.log(e);
            }
        }

        return false;
    }

    /**
     * Before the first load, it asks the system directly instead of forcing a full load; after
     * that it searches the cached list.
     */
    public boolean isInstalled(String packageName) {
        if (!initialized) {
            return PackageUtils.getPackageInfo(packageName) != null;
        }

        return getApp(packageName) != null;
    }

    public void reloadApps() {
        execute(new ReloadAppsTask(this), null);
    }

    /**
     * The archive is recorded as pending before the installer starts.
     */
    public void installApk(String apkPath) {
        addPendingInstall(apkPath);
        PackageUtils.installApkFromFile(GlobalApplication.appContext, apkPath);
    }

    @Subscribe
    public void onEvent(PackageEvent packageEvent) {
        // Install events run updateApp on the task queue, while uninstalls are removed from the
        // list on the calling thread. Exceptions are logged and not passed back to the bus.
        try {
            if (packageEvent.type == PackageEventType.Install) {
                execute(new UpdateAppTask(this, packageEvent), null);
            } else if (packageEvent.type == PackageEventType.UnInstall) {
                removeApp(packageEvent.packageName);
                if ((this.listener != null) && (packageEvent.packageName.equals(this.pendingPackage))) {
                    this.listener.onResult(packageEvent.packageName);
                    this.listener = null;
                    this.pendingPackage = null;
                }
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }
}
