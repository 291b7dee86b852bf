/*
 * Forwards the explorer's current directory to ftpserver.AppContext as its root directory.
 */
package com.obdevo.tv.view.explorer;

import java.io.File;

/**
 * 当前目录: 与 FTP 服务共享的目录是同一个状态 (ftpserver.AppContext)
 */
public class AppContext {
	public static void setCurrentDirectory(File dir) {
		ftpserver.AppContext.setRootDir(dir);
	}
}
