/*
 * Result callback that forwards the date-ordered list unchanged to the hub's setFileList.
 */
package com.obdevo.tv.view.menu;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * Hands a flat media list sorted by date to the hub.
 */
class DateCallback implements ResultCallback<List<FileItem>> {
    final FileInteractionHub owner;

    DateCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(List<FileItem> result) {
        this.owner.setFileList(result);
    }
}
