/*
 * Holds one file's path from a Gson-parsed task; Status.getName uses the first entry's file name.
 */
package com.obdevo.tv.business.download.aria.item;

/**
 * aria2 任务里的一个文件
 */
public class Files {
	public String path;
}
