/*
 * Gson fills these fields from an aria2 status response. getName and getETA turn them into display
 * text, parsing the string numbers only when they are called.
 */
package com.obdevo.tv.business.download.aria.item;

import android.text.format.DateUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

/**
 * aria2.tellStatus 等返回的任务状态; 数字都是字符串
 */
public class Status {
	public String gid;
	public String status;
	public String totalLength;
	public String completedLength;
	public String downloadSpeed;
	public String dir;
	@SerializedName("files")
	public List<Files> filesList;
	public JsonObject bittorrent;

	public boolean isTorrent() {
		return bittorrent != null;
	}

	/**
	 * 种子的名字, 否则第一个文件的文件名
	 */
	public String getName() {
		if (isTorrent() && bittorrent.has("info")) {
			// Only a torrent whose bittorrent object has info reads the name from there; any other
			// torrent falls through to the file list.
			return bittorrent.getAsJsonObject("info").get("name").getAsString();
		}
		if (filesList != null && filesList.size() > 0) {
			return new File(filesList.get(0).path).getName();
		}
		return "";
	}

	/**
	 * 剩余时间, 如 1:05; 速度为 0 时为 --:--
	 */
	public String getETA() {
		try {
			long speed = Long.parseLong(downloadSpeed);
			if (speed > 0) {
				// Integer division truncates the result. For example, total 1000, completed 400
				// and speed 10 give 60 seconds remaining.
				return DateUtils.formatElapsedTime((Long.parseLong(totalLength) - Long.parseLong(completedLength)) / speed);
			}
		} catch (Exception e) {
			// 无法解析时同速度为 0
		}
		return "--:--";
	}
}
