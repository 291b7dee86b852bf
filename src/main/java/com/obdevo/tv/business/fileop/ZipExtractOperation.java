package com.obdevo.tv.business.fileop;

import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import com.obdevo.tv.umeng.ZipDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.PathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipException;

/**
 * Extracts a .zip archive into a folder beside it named after the archive without its extension.
 */
public class ZipExtractOperation extends Operation implements FileTask{
	
	private String targetDir = null;
	private OperationItem item;
	private  long extractedBytes = 1;
	private  long totalSize;
	
	public InputStream currentIn;
	public OutputStream currentOut;
	
	/**
	 * Deletes the whole extraction folder; failures are ignored because this runs on the stop and
	 * error paths.
	 */
	private void cleanupTarget() {
        if (!TextUtils.isEmpty(targetDir)) {
        	try {
				org.apache.commons.io.FileUtils.forceDelete(new File(targetDir));
			} catch (Exception e) {
			}
        	
        }
    }
	
	/**
	 * Setting item.interrupted ends the unzip loops, closing the streams unblocks a pending read,
	 * and the partly extracted folder is deleted.
	 */
	@Override
	public void stop() {
		super.stop();
		item.interrupted = true;
		cleanupTarget();
		closeQuietly(currentIn);
    	closeQuietly(currentOut);
    	currentIn  = null;
    	currentOut = null;
	}
	
