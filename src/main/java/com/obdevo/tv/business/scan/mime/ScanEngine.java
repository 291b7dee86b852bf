/*
 * Keeps each volume's category database in step with the video, audio, image, APK and GPK files on
 * disk. Every public entry point wraps a job in start, which queues it on the TaskQueue with a
 * ScanJobCallback that either launches a chained follow-up job or posts the finish code. The
 * database work in refreshDir, refreshType, removeRoot and scanPaths runs inside a lock on the
 * engine, so overlapping jobs never write at the same time. walk descends the directory tree and
 * hands each file to addFile. addFile classifies the file by MediaTypes and inserts a row only
 * when its file_path is new; pruneRows deletes rows whose file has gone.
 */
package com.obdevo.tv.business.scan.mime;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;

import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.AudioFileBean;
import com.obdevo.tv.bean.category.GpkFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.MediaFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.browse.FilePathItem;
import com.obdevo.tv.business.browse.MediaFileInfo;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.business.gpk.GpkInstaller;
import com.obdevo.tv.business.scan.dao.FileDao;
import com.obdevo.tv.db.CategoryDaoImpl;
import com.obdevo.tv.db.CategoryDbHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.util.ThumbnailHelper;

import gpklib.model.GpkPackage;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * 媒体扫描：把各存储卷上的视频、音乐、图片、APK 和 GPK 文件记入该卷的 category.db。
 * 扫描开始时发出 ViewStateEvent(3)，结束时发出完成码；扫描任务之间互斥。
 */
public class ScanEngine extends TaskQueue {
	/**
	 * Single shared engine; its monitor is the lock used by all database work below.
	 */
	private static final ScanEngine instance = new ScanEngine();
	/**
	 * The root is depth 0 and walk lists a directory only when depth is at most 10, so files up to
	 * ten folder levels below the root are recorded and deeper ones are ignored.
	 */
	private static final int MAX_DEPTH = 10;
	/**
	 * The concrete tables, in the order they are cleared and pruned; FileType.ALL is not listed
	 * and is treated as "every entry".
	 */
	private static final FileType[] TYPES = { FileType.Video, FileType.Audio, FileType.Image,
			FileType.Apk, FileType.Gpk };

	public static ScanEngine getInstance() {
		return instance;
	}

	public boolean isScanning() {
		// True while the TaskQueue reports a running task of this engine.
		return hasRunningTasks();
	}

	/**
	 * Posts state 3 before queuing, so listeners see a scan begin even while the job waits. The
	 * method is package-private so ScanJobCallback can start the follow-up job.
	 */
	final void start(Task job, int code, Task next) {
		EventBus.post(new ViewStateEvent(3));
		execute(job, new ScanJobCallback(this, code, next));
	}

	public void scanAll() {
		start(new RefreshAllJob(this), 2, null);
	}

	/**
	 * 清空全部记录和缩略图后重新扫描
	 */
	public void rescanAll() {
		// The callback starts RefreshAllJob with the same code and no follow-up, so state 3 is
		// posted again and code 2 is posted only once, after the rescan.
		start(new RemoveAllJob(this), 2, new RefreshAllJob(this));
	}

	public void scanType(FileType type) {
		start(new RefreshTypeJob(this, type), 2, null);
	}

	public void scanVolume(String volume) {
		start(new VolumeScanJob(this, new String[] { volume }, null), 2, null);
	}

	public void onVolumeMounted(String volume) {
		scanVolume(volume);
	}

	public void onVolumeRemoved(String volume) {
		// Unmounting only releases the volume's database helper; rows are left as they are.
		CategoryDbHelper.release(volume);
	}

	public void scanPath(String path) {
		// Every candidate root from getParentPaths is tried; scanPaths skips null roots and roots
		// that have no database.
		start(new VolumeScanJob(this, StorageUtils.getParentPaths(path), path), 2, null);
	}

	public void scanVolumePath(String volume, String path) {
		start(new VolumeScanJob(this, new String[] { volume }, path), 2, null);
	}

	public void updateFolder(String volume, String folder) {
		scanVolumePath(volume, folder);
	}

	/**
	 * 把 root 下 type 类的文件补记入库；prune 时先删去文件已不存在的记录
	 */
	static void refreshDir(ScanEngine owner, String root, boolean prune, FileType type) {
		// These helpers are static, so they lock the passed engine explicitly to share the lock
		// with the instance methods.
		synchronized (owner) {
			CategoryDbHelper db = CategoryDbHelper.getInstance(root);
			// An unmounted or missing root (not a directory) or one without a database is skipped
			// silently.
			if (db == null || !new File(root).isDirectory()) {
				return;
			}
			if (prune) {
				owner.pruneRows(db, type, null);
			}
			// walk starts at depth 0 with no change recorded yet; its result is not used here.
			owner.walk(db, new File(root), type, 0, false);
		}
	}

