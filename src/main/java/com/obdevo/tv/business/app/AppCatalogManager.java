/*
 * Singleton that holds the app market's catalog list, answers questions about the apps in it, and
 * starts or cancels their downloads through DownloadService. The list is cached in memory and
 * mirrored to a saved object named category_app: setCatalogs writes both, and getCatalogs reads
 * the file on first use. Loads run as queued tasks under id 1 and the category refresh under id 2,
 * so each can be checked or cancelled by id. It also listens on the event bus for installs and
 * removals of the apps it lists.
 */
package com.obdevo.tv.business.app;

import com.squareup.otto.Subscribe;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.app.AppCatalogBean;
import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.appcatalog.AppCatalogFetcher;
import com.obdevo.tv.business.appcatalog.AppLocalStore;
import com.obdevo.tv.business.download.DownloadItem;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadService;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.PackageEventType;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileNameUtils;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.util.PathUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppCatalogManager extends TaskQueue {
	private static final String TAG = AppCatalogManager.class.getSimpleName();
	/**
	 * Created eagerly when the class loads, so the event bus registration in the constructor runs
	 * once.
	 */
	private static AppCatalogManager instance = new AppCatalogManager();

	private AppCatalogManager() {
		EventBus.register(this);
	}

	public static AppCatalogManager getInstance() {
		return instance;
	}

	// 本地缓存
	private ArrayList<AppCatalogBean> catalogs;
	AppCatalogFetcher fetcher = new AppCatalogFetcher();

	/**
	 * Replaces the cache and saves it; the private lookups read this field directly and see the
	 * new list at once.
	 */
	void setCatalogs(ArrayList<AppCatalogBean> catalogs) {
		this.catalogs = catalogs;
		PathUtils.saveObject(catalogs, "category_app");
	}

	final ArrayList<AppCatalogBean> getCatalogs() {
		if (catalogs != null) {
			return catalogs;
		}
		// Returns null when nothing has been saved yet; the null is not kept, so later calls try
		// the file again.
		this.catalogs = PathUtils.loadObject(
				"category_app", new CatalogTypeToken(this).getType());
		return catalogs;
	}

	/**
	 * 加载应用列表
	 * 
	 * @param callback
	 */
	public void loadApps(ResultCallback<List<AppItem>> callback) {
		// When the market is disabled the callback is never invoked, so callers must not wait for
		// it; the same holds for the other load methods.
		if (!AppConfig.enabled) {
			return;
		}
		this.execute(new Task() {
			@Override
			public Object run() {
				return flattenApps(getCatalogs());
			}
		}, callback, 1, true);
	}

	/**
	 * 将类目转换为AppCatalogItem, 置顶应用最多3个, 其他应用最多70个
	 * 
	 * @param catalog
	 * @return
	 */
	AppCatalogItem toCatalogItem(AppCatalogBean catalog) {
		if (catalog == null || !catalog.getIsShow() || catalog.getApps() == null
				|| catalog.getApps().size() == 0) {
			return null;
		}
		AppCatalogItem catalogItem = new AppCatalogItem(
				catalog.getCataTypeName(), 3, 70);
		List<AppInfoBean> appInfoBeans = catalog.getApps();
		if (appInfoBeans != null && appInfoBeans.size() > 0) {
			int normalCount = 0;
			int topCount = 0;
			// The counters rise even for skipped apps, so the first 3 top apps and the first 70
			// other apps keep their list order. For example, 5 top and 80 other apps give an item
			// of 3 + 70 = 73 apps.
			for (AppInfoBean appInfoBean : appInfoBeans) {
				if (appInfoBean.getIsTop()) {
					topCount++;
					if (topCount > 3) {
						continue;
					}
				} else {
					normalCount++;
					if (normalCount > 70) {
						continue;
					}
				}
				AppItem appItem = new AppItem(appInfoBean.getAppName(),
						appInfoBean.getIcon(), appInfoBean.getIsTop(),
						appInfoBean.getDownloadUrl(),
						appInfoBean.getPosterWide(), appInfoBean.getPoster());
				appItem.genAppInfo(appInfoBean);
				catalogItem.add(appItem);
			}
		}
		return catalogItem;
	}

	/**
	 * Applies no caps, unlike toCatalogItem; every app of each shown catalog is included, in
	 * catalog order. No catalogs (nothing saved yet) give an empty list.
	 */
	List<AppItem> flattenApps(List<AppCatalogBean> catalogs) {
		List<AppItem> result = new ArrayList<AppItem>();
		if (catalogs == null) {
			return result;
		}
		// Each element is dereferenced, so the list must hold no null entries.
		for (AppCatalogBean catalog : catalogs) {
			if (!catalog.getIsShow()) {
				continue;
			}
			List<AppInfoBean> appInfoBeans = catalog.getApps();
			if (appInfoBeans == null || appInfoBeans.size() <= 0) {
				continue;
			}
			for (AppInfoBean appInfoBean : appInfoBeans) {
				AppItem appItem = new AppItem(appInfoBean.getAppName(),
						appInfoBean.getIcon(), appInfoBean.getIsTop(),
						appInfoBean.getDownloadUrl(),
						appInfoBean.getPosterWide(), appInfoBean.getPoster());
				appItem.genAppInfo(appInfoBean);
				result.add(appItem);
			}
		}
		return result;
	}

	/**
	 * 加载类目
	 * 
	 * @param callback
	 */
	public void loadCatalog(final String catalogName,
			ResultCallback<AppCatalogItem> callback) {
		// Unlike the other loads, this drops the request while any task with id 1 is still
		// tracked, and then the callback is never called.
		if (!AppConfig.enabled || hasTask(1)) {
			return;
		} else {
			execute(new CatalogTask(this, catalogName), callback, 1, true);
		}
	}

	/**
	 * 判断该下载项是否是应用市场支持的安装包
	 * 
	 * @param item
	 * @return
	 */
	public boolean isInstallValid(DownloadItem item) {
		// Starts true, so a null item, or a URL that matches no visible cached app, passes without
		// any check.
		boolean result = true;
		if (item == null) {
			return result;
		}
		// Reads only the in-memory cache; if it was never loaded, every item passes.
		AppInfoBean appInfo = this.findAppByUrl(item.getUrl());
		if (appInfo == null) {
			return result;
		}
		PackageInfo packageInfo = PackageUtils.getArchivePackageInfo(item
				.getFilePath());
		// An archive that cannot be read as a package fails the check.
		if (packageInfo == null) {
			return false;
		}
		// The file is valid only when its package name equals the one listed for that download
		// URL.
		result = appInfo.getPackageName().equals(packageInfo.packageName);
		return result;
	}

	/**
	 * 是否有该应用
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean hasApp(String packageName) {
		return findAppByPackage(packageName) != null;
	}

	public void loadAppList(ResultCallback<List<AppItem>> callback) {

		if (!AppConfig.enabled) {
			return;
		}
		// Uses id 1 like loadCatalog, but is queued even while another id-1 task is tracked.
		this.execute(new UninstalledAppsTask(this), callback, 1, true);
	}

	/**
	 * 下载应用,添加到下载管理器
	 * 
	 * @param remoteUrl
	 * @return
	 */
	public boolean downloadApp(String remoteUrl) {
		try {
			// The path depends only on the URL, so the same URL always maps to the same file.
			String path = getApkPath(remoteUrl);
			Intent intent = new Intent(GlobalApplication.appContext,
					DownloadService.class);
			intent.putExtra("down_action", 2);
			intent.putExtra("down_url", remoteUrl);
			intent.putExtra("down_path", path);
			GlobalApplication.appContext.startService(intent);
			// True only means the service was asked to start; the download itself runs later.
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	public void loadPackageNames(ResultCallback<List<String>> callback) {
		if (!AppConfig.enabled) {
			return;
		}
		this.execute(new CatalogNamesTask(this), callback, 1, true);
	}

	/**
	 * 取消下载任务
	 */
	public void cancelDownload(String url) {
		// This also cancels every id-1 loading task, not only the download.
		this.cancelTask(1);
		try {
			Intent intent = new Intent(GlobalApplication.appContext,
					DownloadService.class);
			intent.putExtra("down_action", 3);
			intent.putExtra("down_url", url);
			GlobalApplication.appContext.startService(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 是否有本地缓存
	 * 
	 * @return
	 */
	public boolean hasCatalogs() {
		if (!AppConfig.enabled) {
			return false;
		}
		// getCatalogs can still return null when nothing was saved, and that yields false.
		if (catalogs == null) {
			this.catalogs = getCatalogs();
		}
		return (catalogs != null && catalogs.size() > 0);
	}

	/**
	 * 获取应用对应实际下载文件
	 * 
	 * @param url
	 * @return
	 */
	public String getDownloadPath(String url) {
		DownloadItem item = DownloadManager.getInstance().getTask(url);
		return item == null ? "" : item.getFilePath();
	}

	/**
	 * 检测是否有下载任务
	 * 
	 * @return
	 */
	public boolean hasActiveDownloads() {
		// Reads the field without loading it, so before the cache is filled this reports false
		// even if downloads are running.
		if (catalogs == null) {
			return false;
		}
		for (AppCatalogBean catalog : catalogs) {
			if (!catalog.getIsShow()) {
				continue;
			}
			List<AppInfoBean> appInfoBeans = catalog.getApps();
			if (appInfoBeans == null || appInfoBeans.size() <= 0) {
				continue;
			}
			for (AppInfoBean appInfoBean : appInfoBeans) {
				DownloadItem dlTask = DownloadManager.getInstance().getTask(
						appInfoBean.getDownloadUrl());
				// Only the Running and Pending states count as active.
				if (dlTask != null
						&& (dlTask.getState() == DownloadState.Running || dlTask
								.getState() == DownloadState.Pending)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取下载进度
	 * 
	 * @param url
	 * @return
	 */
	public int getDownloadProgress(String url) {
		DownloadItem item = DownloadManager.getInstance().getTask(url);
		// -1 marks a URL that has no download task.
		return item == null ? -1 : item.getProgress();
	}

	public void cancelLoading() {
		this.cancelTask(1);
	}

	/**
	 * 通过包名取得AppItem
	 * 
	 * @param packageName
	 * @return
	 */
	public AppItem findAppItem(String packageName) {
		// Unlike the private lookups, this loads the cache from the saved file when needed.
		ArrayList<AppCatalogBean> catalogList = getCatalogs();
		if (catalogList == null) {
			return null;
		}
		for (AppCatalogBean catalog : catalogList) {
			if (!catalog.getIsShow()) {
				continue;
			}
			List<AppInfoBean> appInfoBeans = catalog.getApps();
			if (appInfoBeans == null || appInfoBeans.size() <= 0) {
				continue;
			}

			for (AppInfoBean app : appInfoBeans) {
				// Every listed app needs a non-null package name, since equals is called on it.
				// The first match across the visible catalogs wins, and each call builds a new
				// AppItem.
				if (app.getPackageName().equals(packageName)) {
					AppItem appItem = new AppItem(app.getAppName(),
							app.getIcon(), app.getIsTop(),
							app.getDownloadUrl(), app.getPosterWide(),
							app.getPoster());
					appItem.genAppInfo(app);
					return appItem;
				}
			}
		}
		return null;
	}

	/**
	 * 通过包名取得AppInfoBean
	 * 
	 * @param packageName
	 * @return
	 */
	private AppInfoBean findAppByPackage(String packageName) {
		// Returns null when the cache is not loaded or the name is empty.
		if (catalogs == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		for (AppCatalogBean catalog : catalogs) {
			if (!catalog.getIsShow()) {
				continue;
			}
			List<AppInfoBean> appInfoBeans = catalog.getApps();
			if (appInfoBeans == null || appInfoBeans.size() <= 0) {
				continue;
			}

			for (AppInfoBean app : appInfoBeans) {
				if (app.getPackageName().equals(packageName)) {
					return app;
				}
			}
		}
		return null;
	}

	/**
	 * 通过下载地址取得AppInfoBean
	 * 
	 * @param downloadUrl
	 * @return
	 */
	private AppInfoBean findAppByUrl(String downloadUrl) {
		if (catalogs == null || TextUtils.isEmpty(downloadUrl)) {
			return null;
		}
		for (AppCatalogBean catalog : catalogs) {
			if (!catalog.getIsShow()) {
				continue;
			}
			List<AppInfoBean> appInfoBeans = catalog.getApps();
			if (appInfoBeans == null || appInfoBeans.size() <= 0) {
				continue;
			}

			for (AppInfoBean app : appInfoBeans) {
				if (app.getDownloadUrl().equals(downloadUrl)) {
					return app;
				}
			}
		}
		return null;
	}

	/**
	 * 取得新下载的安装包路径
	 * 
	 * @param remoteUrl
	 * @return
	 */
	private String getApkPath(String remoteUrl) {
		// Example: with download directory D, the file is D/ess/ followed by the encoded URL and
		// .apk.
		return PathUtils.joinPath(DownloadManager.getInstance().getDownloadDir(), "ess",
				FileNameUtils.encode(remoteUrl) + ".apk");
	}

	/**
	 * 加载类目
	 */
	public void loadCategories() {
		// Only one id-2 task runs at a time; a second request is logged and dropped.
		if (hasTask(2)) {
			Log.e(TAG, "has query task!");
			return;
		}
		final AppLocalStore quest = new AppLocalStore();
		quest.setSourceType(1);
		quest.setCatalogId(-1);
		quest.setPageIndex(0);
		quest.setChannel(AnalyticsHelper.getChannel());
		// Runs under id 2, so the id-1 checks ignore it and cancelLoading leaves it running.
		execute(new CacheReadTask(this, quest), new CatalogSaveCallback(this), 2, true);
	}

	// 删除该包名的关联信息
	private void deleteRelateInfo(String packageName) {
		try {
			DeleteBuilder builder = CommonDbHelper.getInstance()
					.getDao(RelateInfoBean.class).deleteBuilder();
			// Deletes every row for the package; SQL errors are logged, not thrown.
			builder.where().eq("PACKAGE_NAME", packageName);
			builder.delete();
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
	}

	@Subscribe
	public void onEvent(PackageEvent pchEvent) {
		// Handles only packages in visible cached catalogs, so events that arrive before the cache
		// is loaded are ignored. Event types other than Install and UnInstall do nothing.
		if (this.hasApp(pchEvent.packageName)) {
			if (pchEvent.type == PackageEventType.Install) {
				AnalyticsHelper.onEvent("essential", "installed",pchEvent.packageName);
			} else if (pchEvent.type == PackageEventType.UnInstall) {
				deleteRelateInfo(pchEvent.packageName);
			}
		}
	}
}
