/*
 * Background task that returns getVisibleVolumes' list, or null when it throws, so callers can
 * tell a failure from an empty volume list.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

class VisibleVolumesLoadTask implements Task {
  final FileListManager manager;

  VisibleVolumesLoadTask(FileListManager manager) {
    this.manager = manager;
  }

  public Object run() {
    List<DownloadItem> items;
    try {
      items = manager.getVisibleVolumes();
    } catch (Exception e) {
      ErrorLogger.logException(e);
      items = null;
    }
    return items;
  }
}
