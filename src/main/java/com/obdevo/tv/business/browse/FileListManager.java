/*
 * Lists storage volumes and directory contents for the browser as a singleton task queue. Each
 * load method wraps a task in the inherited execute together with the caller's callback. Those
 * tasks call back into getVolumes, getVisibleVolumes or listDirectory. listDirectory filters
 * entries, attaches cached thumbnails and sorts them via SortManager. getVolumes turns
 * StorageUtils volumes into display items and keeps StorageUtils' volume counters and analytics in
 * step.
 */
package com.obdevo.tv.business.browse;

import android.content.Intent;
import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.db.CategoryDaoImpl;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageType;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.util.StorageVolume;
import com.obdevo.tv.view.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListManager extends TaskQueue {
  private static FileListManager sInstance = new FileListManager();

  /**
   * True when this path is a prefix of the download directory: "/mnt/usb1" matches
   * "/mnt/usb1/Download".
   */
  private boolean isDownloadPath(String path) {
    String dldDirPath = DownloadManager.getInstance().getDownloadDir();
    return dldDirPath.startsWith(path);
  }

  /**
   * Only APK and image files on a known storage root get thumbnails. An existing cache file is
   * returned at once. Otherwise, if no scan is running, a background service is started for this
   * path and null is returned, so the thumbnail can only show up on a later listing.
   */
  private String findThumbnail(FileItem item) {
    if (item == null || TextUtils.isEmpty(item.filePath)) {
      return null;
    }

    FileInfo info = MediaTypes.findByPath(item.filePath);
    String root = StorageUtils.getStoragePath(item.filePath);
    if (root != null && info != null && (MediaTypes.isApk(info.typeId) || MediaTypes.isImage(info.typeId))) {
      String cachePath = CategoryDaoImpl.buildThumbnailPath(item.filePath, root);
      if (fileExists(cachePath)) {
        return cachePath;
      }
      if (!ScanEngine.getInstance().isScanning()) {
        try {
          Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
          intent.putExtra("action", 9);
          intent.putExtra("scan_path", item.filePath);
          GlobalApplication.appContext.startService(intent);
        } catch (Exception e) {
          ErrorLogger.logException(e);
        }
      }
    }
    return null;
  }

  public static FileListManager getInstance() {
    return sInstance;
  }

  private boolean fileExists(String path) {
    return (!TextUtils.isEmpty(path)) && new File(path).exists();
  }

  /**
   * A null list, or a volume without a file, adds nothing. Internal storage gets its own icon and
   * title; other volumes get a writable or read-only USB icon and a numbered title.
   */
  private void addVolumeItem(List<DownloadItem> items, StorageVolume volume, int index) {
    if (items == null) {
      return;
    }
    if ((volume == null) || (volume.file == null)) {
      return;
    }
    DownloadItem item = new DownloadItem();
    if (volume.getStorageType() == StorageType.INTERNAL) {
      item.iconRes = R.drawable.vol_internal;
      item.title = GlobalApplication.appContext.getString(R.string.volume_internal);
    } else {
      if (volume.isWritable()) {
        item.iconRes = R.drawable.vol_usb;
      } else {
        item.iconRes = R.drawable.vol_usb_readonly;
      }
      item.title = GlobalApplication.appContext.getString(R.string.volume_usb) + index;
    }

    long freeSpace = volume.file.getFreeSpace();
    long totalSpace = volume.file.getTotalSpace();
    // Used percentage: 25 GB free of 100 GB gives (1 − 0.25) × 100 = 75; an empty volume computes
    // 0 and is raised to 1.
    int percent = (int) ((1.0F - (float) freeSpace / totalSpace) * 100);
    if (percent <= 0) {
      percent = 1;
    }
    item.percent = percent;
    item.usedSize = PathUtils.formatSize(totalSpace - freeSpace);
    item.totalSize = PathUtils.formatSize(totalSpace);
    item.path = volume.file.getPath();
    items.add(item);
  }

  /**
   * Drops entries carrying the writable-USB icon, keeping internal and read-only volumes, and
   * flags the entries that hold the download directory. Relies on getVolumes having set iconRes.
   */
  final List<DownloadItem> getVisibleVolumes() {
    List<DownloadItem> volumes = getVolumes();
    List<DownloadItem> visibles = new ArrayList<DownloadItem>();
    for (DownloadItem item : volumes) {
      if (item.iconRes != R.drawable.vol_usb) {
        item.isDownloadDir = isDownloadPath(item.path);
        visibles.add(item);
      }
    }
    return visibles;
  }

  /**
   * Returns an empty list, never null, when there is no volume list or the path is not an existing
   * directory.
   */
  public List<FileItem> listDirectory(String dirPath, SortKey sortKey, MediaFilter filter) {
    List<FileItem> results = new ArrayList<FileItem>();

    List<StorageVolume> volumes = StorageUtils.getVolumeList();
    if (volumes == null) {
      return results;
    }
    boolean writable = false, removable = false;
    // Writable and removable come from the volume whose root prefixes the path, and the last match
    // wins. With no match, entries are marked read-only and not removable.
    for (StorageVolume volume : volumes) {
      if (dirPath.startsWith(volume.file.getPath())) {
        writable = volume.isWritable();
        removable = volume.isRemovable();
      }
    }

    File dir = new File(dirPath);
    if (!dir.exists() || !dir.isDirectory()) {
      return results;
    }
    File[] contents = dir.listFiles();
    if (contents != null) {
      for (File file : contents) {
        if (!FileUtils.isMediaPath(file.getAbsolutePath())) {
          continue;
        }
        FileItem fileEntry = FileUtils.getFileInfo(file);
        if (fileEntry == null) {
          continue;
        }
        fileEntry.readOnly = !writable;
        fileEntry.removable = removable;

        // add to results if accepted
        if ((filter == null) || filter.accept(fileEntry)) {
          fileEntry.thumbPath = findThumbnail(fileEntry);
          results.add(fileEntry);
        }
      }
    }

    // A null sortKey falls back to the name comparator.
    Collections.sort(results, SortManager.getInstance().getComparator(sortKey));
    return results;
  }

  public void loadVolumes(ResultCallback callback) {
    execute(new VolumesLoadTask(this), callback, -1, true);
  }

  public void loadDirectory(String dirPath, SortKey sortKey, MediaFilter filter,
      ResultCallback callback) {
    execute(new DirectoryLoadTask(this, dirPath, sortKey, filter), callback, 1, true);
  }

  public void loadDirectories(String dirPaths[], SortKey sortKey, MediaFilter filter,
      ResultCallback callback) {
    execute(new DirectoriesLoadTask(this, dirPaths, sortKey, filter), callback, 1, true);
  }

  public void loadVisibleVolumes(ResultCallback<List<DownloadItem>> callback) {
    execute(new VisibleVolumesLoadTask(this), callback, -1, true);
  }

  /**
   * Synchronized, so calls from different threads run one at a time. External volumes come first,
   * numbered from 1, and then only the first internal volume is added: [internal, usbA, usbB]
   * gives usbA (1), usbB (2), internal.
   */
  public synchronized List<DownloadItem> getVolumes() {
    ArrayList<DownloadItem> volumes = new ArrayList<DownloadItem>();
    List<StorageVolume> volumeList = StorageUtils.getVolumeList();
    if (volumeList == null) {
      return volumes;
    }

    int usb = 1;
    for (StorageVolume v : volumeList) {
      if (v.getStorageType() == StorageType.INTERNAL) {
        continue;
      }
      addVolumeItem(volumes, v, usb);
      // The counter advances even if addVolumeItem skipped the volume, so usbSize counts external
      // volumes, not the items added.
      ++usb;
    }
    int usbSize = usb - 1;
    // Analytics fire only when the count differs from the value stored in StorageUtils, and then
    // the stored value is updated.
    if (StorageUtils.externalVolumeCount != usbSize) {
      AnalyticsHelper.onRangeEvent(this, "volume", "usb_size", 0, 10, 1, usbSize);
      StorageUtils.externalVolumeCount = usbSize;
    }

    int localSize = 0;
    for (StorageVolume volume : volumeList) {
      if (volume.getStorageType() == StorageType.INTERNAL) {
        addVolumeItem(volumes, volume, 0);
        localSize = 1;
        break;
      }
    }
    if (StorageUtils.internalVolumeCount != localSize) {
      AnalyticsHelper.onRangeEvent(this, "volume", "local_size", 0, 1, 1, localSize);
      StorageUtils.internalVolumeCount = localSize;
    }
    return volumes;
  }
}
