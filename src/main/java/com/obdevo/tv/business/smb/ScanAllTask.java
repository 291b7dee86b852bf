/*
 * Queue task whose result is whatever SmbVideoScanner.scanAll returns.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;

/**
 * Rebuilds the video index of every device.
 */
class ScanAllTask implements Task {
    final SmbVideoScanner scanner;

    ScanAllTask(SmbVideoScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public Object run() {
        return this.scanner.scanAll();
    }
}
