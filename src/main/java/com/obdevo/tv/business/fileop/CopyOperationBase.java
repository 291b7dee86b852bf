/*
 * Holds what the copy operations have in common. execute routes each item: an item whose source
 * and target paths are equal is skipped, a folder goes to prepare, and a file goes to copy.
 * Subclasses store their open streams in inputStream and outputStream, which stop() closes to
 * abort a transfer that is blocked. totalBytes and copiedBytes hold the size and progress of the
 * current file, read back through getTotalSize and getProgress.
 */
package com.obdevo.tv.business.fileop;

import android.util.Log;

import jcifs.smb.SmbException;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;

abstract class CopyOperationBase extends Operation implements FileTask{
	
	/**
	 * These are set by the subclass only while a file is being transferred, and cleared when it
	 * ends.
	 */
	Closeable inputStream;
    Closeable outputStream;
	
	@Override
    public void stop()
    {
        super.stop();
        try
        {
            // Closing a stream under a read or write that is in progress makes that call fail with
            // IOException, which ends the copy loop.
            if(inputStream != null)
            {
                inputStream.close();
                inputStream = null;
                Log.i("file operation", "close input stream)");
            }
            if(outputStream != null)
            {
                outputStream.close();
                outputStream = null;
                Log.i("file operation", "close output stream)");
            }
        }
        catch(IOException ioe)
        {
            Log.e("file operation: close stream failed", ioe.toString());
        }
    }

    protected void closeQuietly(Closeable stream)
    {
        try
        {
            if(stream != null)
            {
                stream.close();
            }
        }
        catch(IOException ioe)
        {
            Log.e("file operation", "can't close stream.");
        }
    }
	
	
	protected abstract boolean prepare(OperationItem oi) throws SmbException,
			MalformedURLException;

	protected abstract boolean copy(OperationItem oi) throws FileOperationException, IOException;

	
	@Override
	public boolean execute(OperationItem oi) throws FileOperationException, IOException {
		// Identical paths return false without touching anything.
		if (oi.getSourcePath().equals(oi.getTargetPath()))
            return false;
        // A folder only gets its target directory here. Its children are processed as separate
        // items.
        if (oi.source.isFolder)
            return prepare(oi);
        return copy(oi);
	}

	@Override
	public OperationType getType() {
        return OperationType.COPY;
    }


	// 拷贝进度相关变量
	long totalBytes;
	long copiedBytes;
   
	@Override
	public long getTotalSize() {
		return totalBytes;
	}


	@Override
	public long getProgress() {
        return copiedBytes;
	}
}
