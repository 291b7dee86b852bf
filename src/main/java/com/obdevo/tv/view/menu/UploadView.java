package com.obdevo.tv.view.menu;

import android.app.Activity;

import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * Receives the upload file list and gives the hosting activity.
 */
public interface UploadView {
    
    /**
     * @return the activity hosting the view
     */
    public Activity getActivity();
    
    /**
     * items is null when the folders could not be read.
     */
    public void showItems(List<FileItem> items);
}
