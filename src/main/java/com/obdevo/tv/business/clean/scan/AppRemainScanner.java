/*
 * Finds folders under external storage's Android/data and Android/obb whose names match neither an
 * installed package nor an entry in a bundled black list, and reports each one as an
 * AppRemainItem. scan() first checks that storage is mounted and that at least one of the two
 * folders exists. It then builds a set of names to keep, lists the children of both folders and
 * filters out the kept names. Each remaining entry is wrapped with its file info and passed to
 * onItemFound. isCancelled() is checked between phases and before each folder, and a cancelled
 * scan returns false.
 */
package com.obdevo.tv.business.clean.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppRemainScanner extends ScanTask{

	/**
	 * Reads the asset clean/app_remain_cache_black_list line by line, trimming each line and
	 * skipping blank and repeated ones. It returns an empty list when there is no application
	 * context; on an IOException the error is logged and the lines read so far are kept.
	 */
	private List<String> readBlackList(){
		List<String> list = new ArrayList<String>();
		Context context = GlobalApplication.appContext;
		
		if (context == null) {
			return list;
		}
		
		Reader reader = null;
		BufferedReader br = null;
		try{
			reader = new InputStreamReader(context.getResources().getAssets().open("clean/app_remain_cache_black_list"));
			br = new BufferedReader(reader);
			String str = null;
			
			while((str = br.readLine()) != null) {
				str = str.trim();
				if (!TextUtils.isEmpty(str) && !list.contains(str)) {
					list.add(str);
				}
			}
		} catch (IOException ex) {
			ErrorLogger.log(ex);
		} finally{
			FileUtils.closeQuietly(br);
			FileUtils.closeQuietly(reader);
		}
		
		return list;
	}
	
	@Override
	public CleanType getType() {
		return CleanType.AppRemain;
	}

	@Override
	protected boolean scan() {
		// Reset before any early return, so a failed scan never leaves results from an earlier run
		// in items.
		items = new ArrayList<CleanItem>();
		
		String state = Environment.getExternalStorageState();
		boolean mounted = state.equals(Environment.MEDIA_MOUNTED);
		if (!mounted) {
			return false;
		}
		
		File f = Environment.getExternalStorageDirectory();
		boolean exist = (f != null && f.exists());
		if (!exist) {
			return false;
		}
		
		List<File> list = new ArrayList<File>();
		list.add(new File(PathUtils.joinPath(f.getPath(), "Android/data")));
		list.add(new File(PathUtils.joinPath(f.getPath(), "Android/obb")));
		// Only one of the two folders needs to exist; a missing one is skipped again when its
		// children are listed.
		boolean existed = false;
		
		for (File file : list) {
			if (file.exists() && file.isDirectory()) {
				existed = true;
				break;
			}
		}
		
		if (!existed) {
			return false;
		}
		
		List<ApplicationInfo> applicationInfos = GlobalApplication.appContext.getPackageManager().getInstalledApplications(0);
		if (applicationInfos == null || applicationInfos.size() == 0) {
			return false;
		}
		
		if (isCancelled()) {
			return false;
		}
		
		// Folders named after installed or black-listed packages are not leftovers
		HashMap<String, String> map = new HashMap<String, String>();
		for (ApplicationInfo applicationInfo: applicationInfos) {
			map.put(applicationInfo.packageName, "");
		}
		
		List<String> blackList = readBlackList();
		for (String pkg : blackList) {
			map.put(pkg, "");
		}
		
		if (isCancelled()) {
			return false;
		}
		List<File> all = new ArrayList<File>();
		for (File dir : list) {
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					// Children of both folders go into one list, so a package name present under
					// both data and obb yields two items with the same name.
					Collections.addAll(all, files);
				}
			}
		}
		
		if (all == null || all.size() == 0) {
			return false;
		}
		
		if (isCancelled()) {
			return false;
		}
		List<File> remains = new ArrayList<File>();
		for (File dir : all) {
			String name = dir.getName();
			// Matching is by exact folder name: "com.example.game" is kept as a leftover unless
			// that package is installed or black-listed.
			if (!map.containsKey(name)) {
				remains.add(dir);
			}
		}
		
		int count = remains.size();
		for (int i = 0; i < count; i++) {
			
			// A cancel here returns false, but items added in earlier iterations stay in items.
			if (isCancelled()) {
				return false;
			}
			
			File dir = remains.get(i);
			AppRemainItem remainItem = new AppRemainItem(this);
			remainItem.setName(dir.getName());
			String path = dir.getPath();
			
			// The folder is reported as the current path before FileUtils.getFileInfo measures it.
			updateCurrentPath(path);
			
			FileNode fileNode = FileUtils.getFileInfo(path);
			// A plain file directly under Android/data or Android/obb is still listed, but
			// disabled; only directories are enabled.
			remainItem.setEnabled(dir.isDirectory());
			
			// Entries for which getFileInfo returns null are dropped and never reported.
			if (fileNode != null) {
				remainItem.addFile(fileNode);
				
				items.add(remainItem);
				onItemFound(remainItem);
			}
		}
		
		return true;
	}

}
