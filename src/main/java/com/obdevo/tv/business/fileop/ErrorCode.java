/*
 * Stored in OperationProgress through FileOperationException, or set directly by FileOperation as
 * OTHER_IO when an unexpected error occurs.
 */
package com.obdevo.tv.business.fileop;

/**
 * 文件操作失败的原因
 */
public enum ErrorCode {
    MALFORMED_URL, SMB_EXCEPTION, FILE_NOT_FOUND, OTHER_IO, READONLY, WRITE_FILE_IN_PART, FILE_INCOMPLETABILITY
}
