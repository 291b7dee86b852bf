/*
 * Builds a file tree on Robolectric's external storage for the cleaner tests. The constructor
 * mounts that storage and refreshes StorageUtils' volumes, file writes files of an exact size
 * under it, and install registers packages with the shadow package manager. fill lays out one case
 * of every cleaner category plus a cached background process. Build it before the manager or
 * screen under test, so they see the mounted root.
 */
package com.obdevo.tv.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.obdevo.tv.util.StorageUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/** Robolectric's external storage as the only volume, with files of every cleaner category on demand. */
class CleanTree {
	/**
	 * This is 11 MiB: 11 << 20 = 11534336 bytes.
	 */
	static final long BIG = 11L << 20;

	final Application app = RuntimeEnvironment.getApplication();
	final File root;

	CleanTree() {
		// The storage is mounted first, so the directory lookup and the volume refresh that follow
		// see it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		StorageUtils.refreshVolumes();
	}

	File file(String path, long size) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			// setLength fixes the size exactly: it creates the file, or cuts or extends an
			// existing one. Missing parent folders are made first.
			out.setLength(size);
		}
		return f;
	}

	void install(String pkg) {
		// Uses version 0 where the version plays no part.
		install(pkg, 0);
	}

	void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	ActivityManager activityManager() {
		return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * An app's cache (3000), leftovers of two removed apps (2000, 1500) and a stray file (100, not
	 * selected), two ad logs (500, 400), two rubbish paths (700, 600), a big file and a background
	 * process: 8700 bytes selected for the normal clean.
	 */
	CleanTree fill() throws IOException {
		install("com.example.cached");
		file("Android/data/com.example.cached/cache/img.bin", 3000);
		file("Android/data/com.example.gone/files/save.dat", 2000);
		file("Android/obb/com.example.old/main.obb", 1500);
		file("Android/data/.nomedia", 0);
		file("Android/data/stray.txt", 100);
		file(".adcache/ad1.log", 500);
		file(".push_log", 400);
		file(".tmp/a.tmp", 700);
		file("DCIM/.thumbnails/t.jpg", 600);
		file("Movies/big.mkv", BIG);
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
				"com.example.cached", 1234, new String[]{"com.example.cached"});
		// The cached importance marks it as a background process, which the normal clean is
		// expected to kill.
		proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(activityManager()).setProcesses(Arrays.asList(proc));
		return this;
	}
}
