/*
 * Selects, in the hub's view, the first list entry whose file name equals the hub's focus name,
 * then clears the focus name so that each focus request is used once.
 */
package com.obdevo.tv.view.menu;

import android.text.TextUtils;

class SelectItemRunnable implements Runnable {
    final FileInteractionHub owner;

    SelectItemRunnable(FileInteractionHub hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.owner.focusName)) {
            if (!(this.owner.view == null || this.owner.fileList == null || this.owner.fileList.size() <= 0)) {
                for (int i = 0; i < this.owner.fileList.size(); i++) {
                    if (this.owner.focusName.equals(this.owner.fileList.get(i).fileName)) {
                        this.owner.view.selectPosition(i);
                        break;
                    }
                }
            }
            // Cleared even when no entry matched or the view or list was missing or empty.
            this.owner.focusName = null;
        }
    }
}
