/*
 * Orders entries by file name ignoring case, so "apple" precedes "Banana" although "B" sorts
 * before "a".
 */
package com.obdevo.tv.business.browse;

class NameComparator extends AbstractFileComparator {

  NameComparator(SortManager manager) {
    super(manager);
  }

  @Override
  public int compareItems(FileItem a, FileItem b) {
    String name_a = a.fileName;
    String name_b = b.fileName;
    return name_a.compareToIgnoreCase(name_b);
  }
}
