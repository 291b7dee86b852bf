/*
 * Mutable view of a stored file's name, path, size and modification time, which MediaFileBean
 * implements over its columns.
 */
package com.obdevo.tv.business.browse;

/**
 * A stored file row: name, path, size and modification time.
 */
public interface FilePathItem {
  String getFileName();

  void setFileName(String fileName);

  String getFilePath();

  void setFilePath(String filePath);

  long getFileSize();

  void setFileSize(long fileSize);

  long getDateModify();

  void setDateModify(long dateModify);
}
