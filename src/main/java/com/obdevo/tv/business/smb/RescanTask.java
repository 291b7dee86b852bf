/*
 * Empties the SMB video and video-device tables while holding the scanner's lock, so a running
 * scanAll cannot interleave with the clears, then asks for a fresh full scan.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.db.SmbDatabase;

class RescanTask implements Task {
    final SmbVideoScanner scanner;

    RescanTask(SmbVideoScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public Object run() {
        synchronized (this.scanner.lock) {
            SmbDatabase.getInstance().clearSmbVideos();
            SmbDatabase.getInstance().clearSmbVideoDevices();
        }

        // Queues nothing when scanning is disabled, which leaves both tables empty.
        this.scanner.rescanIfNeeded();
        return null;
    }
}
