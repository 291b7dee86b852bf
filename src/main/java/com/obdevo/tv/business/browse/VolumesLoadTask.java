/*
 * Background task that returns the volume list built by getVolumes, or null if building it throws;
 * an empty list means no volumes were found.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

class VolumesLoadTask implements Task {
  final FileListManager manager;

  VolumesLoadTask(FileListManager manager) {
    this.manager = manager;
  }

  public Object run() {
    List<DownloadItem> items;
    try {
      items = manager.getVolumes();
    } catch (Exception e) {
      ErrorLogger.logException(e);
      items = null;
    }
    return items;
  }
}
