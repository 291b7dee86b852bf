/*
 * Hides entries whose names PathUtils recognizes as AppleDouble companion files.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.PathUtils;

public class VisibleItemFilter implements MediaFilter {

  @Override
  public boolean accept(FileItem item) {
    return !PathUtils.isAppleDoubleFile(item.fileName);
  }
}
