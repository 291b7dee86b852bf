/*
 * Caches server data on how to open files and saves it as JSON in the private file res_open_file.
 * The data holds file types by extension, each with a MIME type and package name, plus a list of
 * recommended apps. The constructor loads the file and indexes fileTypeList by extension, and
 * getFileType, getRecommendApp and getMimeType all read that index. fetch downloads fresh data
 * from the res_open_file URL in CdDataCache, refresh queues an OpenFileRequestCallback, and
 * saveData writes the current data back to disk.
 */
package com.obdevo.tv.business.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.cddata.OpenFileBean;
import com.obdevo.tv.bean.cddata.OpenFileBean.FileTypeBean;
import com.obdevo.tv.bean.cddata.OpenFileBean.RecommendAppBean;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.resource.RequestParams;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.http.JsonHttpClient;

import org.apache.commons.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class OpenFileCache extends TaskQueue {
	private static final OpenFileCache instance = new OpenFileCache();
	
	/**
	 * Null until a file is read or new data is set, and buildFileTypeMap and saveData both return
	 * early on null.
	 */
	OpenFileBean data;

	/**
	 * Maps each extension to its entry in data.fileTypeList, and buildFileTypeMap must rebuild it
	 * whenever data changes.
	 */
	private HashMap<String, FileTypeBean> fileTypes = new HashMap<String, OpenFileBean.FileTypeBean>();
	
	private OpenFileCache(){
		loadData();
		buildFileTypeMap();
	}
	
	public static OpenFileCache getInstance(){
		return instance;
	}

	final void buildFileTypeMap(){
		if(data == null){
			return;
		}
		// The map is cleared only once data exists, so null data keeps the old index, while an
		// empty list leaves the map empty. When two entries share an extension, the later one
		// wins.
		fileTypes.clear();
		List<FileTypeBean> fileTypeList = data.fileTypeList;
		if(fileTypeList == null || fileTypeList.size() <= 0){
			return;
		}
		for(FileTypeBean fileType : fileTypeList){
			fileTypes.put(fileType.ext, fileType);
		}
	}
	
	public RecommendAppBean getRecommendApp(String ext){
		FileTypeBean fileType = getFileType(ext);
		if(fileType == null){
			return null;
		}
		// Compares the file type's packageName with each recommended app and returns the first
		// match. It returns null if the extension is unknown or no app matches.
		List<RecommendAppBean> recAppList = data.recAppList;
		if(recAppList == null || recAppList.size() <= 0){
			return null;
		}
		for(RecommendAppBean app : recAppList){
			if(app.packageName.equals(fileType.packageName)){
				return app;
			}
		}
		return null;
	}
	
	protected OpenFileBean fetch(RequestParams params){
		// A null params is replaced with an empty RequestParams. The result is null when no URL is
		// registered or the request fails.
		if(params == null){
			params = new RequestParams();
		}
		OpenFileBean ofBean = null;
		try{
			String url = CdDataCache.getInstance().getResUrl("res_open_file");
			if(TextUtils.isEmpty(url)){
				return null;
			}
			JsonHttpClient<OpenFileBean> client = new JsonHttpClient<OpenFileBean>();
			ofBean = client.request(url, params, new OpenFileTypeToken(this).getType());
		}catch(Exception e){
			ErrorLogger.logError(e);
		}
		return ofBean;
	}
	
	public FileTypeBean getFileType(String ext){
		return fileTypes.get(ext);
	}
	
	public String getMimeTypeByPath(String path) {
		String ext = PathUtils.getFileExtension(path);
		return getMimeType(ext);
	}

	public void refresh(){
		execute(new OpenFileRequestCallback(this), null);
	}
	
	public String getMimeType(String extension) {
		if(TextUtils.isEmpty(extension)){
			return "";
		}
		String mime = "";
		FileTypeBean fileType = getInstance().getFileType(extension);
		if (fileType != null) {
			mime = fileType.mime;
		}
		if (TextUtils.isEmpty(mime)) {
			FileInfo fileInfo = MediaTypes.findByExtension(extension);
			if (fileInfo != null) {
				if (MediaTypes.isImage(fileInfo.typeId)) {
					mime = "image/*";
				} else if (MediaTypes.isVideo(fileInfo.typeId)) {
					mime = "video/*";
				} else if (MediaTypes.isAudio(fileInfo.typeId)) {
					mime = "audio/*";
				} else {
					mime = fileInfo.mimeType;
				}
			}
		}
		if (TextUtils.isEmpty(mime)) {
		    MimeTypeMap map = android.webkit.MimeTypeMap.getSingleton();
		    mime = map.getMimeTypeFromExtension(extension);
		}
		// Makes sure the method never returns null: an empty extension or no match at all gives an
		// empty string.
		if (TextUtils.isEmpty(mime)) {
			mime = "";
		}
		return mime;
	}
	
	/**
	 * Synchronized on the instance, like loadData, so a write and a read of the file do not
	 * overlap.
	 */
	protected synchronized void saveData(){
		if(data == null){
			Log.e("OpenFileBusiness", "数据为空,写失败");
			return ;
		}
		FileOutputStream fos = null;
		try{
			fos = GlobalApplication.appContext.openFileOutput("res_open_file", 
					Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String ofData = gson.toJson(data);
			fos.write(ofData.getBytes());

		}catch(Exception e){
            ErrorLogger.logError(e);
		}finally{
            IOUtils.closeQuietly(fos);
		}
	}
	
	protected synchronized void loadData(){
		FileInputStream fis = null;
		try{
			fis = GlobalApplication.appContext.openFileInput("res_open_file");
			if(fis != null){
				data = new Gson().fromJson(new InputStreamReader(fis), 
						new OpenFileTypeToken(this).getType());
			}
		}catch(Exception e){
			Log.e("", "load error:" +e.getMessage());
		}finally{
            IOUtils.closeQuietly(fis);
		}
	}
}
