/*
 * Builds and caches the list of mounted storage volumes, then answers which volume a path is on
 * and where app data goes on that volume. getVolumeList builds the list on first use,
 * refreshVolumes rebuilds it and removeVolume prunes it. All three share one static lock, and
 * readers get copies, so later changes never alter a list already handed out. Whether a path is on
 * a volume is always decided by isUnder, a prefix test on whole path components.
 */
package com.obdevo.tv.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 存储卷列表: 主外部存储, 以及系统给了应用目录的其它已挂载卷 (SD 卡, U 盘)
 */
public class StorageUtils {
	// 上次统计时的外部卷数和本地卷数
	public static int externalVolumeCount;
	public static int internalVolumeCount;

	private static List<StorageVolume> volumes;

	/**
	 * 重新读取已挂载的卷 (挂载广播后调用)
	 */
	public static synchronized void refreshVolumes() {
		List<StorageVolume> list = new ArrayList<StorageVolume>();
		// 每个已挂载的卷上有一个应用目录, 第一个在主外部存储上; 未挂载的卷是 null
		File[] dirs = PathUtils.getExternalFilesDirs(null);
		// Without a dirs array the primary volume depends on the mounted check; with one, it is
		// listed only when its app dir, entry 0, is present.
		if (dirs == null ? PathUtils.isExternalStorageMounted() : dirs.length > 0 && dirs[0] != null) {
			list.add(new StorageVolume(Environment.getExternalStorageDirectory(),
					Environment.isExternalStorageRemovable(), false));
		}
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			// The volume root is the part of the app dir before /Android/data/, so
			// /storage/ABCD-1234/Android/data/pkg/files gives /storage/ABCD-1234. A null entry, a
			// path without that part, or the part at index 0 all leave end at or below 0, and the
			// entry is skipped.
			int end = dirs[i] == null ? -1 : dirs[i].getPath().indexOf("/Android/data/");
			if (end > 0) {
				File root = new File(dirs[i].getPath().substring(0, end));
				// The per-path removable query only exists from Lollipop on, so on older systems
				// every secondary volume is treated as removable.
				boolean removable = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Environment.isExternalStorageRemovable(root);
				list.add(new StorageVolume(root, removable, true));
			}
		}
		// The finished list is assigned in one step, so the cache only ever holds a complete list.
		volumes = list;
	}

	/**
	 * 卷被拔出时先从列表里去掉
	 */
	public static synchronized void removeVolume(String path) {
		// Makes sure the cached list exists before iterating it directly.
		getVolumeList();
		for (Iterator<StorageVolume> it = volumes.iterator(); it.hasNext(); ) {
			if (PathUtils.isSamePath(it.next().file.getPath(), path)) {
				it.remove();
			}
		}
	}

	public static synchronized List<StorageVolume> getVolumeList() {
		if (volumes == null) {
			refreshVolumes();
		}
		// Returns a copy, so callers may change it freely and removeVolume cannot disturb their
		// iteration.
		return new ArrayList<StorageVolume>(volumes);
	}

	public static List<FileInfo> getStorages() {
		return new ArrayList<FileInfo>(getVolumeList());
	}

	public static String[] getStorageRoots() {
		List<StorageVolume> list = getVolumeList();
		String[] roots = new String[list.size()];
		for (int i = 0; i < roots.length; i++) {
			roots[i] = list.get(i).file.getPath();
		}
		return roots;
	}

	/**
	 * 包含 path 的卷的根目录
	 */
	public static String[] getParentPaths(String path) {
		// Unlike getStorageInfo, this keeps every root that contains the path, so nested roots
		// give several results.
		List<String> roots = new ArrayList<String>();
		for (String root : getStorageRoots()) {
			if (isUnder(path, root)) {
				roots.add(root);
			}
		}
		return roots.toArray(new String[roots.size()]);
	}

	/**
	 * path 所在的卷; 不在任何卷上时为 null
	 */
	public static FileInfo getStorageInfo(String path) {
		FileInfo found = null;
		for (StorageVolume volume : getVolumeList()) {
			// The longest containing root wins: for /storage/emulated/0/a with the roots /storage
			// and /storage/emulated/0, the inner volume is chosen.
			if (isUnder(path, volume.file.getPath())
					&& (found == null || volume.file.getPath().length() > found.file.getPath().length())) {
				found = volume;
			}
		}
		return found;
	}

	/**
	 * path 所在卷的根目录; 不在任何卷上时为 null
	 */
	public static String getStoragePath(String path) {
		FileInfo info = getStorageInfo(path);
		return info == null ? null : info.file.getPath();
	}

	/**
	 * 第一个可写卷的根目录, 没有时为 ""
	 */
	public static String getDefaultStoragePath() {
		for (StorageVolume volume : getVolumeList()) {
			// isWritable asks the file system at the moment of the call, so the answer changes
			// when volumes become read-only or are removed.
			if (volume.isWritable()) {
				return volume.file.getPath();
			}
		}
		return "";
	}

	public static boolean isSecondaryStorage(String root) {
		FileInfo info = getStorageInfo(root);
		// A volume counts as secondary when it came from a non-first app dir; a path on no volume
		// gives false.
		return info != null && info.isPrivate();
	}

	/**
	 * 次存储上数据库放在应用的私有目录里 (xbfile), 其它卷放在根目录的 .xbfile 里
	 */
	public static String getDatabaseDir(String root) {
		File[] dirs = PathUtils.getExternalFilesDirs(null);
		// The choice depends on whether the system gave the app a files dir under root, not on the
		// secondary flag; only when no such dir lies under root does it fall back to a hidden
		// folder at the root.
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			if (dirs[i] != null && isUnder(dirs[i].getPath(), root)) {
				return PathUtils.joinPath(dirs[i].getPath(), "xbfile");
			}
		}
		return PathUtils.joinPath(root, ".xbfile");
	}

	public static String getThumbnailDir(String root) {
		return PathUtils.joinPath(getDatabaseDir(root), ".thumbnails/");
	}

	private static boolean isUnder(String path, String root) {
		if (path == null || root == null || !path.startsWith(root)) {
			return false;
		}
		// A prefix counts only at a path boundary: /mnt/usb/a is under /mnt/usb but /mnt/usb1 is
		// not. Equal paths and roots ending in / also match.
		return path.length() == root.length() || root.endsWith("/") || path.charAt(root.length()) == '/';
	}
}
