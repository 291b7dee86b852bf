package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanResult;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;

import java.util.List;

/**
 * Every item given to this task must be an AppRubbishItem, or the cast in deleteItemFiles throws
 * ClassCastException.
 */
public class RubbishCleanTask extends FileCleanTask {

    /**
     * Left empty so no pause runs between rubbish items.
     */
    @Override
    protected void pauseAfterItem() {

    }

    @Override
    protected boolean deleteItemFiles(CleanItem item) {
        List<FileNode> files = item.getFiles();
        AppRubbishItem rubbishItem = (AppRubbishItem) item;
        if (files != null) {
            for (FileNode child : files) {
                try {
                    if (isCancelled()) {
                        return false;
                    }
                    String filePath = child.filePath;
                    setLabel(filePath);

                    CleanResult result = rubbishItem.getResult(child);
                    // A file with no recorded result is deleted. A file with a result is deleted
                    // only when it is checked. Folders are removed recursively with no rescan. For
                    // files, the rescan starts after the delete.
                    if (result == null || result.checked) {
                        if (child.isFolder) {
                            FileUtils.deleteRecursive(filePath);
                        } else {
                            FileUtils.deleteFile(filePath);
                            startScanService(filePath);
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    item.selected = false;
                    break;
                }
            }
        }
        return true;
    }

    public CleanType getType() {
        return CleanType.AppRubbish;
    }

}
