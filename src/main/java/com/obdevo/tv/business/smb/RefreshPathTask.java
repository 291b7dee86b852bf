/*
 * Queue task that calls SmbVideoScanner.refreshPath and always returns null, so its callback
 * receives no result.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;

/**
 * Updates the video index for one SMB path.
 */
class RefreshPathTask implements Task {
    final SmbVideoScanner scanner;
    final String path;

    RefreshPathTask(SmbVideoScanner scanner, String path) {
        this.scanner = scanner;
        this.path = path;
    }

    @Override
    public Object run() {
        this.scanner.refreshPath(this.path);
        return null;
    }
}
