/*
 * Background task that returns merged bucket summaries for a category and sort key, using the
 * caller's filter.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.scan.mime.FileType;

class QueryTask implements Task {
  final MediaBusiness owner;
  final FileType category;
  final SortKey sortType;
  final MediaFilter filter;

  QueryTask(MediaBusiness owner, FileType category, SortKey sortType,
                   MediaFilter filter) {
    this.owner = owner;
    this.category = category;
    this.sortType = sortType;
    this.filter = filter;
  }

  @Override
  public Object run() {
    // Null when loadMergedItems fails; unlike the other tasks, this does not use
    // owner.visibleFilter.
    return owner.loadMergedItems(category, sortType, filter);
  }
}
