package com.obdevo.tv.view.menu;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.fileop.FileTransferListener;
import com.obdevo.tv.business.fileop.OperationTarget;
import com.obdevo.tv.business.smb.SmbFileBusiness;

import java.io.File;

/**
 * On start the status polling begins; at the end the result is shown and the local copy opened.
 */
class ProgressCallback implements FileTransferListener, Runnable {
    final ShowProgressRunnable parent;

    ProgressCallback(ShowProgressRunnable parentRunnable) {
        this.parent = parentRunnable;
    }

    @Override
    public void onProgress() {
        this.parent.owner.startStatusPoll();
    }

    @Override
    public void onComplete() {
        this.parent.owner.postOperationResult();
        GlobalApplication.runOnMainThread(this);
    }

    /**
     * Opens the cached copy (under the SMB file's name) once the copy has succeeded.
     */
    @Override
    public void run() {
        OperationTarget target = this.parent.owner.getOperationManager().getProgress();
        if (target != null && target.isValid()) {
            FileItem copy = FileUtils.getFileInfo(new File(SmbFileBusiness.getInstance().getCachePath(this.parent.item.filePath)));
            copy.fileName = this.parent.item.fileName;
            FileOpener.openFileByType(this.parent.owner.view.getActivity(), copy, null);
        }
    }
}
