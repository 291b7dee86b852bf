/*
 * Queued task that lists the videos of the named SMB buckets through
 * SmbVideoRepository.listBuckets, filtered by the repository's shared visibleFilter and sorted by
 * fileSort.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class BucketListTask implements Task {
    final SmbVideoRepository repository;
    final FileType fileType;
    final SortKey fileSort;
    final String[] bucketNames;
    final boolean isBrowse;

    BucketListTask(SmbVideoRepository repository, FileType type, SortKey fileSort, String[] bucketNames, boolean isBrowse) {
        this.repository = repository;
        this.fileType = type;
        this.fileSort = fileSort;
        this.bucketNames = bucketNames;
        this.isBrowse = isBrowse;
    }

    @Override
    public Object run() {
        // Stays null when the call throws, and listBuckets itself returns null for a null or empty
        // bucketNames, so callbacks must handle null.
        List result = null;

        try {
            result = this.repository.listBuckets(this.fileType, this.fileSort, this.repository.visibleFilter, this.bucketNames, this.isBrowse);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return result;
    }
}
