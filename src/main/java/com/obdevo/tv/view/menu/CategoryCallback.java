/*
 * Result callback that forwards the loaded rows unchanged to the hub's setFileList.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * Hands the bucket rows of a media category to the hub.
 */
class CategoryCallback implements ResultCallback<List<FileItem>> {
    final FileInteractionHub owner;

    CategoryCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(List<FileItem> result) {
        this.owner.setFileList(result);
    }
}
