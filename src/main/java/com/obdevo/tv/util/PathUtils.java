/*
 * String helpers for joining, splitting and comparing slash-separated paths, plus queries about
 * storage, memory and app directories. Most of the path helpers work on text alone; the visibility
 * checks also ask File.isHidden. The storage and memory helpers read the external storage state, a
 * mount point's sizes or the first line of /proc/meminfo. saveObject and loadObject share one Gson
 * date pattern and the app's private file area, so a file written by one can be read back by the
 * other. saveObject, loadObject, getCachePath and getExternalFilesDirs log failures through
 * ErrorLogger and return false, null or an empty string instead of throwing.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdevo.tv.GlobalApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class PathUtils {
	/**
	 * Prefix that isAppleDoubleFile tests for; a name such as "._clip.mp4" matches.
	 */
	private static String hiddenFilePrefix = "._";
	/**
	 * isNotSecureDir compares against this with exact string equality, so the same path with a
	 * trailing slash counts as a different path.
	 */
	private static String secureDirPath = "/mnt/sdcard/" + ".android_secure";

	/**
	 * Joins through joinPath and, when asked, adds a separator unless sub already ends with one;
	 * for example ("/a", "b", true) gives "/a/b/".
	 */
	public static String joinDirPath(String parent, String sub, boolean withEndSlash) {
		String result = joinPath(parent, sub);
		if (withEndSlash && !sub.endsWith(File.separator)) {
			result = joinPath(parent, sub + File.separator);
		}
		return result;
	}

	/**
	 * Strips every trailing slash, then keeps the text after the last remaining slash, so "/a/b/"
	 * gives "b". A null or empty input is returned as is, and a path made only of slashes becomes
	 * an empty string.
	 */
	public static String getFileName(String filePath) {
		String result = filePath;
		// trim end slash char
		if (!TextUtils.isEmpty(result)) {
			while (result.endsWith("/")) {
				result = result.substring(0, result.length() - 1);
			}
			int lastSlashIndex = result.lastIndexOf("/");
			// With no slash left, the whole trimmed text is the name.
			if (lastSlashIndex >= 0 && lastSlashIndex < result.length() - 1) {
				result = result.substring(lastSlashIndex + 1);
			}
		}
		return result;
	}

	/**
	 * Returns the text after the last dot, or "" when there is none, so "archive.tar.gz" gives
	 * "gz" and "file." gives "".
	 */
	public static String getFileExtension(String filename) {
		String result = "";
		int dotIndex = filename.lastIndexOf('.');
		if (dotIndex != -1) {
			result = filename.substring(dotIndex + 1, filename.length());
		}
		return result;
	}

	/**
	 * Cuts at the last dot, so "archive.tar.gz" becomes "archive.tar" and ".nomedia" becomes
	 * empty; a name with no dot comes back unchanged.
	 */
	public static String removeFileExtension(String filename) {
		String result = filename;
		int dotIndex = result.lastIndexOf('.');
		if (dotIndex != -1) {
			result = result.substring(0, dotIndex);
		}
		return result;
	}

	/**
	 * Drops one trailing slash, then returns everything before the last slash: "/a/b/" gives "/a",
	 * "/a" gives "", and a name with no slash also gives "".
	 */
	public static String getParentPath(String filePath) {
		String realFilePath = trimTrailingSlash(filePath);
		String result = "";
		int lastSlashIndex = realFilePath.lastIndexOf('/');
		if (lastSlashIndex != -1) {
			result = realFilePath.substring(0, lastSlashIndex);
		}
		return result;
	}

	/**
	 * Visible only if the system does not flag the file as hidden and its name does not start with
	 * a dot.
	 */
	public static boolean isVisibleFile(File file) {
		return !file.isHidden() && !file.getName().startsWith(".");
	}

	public static String removeSlashes(String path) {
		return path.replace("/", "");
	}

	/**
	 * Makes one separator sit at the join when at most one side supplies it: "/a/" + "/b" drops
	 * one and "/a" + "b" adds one. Only one leading separator is removed from filePath, so "/a/" +
	 * "//b" gives "/a//b".
	 */
	public static String joinPath(String parentDirPath, String filePath) {
		String result = parentDirPath;
		if (parentDirPath.endsWith(File.separator)) {
			if (filePath.startsWith(File.separator)) {
				result += filePath.substring(1);
			} else {
				result += filePath;
			}
		} else {
			if (filePath.startsWith(File.separator)) {
				result += filePath;
			} else {
				result += File.separator + filePath;
			}
		}
		return result;
	}

	/**
	 * Joins left to right, so ("/a", "b", "c") gives "/a/b/c".
	 */
	public static String joinPath(String parentDirPath, String filePath1, String filePath2) {
		return joinPath(joinPath(parentDirPath, filePath1), filePath2);
	}

	/**
	 * Removes a single trailing slash only: "/a//" becomes "/a/".
	 */
	public static String trimTrailingSlash(String filePath) {
		String result = filePath;
		if (result.endsWith("/")) {
			result = result.substring(0, result.lastIndexOf('/'));
		}
		return result;
	}

	public static boolean isVisiblePath(String filePath) {
		return isVisibleFile(new File(filePath));
	}

	/**
	 * File.getTotalSpace and getFreeSpace report 0 for a path that is not a partition instead of
	 * failing. Only an IllegalArgumentException leads to a null result.
	 */
	public static SpaceInfo getSpaceInfo(String mountPoint) {
		SpaceInfo result = null;
		try {
			File mountFile = new File(mountPoint);
			result = new SpaceInfo();
			result.totalSpace = mountFile.getTotalSpace();
			result.freeSpace = mountFile.getFreeSpace();
		} catch (IllegalArgumentException e) {
			Log.e("Util", e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * Any exception from the state query is logged and reported as not mounted.
	 */
	public static boolean isExternalStorageMounted() {
		boolean result = false;
		try {
			result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;

	}

	/**
	 * Picks the largest unit the size reaches, in steps of 1024. MB and KB values above 100 drop
	 * the decimal: 150 * 1024 * 1024 gives "150 MB", 5 * 1024 * 1024 gives "5.0 MB" and 512 gives
	 * "512 B". The decimal separator follows the default locale.
	 */
	public static String formatSize(long size) {
		long KB = 1024;
		long MB = KB * KB;
		long GB = MB * KB;
		String result;
		if (size >= GB) {
			result = String.format("%.1f GB", (float) size / (float) GB);
		} else if (size >= MB) {
			float floatResult = (float) size / (float) MB;
			result = String.format(floatResult > 100 ? "%.0f MB" : "%.1f MB", floatResult);
		} else if (size >= KB) {
			float floatResult = (float) size / (float) KB;
			result = String.format(floatResult > 100 ? "%.0f KB" : "%.1f KB", floatResult);
		} else {
			result = String.format("%d B", size);
		}
		return result;
	}

	/**
	 * Reads only the first line of /proc/meminfo, which holds MemTotal on Linux, and turns its kB
	 * figure into bytes; "MemTotal: 2048000 kB" gives 2048000 * 1024.
	 */
	public static long getTotalMemory() {
		BufferedReader bufferedReader = null;
		String memoryLine = null;
		String subString = null;

		try {
			bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			memoryLine = bufferedReader.readLine();
		} catch (FileNotFoundException e) {
			ErrorLogger.log(e);
		} catch (IOException e) {
			ErrorLogger.log(e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
			}
		}
		// the number between ':' and the unit is given in kB
		subString = memoryLine.substring(memoryLine.indexOf(':') + 1, memoryLine.indexOf('k')).trim();
		return Long.parseLong(subString) * 1024;
	}

	/**
	 * Overwrites the named file in private app storage. Returns true only after the bytes are
	 * written and flushed. getBytes and loadObject's InputStreamReader both use the platform
	 * default charset.
	 */
	public static boolean saveObject(Object object, String fileName) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			// This pattern must match the one in loadObject, or Date fields written here will not
			// parse back.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

			byte[] data = gson.toJson(object).getBytes();

			fos = GlobalApplication.appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data);
			fos.flush();
			result = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			IOUtils.closeQuietly(fos);
		}
		return result;
	}

	/**
	 * A missing file or a parse error is logged and gives null, and so does a file that holds JSON
	 * null. For generic collections pass a Gson TypeToken type so the element types are kept.
	 */
	public static <T> T loadObject(String fileName, Type typeOfT) {
		T result = null;
		FileInputStream is = null;
		try {
			is = GlobalApplication.appContext.openFileInput(fileName);

			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

			result = gson.fromJson(new InputStreamReader(is), typeOfT);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			IOUtils.closeQuietly(is);
		}
		return result;
	}

	/**
	 * Two null or empty paths are equal; one empty and one not are unequal. Otherwise one trailing
	 * separator is dropped from each before an exact, case-sensitive compare, so "/a/b/" matches
	 * "/a/b" but "/a//" does not match "/a".
	 */
	public static boolean isSamePath(String path1, String path2) {
		boolean isSame = false;
		if (TextUtils.isEmpty(path1)) {
			isSame = (TextUtils.isEmpty(path2) ? true : false);
		} else if (!TextUtils.isEmpty(path2)) {
			if (path1.endsWith(File.separator)) {
				path1 = path1.substring(0, path1.length() - 1);
			}
			if (path2.endsWith(File.separator)) {
				path2 = path2.substring(0, path2.length() - 1);
			}
			isSame = path1.equals(path2);
		}
		return isSame;
	}

	public static boolean isNotSecureDir(String parent) {
		return !parent.equals(secureDirPath);
	}

	/**
	 * Returns an empty string, not null, when storage is not mounted.
	 */
	public static String getExternalStoragePath() {
		return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getPath() : "";
	}

	/**
	 * Uses the external cache dir when storage is mounted and that dir exists, otherwise the
	 * internal cache dir if it exists. Returns "" when neither can be used or a lookup throws.
	 */
	public static String getCachePath() {
		String path = "";
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File cacheDir = GlobalApplication.appContext.getExternalCacheDir();
				if (cacheDir != null) {
					path = cacheDir.getAbsolutePath();
				}
			}
			if (TextUtils.isEmpty(path)) {
				File cacheDir = GlobalApplication.appContext.getCacheDir();
				if (cacheDir != null && cacheDir.exists()) {
					path = cacheDir.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return path;
	}

	/**
	 * Calls getExternalFilesDirs by reflection on KITKAT and later. Returns null on older releases
	 * or when the call fails, so callers must handle a null array.
	 */
	public static File[] getExternalFilesDirs(String type) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Method method = ReflectUtils.getMethod(Context.class, "getExternalFilesDirs", new Class[]{String.class});
				return (File[]) method.invoke(GlobalApplication.appContext, type);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return null;
	}

	/**
	 * Doubles each single quote, as SQL string literals need, so "it's" becomes "it''s".
	 */
	public static String escapeSingleQuote(String path) {
		return path.replace("'", "''");
	}

	// chmod the path and its parents up to the cache dir, at most 10 levels up
	public static void grantPermissionsUpTree(String path) {
		// Only paths that start with a non-empty cache path are changed; any other path does
		// nothing.
		String cachePath = getCachePath();
		if (!TextUtils.isEmpty(cachePath) && path.startsWith(cachePath)) {
			String parentPath = path;
			ShellExecutor.execCommand("chmod 775 " + parentPath, false);
			int layerCount = 10;
			// The path itself is changed first, then each parent in turn. The walk ends at the
			// cache dir or after ten parent steps, whichever comes first.
			while (layerCount > 0 && !parentPath.equals(cachePath)) {
				parentPath = new File(parentPath).getParent();
				ShellExecutor.execCommand("chmod 775 " + parentPath, false);
				if (parentPath.equals(cachePath)) {
					break;
				}
				layerCount--;
			}
		}
	}

	/**
	 * Pass a bare file name here, since a full path begins with its directory.
	 */
	public static boolean isAppleDoubleFile(String fileName) {
		return fileName.startsWith(hiddenFilePrefix);
	}
}
