/*
 * Brings an item's source FileItem up to date from its SMB file and, for a folder, turns each
 * direct child into a new OperationItem. Each child inherits the parent's owner. Each also gets a
 * target under the root derived from the parent's target path, unless that root is null. Only one
 * level is listed per call. stop() sets the stopped flag, which makes expandChildren abandon the
 * listing.
 */
package com.obdevo.tv.business.fileop;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.PathUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

class ExpandOperation extends ExpandOperationBase
{
    @Override
    protected void stop()
    {
        // The stopped flag is checked once per child in expandChildren.
        stopped = true;
    }

    @Override
    protected List<OperationItem> expand(OperationItem oi, OperationType fop) throws MalformedURLException, SmbException
    {
        FileItem fi = oi.source;

        FileProvider helper = SmbFileBusiness.getInstance().getHelper(oi.getSourcePath());
        if(helper == null)
            return null;
        // The file is opened by fi.filePath. The fields below then overwrite the name, path and
        // folder flag with what the SMB server reports.
        SmbFile file = helper.getFile(fi.filePath);
        fi.fileName = file.getName();
        fi.filePath = file.getPath();
        fi.isFolder = file.isDirectory();
        // The size is fetched only for files being copied or cut, since only those transfers use
        // it.
        if((fop == OperationType.COPY || fop == OperationType.CUT) && !fi.isFolder)
            fi.fileSize = file.length();
        if(fi.isFolder)
            return expandChildren(oi, file);
        return null;
    }

    List<OperationItem> expandChildren(OperationItem oi, SmbFile file) throws SmbException
    {
        FileItem fi = oi.source;
        if(!fi.isFolder)
            return null;
        SmbFile[] children = file.listFiles();
        // An empty folder returns null, the same as a plain file, so callers cannot tell the two
        // apart from the result.
        if(children == null || children.length == 0)
            return null;
        List<OperationItem> items = new ArrayList<OperationItem>(children.length);
        String targetRoot = targetRoot(oi.getTargetPath());
        for (SmbFile child : children)
        {
            // Stopping part way discards the children gathered so far and returns null.
            if (stopped)
                return null;
            OperationItem ci = new OperationItem();
            FileItem item = new FileItem();
            item.fileName = child.getName();
            item.filePath = child.getPath();
            item.isFolder = child.isDirectory();
            ci.source = item;
            ci.owner = oi.owner;
            // When the root is null, the child keeps a null target.
            if(targetRoot != null)
            {
                // A separate FileItem is built for the target, so the source and target never
                // share an object.
                item = new FileItem();
                item.fileName = ci.source.fileName;
                item.isFolder = ci.source.isFolder;
                item.filePath = PathUtils.joinDirPath(targetRoot, item.fileName, item.isFolder);
                ci.target = item;
            }
            items.add(ci);
        }
        return items;
    }

    static long maxLength(String l)
    {
        return 9223372036854775806L;
    }
}
