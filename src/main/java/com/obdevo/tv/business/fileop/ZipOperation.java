/*
 * Runs ZIP items through the inherited execute loop, with a ZIP operation and a DELETE operation
 * supplied to start(), in that order. When cancelled, it also deletes the current item's target if
 * that item is unfinished and is a file. It does this by wrapping the target FileItem as the
 * source of a new OperationItem and passing it to the DELETE operation. Any failure during that
 * delete is ignored.
 */
package com.obdevo.tv.business.fileop;

import android.util.Log;

import com.obdevo.tv.business.browse.FileItem;

class ZipOperation extends FileOperationBase
{

    Operation deleteOperation;

    @Override
    public OperationType getAction()
    {
        return OperationType.ZIP;
    }

    @Override
    public boolean start(Operation[] oprs)
    {
        if(!checkArguments(oprs, new OperationType[]{OperationType.ZIP, OperationType.DELETE}))
            return false;
        operation = oprs[0];
        deleteOperation = oprs[1];
        Log.i("ZipOperation", "ZipOperation");
        return true;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        if(request == null)
            return;
        OperationProgress progress = request.progress;
        if(progress == null)
            return;
        OperationItem oi = progress.currentItem;
        // No deletion happens when no item is in progress or the current item already finished.
        if(oi == null || oi.done)
            return;
        FileItem target = oi.target;
        // Folder targets are left in place. Only a partial single file is removed.
        if(target == null || target.isFolder)
            return;
        OperationItem dfi = new OperationItem();
        dfi.source = target;
        try
        {
            deleteOperation.execute(dfi);
            Log.i("ZipOperation", "cancel copy operation. and delete file:"+dfi.getSourcePath());
        }
        catch (Exception e)
        {
        }
    }
}
