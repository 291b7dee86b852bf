/*
 * Sorts newest first: a=200, b=100 gives 100−200, sign −1, so a comes first.
 */
package com.obdevo.tv.business.browse;

class DateComparator extends AbstractFileComparator {

  DateComparator(SortManager manager) {
    super(manager);
  }

  @Override
  public int compareItems(FileItem a, FileItem b) {
    long result = b.dateModified - a.dateModified;
    return manager.signOf(result);
  }
}
