package com.obdevo.tv.business.browse;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.util.ImageLoaderHelper;
import com.obdevo.tv.util.PathUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Picks the icon resource for a file and shows a cached thumbnail instead when one exists on disk.
 * The extension table is case-insensitive because keys are lower-cased both when stored and when
 * looked up.
 */
public class FileIconHelper {
  /**
   * Filled once by the static block when the class loads and shared by all instances.
   */
  private static HashMap<String, Integer> iconByExtension = new HashMap<String, Integer>();

  /**
   * Option sets are built once per helper and reused for every row it binds.
   */
  private DisplayImageOptions objApkIconOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
      .showImageForEmptyUri(2130837649).showImageOnFail(2130837649).showImageOnLoading(2130837649).cacheInMemory(true).build();

  private DisplayImageOptions objFolderIconOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
      .showImageForEmptyUri(2130837671).showImageOnFail(2130837671).showImageOnLoading(2130837671).cacheInMemory(true).build();

  private DisplayImageOptions objUnknownIconOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
      .showImageForEmptyUri(2130837678).showImageOnFail(2130837678).showImageOnLoading(2130837678).cacheInMemory(true).build();

  /**
   * Lookup order is the extension table, then the MediaTypes category, then a generic icon. For
   * example, "MP3" lower-cases to "mp3" and hits the table, while an unlisted audio extension gets
   * the audio category icon. The extension must not be null.
   */
  public static int getIconResource(String extension) {
    Integer resId = iconByExtension.get(extension.toLowerCase());
    if (resId != null) {
      return resId;
    }
    FileInfo info = MediaTypes.findByExtension(extension);
    if (info != null) {
      if (MediaTypes.isVideo(info.typeId)) {
        return 2130837678;
      }
      if (MediaTypes.isAudio(info.typeId)) {
        return 2130837668;
      }
      if (MediaTypes.isImage(info.typeId)) {
        return 2130837671;
      }
    }
    // Returned for anything that is neither listed nor recognised as video, audio or image.
    return 2130837652;
  }

  /**
   * A null array adds nothing. Registering the same extension again replaces its earlier icon.
   */
  private static void registerIcons(String[] extensions, int resId) {
    if (extensions == null) {
      return;
    }
    for (String ext : extensions) {
      iconByExtension.put(ext.toLowerCase(), resId);
    }
  }

  /**
   * A null or empty path counts as missing without touching the file system.
   */
  private boolean isExistingFile(String filePath) {
    return (!TextUtils.isEmpty(filePath)) && new File(filePath).exists();
  }

  /**
   * Switches to the thumbnail view only when the cached file exists. Otherwise the type icon set
   * by showFileIcon stays visible.
   */
  private void showApkThumbnail(FileItem item, ImageView iconImg, ImageView thumbImg) {
    if (isExistingFile(item.thumbPath)) {
      setVisibilityIfChanged(thumbImg, View.VISIBLE);
      setVisibilityIfChanged(iconImg, View.GONE);
      ImageLoaderHelper.displayFile(item.thumbPath, thumbImg, objApkIconOptions);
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
   * Tolerates a null view and skips the call when the visibility would not change.
   */
  public void setVisibilityIfChanged(View view, int visibility) {
    if ((view == null) || (visibility == view.getVisibility())) {
      return;
    }
    view.setVisibility(visibility);
  }

  /**
   * Always resets to the icon state first, so a reused row never keeps the previous item's
   * thumbnail. A thumbnail replaces the icon only for APKs and images.
   */
  public void showFileIcon(FileItem item, ImageView iconImg, ImageView thumbImg) {
    setVisibilityIfChanged(iconImg, View.VISIBLE);
    setVisibilityIfChanged(thumbImg, View.GONE);
    String path = item.filePath;
    String ext = PathUtils.getFileExtension(path);
    int iconId = getIconResource(ext);
    iconImg.setImageResource(iconId);

    // Paths that MediaTypes does not recognise keep the plain type icon.
    FileInfo info = MediaTypes.findByPath(path);
    if (info == null) {
      return;
    }
    if (MediaTypes.isApk(info.typeId)) {
      showApkThumbnail(item, iconImg, thumbImg);
    } else if (MediaTypes.isImage(info.typeId)) {
      showThumbnail(item, thumbImg, iconImg, objFolderIconOptions);
    } else {
      if (MediaTypes.isVideo(info.typeId)) {
      }
    }
  }

  static {
    // Entries here take precedence over the category icons in getIconResource.
    registerIcons(new String[] { "mp3" }, 2130837666);

    registerIcons(new String[] { "wma" }, 2130837680);

    registerIcons(new String[] { "wav" }, 2130837679);

    registerIcons(new String[] { "mid" }, 2130837664);

    registerIcons(new String[] { "aac" }, 2130837648);

    registerIcons(new String[] { "avi" }, 2130837650);

    registerIcons(new String[] { "flac" }, 2130837654);

    registerIcons(new String[] { "flv" }, 2130837655);

    registerIcons(new String[] { "mkv" }, 2130837665);

    registerIcons(new String[] { "mp4" }, 2130837667);

    registerIcons(new String[] { "rmvb" }, 2130837675);

    registerIcons(new String[] { "wmw" }, 2130837681);

    registerIcons(new String[] { "gif" }, 2130837660);

    registerIcons(new String[] { "jpg", "jpeg" }, 2130837662);

    registerIcons(new String[] { "png" }, 2130837672);

    // Several plain-text extensions share one icon.
    registerIcons(new String[] { "txt", "log", "xml", "ini", "lrc" }, 2130837677);

    registerIcons(new String[] { "xsl", "xslx" }, 2130837653);

    registerIcons(new String[] { "ppt", "pptx" }, 2130837673);

    registerIcons(new String[] { "doc", "docx" }, 2130837682);

    registerIcons(new String[] { "pdf" }, 2130837670);

    registerIcons(new String[] { "zip" }, 2130837683);

    registerIcons(new String[] { "mtz" }, 2130837676);

    registerIcons(new String[] { "rar" }, 2130837674);

    registerIcons(new String[] { "apk" }, 2130837649);

    registerIcons(new String[] { "gpk" }, 2130837661);

    registerIcons(new String[] { "torrent", "meta4", "metalink" }, 2130837651);
  }
}
