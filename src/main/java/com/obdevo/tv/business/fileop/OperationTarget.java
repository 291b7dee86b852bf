/*
 * Implemented by OperationProgress and returned by FileOperation.getProgress for polling.
 */
package com.obdevo.tv.business.fileop;

/**
 * What the screen reads of a running or finished operation.
 */
public interface OperationTarget {
    /** Items handled without error so far. */
    int getCopiedCount();

    /** Items the operation is through with. */
    int getProcessedCount();

    /**
     * Items counted for the operation; for copy and cut this is the count after every folder was
     * expanded.
     */
    int getTotalCount();

    /** Whether the (first) item operated on is a folder. */
    boolean isDirectory();

    /** True once the operation finished with no error and no cancel. */
    boolean isValid();
}
