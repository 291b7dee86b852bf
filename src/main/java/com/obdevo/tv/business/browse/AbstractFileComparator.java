/*
 * Orders file entries so that folders and files stay in separate groups, and leaves the order
 * inside each group to the subclass's compareItems.
 */
package com.obdevo.tv.business.browse;

import java.util.Comparator;

abstract class AbstractFileComparator implements Comparator {

  final SortManager manager;

  AbstractFileComparator(SortManager manager) {
    this.manager = manager;
  }

  @Override
  public int compare(Object a, Object b) {
    return compareEntries((FileItem) a, (FileItem) b);
  }

  public int compareEntries(FileItem a, FileItem b) {
    if (a.isFolder == b.isFolder) {
      return compareItems(a, b);
    } else if (manager.filesFirst) {
      return ((a.isFolder) ? 1 : -1);
    } else {
      return ((a.isFolder) ? -1 : 1);
    }
  }

  protected abstract int compareItems(FileItem a, FileItem b);
}
