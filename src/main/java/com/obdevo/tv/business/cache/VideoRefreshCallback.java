/*
 * Worker-thread task. owner.videos is assigned before saveVideos runs, so the saved copy is the
 * new list; the list, or null, is also the task's result.
 */
package com.obdevo.tv.business.cache;

import com.obdevo.tv.bean.cddata.VideoDataBean;
import com.obdevo.tv.business.Task;

import java.util.List;

/**
 * 后台请求视频列表, 成功后替换并保存; 失败时保留原来的列表
 */
class VideoRefreshCallback implements Task {
	final VideoCache owner;
	VideoRefreshCallback(VideoCache owner){
		this.owner = owner;
	}

	@Override
	public Object run() {
		List<VideoDataBean> list = owner.fetchVideos();
		if (list != null) {
			owner.videos = list;
			owner.saveVideos();
		}
		return list;
	}
}
