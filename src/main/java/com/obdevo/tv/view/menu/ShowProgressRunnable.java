/*
 * Shows a progress dialog naming the item's file, then asks SmbFileBusiness to load that SMB path
 * through the hub's operation manager. A ProgressCallback receives the progress and completion
 * events, and after a valid result it opens the cached local copy.
 */
package com.obdevo.tv.view.menu;

import android.content.Context;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.PathUtils;

class ShowProgressRunnable implements Runnable {
    final FileInteractionHub owner;
    final FileItem item;

    ShowProgressRunnable(FileInteractionHub hub, FileItem fileItem) {
        this.owner = hub;
        this.item = fileItem;
    }

    @Override
    public void run() {
        Context ctx = GlobalApplication.appContext;
        String value = ctx.getString(R.string.file_path) + " : " + PathUtils.getFileName(this.item.filePath);
        this.owner.showProgressDialog(ctx.getString(R.string.str_operating_tip), value);
        SmbFileBusiness.getInstance().bindLoader(this.item.filePath, this.owner.getOperationManager(), new ProgressCallback(this));
    }
}