	/**
	 * 清空 root 上 type 类的记录
	 */
	static void refreshType(ScanEngine owner, String root, FileType type) {
		synchronized (owner) {
			CategoryDbHelper db = CategoryDbHelper.getInstance(root);
			if (db == null || !new File(root).isDirectory()) {
				return;
			}
			for (FileType each : TYPES) {
				// With ALL, all five tables are emptied; otherwise only the one matching table is
				// emptied.
				if (type == FileType.ALL || type == each) {
					db.clearTable(beanClass(each));
				}
			}
		}
	}

	/**
	 * 清空 root 的全部记录和缩略图
	 */
	void removeRoot(String root) {
		synchronized (this) {
			CategoryDbHelper db = CategoryDbHelper.getInstance(root);
			if (db != null && new File(root).isDirectory()) {
				db.clearAllTables();
				// Secondary storage keeps thumbnails in the directory StorageUtils names; other
				// roots use a fixed hidden folder under the root. deleteQuietly ignores a missing
				// folder or a failed delete.
				org.apache.commons.io.FileUtils.deleteQuietly(new File(StorageUtils.isSecondaryStorage(root)
						? StorageUtils.getThumbnailDir(root) : PathUtils.joinPath(root, "/.xbfile/.thumbnails")));
			}
		}
	}

	/**
	 * 扫描 path（文件或目录）在各 parents 卷上的记录：目录下补记新文件、删去已消失文件的记录；
	 * 单个文件还生成缩略图。有改动时返回 true。
	 */
	public Object scanPaths(String[] parents, String path, FileType type) {
		boolean changed = false;
		// The result is an autoboxed Boolean, and false also covers a null root list or an empty
		// path.
		if (parents == null || TextUtils.isEmpty(path)) {
			return false;
		}
		synchronized (this) {
			// Without the trailing slash, the path matches stored paths exactly and prefix tests
			// work, e.g. "/mnt/usb/Movies/" becomes "/mnt/usb/Movies" and prunes
			// "/mnt/usb/Movies/a.mp4".
			path = PathUtils.trimTrailingSlash(path);
			File target = new File(path);
			for (String root : parents) {
				CategoryDbHelper db = root == null ? null : CategoryDbHelper.getInstance(root);
				if (db == null || !new File(root).isDirectory()) {
					continue;
				}
				// Pruning runs first, so a deleted file or folder still has its rows removed even
				// though the branches below do nothing for a path that no longer exists.
				changed |= pruneRows(db, type, path);
				if (target.isDirectory()) {
					changed |= walk(db, target, type, 0, false);
				} else if (target.isFile() && PathUtils.isVisibleFile(target)) {
					// A single named file gets its thumbnail made now; whole-directory walks pass
					// false and never create thumbnails.
					changed |= addFile(db, target, type, true);
				}
			}
		}
		return changed;
	}

	private boolean walk(CategoryDbHelper db, File dir, FileType type, int depth, boolean changed) {
		// listFiles gives null for unreadable directories, and the depth check cuts off recursion
		// below MAX_DEPTH.
		File[] files = dir.listFiles();
		if (files == null || depth > MAX_DEPTH) {
			return changed;
		}
		for (File file : files) {
			// Hidden entries and AppleDouble files are skipped whether they are files or folders,
			// so their subtrees are never walked.
			if (!PathUtils.isVisibleFile(file) || PathUtils.isAppleDoubleFile(file.getName())) {
				continue;
			}
			if (file.isDirectory()) {
				// The running flag is passed down and returned, so a change found deep in the tree
				// reaches the caller.
				changed = walk(db, file, type, depth + 1, changed);
			} else {
				changed |= addFile(db, file, type, false);
			}
		}
		return changed;
	}

