/*
 * Reads the stored SMB video table to build browse lists. One query helper either groups rows by
 * bucket_name to yield one row per bucket, or returns the rows of a single bucket, optionally
 * limited by file size. listAllBuckets turns the grouped rows into folder items, and listBuckets
 * gathers the videos of several named buckets; both filter and then sort what they collect.
 * listBucketsAsync runs listBuckets on the inherited TaskQueue through BucketListTask.
 */
package com.obdevo.tv.business.smb;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obdevo.tv.bean.smb.SmbVideoBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.browse.SortManager;
import com.obdevo.tv.business.browse.VisibleItemFilter;
import com.obdevo.tv.business.browse.MediaFilter;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.db.SmbDatabase;
import com.obdevo.tv.util.ErrorLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SmbVideoRepository extends TaskQueue {
    private static final String TAG = SmbVideoRepository.class.getSimpleName();
    private static final SmbVideoRepository INSTANCE = new SmbVideoRepository();
    /**
     * Shared filter that BucketListTask passes to listBuckets.
     */
    VisibleItemFilter visibleFilter = new VisibleItemFilter();

    /**
     * An empty bucketName selects folder mode, where only file_name, file_path and bucket_name are
     * read and rows are grouped by bucket_name, so each bucket yields one row. Otherwise rows are
     * matched on bucket_name, joined with the size limit when minFileSize is positive.
     */
    private List<SmbVideoBean> queryVideos(Dao<SmbVideoBean, String> dao, String bucketName, int minFileSize) throws SQLException {
        QueryBuilder qb = dao.queryBuilder();
        Where where = null;
        boolean listFolder = TextUtils.isEmpty(bucketName);
        if (listFolder) {
            qb = qb.selectColumns(new String[]{"file_name", "file_path", "bucket_name"}).groupBy("bucket_name");
        }

        if (minFileSize > 0) {
            where = qb.where().gt("file_size", minFileSize);
        }

        if (!listFolder) {
            if (where == null) {
                where = qb.where().eq("bucket_name", bucketName);
            } else {
                where = where.and().eq("bucket_name", bucketName);
            }
        }

        // In folder mode qb.query still applies any size condition set through qb.where.
        return listFolder ? qb.query() : where.query();
    }

    private List queryByBucket(String bucketName) throws SQLException {
        Dao videoDao = SmbDatabase.getInstance().getDao(SmbVideoBean.class);
        return this.queryVideos(videoDao, bucketName, 0);
    }

    public static SmbVideoRepository getInstance() {
        return INSTANCE;
    }

    public List<FileItem> listAllBuckets(FileType fileType, SortKey fileSort, MediaFilter filter) {
        ArrayList result = new ArrayList();

        try {
            // Only video is supported; any other type throws into the catch below, giving an empty
            // list.
            if (FileType.Video != fileType) {
                throw new UnsupportedOperationException();
            }

            List videoList = this.queryByBucket(null);

            for (Iterator iterator = videoList.iterator(); iterator.hasNext(); ) {
                SmbVideoBean bean = (SmbVideoBean) iterator.next();
                // The bucket name replaces the file name so the item shows as a folder named after
                // its bucket.
                bean.setFileName(bean.getBucketName());
                FileItem item = FileItem.fromSmbVideo(bean);
                if (filter == null || filter.accept(item)) {
                    item.fileType = 1;
                    item.isFolder = true;
                    result.add(item);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        Collections.sort(result, SortManager.getInstance().getComparator(fileSort));
        return result;
    }

    public List<FileItem> listBuckets(FileType fileType, SortKey fileSort, MediaFilter filter, String[] bucketNameList, boolean isBrowse) {
        ArrayList result;
        // A null or empty bucket list logs an error and returns null rather than an empty list.
        if (bucketNameList != null && bucketNameList.length >= 1) {
            result = new ArrayList();

            try {
                int count = bucketNameList.length;

                for (int index = 0; index < count; ++index) {
                    String bucket = bucketNameList[index];
                    // Checked per bucket; an exception from any bucket ends the loop, but the
                    // items already collected are still sorted and returned.
                    if (FileType.Video != fileType) {
                        throw new UnsupportedOperationException();
                    }

                    List videoList = this.queryByBucket(bucket);
                    if (videoList != null && videoList.size() > 0) {
                        Iterator iterator = videoList.iterator();

                        while (iterator.hasNext()) {
                            SmbVideoBean bean = (SmbVideoBean) iterator.next();
                            FileItem item = FileItem.fromSmbVideo(bean);
                            if (filter == null || filter.accept(item)) {
                                result.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            Collections.sort(result, SortManager.getInstance().getComparator(fileSort));
            return result;
        } else {
            Log.e("", "参数bucketNameList错误");
            return null;
        }
    }

    public void listBucketsAsync(FileType fileType, SortKey fileSort, String[] bucketNameList, boolean isBrowse, ResultCallback callback) {
        this.execute(new BucketListTask(this, fileType, fileSort, bucketNameList, isBrowse), callback, 1, true);
    }
}
