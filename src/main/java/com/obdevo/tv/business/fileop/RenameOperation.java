/*
 * The RENAME step for FileOperation: moves the source to the target path, through the share's
 * helper for SMB paths or through FileUtils.renameFile locally.
 */
package com.obdevo.tv.business.fileop;

import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.FileUtils;

import java.io.IOException;

/**
 * Renames the item's source to its target path, on local storage or on an SMB share.
 */
class RenameOperation extends Operation {
    @Override
    public boolean execute(OperationItem oi) throws IOException {
        String path = oi.getSourcePath();
        if (oi.source.isSmb()) {
            FileProvider helper = SmbFileBusiness.getInstance().getHelper(path);
            // Both files come from the source path's helper, so the target is resolved on the same
            // share as the source.
            helper.getFile(path).renameTo(helper.getFile(oi.getTargetPath()));
        } else if (!FileUtils.renameFile(path, oi.getTargetPath())) {
            throw new IOException("rename failed: " + path);
        }
        return true;
    }

    @Override
    public OperationType getType() {
        return OperationType.RENAME;
    }
}
