/*
 * Queued task that lists one SMB directory via SmbFileBusiness.listFiles and wraps the outcome in
 * an SmbListResult, so an authentication refusal reaches the callback as a status rather than an
 * exception.
 */
package com.obdevo.tv.business.smb;

import jcifs.smb.SmbAuthException;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.browse.SortKey;

import java.util.List;

class ListFilesTask implements Task {
    final SmbFileBusiness owner;
    final String path;
    final SortKey fileSort;

    ListFilesTask(SmbFileBusiness owner, String path, SortKey fileSort) {
        this.owner = owner;
        this.path = path;
        this.fileSort = fileSort;
    }

    @Override
    public Object run() {
        SmbListResult result;

        try {
            List files = this.owner.listFiles(this.path, this.fileSort);
            result = new SmbListResult(ListStatus.Success, files);
        } catch (SmbAuthException authError) {
            result = new SmbListResult(ListStatus.AuthError, null);
        }

        return result;
    }
}
