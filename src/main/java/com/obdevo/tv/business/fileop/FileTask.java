/*
 * FileOperation.getStatusText casts the current operation to this type to show its byte counts.
 */
package com.obdevo.tv.business.fileop;

/**
 * An operation that reports the bytes of its current item.
 */
public interface FileTask {
    long getTotalSize();

    long getProgress();
}
