/*
 * Chooses, shows and counts the custom splash pages. refresh queues a SplashRefreshTask, and
 * fetchPages is the background work: it replaces the table with the server's list and downloads
 * images that are not yet on disk. getSplashPage picks the first page that can be shown and
 * remembers it in current, which onSplashShown then decrements. Each image is cached under the
 * app's files directory at a name derived from its URL, so the same URL always maps to the same
 * file.
 */
package com.obdevo.tv.business.splash;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.splash.SplashPageBean;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.resource.RequestParams;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.http.JsonHttpClient;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * 开机大图: 服务器资源 res_splash 的页面存入 SplashPage 表, 图片下载到本地;
 * showCount 为剩余显示次数, showsends 为显示秒数
 */
public class SplashBusiness extends TaskQueue {
	private static final SplashBusiness instance = new SplashBusiness();

	/** getSplashPage 最近返回的页面 */
	private SplashPageBean current;

	public static SplashBusiness getInstance() {
		return instance;
	}

	private Dao<SplashPageBean, Integer> getDao() throws Exception {
		ConnectionSource source = CommonDbHelper.getInstance().getConnectionSource();
		// The table is created on first use, and this check runs on every call.
		TableUtils.createTableIfNotExists(source, SplashPageBean.class);
		return DaoManager.createDao(source, SplashPageBean.class);
	}

	private File getImageFile(String url) {
		// The file name is the hex form of String.hashCode, with no extension.
		return new File(GlobalApplication.appContext.getFilesDir(), "splash/" + Integer.toHexString(url.hashCode()));
	}

	/**
	 * 可以显示的页面: 在有效期内, 未过期, 还有显示次数, 图片已下载; 没有时为 null
	 */
	public SplashPageBean getSplashPage() {
		// current is reset first, so a failed query leaves nothing for onSplashShown to decrement.
		current = null;
		try {
			Date now = new Date();
			for (SplashPageBean page : getDao().queryForAll()) {
				File image = getImageFile(page.getAppAdvImg());
				// Both date bounds are inclusive: a page is valid on its start and end instants. A
				// page whose image is not on disk is skipped.
				if (!page.isExpired() && page.getShowCount() > 0 && !now.before(page.getStartValidDate())
						&& !now.after(page.getEndValidDate()) && image.exists()) {
					page.setLocalPath(image.getPath());
					current = page;
					// Only the first eligible page in table order is used.
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return current;
	}

	public boolean hasCustomSplash() {
		return getSplashPage() != null;
	}

	/**
	 * 当前页面显示了一次
	 */
	public void onSplashShown() {
		// getSplashPage must have found a page first; each call decrements again, so calling twice
		// for one showing costs two showings.
		if (current == null) {
			return;
		}
		try {
			current.setShowCount(current.getShowCount() - 1);
			getDao().update(current);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void onSplashClicked(SplashPageBean page) {
		AnalyticsHelper.onEvent("splash", "click", page.getShowName());
	}

	public void refresh() {
		execute(new SplashRefreshTask(this), null);
	}

	/**
	 * 后台线程: 取页面列表, 下载图片, 替换表中的页面 (同一图片和创建时间的页面保留剩余次数)
	 */
	final void fetchPages() throws Exception {
		String url = CdDataCache.getInstance().getResUrl("res_splash");
		// Without a resource URL, or with no response below, the stored pages are left untouched.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		SplashPageBean[] pages = new JsonHttpClient<SplashPageBean[]>().request(url, new RequestParams(),
				SplashPageBean[].class);
		if (pages == null) {
			return;
		}
		Dao<SplashPageBean, Integer> dao = getDao();
		// The old rows are read before the table is cleared, so their remaining counts can be
		// carried over.
		List<SplashPageBean> old = dao.queryForAll();
		TableUtils.clearTable(dao.getConnectionSource(), SplashPageBean.class);
		for (SplashPageBean page : pages) {
			for (SplashPageBean known : old) {
				// A page counts as the same page only when both image URL and create time match;
				// otherwise it keeps the count the server sent.
				if (known.getAppAdvImg().equals(page.getAppAdvImg()) && known.getCreateTime().equals(page.getCreateTime())) {
					page.setShowCount(known.getShowCount());
				}
			}
			File image = getImageFile(page.getAppAdvImg());
			if (!image.exists()) {
				download(page.getAppAdvImg(), image);
			}
			// The page is stored even when its download fails; getSplashPage skips it until an
			// image exists.
			dao.create(page);
		}
	}

	private void download(String url, File target) {
		// Data goes to a ".tmp" file first and is renamed afterwards, so a broken download never
		// appears at the path that getSplashPage tests with exists().
		File temp = new File(target.getPath() + ".tmp");
		InputStream in = null;
		try {
			target.getParentFile().mkdirs();
			in = new URL(AppConfig.resolveUrl(url)).openStream();
			FileUtils.copyInputStreamToFile(in, temp);
			temp.renameTo(target);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
