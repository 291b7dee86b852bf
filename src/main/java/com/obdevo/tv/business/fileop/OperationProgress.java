/*
 * One instance serves a whole operation, including both the copy and the delete passes of a CUT.
 * Each field is volatile, so single reads and writes are seen across threads, but the setters only
 * replace values, so a read-then-write update is not atomic.
 */
package com.obdevo.tv.business.fileop;

/**
 * Counters and state of a running operation, written by the operation thread and read by the
 * screen.
 */
public class OperationProgress implements OperationTarget {
    /**
     * Holds only INTERRUPT or null; setInterrupted maps true and false onto these two.
     */
    public volatile OperationStatus status;
    public volatile OperationItem currentItem;
    private volatile int doneCount, fileCount, folderCount;
    private volatile long processedBytes;
    private volatile ErrorCode errorCode;
    private volatile boolean finished;
    /**
     * Package-private and set by FileOperation: first in startOperation, then replaced in run
     * after expansion.
     */
    int totalCount;
    boolean directory;

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public long getProcessedBytes() {
        return processedBytes;
    }

    public void setProcessedBytes(long processedBytes) {
        this.processedBytes = processedBytes;
    }

    public void setCurrentItem(OperationItem item) {
        this.currentItem = item;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isDone() {
        return finished;
    }

    public void setInterrupted(boolean interrupted) {
        // Passing false clears any status, since INTERRUPT is the only value.
        status = interrupted ? OperationStatus.INTERRUPT : null;
    }

    public boolean isInterrupted() {
        return status == OperationStatus.INTERRUPT;
    }

    @Override
    public int getCopiedCount() {
        // Files plus folders handled; for example, 3 files and 2 folders give 5.
        return fileCount + folderCount;
    }

    @Override
    public int getProcessedCount() {
        return doneCount;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isValid() {
        // Both conditions are required: a finished run with any error code, or an unfinished run,
        // is not valid.
        return finished && errorCode == null;
    }
}
