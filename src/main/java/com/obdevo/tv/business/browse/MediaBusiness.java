/*
 * Singleton task queue that answers category, bucket and count queries from the per-storage
 * category databases. Each async entry point wraps a Task and submits it with a kind number; the
 * task then calls back into a package-private loader here. Loaders walk the StorageUtils storages,
 * skip private non-removable ones and those without a database file, turn rows into FileItems
 * tagged readOnly and removable, apply the optional filter, then sort with the SortManager
 * comparator for the requested key. Count metrics are sent once per key per process through the
 * static reportedKeys list.
 */
package com.obdevo.tv.business.browse;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.app.AppInstallState;
import com.obdevo.tv.business.scan.dao.FileDao;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.smb.SmbVideoRepository;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.GpkFileBean;
import com.obdevo.tv.db.CategoryDaoImpl;
import com.obdevo.tv.db.CategoryDbHelper;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileInfo;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaBusiness extends TaskQueue {
  private static final String TAG = MediaBusiness.class.getSimpleName();
  private static final MediaBusiness INSTANCE = new MediaBusiness();

  /**
   * Keys already sent by reportCount; static and never cleared, so each key is reported at most
   * once while the process lives.
   */
  private static List<String> reportedKeys = new ArrayList<String>();

  /**
   * Shared by the tasks, which pass it in place of a caller filter.
   */
  VisibleItemFilter visibleFilter = new VisibleItemFilter();

  private List queryVideos(CategoryDbHelper dbHelper, String bucketName) throws SQLException{
    // Only videos larger than 100 * 1024 = 102400 bytes are listed; the test is strictly greater.
    List<MediaFileInfo> list = queryFiles(dbHelper.getVideoDao(), bucketName, 100 * 1024);
    // A null or empty bucket means a per-bucket summary query, counted under the "_f_c" key
    // instead of "_c".
    if (TextUtils.isEmpty(bucketName)) {
      reportCount("video_f_c", list.size());
    } else {
      reportCount("video_c", list.size());
    }
    return list;
  }

  // 查询所有图片
  private List queryImageFiles(CategoryDbHelper dbHelper, String bucketName)
    throws SQLException {
    // 0 disables the size condition in queryFiles, so with thumbnails off every image is listed.
    int fileSizeLthreshold = 0;
    if (AppPreferences.isShowImageThumb()) {
      fileSizeLthreshold = 100 * 1024;
    }
    List<MediaFileInfo> list = queryFiles(dbHelper.getImageDao(), bucketName, fileSizeLthreshold);
    if (TextUtils.isEmpty(bucketName)) {
      reportCount("image_f_c", list.size());
    } else {
      reportCount("image_c", list.size());
    }
    return list;
  }

  // 查询文件列表
  private List<MediaFileInfo> queryFiles(FileDao dao, String bucketName,
                                         int fileSizeLthreshold) throws SQLException {
    QueryBuilder<MediaFileInfo, Integer> queryBuilder = dao.getDao().queryBuilder();

    Where<MediaFileInfo, Integer> whereState = null;
    // Empty bucket: one row per bucket_name with only three columns filled, used as folder
    // summaries. Non-empty bucket: full rows of that bucket.
    boolean isFolderQuery = TextUtils.isEmpty(bucketName);
    if (isFolderQuery) {
      queryBuilder = queryBuilder.selectColumns("file_name", "file_path", "bucket_name")
        .groupBy("bucket_name");
    }
    if (fileSizeLthreshold > 0) {
      // The condition belongs to queryBuilder, so it also applies to queryBuilder.query() in the
      // folder case.
      whereState = queryBuilder.where().gt("file_size", fileSizeLthreshold);
    }

    if (!isFolderQuery) {
      // The bucket test is either joined to the size condition with and() or becomes the whole
      // where clause; for example video bucket "Camera" gives file_size > 102400 AND bucket_name =
      // 'Camera'.
      if (whereState == null) {
        whereState = queryBuilder.where().eq("bucket_name", bucketName);
      } else {
        whereState = whereState.and().eq("bucket_name", bucketName);
      }
    }

    // A folder query with no size threshold has no where clause and returns every bucket.
    if (isFolderQuery) {
      return queryBuilder.query();
    } else {
      return dao.queryWhere(whereState);
    }
  }

  private void reportCount(String key, int count) {
    // Later calls for a key already sent are dropped, whatever their count.
    if (!reportedKeys.contains(key)) {
      reportedKeys.add(key);
      AnalyticsHelper.onRangeEvent(this, "category", key, 1, 200, 10, count);
    }
  }

  /**
   * Lists every row from each storage's database: the audio, image or video table.
   */
  private List<FileItem> listMediaItems(MediaFilter filter, FileType fileType,
                                        List<FileInfo> localStorages) throws SQLException {
    List<FileItem> items = new ArrayList<FileItem>();
    for (FileInfo info : localStorages) {
      // Private storage that is not removable is skipped; the same check opens every loader here.
      if (info.isPrivate() && !info.isRemovable()) {
        continue;
      }
      CategoryDbHelper eachDb = CategoryDbHelper.getInstance(info.file.getPath());
      // A storage without a database contributes nothing; this is logged rather than thrown.
      if (!eachDb.hasDatabaseFile()) {
        Log.e(TAG, "数据库库不存在 " + info.file.getPath());
        continue;
      }
      // Any type other than Audio or Image reads the video table.
      FileDao typedDao = fileType == FileType.Audio ? eachDb.getAudioDao()
          : fileType == FileType.Image ? eachDb.getImageDao() : eachDb.getVideoDao();
      List<FilePathItem> listFiles = typedDao.queryAll();
      for (FilePathItem each : listFiles) {
        FileItem item = FileItem.fromFileBean(each);
        // Items on secondary storage, where the app may write only its own folder, are read-only.
        item.readOnly = info.isPrivate();
        // Both flags are set before filtering, so the filter can judge by them.
        item.removable = info.isRemovable();
        if (filter != null) {
          // Rows rejected by the filter are dropped; a null filter keeps every row.
          if (!filter.accept(item)) {
            continue;
          }
        }
        items.add(item);
      }
    }
    return items;
  }

  private List<FileItem> listApkItems(MediaFilter filter, List<FileInfo> localStorages)
      throws SQLException {
    List<FileItem> items = new ArrayList<FileItem>();
    if (localStorages != null) {
      for (FileInfo info : localStorages) {
        if (info.isPrivate() && !info.isRemovable()) {
          continue;
        }
        CategoryDbHelper eachDb = CategoryDbHelper.getInstance(info.file.getPath());
        if (!eachDb.hasDatabaseFile()) {
          Log.e(TAG, "数据库库不存在 " + info.file.getPath());
          continue;
        }
        FileDao typedDao = eachDb.getApkDao();
        List<ApkFileBean> listFiles = typedDao.queryAll();
        for (ApkFileBean each : listFiles) {
          // Rows whose file no longer exists on disk are skipped, unlike in listMediaItems.
          if (new File(each.getFilePath()).exists()) {
            AppInstallState item = new AppInstallState();
            item.appName = each.getAppName();
            item.update(each);
            item.readOnly = info.isPrivate();
            item.removable = info.isRemovable();
            if (filter != null) {
              if (!filter.accept(item)) {
                continue;
              }
            }
            items.add(item);
            // Only APK items can trigger a thumbnail scan here; listGpkItems never does.
            scanPathIfNeeded(item, eachDb);
          }
        }
      }
    }
    return items;
  }

  private void scanPathIfNeeded(FileItem item, CategoryDbHelper eachDb) {
    // While a scan runs no request is sent, so a thumbnail missing then is only requested on a
    // later load.
    if (!ScanEngine.getInstance().isScanning()) {
      File thumbFile = new File(CategoryDaoImpl.buildThumbnailPath(item.filePath,
          eachDb.getRootPath()));
      if (!thumbFile.exists()) {
        // 缩略图不存在时通知后台服务扫描该路径
        try {
          // Starting the service can throw; the failure is logged and the list load carries on.
          final Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
          intent.putExtra("action", 9);
          intent.putExtra("scan_path", item.filePath);
          GlobalApplication.appContext.startService(intent);
        } catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
    }
  }

  /**
   * Same walk as listApkItems over the Gpk table, without the thumbnail scan.
   */
  private List<FileItem> listGpkItems(MediaFilter filter, List<FileInfo> localStorages)
      throws SQLException {
    List<FileItem> items = new ArrayList<FileItem>();
    if (localStorages != null) {
      for (FileInfo info : localStorages) {
        if (info.isPrivate() && !info.isRemovable()) {
          continue;
        }
        CategoryDbHelper eachDb = CategoryDbHelper.getInstance(info.file.getPath());
        if (!eachDb.hasDatabaseFile()) {
          Log.e(TAG, "数据库库不存在 " + info.file.getPath());
          continue;
        }
        FileDao typedDao = eachDb.getGpkDao();
        List<GpkFileBean> listFiles = typedDao.queryAll();
        for (GpkFileBean each : listFiles) {
          if (new File(each.getFilePath()).exists()) {
            AppInstallState item = new AppInstallState();
            item.appName = each.getAppName();
            item.update(each);
            item.readOnly = info.isPrivate();
            item.removable = info.isRemovable();
            if (filter != null) {
              if (!filter.accept(item)) {
                continue;
              }
            }
            items.add(item);
          }
        }
      }
    }
    return items;
  }

  // 合并查询的方案,各存储设备查询结果合并到一个列表里
  private List<FileItem> loadBucketSummaries(FileType fileType, SortKey sortField, MediaFilter filter) {
    List<FileItem> items = new ArrayList<FileItem>();
    List<FileInfo> localStorages = StorageUtils.getStorages();
    if (localStorages != null) {
      try {
        Map<String, MediaFileInfo> repeatedCheck = new HashMap<String, MediaFileInfo>();
        // De-duplication only runs with more than one storage; with a single storage every bucket
        // row is kept.
        boolean checkRepeat = localStorages.size() > 1;
        for (FileInfo info : localStorages) {
          if (info.isPrivate() && !info.isRemovable()) {
            continue;
          }
          CategoryDbHelper eachDb = CategoryDbHelper.getInstance(info.file.getPath());
          if (!eachDb.hasDatabaseFile()) {
            Log.e(TAG, "数据库库不存在 " + info.file.getPath());
            continue;
          }
          // Only Image and Video produce rows; other types leave listFiles null and add nothing.
          List listFiles = null;
          if (FileType.Image == fileType) {
            listFiles = queryImageFiles(eachDb, null);
          } else if (FileType.Video == fileType) {
            listFiles = queryVideos(eachDb, null);
          }
          if (listFiles != null && listFiles.size() != 0) {
            for (Object each : listFiles) {
              if (checkRepeat) {
                MediaFileInfo mfi = (MediaFileInfo) each;
                // The first storage in list order that has a bucket name wins, and same-named
                // buckets on later storages are skipped. The name is recorded before filtering, so
                // a bucket the filter rejects still hides later ones of that name.
                if (repeatedCheck.containsKey(mfi.getBucketName())) {
                  continue;
                } else {
                  repeatedCheck.put(mfi.getBucketName(), mfi);
                }
              }
              MediaFileInfo fileBean = (MediaFileInfo) each;
              // The bucket name replaces the file name so the summary item shows the bucket.
              fileBean.setFileName(fileBean.getBucketName());
              FileItem item = FileItem.fromFileBean(fileBean);
              item.readOnly = info.isPrivate();
              item.removable = info.isRemovable();
              if (filter != null) {
                if (!filter.accept(item)) {
                  continue;
                }
              }
              item.fileType = 1;
              item.isFolder = true;
              items.add(item);
            }
          }
        }
      } catch (Exception e) {
        // An exception stops the walk but keeps the items gathered so far, which are still sorted
        // and returned.
        ErrorLogger.log(e);
      }
      Collections.sort(items, SortManager.getInstance().getComparator(sortField));
    }
    return items;
  }

  /**
   * Combines SMB video buckets, when SMB video is enabled in both config and preferences, with
   * local bucket summaries. SMB entries come first and local ones are appended, and the combined
   * list is not sorted again. Returns null on any exception.
   */
  List<FileItem> loadMergedItems(FileType fileType, SortKey sortField, MediaFilter filter) {
    List<FileItem> smbVideoList = null;
    try {
      if (fileType == FileType.Video
          && AppConfig.smbVideoEnabled
          && AppPreferences.isSmbFileEnabled()) {
        // SMB
        SmbVideoRepository smbVideoRepo = SmbVideoRepository.getInstance();
        smbVideoList = smbVideoRepo.listAllBuckets(fileType, sortField, filter);
      }

      // 所有本地设备
      List<FileItem> localVideoList = loadBucketSummaries(fileType, sortField, filter);
      if (smbVideoList != null) {
        if (localVideoList != null && localVideoList.size() > 0) {
          smbVideoList.addAll(localVideoList);
        }
      } else {
        // For Image, or with SMB off, the local list is returned as it is; loadBucketSummaries
        // never returns null.
        smbVideoList = localVideoList;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
      smbVideoList = null;
    }
    return smbVideoList;
  }

  List<FileItem> loadItemsByBuckets(FileType fileType, SortKey sortField,
                                    MediaFilter filter,
                                    String[] bucketNameList,
                                    boolean startLoadThumb) {
    List<FileItem> items = null;
    // A null or empty bucket array gives null rather than an empty list.
    if (bucketNameList == null || bucketNameList.length < 1) {
      Log.e("", "参数bucketNameList错误");
      return null;
    }
    items = new ArrayList<FileItem>();
    List<FileInfo> localStorages = StorageUtils.getStorages();
    if (localStorages != null) {
      try {
        for (FileInfo info : localStorages) {
          if (info.isPrivate() && !info.isRemovable()) {
            continue;
          }
          CategoryDbHelper eachDb = CategoryDbHelper.getInstance(info.file.getPath());
          if (!eachDb.hasDatabaseFile()) {
            Log.e(TAG, "数据库库不存在 " + info.file.getPath());
            continue;
          }
          List fileList = new ArrayList();
          // Buckets are queried one by one and concatenated per storage; a name repeated in the
          // array is queried and added twice.
          for (String eachBucket : bucketNameList) {
            List queryResult = null;
            if (FileType.Image == fileType) {
              queryResult = queryImageFiles(eachDb, eachBucket);
            } else if (FileType.Video == fileType) {
              queryResult = queryVideos(eachDb, eachBucket);
            }
            if (queryResult != null && queryResult.size() > 0) {
              fileList.addAll(queryResult);
            }
          }
          if (fileList != null && fileList.size() != 0) {
            for (Object each : fileList) {
              MediaFileInfo fileBean = (MediaFileInfo) each;
              FileItem item = FileItem.fromFileBean(fileBean);
              item.readOnly = info.isPrivate();
              item.removable = info.isRemovable();
              if (filter != null) {
                if (!filter.accept(item)) {
                  continue;
                }
              }
              items.add(item);
              // Thumbnail scans are requested only for images and only when the caller asked.
              if (startLoadThumb && FileType.Image == fileType) {
                scanPathIfNeeded(item, eachDb);
              }
            }
          }
        }
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
      // Sorting runs once over the results of every storage.
      Collections.sort(items, SortManager.getInstance().getComparator(sortField));
    }
    return items;
  }

  /**
   * Returns a map with an entry per requested type; a type repeated in the array is counted again
   * and overwrites its entry. Image and Video count bucket summaries, including SMB buckets for
   * video, rather than files. Apk adds Gpk across all storages, for example 3 APK plus 2 GPK gives
   * Apk = 5.
   */
  Map<FileType, Integer> countByType(FileType[] fileTypes, MediaFilter filter) {
    if (fileTypes == null) {
      return new HashMap<FileType, Integer>();
    }

    Map<FileType, Integer> result = new HashMap<FileType, Integer>();
    for (int i = 0; i < fileTypes.length; i++) {
      if (FileType.Image == fileTypes[i] || FileType.Video == fileTypes[i]) {
        List<FileItem> listBucket = loadMergedItems(fileTypes[i], SortKey.date, filter);
        // loadMergedItems gives null on failure, which is counted as 0.
        result.put(fileTypes[i], listBucket == null ? 0 : listBucket.size());
      } else if (FileType.Apk == fileTypes[i]) {
        List<FileItem> apkList = loadCategory(fileTypes[i], SortKey.date, filter, null);
        int apkCount = 0;
        if (apkList != null) {
          apkCount += apkList.size();
        }
        apkList = loadCategory(FileType.Gpk, SortKey.date, filter, null);
        if (apkList != null) {
          apkCount += apkList.size();
        }
        result.put(fileTypes[i], apkCount);
      } else {
        // Other types, ALL included, go through loadCategory, which returns an empty list rather
        // than null.
        List<FileItem> itemList = loadCategory(fileTypes[i], SortKey.date, filter, null);
        result.put(fileTypes[i], itemList.size());
      }
    }
    return result;
  }

  /**
   * cost is in milliseconds, as measured by CategoryLoadTask.
   */
  void reportTime(String key, int cost) {
    AnalyticsHelper.onRangeEvent(this, "category", key, 0, 2000, 100, cost);
  }

  public static MediaBusiness getInstance() {
    return INSTANCE;
  }

  /**
   * An empty storagePath means all storages; otherwise only that storage is read. ALL gives an
   * empty list. Video and Image here list files, not buckets.
   */
  public List<FileItem> loadCategory(FileType fileType, SortKey sortField, MediaFilter filter,
                                     String storagePath) {
    // Starts empty, so types with no branch below and any failed query return an empty list.
    List<FileItem> items = new ArrayList<FileItem>();
    List<FileInfo> localStorages = null;
    // Empty path: all storages. Otherwise a one-element list holding the storage info StorageUtils
    // returns for that path.
    if (TextUtils.isEmpty(storagePath)) {
      localStorages = StorageUtils.getStorages();
    } else {
      localStorages = new ArrayList<FileInfo>();
      localStorages.add(StorageUtils.getStorageInfo(storagePath));
    }
    if (localStorages != null && localStorages.size() != 0) {
      try {
        if (fileType == FileType.Apk) {
          items = listApkItems(filter, localStorages);
          reportCount("apk_c", items.size());
        } else if (fileType == FileType.Gpk) {
          items = listGpkItems(filter, localStorages);
          reportCount("gpk_c", items.size());
        } else if (fileType == FileType.Audio) {
          items = listMediaItems(filter, fileType, localStorages);
          reportCount("audio_c", items.size());
        } else if (fileType == FileType.Video || fileType == FileType.Image) {
          items = listMediaItems(filter, fileType, localStorages);
          // This shares the "video_c" / "image_c" key with per-bucket queries. Whichever runs
          // first is the only one reported.
          reportCount(fileType.name().toLowerCase() + "_c", items.size());
        }
      } catch (Exception e) {
        // A failed query leaves items as the list built so far or the initial empty one, which is
        // still sorted and returned.
        ErrorLogger.log(e);
      }
      Collections.sort(items, SortManager.getInstance().getComparator(sortField));
    }
    return items;
  }

  /**
   * QueryTask runs loadMergedItems, so the callback gets bucket summaries, with SMB buckets for
   * video, and the caller's filter is used.
   */
  public void loadCategoryAsync(FileType fileType, SortKey sortField, MediaFilter filter,
                                ResultCallback callback) {
    // Kind 1 covers category and storage loads, 2 covers counts and 3 covers bucket queries.
    // isLoadingBuckets depends on these numbers.
    execute(new QueryTask(this, fileType, sortField, filter),
        callback, 1, true);
  }

  /**
   * Runs CategoryLoadTask, so this lists the files of a category on the storage for rootPath, or
   * on all storages when rootPath is empty; Apk also includes Gpk.
   */
  public void loadBucketAsync(FileType fileType, SortKey sortField, String rootPath,
      ResultCallback callback) {
    execute(new CategoryLoadTask(this, fileType, sortField, rootPath),
        callback, 1, true);
  }

  /**
   * The only kind-3 submission, which is what isLoadingBuckets looks for.
   */
  public void loadBucketsAsync(FileType fileType, SortKey sortField, String[] bucketNameList,
                              boolean startLoadThumb, ResultCallback callback) {
    execute(new FilteredQueryTask(this, fileType, sortField, bucketNameList, startLoadThumb), callback,
        3, true);
  }

  public void countAsync(FileType[] fileTypes, ResultCallback callback) {
    execute(new CountTask(this, fileTypes), callback, 2, true);
  }

  /**
   * Asks the queue about kind 3, which only loadBucketsAsync submits.
   */
  public boolean isLoadingBuckets() {
    return hasTask(3);
  }
}
