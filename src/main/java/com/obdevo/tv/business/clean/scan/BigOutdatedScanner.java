/*
 * Walks every storage root recursively for files larger than 10 MiB and reports each one as a
 * disabled BigOutdatedItem, then sorts items largest first. collectLargeFiles does the walk and
 * returns plain File lists. scan() turns each file into an item through FileUtils.getFileInfo. A
 * cancelled walk returns false.
 */
package com.obdevo.tv.business.clean.scan;

import android.util.Log;

import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BigOutdatedScanner extends ScanTask {
	static final String TAG = BigOutdatedScanner.class.toString();

	/**
	 * depth is incremented on entry, so a root passed 0 is at depth 1; an entry reaching depth 21
	 * is logged and skipped. Returns null for a missing path, an empty or unreadable directory, a
	 * small file or cancellation; callers treat null and an empty list alike.
	 */
	private List<File> collectLargeFiles(File file,
			long minSize, long outdatedTime, int depth) {
		List<File> list = null;
		
		depth ++;
		if (depth > 20) {
			Log.e(TAG, "processDir 递归太多了");
			return null;
		}
		
		if (!file.exists()) {
			Log.e(TAG, "path not exist!");
			return null;

		}
		
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			if (files == null || files.length <= 0) {
				return null;
			}
			
			list = new ArrayList<File>();
			
			for (File f : files) {
				
				if (isCancelled()) {
					return null;
				}
				
				List<File> temp = collectLargeFiles(f, minSize, outdatedTime, depth);
				
				if (temp != null && temp.size() > 0) {
					list.addAll(temp);
				}
			}
		} else {
			
			if (isCancelled()) {
				return null;
			}
			
			// Strictly greater: a file of exactly 10,485,760 bytes is not collected.
			if (file.length() > minSize) {
				list = new ArrayList<File>();
				list.add(file);
			}
		}
		return list;
	}

	@Override
	public CleanType getType() {
		return CleanType.BigOutdated;
	}

	@Override
	protected boolean scan() {
		items = new ArrayList<CleanItem>();
		boolean success = false;
		
		long outdatedTime = System.currentTimeMillis() - 7 * 24 * 60 * 60;
		
		// 10 * 1024 * 1024 = 10,485,760 bytes, which fits in an int before being widened.
		long minSize = 10 * 1024 * 1024;
		
		String[] roots = StorageUtils.getStorageRoots();
		
		if (roots == null || roots.length == 0) {
			return success;
		}
		
		for (int i = 0; i < roots.length; i++) {
			
			if (isCancelled()) {
				return success;
			}
			
			List<File> list = collectLargeFiles(new File(roots[i]), minSize, outdatedTime, 0);
			
			if (list == null || list.size() <= 0) {
				continue;
			}
			
			for (File file : list) {
		        
		        if (isCancelled()) {
		        	return success;
		        }
		        
				BigOutdatedItem bigOutdatedItem = new BigOutdatedItem(this);
				// Every big file is offered but disabled by default.
				bigOutdatedItem.setEnabled(false);
				bigOutdatedItem.setName(file.getName());
				String filePath = file.getPath();
				
				updateCurrentPath(filePath);
				
				FileNode fileNode = FileUtils.getFileInfo(filePath);
				
				if (fileNode != null) {
					bigOutdatedItem.addFile(fileNode);
					items.add(bigOutdatedItem);						
					onItemFound(bigOutdatedItem);
				}
			}
		}
		
		if (items.size() > 0) {
			Collections.sort(items, new BigOutdatedComparator(this));
		}
		
		// Reached only when every root was walked without cancellation.
		success = true;
		
		return success;
	}
}
