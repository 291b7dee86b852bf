/*
 * Filters LogUploader's directory load to keep plain files only, rejecting folders and any name
 * that PathUtils treats as an AppleDouble file.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.MediaFilter;
import com.obdevo.tv.util.PathUtils;

public class UploadFilter implements MediaFilter {
    
    final LogUploader presenter;
    
    public UploadFilter(LogUploader presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public boolean accept(FileItem item) {
        if (PathUtils.isAppleDoubleFile(item.fileName)) {
            return false;
        }else if (item.isFolder) {
            return false;
        }
        return true;
    }
}
