package com.obdevo.tv.view.menu;

import android.app.Activity;
import android.text.TextUtils;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.http.UploadRequestHandler;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileInfo;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.util.List;

/**
 * Lists files in the upload folder of each storage volume and in the app cache, then reports them
 * to the view.
 */
public class LogUploader {
    
    UploadView view;
    
    public LogUploader(UploadView view) {
        this.view = view;
    }
    
    /**
     * Hand the loaded files to the view
     * @param items the loaded files, or null if the folders could not be read
     */
    void deliverResults(List<FileItem> items) {
        if (view != null) {
            view.showItems(items);
        }
    }
    
    public void loadFiles() {
        
        //Find all storage volumes
        List<FileInfo> volumes = StorageUtils.getStorages();
        
        //Extend the number of paths by one for app cache
        String[] folders = new String[volumes.size() + 1];
        
        // One slot per volume, plus a last slot for the cache. With 2 volumes, slot 2 is the
        // cache. Null or invalid volumes leave their slot null.
        for (int index = 0; index < volumes.size(); ++index) {
            FileInfo media = volumes.get(index);
            
            if (media != null && !media.isInvalid() && media.file != null) {
                String target = "/xbfile/upload";
                folders[index] = PathUtils.joinPath(media.file.getPath(), target);
            }
        }
        
        //Stick the app-cache on the end
        try {
            // A failure here is logged and leaves the cache slot null. The volume folders still
            // load. The cache folder is the one UploadRequestHandler writes to without a volume.
            String cache = PathUtils.getCachePath();
            if (!TextUtils.isEmpty(cache)) {
                folders[folders.length - 1] = UploadRequestHandler.getUploadDir(cache);
            }
        }catch(Exception ex) {
            ErrorLogger.log(ex);
        }
        
        //Do asynchronous directory load
        FileListManager.getInstance()
                .loadDirectories(folders, SortKey.date,
                        new UploadFilter(LogUploader.this),
                        new UploadResultCallback(LogUploader.this));
    }
    
    public void openItem(FileItem item) {
        // getActivity returns the hosting activity, which opens the item by type.
        Activity owner = view.getActivity();
        FileOpener.openFileByType(owner, item, null);
    }
    
    public void deleteItem(FileItem item) {
        // Deletes and rescans in the background, then reloads the list.
        new ScanStartTask(this, item).execute();
    }
}
