/*
 * Result callback that forwards a folder listing unchanged to the hub's setFileList.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * Hands a folder listing to the hub.
 */
class LoadCallback implements ResultCallback<List<FileItem>> {
    final FileInteractionHub owner;

    LoadCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(List<FileItem> result) {
        this.owner.setFileList(result);
    }
}
