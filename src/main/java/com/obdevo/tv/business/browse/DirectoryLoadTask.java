/*
 * Background task that lists one directory through FileListManager and returns the filtered,
 * sorted entries as its result.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class DirectoryLoadTask implements Task {
  final FileListManager manager;
  final SortKey sortKey;
  final MediaFilter filter;
  final String path;

  DirectoryLoadTask(FileListManager manager, String path, SortKey sortKey, MediaFilter filter) {
    this.manager = manager;
    this.path = path;
    this.sortKey = sortKey;
    this.filter = filter;
  }

  public Object run() {
    List<FileItem> results;
    try {
      results = manager.listDirectory(path, sortKey, filter);
    } catch (Exception e) {
      ErrorLogger.logException(e);
      results = null;
    }
    return results;
  }
}
