/*
 * An Android service that wraps an Apache FtpServer kept in a static field, so isRunning and
 * getAddress work from anywhere without binding. onStartCommand builds and starts the server with
 * one anonymous user rooted at the current directory, unless a server is already running;
 * onDestroy stops it. Both paths refresh the UI through AppEventBus. A start failure logs the
 * error, clears the server and stops the service.
 */
package com.obdevo.tv.business.ftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

import ftpserver.AppContext;
import ftpserver.AppEventBus;

/**
 * FTP 服务：匿名用户可读写当前存储目录，随 startService 开启、stopService 关闭
 */
public class FTPServerService extends Service {
	/**
	 * Above 1024, since ordinary Android apps cannot bind privileged ports.
	 */
	public static final int PORT = 2121;
	/** 设备上监听所有网卡；在主机上运行（Robolectric）时只监听本机回环地址 */
	private static final String HOST = "Dalvik".equals(System.getProperty("java.vm.name")) ? null : "127.0.0.1";
	/**
	 * Static, so it outlives the service instance; null means no server exists.
	 */
	private static FtpServer server;

	public static boolean isRunning() {
		return server != null && !server.isStopped();
	}

	/** ftp://ip:port，没有可用 IP 时为空串 */
	public static String getAddress() {
		String ip = HOST != null ? HOST : NetworkUtils.getLocalIpAddress();
		return TextUtils.isEmpty(ip) ? "" : "ftp://" + ip + ":" + PORT;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isRunning()) {
			try {
				// A start request while the server is running is ignored, so the root stays the
				// directory from the first start.
				server = createServer(AppContext.getCurrentDir());
				server.start();
				AppEventBus.updateUi();
			} catch (Exception e) {
				ErrorLogger.log(e);
				server = null;
				stopSelf();
			}
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private static FtpServer createServer(File root) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(PORT);
		listener.setServerAddress(HOST);
		factory.addListener("default", listener.createListener());

		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		// anonymous is the user name FTP clients send for an anonymous login.
		user.setName("anonymous");
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		return factory.createServer();
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
			server = null;
			AppEventBus.updateUi();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
