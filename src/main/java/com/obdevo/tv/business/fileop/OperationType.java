/*
 * FileOperation runs CUT as a COPY followed by a DELETE of the original items.
 */
package com.obdevo.tv.business.fileop;

/**
 * 文件操作的种类
 */
public enum OperationType {
    COPY, CUT, DELETE, RENAME, ZIP
}
