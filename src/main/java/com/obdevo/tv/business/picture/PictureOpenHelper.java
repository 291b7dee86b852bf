/*
 * Builds the ordered list of image paths that a picture viewer gets as a PicOpenBean, together
 * with the position of the picture being opened. The list comes either from a JSON string made
 * earlier by toPictureJson or, when no JSON is given, from a listing of the opened file's parent
 * directory on SMB or local storage. Both ways keep only image files, and they skip names that
 * PathUtils.isAppleDoubleFile flags unless that name is the opened file itself. openAsync queues
 * an OpenPictureTask on the inherited TaskQueue and reports through the callback.
 */
package com.obdevo.tv.business.picture;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obdevo.tv.bean.pic.PicOpenBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.business.browse.FileProtocol;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.browse.VisibleItemFilter;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureOpenHelper extends TaskQueue {

    /**
     * Eagerly created singleton; getInstance always returns this one object.
     */
    private static PictureOpenHelper instance = new PictureOpenHelper();

    private VisibleItemFilter visibleFilter = new VisibleItemFilter();

    public static PictureOpenHelper getInstance() {
        return instance;
    }

    /**
     * Returns null when currentPath is empty, when an SMB path has no provider, or when listing or
     * parsing throws, and the exception is logged. A non-empty json takes priority over listing
     * the directory. Example: a folder holding a.jpg, b.txt and c.jpg, opened at c.jpg, gives
     * paths [a.jpg, c.jpg] and index 1.
     */
    PicOpenBean buildOpenBean(String json, String currentPath) {
        PicOpenBean result = null;
        try {
            if (TextUtils.isEmpty(currentPath)) {
                Log.e("", "path is null");
            } else if (TextUtils.isEmpty(json)) {
                boolean isSmb = FileUtils.getStorageType(currentPath) == FileProtocol.SMB;
                List<FileItem> fileItems = null;
                if (isSmb) {
                    FileProvider helper = SmbFileBusiness.getInstance().getHelper(currentPath);
                    if (helper != null) {
                        fileItems = SmbFileBusiness.getInstance().listFiles(helper.getFile(currentPath).getParent(), null);
                    }
                } else {
                    fileItems = FileListManager.getInstance().listDirectory(new File(currentPath).getParent(), SortKey.name, null);
                }
                if (fileItems != null) {
                    // indexPaths counts only the entries added, so index is a position within
                    // paths, not within the raw directory listing.
                    int indexPaths = 0;
                    PicOpenBean openBean = new PicOpenBean();
                    for (FileItem fileItem : fileItems) {
                        if (MediaTypes.isImageFile(fileItem.fileName) && shouldInclude(currentPath, fileItem)) {
                            openBean.paths.add(fileItem.filePath);
                            if (fileItem.filePath.equals(currentPath)) {
                                openBean.index = indexPaths;
                            }
                            indexPaths++;
                        }
                    }
                    result = openBean;
                }
            } else {
                result = new Gson().fromJson(json, PicOpenBean.class);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Keeps the opened file even when its name is flagged, so an opened flagged image still lands
     * in paths and gets its index.
     */
    private boolean shouldInclude(String currentPath, FileItem fileItem) {
        return currentPath.equals(fileItem.filePath) || !PathUtils.isAppleDoubleFile(fileItem.fileName);
    }

    /**
     * Applies the same filter and index rule as the directory branch of buildOpenBean, but to the
     * caller's list. The result is the JSON that buildOpenBean later parses back.
     */
    public String toPictureJson(List<FileItem> allPictureInCurrentDir, String currentPath) {
        List<FileItem> imageFiles = new ArrayList<FileItem>();
        imageFiles.addAll(allPictureInCurrentDir);
        PicOpenBean openBean = new PicOpenBean();
        int indexPaths = 0;
        for (FileItem fileItem : imageFiles) {
            if (MediaTypes.isImageFile(fileItem.fileName) && shouldInclude(currentPath, fileItem)) {
                openBean.paths.add(fileItem.filePath);
                if (fileItem.filePath.equals(currentPath)) {
                    openBean.index = indexPaths;
                }
                indexPaths++;
            }
        }
        Gson gson = new Gson();
        return gson.toJson(openBean, PicOpenBean.class);
    }

    public void openAsync(final String json, String path, ResultCallback callback) {
        execute(new OpenPictureTask(this, json, path), callback);
    }
}
