/*
 * Row type for the video_category table; clone() copies every shared column into a new
 * VideoFileBean.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per video file.
 */
@DatabaseTable(tableName = "video_category")
public class VideoFileBean extends MediaFileBean {

	@Override
	public Object clone() {
		return copyTo(new VideoFileBean());
	}
}
