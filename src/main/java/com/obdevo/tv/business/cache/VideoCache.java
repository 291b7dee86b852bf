/*
 * Caches the video list shown to the user and saves it as JSON in the private file video_list.
 * Every public entry point, and the load and save steps, first check AppConfig.resVideoEnabled and
 * do nothing when it is off. fetchVideos downloads a list from the res_video URL registered in
 * CdDataCache. refresh queues a VideoRefreshCallback, and launch turns a video's data into a
 * WeiXinBusiness intent.
 */
package com.obdevo.tv.business.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.cddata.VideoDataBean;
import com.obdevo.tv.bean.weixin.WxIntentData;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.resource.RequestParams;
import com.obdevo.tv.business.weixin.WeiXinBusiness;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.http.JsonHttpClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class VideoCache extends TaskQueue {
	
	private static VideoCache instance = new VideoCache();
	
	List<VideoDataBean> videos;
	
	/**
	 * Keeps the file read and write of videos from running at the same time.
	 */
	private Object lock = new Object();
	
	private VideoCache(){
		// The switch is checked here only once, when the singleton is built. If resVideoEnabled is
		// off at that moment, the saved list is not read even if the switch is turned on later.
		loadVideos();
	}
	
	public static VideoCache getInstance(){
		return instance;
	}
	
	/**
	 * 保存视频列表
	 */
	final void saveVideos() {
		if (!AppConfig.resVideoEnabled) {
			return;
		}
		FileOutputStream fos = null;
		try {
			synchronized (lock) {
				if (videos == null) {
					Log.e("VideoBusiness", "数据为空,写失败");
					return;
				}
				fos = GlobalApplication.appContext.openFileOutput(
						"video_list", Context.MODE_PRIVATE);
				Gson gson = new Gson();
				String videoData = gson.toJson(videos);
				fos.write(videoData.getBytes());
				fos.close();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}
	
	/**
	 * 从本地读取视频列表
	 */
	@SuppressWarnings("unchecked")
	private void loadVideos() {
		if (!AppConfig.resVideoEnabled) {
			return;
		}
		FileInputStream fis = null;
		try {
			synchronized (lock) {
				fis = GlobalApplication.appContext.openFileInput("video_list");
				videos = new Gson().fromJson(
						new InputStreamReader(fis),
						new VideoListTypeToken(this).getType());
			}
		} catch(Exception e) {
			Log.e("VideoBusiness", "load " + e.getMessage());
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}

	/**
	 * 需要在子线程调用！
	 * 从服务器请求视频数据
	 */
	final List<VideoDataBean> fetchVideos() {
		// This local list shadows the field, so fetching never changes the cached list. It returns
		// null when no URL is registered or the request fails.
		List<VideoDataBean> videos = null;
		RequestParams params = new RequestParams();
		try {
			String url = CdDataCache.getInstance().getResUrl("res_video");
			if(TextUtils.isEmpty(url)){
				return null;
			}
			JsonHttpClient<List<VideoDataBean>> client = new JsonHttpClient<List<VideoDataBean>>();
			videos = client.request(url, params, new VideoListTypeToken(this).getType());
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return videos;
	}
	
	/**
	 * 启动视频
	 */
	public void launch(VideoDataBean video) {
		if (!AppConfig.resVideoEnabled) {
			return;
		}
		// The data string is parsed as WxIntentData JSON, and the intent is launched only when
		// ensureInstalled returns true for its package, download URL and name.
		String data = video.getData();
		if (!TextUtils.isEmpty(data)) {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			WxIntentData intentData = gson.fromJson(data, WxIntentData.class);
			if (WeiXinBusiness.getInstance().ensureInstalled(intentData.pack, intentData.packUrl, intentData.packName)) {
				WeiXinBusiness.getInstance().launchIntent(intentData);
			}
		}
	}
	
	/**
	 * 获取视频列表
	 */
	public List<VideoDataBean> getVideos() {
		if (!AppConfig.resVideoEnabled) {
			return null;
		}
		// Returns the cached list itself, which is null until a list has been loaded or stored.
		return videos;
	}

	public void refresh(){
		if (!AppConfig.resVideoEnabled) {
			return;
		}
        execute(new VideoRefreshCallback(this), null, 1, true);
	}
}
