/*
 * prepare handles a folder item by creating the target directory with the source's time. copy
 * streams a file in 512 KiB chunks and checks the interrupt flag between chunks. Conflicts follow
 * the shared OperationItem modes, and a renaming copy writes the new name back into the item's
 * target. While the loop runs, the open streams sit in the inherited inputStream and outputStream
 * fields; they are cleared afterwards.
 */
package com.obdevo.tv.business.fileop;

import com.obdevo.tv.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies one item between local paths: folder items are created keeping their time, file items are
 * streamed.
 */
class LocalCopyOperation extends CopyOperationBase {
    @Override
    protected boolean prepare(OperationItem oi) {
        File source = new File(oi.getSourcePath());
        File target = new File(oi.getTargetPath());
        // When the target folder already exists under OVERRIDE, only the source's modification
        // time is applied to it.
        if (!target.exists())
            FileUtils.createDirKeepTime(source, target);
        else if (OperationItem.prepareMode == ConflictMode.OVERRIDE)
            target.setLastModified(source.lastModified());
        else
            throw new UnsupportedOperationException("");
        return true;
    }

    @Override
    protected boolean copy(OperationItem oi) throws FileOperationException, IOException {
        // Set before any step that can throw, so the item records its copier even when the copy
        // fails.
        oi.operation = this;
        File source = new File(oi.getSourcePath());
        File target = new File(oi.getTargetPath());
        if (target.exists()) {
            // OVERRIDE deletes the old file first. Otherwise a free name is chosen in the same
            // folder and written back into oi.target for later readers.
            if (OperationItem.copyMode == ConflictMode.OVERRIDE) {
                FileUtils.deleteFile(target);
            } else {
                String name = FileUtils.makeUniquePath(target.getParent(), target.getName(), false);
                target = new File(target.getParent(), name);
                oi.target.filePath = target.getPath();
                oi.target.fileName = name;
            }
        }
        // The counters are reset for each item. File.length gives 0 for a missing source, which
        // then throws below.
        copiedBytes = 0;
        totalBytes = source.length();
        // This check comes after the conflict handling, so under OVERRIDE an existing target is
        // already deleted when the source turns out to be missing.
        if (!source.isFile())
            throw new FileNotFoundException("Source '" + source + "' does not exist");
        FileInputStream input = new FileInputStream(source);
        inputStream = input;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(target);
            outputStream = output;
            // A 512 KiB buffer, so a 4 MiB file takes eight reads.
            byte[] buffer = new byte[524288];
            int n;
            while (-1 != (n = input.read(buffer))) {
                // Checked before each write, so a stop leaves a partly written target and reports
                // WRITE_FILE_IN_PART.
                if (isInterrupted())
                    throw new FileOperationException(ErrorCode.WRITE_FILE_IN_PART);
                output.write(buffer, 0, n);
                copiedBytes += n;
            }
        } finally {
            // The output is closed first so its data is flushed before the length comparison
            // below.
            closeQuietly(output);
            closeQuietly(input);
            inputStream = null;
            outputStream = null;
        }
        // For example, a 4194304-byte source against a target of 4190000 bytes fails with
        // FILE_INCOMPLETABILITY.
        if (source.length() != target.length())
            throw new FileOperationException("Failed to copy full contents from '" + source + "' to '"
                    + target + "'", ErrorCode.FILE_INCOMPLETABILITY);
        // The time is copied last, once the content is known to be complete.
        target.setLastModified(source.lastModified());
        return true;
    }
}
