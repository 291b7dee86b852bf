/*
 * FileOperation calls expand once per item while counting a COPY or CUT, and recurses into every
 * returned child, so the whole tree becomes a flat list. Each child gets a fresh source FileItem
 * and the same owner as its parent. When targetRoot gives a folder, each child also gets a target
 * of the same name inside that folder. stop is called from the cancelling thread; the volatile
 * flag is checked before each child is built.
 */
package com.obdevo.tv.business.fileop;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces a local folder item with one OperationItem per direct child; ExpandOperation does the
 * same for SMB folders.
 */
class ExpandOperationBase {
    volatile boolean stopped;

    protected void stop() {
        stopped = true;
    }

    /**
     * Returns null for a file, an empty folder, or when stopped.
     */
    protected List<OperationItem> expand(OperationItem oi, OperationType fop) throws IOException {
        // listFiles returns null for an unreadable folder, so that case is handled like an empty
        // folder.
        File[] children = oi.source.isFolder ? new File(oi.getSourcePath()).listFiles() : null;
        if (children == null || children.length == 0)
            return null;
        List<OperationItem> items = new ArrayList<OperationItem>(children.length);
        // Here a parent's own target path is the folder for its children. For example, target
        // /b/dir gives child x the target /b/dir/x.
        String targetRoot = targetRoot(oi.getTargetPath());
        for (File child : children) {
            if (stopped)
                return null;
            OperationItem ci = new OperationItem();
            ci.source = new FileItem();
            ci.source.fileName = child.getName();
            ci.source.filePath = child.getPath();
            ci.source.isFolder = child.isDirectory();
            ci.source.fileSize = child.isDirectory() ? 0 : child.length();
            // Every descendant points back to the top-level item, which FileOperation made its own
            // owner.
            ci.owner = oi.owner;
            if (targetRoot != null) {
                ci.target = new FileItem();
                ci.target.fileName = child.getName();
                ci.target.isFolder = ci.source.isFolder;
                ci.target.filePath = PathUtils.joinPath(targetRoot, child.getName());
            }
            items.add(ci);
        }
        return items;
    }

    /**
     * The folder the children's targets go in; null when the items have no target.
     */
    String targetRoot(String path) {
        return path;
    }
}
