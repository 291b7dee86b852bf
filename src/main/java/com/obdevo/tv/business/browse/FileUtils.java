/*
 * Static helpers for file browsing. getStorageType tells SMB paths from local ones by prefix, and
 * existsPath uses it to check existence either on disk or through the SMB helper. getFileInfo
 * builds a FileItem from a local File and, for folders, counts media entries through
 * countMediaFiles and isMediaPath. getFileDescription reads a JSON asset once into a static cache
 * and looks descriptions up by file name.
 */
package com.obdevo.tv.business.browse;

import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class FileUtils {
  /**
   * Null until the first successful parse; a failed load leaves it null, so the next call tries
   * again.
   */
  private static JSONObject fileContent;

  /**
   * 统计目录下媒介文件数量
   */
  public static int countMediaFiles(String parent, FilenameFilter filter) {
    // Returns 0 when the path is not a directory or listing fails, since listFiles then gives
    // null.
    int result = 0;
    File parentDir = new File(parent);
    if (parentDir.isDirectory()) {
      File[] files = parentDir.listFiles(filter);
      if (files != null) {
        for (File each : files) {
          // Each listed entry, file or folder, counts only when it passes isMediaPath.
          if (isMediaPath(each.getPath())) {
            result++;
          }
        }
      }
    }
    return result;
  }

  /**
   * 获取文件或目录信息
   */
  public static FileItem getFileInfo(File target) {
     return getFileInfo(target, null);
  }

  /**
   * @param filter 当路径为目录时用于过滤目录下面的文件
   */
  public static FileItem getFileInfo(File target, FilenameFilter filter) {
    // Stays null for a null or missing target.
    FileItem item = null;
    if (target != null && target.exists()) {
      item = new FileItem();
      item.isHidden = target.isHidden();
      item.readOnly = !target.canWrite();
      item.isNew = target.isHidden();
      item.fileName = target.getName();
      item.dateModified = target.lastModified();

      item.isFolder = target.isDirectory();
      item.filePath = target.getPath();

      // Folders store the media entry count in fileType and leave fileSize unset; files store
      // their length.
      if (item.isFolder) {
        item.fileType = FileUtils.countMediaFiles(target.getPath(), filter);
      } else {
        item.fileSize = target.length();
      }
    }
    return item;
  }

  /**
   * 检测路径是否存在
   */
  public static boolean existsPath(String path) {
    // Paths of UNKNOWN type, meaning null or empty, fall through to false.
    if (FileProtocol.SD == FileUtils.getStorageType(path)) {
      File file = new File(path);
      return file.exists();
    } else if (FileProtocol.SMB == FileUtils.getStorageType(path)) {
      return existsInSmb(path);
    }
    return false;
  }

  public static FileProtocol getStorageType(String path) {
    if (TextUtils.isEmpty(path)) {
      return FileProtocol.UNKNOWN;
    }
    // Only this exact lowercase prefix counts; every other non-empty string, relative paths
    // included, is treated as local.
    if (path.startsWith("smb://")) {
      return FileProtocol.SMB;
    } else {
      return FileProtocol.SD;
    }
  }

  private static boolean existsInSmb(String path) {
    FileProvider helper = SmbFileBusiness.getInstance().getHelper(path);
    // A path with no helper cannot be checked, so it is reported as missing.
    if (helper == null) {
      return false;
    } else {
      return helper.exists(path);
    }
  }

  /**
   * 检测指定路径是否是媒介路径
   */
  public static boolean isMediaPath(String path) {
    // Hidden paths pass only while the preference to show hidden files is on; paths rejected by
    // isNotSecureDir never pass.
    return PathUtils.isNotSecureDir(path)
            && (PathUtils.isVisiblePath(path) || AppPreferences.isShowHiddenFiles());
  }

  public static String getFileDescription(String fileName) {
    String description = "";
    BufferedReader br = null;
    try {
      // Lines are joined without separators, which JSON tolerates because newlines there are only
      // whitespace.
      if (fileContent == null) {
        InputStream in = GlobalApplication.appContext.getAssets().open("fileinfo/filecontent.json");
        br = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line = "";
        while ((line = br.readLine()) != null) {
          builder.append(line);
        }
        fileContent = new JSONObject(builder.toString());
      }
      // A name without an entry gives an empty string, as does any read or parse failure.
      description = fileContent.optString(fileName, "");
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      // br is still null when the cache was already loaded; closeQuietly accepts that.
      IOUtils.closeQuietly(br);
    }
    return description;
  }
}
