/*
 * Orders entries by extension ignoring case, then by base name on a tie: "b.mp3" precedes "a.mp4",
 * and for two ".txt" files "a" precedes "B".
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.PathUtils;

class TypeComparator extends AbstractFileComparator {

  TypeComparator(SortManager manager) {
    super(manager);
  }

  @Override
  public int compareItems(FileItem a, FileItem b) {
    String ext_a = PathUtils.getFileExtension(a.fileName);
    String ext_b = PathUtils.getFileExtension(b.fileName);
    int result = ext_a.compareToIgnoreCase(ext_b);
    if (result == 0) {
      String name_a = PathUtils.removeFileExtension(a.fileName);
      String name_b = PathUtils.removeFileExtension(b.fileName);
      result = name_a.compareToIgnoreCase(name_b);
    }
    return result;
  }
}
