/*
 * Background task that lists several directories and joins their entries in the order the paths
 * are given.
 */
package com.obdevo.tv.business.browse;

import android.text.TextUtils;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

class DirectoriesLoadTask implements Task {
  final FileListManager manager;
  final SortKey sortKey;
  final MediaFilter filter;
  final String[] paths;

  DirectoriesLoadTask(FileListManager manager, String paths[], SortKey sortKey, MediaFilter filter) {
    this.manager = manager;
    this.paths = paths;
    this.sortKey = sortKey;
    this.filter = filter;
  }

  public Object run() {
    List<FileItem> results;
    try {
      results = new ArrayList<FileItem>();
      // Each directory is sorted on its own by listDirectory, so the joined list is sorted per
      // directory, not as a whole.
      for (String path : paths) {
        if (TextUtils.isEmpty(path)) {
          continue;
        }
        List<FileItem> directoryResults = manager.listDirectory(path, sortKey, filter);
        if ((directoryResults != null) && (directoryResults.size() > 0)) {
          results.addAll(directoryResults);
        }
      }
    } catch (Exception e) {
      ErrorLogger.logException(e);
      results = null;
    }
    return results;
  }
}
