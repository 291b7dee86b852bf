/*
 * Passes the directory load result to LogUploader.deliverResults. The unchecked cast assumes a
 * List of FileItem, and a null result passes through as null.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

class UploadResultCallback implements ResultCallback {
    
    final LogUploader presenter;
    
    UploadResultCallback(LogUploader presenter) {
        this.presenter = presenter;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object results) {
        presenter.deliverResults((List<FileItem>)results);
	}
}
