/*
 * Row type for the image_category table; clone() copies every shared column into a new
 * ImageFileBean.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per image file.
 */
@DatabaseTable(tableName = "image_category")
public class ImageFileBean extends MediaFileBean {

	@Override
	public Object clone() {
		return copyTo(new ImageFileBean());
	}
}
