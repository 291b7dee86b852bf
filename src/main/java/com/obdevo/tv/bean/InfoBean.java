/*
 * ORMLite row of the category_info table: an integer key with two long values, accessed through
 * plain getters and setters.
 */
package com.obdevo.tv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "category_info")
public class InfoBean {
	/**
	 * Caller-assigned primary key; the database never generates it, so set it before saving.
	 */
	@DatabaseField(columnName = "key", id = true, canBeNull = false)
	private int key;
	
	@DatabaseField(columnName = "long_value")
	private long lValue ;

	@DatabaseField(columnName = "string_value")
	private long SValue;

	public int getKey() {
		return key;
	}

	public long getSValue() {
		return SValue;
	}

	public long getlValue() {
		return lValue;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setSValue(long sValue) {
		SValue = sValue;
	}

	public void setlValue(long lValue) {
		this.lValue = lValue;
	}



}
