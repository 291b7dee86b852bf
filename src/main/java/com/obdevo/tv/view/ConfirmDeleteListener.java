/*
 * Confirm button of the photo viewer's delete dialog. It closes the dialog, takes the URL of the
 * page at currentPosition and asks the FileOperation singleton to start a DELETE on it. Only when
 * start accepts the job does the activity drop the current page; otherwise a busy toast is shown.
 */
package com.obdevo.tv.view;

import android.view.View;

import com.obdevo.tv.R;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.business.fileop.OperationType;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.component.PhotoFragment;
import com.obdevo.tv.view.dialog.ConfirmDialog;

/**
 * Deletes the current picture (local or SMB, in the background) and drops its page. While another
 * file operation runs nothing is deleted.
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final PhotoViewActivity activity;
    final ConfirmDialog dialog;

    ConfirmDeleteListener(PhotoViewActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The page at currentPosition must be a PhotoFragment, or the cast throws
        // ClassCastException. currentPosition must also lie within pageItems.
        String path = ((PhotoFragment) activity.pageItems.get(activity.currentPosition)).getUrl();
        // The destination and the two extra arguments are null, because a delete has only a source
        // path. A false return leaves the page in place.
        if (FileOperation.getInstance().start(path, null, OperationType.DELETE, null)) {
            activity.deleteCurrentPhoto();
        } else {
            TaskPoster.showToast(R.string.photo_delete_busy);
        }
    }
}
