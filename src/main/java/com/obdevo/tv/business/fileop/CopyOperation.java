/*
 * Copies a single item between two SMB locations, using the one FileProvider resolved from the
 * source URL for both ends. For a folder, the execute method inherited from the base class calls
 * prepare, which only creates or touches the target directory. For a file it calls copy, which
 * settles a name conflict according to the static OperationItem.copyMode and then streams the
 * bytes in copyFile. While copyFile runs, the open streams and the copiedBytes and totalBytes
 * counters sit in inherited fields, so stop() and progress readers can reach them from outside.
 */
package com.obdevo.tv.business.fileop;

import android.util.Log;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

class CopyOperation  extends CopyOperationBase
{
    @Override
    protected boolean prepare(OperationItem oi) throws SmbException, MalformedURLException
    {
        // 目标目录不存在时先创建
        String url = oi.getSourcePath();
        // The helper is chosen by the source URL and is also used to open the target. A null
        // helper means no provider matches this URL, and the item is reported as not handled.
        FileProvider helper = SmbFileBusiness.getInstance().getHelper(url);
        if(helper == null)
            return false;
        SmbFile target = helper.getFile(oi.getTargetPath());

        SmbFile source = helper.getFile(url);
        if (!target.exists()) {
            // mkdirs also creates any missing parent directories of the target folder.
            target.mkdirs();
        } else {
            // prepareMode is a static on OperationItem, so one choice applies to every folder in
            // the run.
            if (OperationItem.prepareMode == ConflictMode.OVERRIDE)
                target.setLastModified(source.lastModified());
            else if(OperationItem.prepareMode == ConflictMode.NEWNAME){
                throw new UnsupportedOperationException("");
            }
        }
        return true;
    }

    @Override
    protected boolean copy(OperationItem oi) throws FileOperationException, IOException
    {
        // Records on the item which operation handled it.
        oi.operation = this;
        String sourcePath = oi.getSourcePath();
        String destPath = oi.getTargetPath();
        FileProvider helper = SmbFileBusiness.getInstance().getHelper(sourcePath);
        if(helper == null)
            return false;
        SmbFile source = helper.getFile(sourcePath);
        SmbFile target = helper.getFile(destPath);
        if(target.exists())
        {
            // OVERRIDE removes the existing target before copying. Any mode other than OVERRIDE
            // and NEWNAME keeps the existing target, and copyFile then writes into it if it is
            // writable.
            if(OperationItem.copyMode == ConflictMode.OVERRIDE)
                target.delete();
            else if(OperationItem.copyMode == ConflictMode.NEWNAME){
                // 在同级目录下取一个不冲突的名称
                String parentPath = target.getParent();
                String onlyUniqueName = helper.makeUniqueName(parentPath, target.getName(),false);
                String newPath = PathUtils.joinDirPath(parentPath, onlyUniqueName, sourcePath.endsWith(File.separator));
                // The item's target is rewritten to the renamed path and name, so later reporting
                // on this item refers to the file actually created.
                oi.target.filePath = newPath;

                oi.target.fileName = onlyUniqueName;
                target = helper.getFile(newPath);
                Log.i("new file name",oi.target.fileName);
            }
        }
        copyFile(source, target);
        return true;
    }

    private void copyFile(SmbFile source, SmbFile target) throws FileOperationException, IOException
    {
        // The counters are reset before the checks, so getProgress reads 0 for the new file even
        // if a check then throws.
        copiedBytes = 0;
        totalBytes = source.length();
        if (source == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (target == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (!source.exists()) {
            throw new FileNotFoundException("Source '" + source + "' does not exist");
        }

        if (source.isDirectory()) {
            throw new IOException("Source '" + source + "' exists but is a directory");
        }
        // Canonical paths are compared so that two spellings of the same SMB file are not copied
        // onto themselves.
        if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
            throw new IOException("Source '" + source + "' and destination '"
                    + target + "' are the same");
        }
        if (target.exists() && !target.canWrite()) {
            throw new FileOperationException("Destination '" + target + "' exists but is read-only",
                    ErrorCode.READONLY);
        }

        if (target.exists() && target.isDirectory()) {
            throw new IOException("Destination '" + target + "' exists but is a directory");
        }

        SmbFileInputStream input = null;
        OutputStream output = null;
        // The input is opened outside the try. If opening the output fails, the finally block
        // still closes the input.
        input = new SmbFileInputStream(source);
        // Publishing the stream lets stop(), called from another thread, close it and break a
        // blocking read.
        inputStream = input;
        try {
            output = new SmbFileOutputStream(target);
            output = new BufferedOutputStream(output);
            outputStream = output;
            // The buffer is 512 KiB (524288 = 512 × 1024).
            byte[] buffer = new byte[524288];
            long count = 0;
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                // The interruption is checked after each read but before the write. Throwing
                // WRITE_FILE_IN_PART leaves a partly written target in place.
                if(isInterrupted()) {
                    throw new FileOperationException(ErrorCode.WRITE_FILE_IN_PART);
                }
                output.write(buffer, 0, n);
                count += n;
                // Progress advances one chunk at a time. For a 1,200,000-byte file it reads
                // 524288, then 1048576, then 1200000.
                copiedBytes = count;
            }
            output.flush();
        } finally {
            try {
                closeQuietly(output);
            } finally {
                closeQuietly(input);
                inputStream = null;
                outputStream = null;
            }
        }

        // The lengths of source and target are compared only after both streams are closed.
        if (source.length() != target.length()) {
            throw new FileOperationException("Failed to copy full contents from '"
                    + source + "' to '" + target + "'", ErrorCode.FILE_INCOMPLETABILITY);
        }

        // The source timestamp is copied only for a copy that was not interrupted.
        if(!isInterrupted())
            target.setLastModified(source.lastModified());
    }
}
