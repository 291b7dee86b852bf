/*
 * Reports the end of a file operation on the hub. It closes the progress dialog, reloads the
 * listing, reads the finished operation's type and target from the shared operation manager, and
 * clears the clipboard unless a file copy just ran. When the target reports it is not valid, a
 * failure message is shown; the message is chosen by operation type and by folder versus file, and
 * a failed folder zip opens a confirmation dialog instead of a toast. After a failure, and only if
 * no focus name is queued and the operation was not a delete, the target path's file name becomes
 * the hub's focus name.
 */
package com.obdevo.tv.view.menu;

import android.text.TextUtils;

import com.obdevo.tv.R;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.business.fileop.OperationTarget;
import com.obdevo.tv.business.fileop.OperationType;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.dialog.ConfirmDialog;

class OperationResultRunnable implements Runnable {
    final FileInteractionHub owner;

    OperationResultRunnable(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        int res;
        this.owner.dismissProgressDialog();
        this.owner.reload();
        FileOperation manager = this.owner.getOperationManager();
        OperationType type = manager.getType();
        OperationTarget target = manager.getProgress();
        // The clipboard survives only a copy whose target is absent or is a file; every other
        // operation, and a folder copy, resets it through prepareClipboard(null).
        if (type != OperationType.COPY || (target != null && target.isDirectory())) {
            this.owner.prepareClipboard(null);
        }
        // A null target skips all reporting, so no message and no focus change follow.
        if (target != null && !target.isValid()) {
            switch (type) {
                case RENAME:
                    if (target.isDirectory()) {
                        res = R.string.file_rename_folder_failure;
                    } else {
                        res = R.string.file_rename_file_failure;
                    }
                    TaskPoster.showToast(res);
                    break;
                case COPY:
                    if (target.isDirectory()) {
                        res = R.string.copy_dir_failure;
                    } else {
                        res = R.string.copy_file_failure;
                    }
                    TaskPoster.showToast(res);
                    break;
                // A failed cut shows the same messages as a failed copy.
                case CUT:
                    if (target.isDirectory()) {
                        res = R.string.copy_dir_failure;
                    } else {
                        res = R.string.copy_file_failure;
                    }
                    TaskPoster.showToast(res);
                    break;
                case DELETE:
                    if (target.isDirectory()) {
                        res = R.string.fo_delete_folder_failure;
                    } else {
                        res = R.string.fo_delete_file_failure;
                    }
                    TaskPoster.showToast(res);
                    break;
                case ZIP:
                    if (target.isDirectory()) {
                        // The source path is read here and handed to ZipClickListener together
                        // with this runnable and the dialog it is attached to.
                        String path = manager.getSourcePath();
                        ConfirmDialog confirmDialog = new ConfirmDialog(this.owner.view.getActivity(), this.owner.view.getActivity().getResources().getString(R.string.dialog_hint), this.owner.view.getActivity().getResources().getString(R.string.info_zip_dir_content_failure), this.owner.view.getActivity().getResources().getString(R.string.ok));
                        confirmDialog.getConfirmButton().setOnClickListener(new ZipClickListener(this, confirmDialog, path));
                        confirmDialog.getConfirmButton().requestFocus();
                        confirmDialog.show();
                        break;
                    }
                    TaskPoster.showToast(R.string.info_zip_file_content_failure);
                    break;
                default:
                    break;
            }
            // The negated condition reads: the focus is set only when focusName is empty and the
            // type is not DELETE; an already queued focus name is kept.
            if (!(!TextUtils.isEmpty(this.owner.focusName) || type == OperationType.DELETE)) {
                String path = manager.getTargetPath();
                if (!TextUtils.isEmpty(path)) {
                    this.owner.focusName = PathUtils.getFileName(path);
                }
            }
        }
    }
}
