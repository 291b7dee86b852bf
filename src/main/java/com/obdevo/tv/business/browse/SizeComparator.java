/*
 * Smallest first: sizes 10 and 30 give −20, sign −1, so 10 leads.
 */
package com.obdevo.tv.business.browse;

class SizeComparator extends AbstractFileComparator {

  SizeComparator(SortManager manager) {
    super(manager);
  }

  @Override
  public int compareItems(FileItem a, FileItem b) {
    long result = a.fileSize - b.fileSize;
    return manager.signOf(result);
  }
}
