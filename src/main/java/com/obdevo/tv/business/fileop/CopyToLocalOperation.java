/*
 * Copies a single item from an SMB share to the local file system. Folders go through prepare,
 * which creates the local directory and copies the source's modified time onto it. Files go
 * through copy, which resolves a conflict with an existing local file according to the static
 * OperationItem.copyMode. copyFile then streams the data from SmbFileInputStream into a
 * FileOutputStream, syncs it to the device and checks the lengths. The stream fields and byte
 * counters inherited from CopyOperationBase let stop() and progress readers follow or abort the
 * transfer.
 */
package com.obdevo.tv.business.fileop;

import android.util.Log;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

class CopyToLocalOperation extends CopyOperationBase
{
    @Override
    protected boolean prepare(OperationItem oi) throws SmbException, MalformedURLException
    {
        String url = oi.getSourcePath();
        FileProvider helper = SmbFileBusiness.getInstance().getHelper(url);
        // A null helper means no provider matches the source URL, so the folder is reported as not
        // handled.
        if (helper == null)
            return false;
        File targetFile = new File(oi.getTargetPath());
        SmbFile source = helper.getFile(oi.getSourcePath());
        if (!targetFile.exists()) {
            targetFile.mkdirs();
            // A newly created folder gets the source folder's modified time straight away.
            targetFile.setLastModified(source.lastModified());
        } else {
            // On an existing target folder, OVERRIDE only copies the source's lastModified() value onto its
            // last-modified time; NEWNAME throws for folders.
            if (OperationItem.prepareMode == ConflictMode.OVERRIDE)
                targetFile.setLastModified(source.lastModified());
            else if(OperationItem.prepareMode == ConflictMode.NEWNAME){
                throw new UnsupportedOperationException("");
            }
        }
        return true;
    }

    @Override
    protected boolean copy(OperationItem oi) throws FileOperationException, IOException
    {
        oi.operation = this;
        String sourcePath = oi.getSourcePath();
        String destPath = oi.getTargetPath();
        FileProvider helper = SmbFileBusiness.getInstance().getHelper(sourcePath);
        File target = new File(destPath);
        // The SMB helper opens only the source. The target is a plain java.io.File.
        SmbFile source = helper.getFile(sourcePath);
        if(target.exists())
        {
            if(OperationItem.copyMode == ConflictMode.OVERRIDE)
                FileUtils.deleteFile(target);
            else if(OperationItem.copyMode == ConflictMode.NEWNAME){
                String parent = target.getParent();
                // makeUniquePath returns a name, not a full path, which is then joined to the
                // parent directory.
                String onlyUniqueName = FileUtils.makeUniquePath(parent, target.getName(),false);
                String newPath = PathUtils.joinDirPath(parent, onlyUniqueName, sourcePath.endsWith(File.separator));
                // The item records the renamed destination, so later reporting points at the file
                // actually written.
                oi.target.filePath = newPath;

                oi.target.fileName = onlyUniqueName;
                target = new File(newPath);
                Log.i("new file name",oi.target.fileName);
            }
        }
        copyFile(source, target);
        return true;
    }

    private void copyFile(SmbFile source, File target) throws FileOperationException, IOException
    {
        copiedBytes = 0;
        // The counters are reset before validation, so a new file starts at 0 progress.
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
        if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
            throw new IOException("Source '" + source + "' and destination '"
                    + target + "' are the same");
        }
        // Missing local parent directories are created. getParentFile is null for a bare file
        // name, and then nothing is created.
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            if (!target.getParentFile().mkdirs()) {
                throw new IOException("Destination '" + target + "' directory cannot be created");
            }
        }
        if (target.exists() && !target.canWrite()) {
            throw new FileOperationException("Destination '" + target + "' exists but is read-only",
                    ErrorCode.READONLY);
        }

        if (target.exists() && target.isDirectory()) {
            throw new IOException("Destination '" + target + "' exists but is a directory");
        }

        SmbFileInputStream input = null;
        FileOutputStream output = null;
        // The input is opened before the try. If the FileOutputStream constructor throws, the
        // finally block still closes the input.
        input = new SmbFileInputStream(source);
        inputStream = input;
        try {
            // An existing writable target is truncated by FileOutputStream.
            output = new FileOutputStream(target);
            // Publishing the output lets stop() close it and break a blocked write.
            outputStream = output;
            byte[] buffer = new byte[524288];
            long count = 0;
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                // The interruption is checked after each read and before writing, so a cancelled
                // copy leaves the bytes written up to that point.
                if(isInterrupted()) {
                    throw new FileOperationException(ErrorCode.WRITE_FILE_IN_PART);
                }
                output.write(buffer, 0, n);
                count += n;
                copiedBytes = count;
                // FileOutputStream is unbuffered here. The flush inside the loop does not change
                // what has reached the file.
                output.flush();
            }
            output.flush();
            // sync forces the written data to the storage device before the stream is closed and
            // the lengths are compared.
            output.getFD().sync();
        } finally {
            try {
                closeQuietly(output);
            } finally {
                closeQuietly(input);
                inputStream = null;
                outputStream = null;
            }
        }

        // The source's length() is compared with the written length after both streams are
        // closed; a mismatch is FILE_INCOMPLETABILITY.
        if (source.length() != target.length()) {
            throw new FileOperationException("Failed to copy full contents from '"
                    + source + "' to '" + target + "'", ErrorCode.FILE_INCOMPLETABILITY);
        }

        // The modified time is copied only when the copy was not cancelled.
        if(!isInterrupted())
            target.setLastModified(source.lastModified());
    }
}
