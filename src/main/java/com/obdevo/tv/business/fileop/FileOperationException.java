/*
 * Carries an ErrorCode with the failure. The one-argument constructor uses the code's name as the
 * message, so READONLY gives the message "READONLY".
 */
package com.obdevo.tv.business.fileop;

/**
 * A failed item, with the ErrorCode that FileOperationBase records in the progress.
 */
public class FileOperationException extends Exception {
    public final ErrorCode errorCode;

    public FileOperationException(ErrorCode errorCode) {
        this(errorCode.name(), errorCode);
    }

    public FileOperationException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
