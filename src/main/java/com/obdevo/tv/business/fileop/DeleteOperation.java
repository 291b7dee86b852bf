/*
 * One DELETE step for FileOperation that removes a source tree either on a share or locally.
 */
package com.obdevo.tv.business.fileop;

import com.obdevo.tv.business.smb.SmbFileBusiness;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the item's source with everything under it, on local storage or on an SMB share.
 */
class DeleteOperation extends Operation {
    @Override
    public boolean execute(OperationItem oi) throws IOException {
        String path = oi.getSourcePath();
        // SMB paths go through the share's helper. Local paths use commons-io forceDelete, which
        // throws IOException on failure rather than returning false.
        if (oi.source.isSmb())
            SmbFileBusiness.getInstance().getHelper(path).getFile(path).delete();
        else
            org.apache.commons.io.FileUtils.forceDelete(new File(path));
        // Always reports the item as done; a failure shows up only as an exception.
        return true;
    }

    @Override
    public OperationType getType() {
        return OperationType.DELETE;
    }
}
