/*
 * Adds bucket and thumbnail access to FilePathItem, and lets rows be copied through
 * CloneableFileBean. The bucket can only be read through this interface.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.business.scan.dao.CloneableFileBean;

/**
 * A category row with its bucket (parent folder) and thumbnail.
 */
public interface MediaFileInfo extends FilePathItem, CloneableFileBean {
  String getBucketName();

  String getThumbPath();

  void setThumbPath(String thumbPath);
}
