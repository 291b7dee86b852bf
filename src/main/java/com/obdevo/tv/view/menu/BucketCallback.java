/*
 * Result callback that passes a loaded file list straight to FileInteractionHub.setFileList.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * Hands a flat media list of one storage to the hub.
 */
class BucketCallback implements ResultCallback<List<FileItem>> {
    final FileInteractionHub owner;

    BucketCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(List<FileItem> result) {
        this.owner.setFileList(result);
    }
}
