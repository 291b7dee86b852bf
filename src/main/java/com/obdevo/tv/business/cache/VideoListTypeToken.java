/*
 * TypeToken subclass that keeps List<VideoDataBean> at run time, so Gson can deserialize the
 * stored video list.
 */
package com.obdevo.tv.business.cache;

import com.google.gson.reflect.TypeToken;
import com.obdevo.tv.bean.cddata.VideoDataBean;

import java.util.List;

class VideoListTypeToken extends TypeToken<List<VideoDataBean>>{
	final VideoCache owner;
	VideoListTypeToken(VideoCache owner){
		this.owner = owner;
	}
}
