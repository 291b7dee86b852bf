/*
 * Picks the icon drawable for a file from its extension and, for APKs and images, swaps in a
 * cached thumbnail when one exists on disk. A static table maps lowercase extensions to specific
 * drawables. The static block fills it when the class loads, and extensions not in the table fall
 * back to a video, audio or image icon, or to the default. showFileIcon always resets the icon and
 * thumbnail view pair first, so a reused list row doesn't keep the previous item's state.
 */
package com.obdevo.tv.business.browse;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.util.ImageLoaderHelper;
import com.obdevo.tv.util.PathUtils;

import java.io.File;
import java.util.HashMap;

public class FileIconHelper {
  /**
   * Keys are lowercase extensions; this initializer runs before the static block below, so the map
   * exists when that block fills it.
   */
  private static HashMap<String, Integer> iconByExtension = new HashMap<String, Integer>();

  /**
   * Used for APK thumbnails: the APK icon shows while loading, on failure or for an empty URI, and
   * decoded bitmaps are cached in memory.
   */
  private DisplayImageOptions apkIconOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
      .showImageForEmptyUri(R.drawable.ic_file_apk).showImageOnFail(R.drawable.ic_file_apk).showImageOnLoading(R.drawable.ic_file_apk).cacheInMemory(true).build();

  private DisplayImageOptions pictureIconOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
      .showImageForEmptyUri(R.drawable.ic_file_picture).showImageOnFail(R.drawable.ic_file_picture).showImageOnLoading(R.drawable.ic_file_picture).cacheInMemory(true).build();

  private DisplayImageOptions videoIconOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
      .showImageForEmptyUri(R.drawable.ic_file_video).showImageOnFail(R.drawable.ic_file_video).showImageOnLoading(R.drawable.ic_file_video).cacheInMemory(true).build();

  /**
   * Lookup order is exact table entry, then media category, then the default icon. "JPG"
   * lowercases to "jpg" and hits the table; an extension missing from the table that MediaTypes
   * classes as audio gets the generic music icon. findByExtension receives the extension in its
   * original case.
   */
  public static int getIconResource(String extension) {
    Integer resId = iconByExtension.get(extension.toLowerCase());
    if (resId != null) {
      return resId;
    }
    FileInfo info = MediaTypes.findByExtension(extension);
    if (info != null) {
      if (MediaTypes.isVideo(info.typeId)) {
        return R.drawable.ic_file_video;
      }
      if (MediaTypes.isAudio(info.typeId)) {
        return R.drawable.ic_file_music;
      }
      if (MediaTypes.isImage(info.typeId)) {
        return R.drawable.ic_file_picture;
      }
    }
    return R.drawable.ic_file_default;
  }

  /**
   * A null array is ignored; registering an extension again overwrites its earlier icon, so the
   * later call wins.
   */
  private static void registerIcons(String[] extensions, int resId) {
    if (extensions == null) {
      return;
    }
    for (String ext : extensions) {
      iconByExtension.put(ext.toLowerCase(), resId);
    }
  }

  private boolean isExistingFile(String filePath) {
    return (!TextUtils.isEmpty(filePath)) && new File(filePath).exists();
  }

  /**
   * The argument order differs from showThumbnail's; if the thumbnail file is missing, the plain
   * icon set by showFileIcon stays.
   */
  private void showApkThumbnail(FileItem item, ImageView iconImg, ImageView thumbImg) {
    if (isExistingFile(item.thumbPath)) {
      setVisibilityIfChanged(thumbImg, View.VISIBLE);
      setVisibilityIfChanged(iconImg, View.GONE);
      ImageLoaderHelper.displayFile(item.thumbPath, thumbImg, apkIconOptions);
    }
  }

  private void showThumbnail(FileItem item, ImageView thumbImg, ImageView iconImg,
      DisplayImageOptions displayImageOptions) {
    if (isExistingFile(item.thumbPath)) {
      setVisibilityIfChanged(thumbImg, View.VISIBLE);
      setVisibilityIfChanged(iconImg, View.GONE);
      ImageLoaderHelper.displayFile(item.thumbPath, thumbImg, displayImageOptions);
    }
  }