	/**
	 * 记入一个文件（已记过的跳过）；thumbnail 时为 APK 和图片生成缺少的缩略图
	 */
	private boolean addFile(CategoryDbHelper db, File file, FileType type, boolean thumbnail) {
		FileType fileType = typeOf(file.getPath());
		// An unknown extension, or a type outside the requested one, adds nothing.
		if (fileType == null || (type != FileType.ALL && type != fileType)) {
			return false;
		}
		boolean added = false;
		try {
			FileDao dao = daoOf(db, fileType);
			// The thumbnail path is computed even for rows already stored, because the thumbnail
			// step below may still need it.
			String thumbPath = CategoryDaoImpl.buildThumbnailPath(file.getPath(), db.getRootPath());
			// Rows are deduplicated by file_path; an existing row is not updated with a new size
			// or date.
			if (dao.countByField("file_path", file.getPath()) == 0) {
				MediaFileInfo bean = createBean(file, fileType);
				bean.setFileName(file.getName());
				bean.setFilePath(file.getPath());
				bean.setFileSize(file.length());
				bean.setDateModify(file.lastModified());
				bean.setThumbPath(thumbPath);
				added = dao.create(bean) > 0;
			}
			// Only missing thumbnails are generated; one that already exists is kept.
			if (thumbnail && !new File(thumbPath).exists()) {
				added |= createThumbnail(file.getPath(), thumbPath, fileType);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return added;
	}

	private boolean createThumbnail(String path, String thumbPath, FileType type) {
		// Parent folders are created first. Video, audio and GPK get no image, so they return
		// false unless a thumbnail already exists.
		new File(thumbPath).getParentFile().mkdirs();
		if (type == FileType.Apk) {
			ThumbnailHelper.saveAppIcon(path, thumbPath);
		} else if (type == FileType.Image) {
			// The compression format follows the thumbnail path's extension: ".png" gives PNG and
			// anything else gives JPEG.
			ThumbnailHelper.saveImageThumbnail(thumbPath.endsWith(".png") ? CompressFormat.PNG
					: CompressFormat.JPEG, path, thumbPath);
		}
		// Success is judged by the file appearing on disk, not by the helper's own result.
		return new File(thumbPath).exists();
	}

	/**
	 * 删去 type 类中文件已不存在的记录；under 不为空时只看该路径下的记录
	 */
	private boolean pruneRows(CategoryDbHelper db, FileType type, String under) {
		boolean changed = false;
		for (FileType each : TYPES) {
			if (type != FileType.ALL && type != each) {
				continue;
			}
			try {
				FileDao dao = daoOf(db, each);
				// Every row of the table is loaded and filtered in memory, so the cost grows with
				// the table size even for a narrow path.
				List<Object> rows = dao.queryAll();
				for (Object row : rows) {
					String path = ((FilePathItem) row).getFilePath();
					// A row matches when its path equals under or lies below it; the added "/"
					// keeps "/a/b" from matching "/a/bc/x". The row is deleted only if its file no
					// longer exists.
					if ((under == null || path.equals(under) || path.startsWith(under + "/"))
							&& !new File(path).exists()) {
						changed |= dao.getDao().delete(row) > 0;
					}
				}
			} catch (SQLException e) {
				ErrorLogger.log(e);
			}
		}
		return changed;
	}

	/**
	 * The checks run in a fixed order from video to GPK, and a type id that none of them claim
	 * gives null, just like an unknown extension.
	 */
	private static FileType typeOf(String path) {
		FileInfo info = MediaTypes.findByPath(path);
		if (info == null) {
			return null;
		} else if (MediaTypes.isVideo(info.typeId)) {
			return FileType.Video;
		} else if (MediaTypes.isAudio(info.typeId)) {
			return FileType.Audio;
		} else if (MediaTypes.isImage(info.typeId)) {
			return FileType.Image;
		} else if (MediaTypes.isApk(info.typeId)) {
			return FileType.Apk;
		} else if (MediaTypes.isGpk(info.typeId)) {
			return FileType.Gpk;
		}
		return null;
	}

	private static Class<?> beanClass(FileType type) {
		switch (type) {
		case Video:
			return VideoFileBean.class;
		case Audio:
			return AudioFileBean.class;
		case Image:
			return ImageFileBean.class;
		case Apk:
			return ApkFileBean.class;
		default:
			// Gpk and any other value fall through to the GPK bean; callers pass only members of
			// TYPES.
			return GpkFileBean.class;
		}
	}

	private static FileDao daoOf(CategoryDbHelper db, FileType type) throws SQLException {
		switch (type) {
		case Video:
			return db.getVideoDao();
		case Audio:
			return db.getAudioDao();
		case Image:
			return db.getImageDao();
		case Apk:
			return db.getApkDao();
		default:
			// Same mapping as beanClass, returning the category's DAO from the volume's helper.
			return db.getGpkDao();
		}
	}

	/**
	 * 媒体文件以父目录名为分组；APK 和 GPK 读出应用名、包名和版本，读不出时以文件名为应用名
	 */
	private static MediaFileInfo createBean(File file, FileType type) {
		// The file name without its extension is the default app name.
		String name = PathUtils.removeFileExtension(file.getName());
		if (type == FileType.Apk) {
			ApkFileBean apk = new ApkFileBean();
			PackageInfo info = PackageUtils.getArchivePackageInfo(file.getPath());
			if (info != null && info.applicationInfo != null) {
				// A missing or empty label keeps the file-name default; package name and version
				// stay unset when the archive cannot be parsed.
				String label = PackageUtils.getAppLabel(PackageUtils.applySourceDir(file.getPath(), info));
				name = TextUtils.isEmpty(label) ? name : label;
				apk.setPackageName(info.packageName);
				apk.setVersionCode(info.versionCode);
			}
			apk.setAppName(name);
			apk.setDateAdd(System.currentTimeMillis());
			return apk;
		} else if (type == FileType.Gpk) {
			GpkFileBean gpk = new GpkFileBean();
			GpkPackage info = GpkInstaller.loadGpk(file);
			if (info != null) {
				gpk.setPackageName(info.getPackageName());
				gpk.setVersionCode(info.getVersionCode());
			}
			// A GPK is always named after its file, even when the package loads.
			gpk.setAppName(name);
			gpk.setDateAdd(System.currentTimeMillis());
			return gpk;
		}
		// Any type other than video or audio gets an image bean here.
		MediaFileBean bean = type == FileType.Video ? new VideoFileBean()
				: type == FileType.Audio ? new AudioFileBean() : new ImageFileBean();
		bean.setBucketName(CategoryDaoImpl.getParentFolderName(file));
		return bean;
	}
}
