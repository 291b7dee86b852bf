/*
 * FileItem with total size, an entry count and direct children, forming a tree.
 */
package com.obdevo.tv.business.browse;

import java.util.List;

public class FileNode extends FileItem {
  public long size;
  // 文件/目录数量
  public int count;
  // 目录下一级资源
  public List<FileNode> children;
}
