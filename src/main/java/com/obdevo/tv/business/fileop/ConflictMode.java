/*
 * Selected through OperationItem.prepareMode and copyMode, both of which default to OVERRIDE.
 */
package com.obdevo.tv.business.fileop;

/**
 * 目标已存在时的处理：覆盖，或在同一目录下另取一个不冲突的名称。
 */
public enum ConflictMode {
    OVERRIDE, NEWNAME
}
