/*
 * Receives the list of file items produced for a clipboard action and acts on the hub's static
 * clipboard operation. For copy or cut, the items are appended to the shared static clipboard list
 * and a matching toast is shown. For delete, the list is passed straight to the hub's delete step.
 * A null result does nothing.
 */
package com.obdevo.tv.view.menu;

import java.util.List;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.fileop.OperationType;
import com.obdevo.tv.util.TaskPoster;

class ClipboardResultCallback implements ResultCallback {
    final FileInteractionHub owner;

    ClipboardResultCallback(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            if (FileInteractionHub.clipboardOperation != OperationType.DELETE) {
                // Items are added to whatever the static list already holds; nothing here empties
                // it first.
                List<FileItem> items = (List) result;
                if (items != null) {
                    for (FileItem item : items) {
                        FileInteractionHub.clipboardFiles.add(item);
                    }
                }
                if (FileInteractionHub.clipboardOperation == OperationType.COPY) {
                    TaskPoster.showToast(R.string.file_clipboard_copied);
                } else if (FileInteractionHub.clipboardOperation == OperationType.CUT) {
                    TaskPoster.showToast(R.string.file_clipboard_cut);
                }
            } else {
                // For a delete, nothing goes into the clipboard list, and no toast is shown here.
                this.owner.deleteFiles((List) result);
            }
        }
    }
}
