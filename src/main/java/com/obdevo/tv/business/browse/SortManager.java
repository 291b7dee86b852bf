/*
 * Singleton holding one comparator per SortKey. All of the comparators read this instance's
 * filesFirst flag, so setting it changes the folder and file grouping for every sort order at
 * once.
 */
package com.obdevo.tv.business.browse;

import java.util.Comparator;
import java.util.HashMap;

public class SortManager {
  private static SortManager sInstance = new SortManager();

  private HashMap<SortKey, Comparator> comparators = new HashMap<SortKey, Comparator>();
  private Comparator nameComparator = new NameComparator(this);
  private Comparator sizeComparator = new SizeComparator(this);
  private Comparator dateComparator = new DateComparator(this);
  private Comparator typeComparator = new TypeComparator(this);
  private SortKey sortKey = SortKey.name;

  /**
   * Defaults to false, which puts folders before files.
   */
  boolean filesFirst;

  private SortManager() {
    comparators.put(SortKey.name, nameComparator);
    comparators.put(SortKey.size, sizeComparator);
    comparators.put(SortKey.date, dateComparator);
    comparators.put(SortKey.type, typeComparator);
  }

  /**
   * Collapses a long difference to −1, 0 or 1 (5000 → 1), so no int cast of the difference is
   * needed.
   */
  int signOf(long result) {
    return result > 0 ? 1 : result < 0 ? -1 : 0;
  }

  public static SortManager getInstance() {
    return sInstance;
  }

  public Comparator getComparator(SortKey sortKey) {
    return sortKey == null ? nameComparator : comparators.get(sortKey);
  }
}
