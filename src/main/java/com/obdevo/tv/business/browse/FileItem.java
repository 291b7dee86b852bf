/*
 * Plain data record for one browsable entry, filled by the two factories from either an SMB video
 * bean or a file path bean. The sort comparators, filters and icon helper read its public fields
 * directly.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.bean.smb.SmbVideoBean;

public class FileItem {

  public String fileName;
  public String filePath;
  public long fileSize;
  public boolean isFolder;
  public long dateModified;
  public String appName;
  public String thumbPath;
  public boolean isNew;
  public boolean isSelected;
  public int fileType;
  public boolean readOnly;
  public boolean removable;
  public boolean isHidden;

  public static FileItem fromSmbVideo(SmbVideoBean bean) {
    FileItem obj = new FileItem();
    obj.copyFromSmb(bean);
    return obj;
  }

  public static FileItem fromFileBean(FilePathItem bean) {
    FileItem obj = new FileItem();
    obj.copyFromFileBean(bean);
    return obj;
  }

  /**
   * Decided from the path's storage type, not from how the item was built.
   */
  public boolean isSmb() {
    return FileUtils.getStorageType(filePath) == FileProtocol.SMB;
  }

  /**
   * Always marks the item as a file; thumbPath is set only when the bean is also a MediaFileInfo,
   * and otherwise keeps its previous value.
   */
  public void copyFromSmb(SmbVideoBean bean) {
    fileName = bean.getFileName();
    filePath = bean.getFilePath();
    fileSize = bean.getFileSize();
    isFolder = false;
    dateModified = bean.getDateModify();
    if (bean instanceof MediaFileInfo) {
      thumbPath = ((MediaFileInfo) bean).getThumbPath();
    }
  }

  public void copyFromFileBean(FilePathItem bean) {
    fileName = bean.getFileName();
    filePath = bean.getFilePath();
    fileSize = bean.getFileSize();
    isFolder = false;
    dateModified = bean.getDateModify();
    if (bean instanceof MediaFileInfo) {
      thumbPath = ((MediaFileInfo) bean).getThumbPath();
    }
  }
}
