/*
 * Drives one OperationRequest by running each item, in order, through the single Operation chosen
 * by a subclass's start(). Along the way it records the current item, the done, file and folder
 * counts, the processed bytes and the last error code in the request's OperationProgress. An
 * interrupt flag stored in that progress is shared with cancel(), which may be called from another
 * thread. cancel() sets the flag and stops the running Operation, and the loop checks the flag
 * after each item. finishRun calls cleanup when the run was interrupted or the progress is not
 * done, then clears running.
 */
package com.obdevo.tv.business.fileop;

import android.util.Log;

import jcifs.smb.SmbException;

import com.obdevo.tv.util.ErrorLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class FileOperationBase
{
    /**
     * This is set by the subclass's start() from the array it validates.
     */
    protected Operation operation;
    protected OperationRequest request;
    protected boolean running;
    /**
     * This is the request's progress, kept after the run so isDone and isInterrupted can still
     * read it.
     */
    private OperationProgress progress;

    public abstract OperationType getAction();

    /**
     * called when the operation was interrupted or did not finish
     */
    protected void cleanup()
    {
    }

    protected void onError(OperationItem oi, Exception ex)
    {
        // For COPY the target path is logged, since that is where the failure leaves its trace.
        // Every other type logs the source path.
        if(operation.getType() == OperationType.COPY)
            Log.e("file operate failed", operation.getType().toString() + " : " + oi.getTargetPath() + "\n ex:"
                    + ex.toString());
        else
            Log.e("file operate failed", operation.getType().toString() + " : " + oi.getSourcePath() + "\n ex:"
                    + ex.toString());
        ErrorLogger.log(ex);
    }

    protected void logAction(OperationType type, OperationItem oi)
    {
        if(type == OperationType.COPY)
            Log.e("file operation", type.toString() + " : " + oi.getTargetPath());
        else
            Log.e("file operation", type.toString() + " : " + oi.getSourcePath());
    }

    protected void notifyItem(OperationItem oi)
    {
        logAction(operation.getType(), oi);
    }

    protected void notifyFinished(boolean allDone)
    {
        if(progress != null)
            progress.setFinished(allDone);
    }

    protected boolean processItem(OperationItem oi) throws FileOperationException, IOException
    {
        return operation.execute(oi);
    }

    public boolean execute(OperationRequest rq)
    {
        // Each guard returns the done state of whatever progress an earlier run left behind.
        // Before any run that is false.
        if(running)
            return isDone();
        if(operation == null)
            return isDone();
        if(rq == null)
            return isDone();
        if(rq.progress == null)
            return isDone();
        if(rq.items == null || rq.items.size() == 0)
            return isDone();
        this.request = rq;
        this.progress = request.progress;
        // Setting running makes a second execute call during the run return at once.
        running = true;
        setInterrupted(false);
        notifyFinished(false);
        // The counters continue from the values already in the progress, so totals add up across
        // requests that share one progress.
        int done = this.request.progress.getDoneCount();
        int fileCount = this.request.progress.getFileCount();
        int folderCount = this.request.progress.getFolderCount();
        long totalSize = this.request.progress.getProcessedBytes();
        boolean allDone = true;
        for (OperationItem oi : this.request.items)
        {
            // 重命名和删除跳过未选中的项
            if(!oi.selected && (getAction() == OperationType.RENAME
                    || getAction() == OperationType.DELETE)){
                continue;
            }
            this.progress.setCurrentItem(oi);
            try
            {
                notifyItem(oi);
                // A true result only marks the item done. A false result is what increments
                // doneCount.
                if(processItem(oi))
                    oi.done = true;
                else
                    this.progress.setDoneCount(++done);
                // Folder and file counts and processed bytes grow on both true and false results,
                // but not when an exception is thrown.
                if(oi.source.isFolder)
                {
                    this.progress.setFolderCount(++folderCount);
                }
                else
                {
                    totalSize+=oi.source.fileSize;
                    this.progress.setProcessedBytes(totalSize);
                    this.progress.setFileCount(++fileCount);
                }

            }
            catch(Exception ex)
            {
                onError(oi, ex);
                // A failed item still counts toward doneCount.
                this.progress.setDoneCount(++done);
                // An INTERRUPT status stops the whole run with allDone false, and no error code is
                // set.
                if(progress.status == OperationStatus.INTERRUPT)
                {
                    allDone = false;
                    break;
                }
                // The progress holds a single error code, so the last failing item's code wins.
                // FileOperationException keeps its own code, and any other exception falls back to
                // OTHER_IO.
                if(!isInterrupted())
                {
                    if(ex instanceof FileOperationException)
                    {
                        this.progress.setErrorCode(((FileOperationException) ex).errorCode);
                    }
                    else if(ex instanceof MalformedURLException)
                    {
                        this.progress.setErrorCode(ErrorCode.MALFORMED_URL);
                    }
                    else if(ex instanceof SmbException)
                    {
                        this.progress.setErrorCode(ErrorCode.SMB_EXCEPTION);
                    }
                    else if(ex instanceof FileNotFoundException)
                    {
                        this.progress.setErrorCode(ErrorCode.FILE_NOT_FOUND);
                    }
                    else{
                        this.progress.setErrorCode(ErrorCode.OTHER_IO);
                    }
                }
            }
            // This is checked after every item, successful or not, so a cancel stops the run
            // before the next item starts.
            if(isInterrupted())
            {
                allDone = false;
                break;
            }
        }
        notifyFinished(allDone);
        finishRun();
        return isDone();
    }

    /**
     * call before launch operation.
     * 
     * @param operations
     *            types:
     * @return true if arguments vaild
     */
    public abstract boolean start(Operation[] operations);

    protected boolean checkArguments(Operation[] oprs, OperationType[] types)
    {
        if(running)
            return false;
        if(oprs == null || oprs.length != types.length)
        {
            Log.e("file operation init", "argument can not be null");
            // The assert fires only when assertions are enabled. Otherwise the method just returns
            // false.
            assert (false);
            return false;
        }
        int i;
        for (i = 0; i < types.length; i++)
            if(oprs[i].getType() != types[i])
            {
                Log.e("file operation init", "action type invalid");
                assert (false);
                return false;
            }
        return true;
    }

    protected void setInterrupted(boolean value)
    {
        if(progress != null)
            progress.setInterrupted(value);
    }
    
    public boolean isDone()
    {
        if(progress != null)
            return progress.isDone();
        return false;
    }

    public void cancel()
    {
        try
        {
            // The flag is set before the operation is stopped, so the loop in execute sees it as
            // soon as the current item fails or returns.
            setInterrupted(true);
            Operation op = operation;
            if(op != null)
            {
                op.stop();
            }
        }
        catch(Exception e)
        {
            Log.e("file operate failed", e.toString());
        }
    }

    protected boolean isInterrupted()
    {
        if(progress != null)
            return progress.isInterrupted();
        return false;
    }

    protected void finishRun()
    {
        assert (running);
        // cleanup runs when the run was cut short or the progress did not report done.
        if(isInterrupted() || !isDone())
            cleanup();
        running = false;
    }
}
