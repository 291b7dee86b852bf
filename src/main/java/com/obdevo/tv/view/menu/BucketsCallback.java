/*
 * Result callback that hands the loaded list unchanged to setFileList on the hub it was built
 * with.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * Hands the files of the opened buckets to the hub.
 */
class BucketsCallback implements ResultCallback<List<FileItem>> {
    final FileInteractionHub owner;

    BucketsCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(List<FileItem> result) {
        this.owner.setFileList(result);
    }
}
