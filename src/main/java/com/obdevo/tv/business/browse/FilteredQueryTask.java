/*
 * Background task that lists the files of the given buckets for one media category, using the
 * owner's visible-item filter, and hands the result to the queue's callback.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

class FilteredQueryTask implements Task {
  final MediaBusiness owner;
  final FileType category;
  final SortKey sortType;
  final String[] bucketNames;
  /**
   * Controls thumbnail scans of image results.
   */
  final boolean startLoadThumb;

  FilteredQueryTask(MediaBusiness owner, FileType category, SortKey sortType,
                   String[] bucketNames, boolean startLoadThumb) {
    this.owner = owner;
    this.category = category;
    this.sortType = sortType;
    this.bucketNames = bucketNames;
    this.startLoadThumb = startLoadThumb;
  }

  @Override
  public Object run() {
    List result = null;
    try {
      // Gives null for a null or empty bucket array; an exception is logged and also yields null.
      result = owner.loadItemsByBuckets(category, sortType, owner.visibleFilter, bucketNames, startLoadThumb);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    return result;
  }
}
