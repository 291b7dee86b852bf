/*
 * Background task that loads one file category, optionally limited to a single storage, and times
 * the load for analytics. For Apk it also loads the Gpk entries from the same storages and appends
 * them, so the callback gets both package kinds in one list.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.util.ErrorLogger;

import java.util.List;

/**
 * Loads one category for a storage path.
 */
class CategoryLoadTask implements Task {
  final MediaBusiness owner;
  final FileType category;
  final SortKey sortType;
  final String storagePath;

  CategoryLoadTask(MediaBusiness owner, FileType category, SortKey sortType,
                   String storagePath) {
    this.owner = owner;
    this.category = category;
    this.sortType = sortType;
    this.storagePath = storagePath;
  }

  @Override
  public Object run() {
    // Timing starts before both loads, so for Apk the reported cost covers the Gpk query too.
    long startTime = System.currentTimeMillis();
    try {
      List result = owner.loadCategory(category, sortType, owner.visibleFilter, storagePath);
      if (category == FileType.Apk) {
        List moreApps = owner.loadCategory(FileType.Gpk, sortType, owner.visibleFilter, storagePath);
        if (moreApps != null && moreApps.size() > 0) {
          if (result == null) {
            return moreApps;
          } else {
            result.addAll(moreApps);
          }
        }
      }
      return result;
    } catch (Exception e) {
      // Any failure gives null to the callback instead of a partial list.
      ErrorLogger.log(e);
      return null;
    } finally {
      // Runs even after an exception; Apk reports under the key "apk_t".
      owner.reportTime(category.name().toLowerCase() + "_t", (int) (System.currentTimeMillis() - startTime));
    }
  }

}
