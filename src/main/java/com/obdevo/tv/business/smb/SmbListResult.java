/*
 * The result of an SMB listing: a status and a file list. The package-private constructor means
 * only this package builds results.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

/**
 * An SMB folder listing: the sorted files on Success, null on AuthError (the share needs a login).
 */
public class SmbListResult {
    public final ListStatus status;
    public final List<FileItem> files;

    SmbListResult(ListStatus status, List<FileItem> files) {
        this.status = status;
        this.files = files;
    }
}
