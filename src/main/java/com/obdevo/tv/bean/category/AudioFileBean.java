/*
 * Row type for the audio_category table; clone() copies every shared column into a new
 * AudioFileBean.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per audio file.
 */
@DatabaseTable(tableName = "audio_category")
public class AudioFileBean extends MediaFileBean {

	@Override
	public Object clone() {
		return copyTo(new AudioFileBean());
	}
}