  /**
   * Null views are ignored, and an unchanged visibility skips the setVisibility call.
   */
  public void setVisibilityIfChanged(View view, int visibility) {
    if ((view == null) || (visibility == view.getVisibility())) {
      return;
    }
    view.setVisibility(visibility);
  }

  /**
   * Both views are reset before anything else, so a recycled row that last showed a thumbnail goes
   * back to the icon.
   */
  public void showFileIcon(FileItem item, ImageView iconImg, ImageView thumbImg) {
    setVisibilityIfChanged(iconImg, View.VISIBLE);
    setVisibilityIfChanged(thumbImg, View.GONE);
    String path = item.filePath;
    String ext = PathUtils.getFileExtension(path);
    int iconId = getIconResource(ext);
    iconImg.setImageResource(iconId);

    // Files of unknown type keep only the extension icon.
    FileInfo info = MediaTypes.findByPath(path);
    if (info == null) {
      return;
    }
    if (MediaTypes.isApk(info.typeId)) {
      showApkThumbnail(item, iconImg, thumbImg);
    } else if (MediaTypes.isImage(info.typeId)) {
      showThumbnail(item, thumbImg, iconImg, pictureIconOptions);
    } else {
      if (MediaTypes.isVideo(info.typeId)) {
      }
    }
  }

  static {
    // Runs once when the class loads, filling the table before getIconResource can be called;
    // registerIcons lowercases each extension.
    registerIcons(new String[] { "mp3" }, R.drawable.ic_file_mp3);

    registerIcons(new String[] { "wma" }, R.drawable.ic_file_wma);

    registerIcons(new String[] { "wav" }, R.drawable.ic_file_wav);

    registerIcons(new String[] { "mid" }, R.drawable.ic_file_mid);

    registerIcons(new String[] { "aac" }, R.drawable.ic_file_aac);

    registerIcons(new String[] { "avi" }, R.drawable.ic_file_avi);

    registerIcons(new String[] { "flac" }, R.drawable.ic_file_flac);

    registerIcons(new String[] { "flv" }, R.drawable.ic_file_flv);

    registerIcons(new String[] { "mkv" }, R.drawable.ic_file_mkv);

    registerIcons(new String[] { "mp4" }, R.drawable.ic_file_mp4);

    registerIcons(new String[] { "rmvb" }, R.drawable.ic_file_rmvb);

    registerIcons(new String[] { "wmw" }, R.drawable.ic_file_wmv);

    registerIcons(new String[] { "gif" }, R.drawable.ic_file_gif);

    // Several extensions can share one drawable by listing them in one call.
    registerIcons(new String[] { "jpg", "jpeg" }, R.drawable.ic_file_jpg);

    registerIcons(new String[] { "png" }, R.drawable.ic_file_png);

    registerIcons(new String[] { "txt", "log", "xml", "ini", "lrc" }, R.drawable.ic_file_txt);

    registerIcons(new String[] { "xsl", "xslx" }, R.drawable.ic_file_excel);

    registerIcons(new String[] { "ppt", "pptx" }, R.drawable.ic_file_ppt);

    registerIcons(new String[] { "doc", "docx" }, R.drawable.ic_file_word);

    registerIcons(new String[] { "pdf" }, R.drawable.ic_file_pdf);

    registerIcons(new String[] { "zip" }, R.drawable.ic_file_zip);

    registerIcons(new String[] { "mtz" }, R.drawable.ic_file_theme);

    registerIcons(new String[] { "rar" }, R.drawable.ic_file_rar);

    registerIcons(new String[] { "apk" }, R.drawable.ic_file_apk);

    registerIcons(new String[] { "gpk" }, R.drawable.ic_file_gpk);

    registerIcons(new String[] { "torrent", "meta4", "metalink" }, R.drawable.ic_file_bt);
  }
}
