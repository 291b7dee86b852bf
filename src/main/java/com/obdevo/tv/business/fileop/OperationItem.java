/*
 * A plain per-item record that passes from callers through FileOperation to each Operation. The
 * fields without modifiers belong to the package's own machinery.
 */
package com.obdevo.tv.business.fileop;

import com.obdevo.tv.business.browse.FileItem;

/**
 * One file or folder of an operation: its source, its target (none for DELETE) and its state.
 * Callers may give only targetName; FileOperation then builds the target from it.
 */
public class OperationItem {
    /** Conflict handling for existing target folders and files, shared by every item. */
    public static ConflictMode prepareMode = ConflictMode.OVERRIDE;
    /**
     * Static, so a change affects every item, including items of an operation already running.
     */
    public static ConflictMode copyMode = ConflictMode.OVERRIDE;

    public FileItem source;
    public FileItem target;
    public String targetName;
    public boolean selected = true;
    /**
     * The copier working on this item, set by LocalCopyOperation.copy.
     */
    Operation operation;
    /**
     * The top-level item this one came from; top-level items point to themselves.
     */
    OperationItem owner;
    volatile boolean done;
    volatile boolean interrupted;

    public String getSourcePath() {
        return source.filePath;
    }

    public String getTargetPath() {
        // Null for items without a target, such as DELETE items given no targetName.
        return target == null ? null : target.filePath;
    }
}