	protected void closeQuietly(Closeable stream){
		try {
			if(stream != null){
				stream.close();
			}
		}catch(IOException ioe){
			Log.e("file operation", "can't close stream.");
		}
	}
	
	
	public void unzip(String filename,String rootDir) throws IOException {
		ZipFile zipFile = null;
		try {
			 zipFile = new ZipFile(filename, "UTF-8");
			 
			// The first pass only sums the entries' getSize() values for getTotalSize; the second
			// pass extracts.
			Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
			
			while (entries.hasMoreElements()) {
				ZipArchiveEntry zipEnt = entries.nextElement();
				totalSize += zipEnt.getSize();
			}
			 
			entries = zipFile.getEntries();
			
			while (entries.hasMoreElements()) {
				if(item.interrupted){
					closeQuietly(currentIn);
					closeQuietly(currentOut);
					break;
				}
				ZipArchiveEntry zipEnt = entries.nextElement();
				String fileName = zipEnt.getName();
				// A replacement character means the name did not decode as UTF-8, so the bytes
				// from getRawName() are decoded again as GBK.
				if (fileName.indexOf("\uFFFD") > -1) {
					fileName = new String(zipEnt.getRawName(),"GBK");
				}
				// Example: rootDir /sdcard/a with entry ../b.txt resolves to /sdcard/b.txt, fails
				// the prefix check and is skipped; the added separator keeps /sdcard/ab from
				// matching.
				File file = new File(rootDir, fileName);
				// 跳过指向解压目录之外的条目
				if (!file.getCanonicalPath().startsWith(new File(rootDir).getCanonicalPath() + File.separator)) {
					continue;
				}
				
				if (zipEnt.isDirectory()) {
					file.mkdirs();
					continue;
				}
				File parent = file.getParentFile();
				// The parent is created even when the archive lists no directory entry for it.
				parent.mkdirs();
				
				currentIn = new BufferedInputStream(zipFile.getInputStream(zipEnt));
				
				currentOut = new BufferedOutputStream(new FileOutputStream(file));
				byte[] readBuffer = new byte[524288];
				int c;
				// The loop ends on a 0 read as well as on -1.
				while ((c = currentIn.read(readBuffer)) > 0) {
					// An interrupted entry stops mid-file; the outer loop then leaves on
					// item.interrupted.
					if(Thread.currentThread().isInterrupted() || item.interrupted){
						break;
					}
					extractedBytes += c;
					currentOut.write(readBuffer, 0, c);
				}
				closeQuietly(currentIn);
				closeQuietly(currentOut);
			}
			
			zipFile.close();
			if (!item.interrupted)
				AnalyticsHelper.onEvent("zip", "zip_stauts", ZipDef.ZipStatus.SUCCESS.name());
		} catch(FileNotFoundException e){
			
			// Any failure deletes the target folder, marks the item not done and rethrows with a
			// fixed message (a ZipException as it is); the original exception is only logged.
			cleanupTarget();
			item.done = false;
			
			ErrorLogger.log(e);
			AnalyticsHelper.onEvent("zip", "zip_stauts", ZipDef.ZipStatus.ERROR.name());
			AnalyticsHelper.onEvent("zip","zip_error",ZipDef.ZipErrorMsg.FILE_NOT_FOUND.name());
			throw new FileNotFoundException("file not found");
		} catch (Exception e) {
			cleanupTarget();
			item.done = false;
			
			ErrorLogger.log(e);
			// stop() closing or nulling the streams under a read is a cancel, not an unzip error
			if (item.interrupted)
				throw new IOException(" unzip stopped ");
			AnalyticsHelper.onEvent("zip", "zip_stauts", ZipDef.ZipStatus.ERROR.name());
			// not a zip archive: execute reports it as NO_ZIP_FILE
			if (e instanceof ZipException)
				throw (ZipException) e;
			AnalyticsHelper.onEvent("zip","zip_error",ZipDef.ZipErrorMsg.UNKNOW_ERROR.name());
			
			AnalyticsHelper.reportError(" ZIP ERROR :"+ e.getMessage());
			throw new IOException(" unzip faild ");
		}finally{
			closeQuietly(currentOut);
			closeQuietly(currentIn);
			if(zipFile != null) 
				zipFile.close();
			currentOut = null;
			currentIn = null;
		}
	}
	
	
	@Override
	public boolean execute(OperationItem oi) throws IOException
	{
		item = oi;
		oi.operation = this;
		
		String extension = PathUtils.getFileExtension(oi.getSourcePath());
		
		// Example: /sdcard/x.zip with extension zip gives /sdcard/x.
		targetDir = oi.getSourcePath().substring(0, oi.getSourcePath().length() - extension.length() - 1);
		File dirFile = new File(targetDir);
		if(dirFile.exists()){

			// An existing folder is never reused; a unique name is taken under the same parent.
			String dirName = FileUtils.makeUniquePath(dirFile.getParent(), targetDir.replace(dirFile.getParent(), ""),true);
			targetDir = dirFile.getParent() + File.separator + dirName;
			
			dirFile = new File(targetDir);
			dirFile.mkdirs();
		}else{
			//不存在那么直接创建目录
			dirFile.mkdirs();
		}
		

		File file = new File(oi.getSourcePath());
		// 判断文件或目录是否存在和可读
		if (file.exists() && file.canRead()) {
			
			// Only sources ending in ".zip" are extracted; any other source is left with the
			// folder already created.
			if(oi.getSourcePath().endsWith(".zip")){
				oi.target.filePath = targetDir;  
				try {
					unzip(file.getPath(), targetDir);
				} catch (ZipException e) {
					// ZipException is reported as NO_ZIP_FILE.
					AnalyticsHelper.onEvent("zip","zip_error",ZipDef.ZipErrorMsg.NO_ZIP_FILE.name());
					// 文件不是zip文件
					throw new IOException(" not a zip file ");
				}
			}
			
		} else {
			// the folder made above stays only for an archive that is there
			dirFile.delete();
			AnalyticsHelper.onEvent("zip","zip_error",ZipDef.ZipErrorMsg.FILE_NOT_FOUND.name());
			throw new IOException("找不到文件!");
		}
		
		// Always false, so FileOperationBase counts this item through the done count and never
		// sets oi.done.
		return false;
	}

	@Override
	public OperationType getType()
	{
		return OperationType.ZIP;
	}

	@Override
	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public long getProgress() {
		return extractedBytes;
	}
}
