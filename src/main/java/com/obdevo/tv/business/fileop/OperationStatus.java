/*
 * Its single value is set or cleared by OperationProgress.setInterrupted.
 */
package com.obdevo.tv.business.fileop;

/**
 * Status of an OperationProgress; INTERRUPT ends the run after the current item.
 */
public enum OperationStatus {
    INTERRUPT
}
