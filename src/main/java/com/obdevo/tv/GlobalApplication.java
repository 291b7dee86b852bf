/*
 * Sets up the process when it starts. onCreate sets the static appContext and initializes several
 * SDKs and the jcifs system properties. It then configures the image loader, refreshes the
 * analytics online config and registers a runtime receiver for package install and removal. Every
 * failure in onCreate is logged, not thrown. runOnMainThread runs work inline on the main thread
 * and otherwise posts it to a shared Handler. onLowMemory drops the image memory cache.
 */
package com.obdevo.tv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.xiaobai.protocol.ProtocolManager;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.receiver.PackageReceiver;

import e.ae;

public class GlobalApplication extends Application {
	public static Context appContext;

	/**
	 * Handler() binds to the looper of the thread that initializes this class. The Application
	 * class is loaded on the main thread, so posted runnables run there.
	 */
	private static Handler mainHandler = new Handler();

	private void initSdks() {
		// This assignment must come first: the calls below use appContext, and the database
		// helpers read GlobalApplication.appContext.
		appContext = getApplicationContext();

		ae.a(appContext);

		MobclickAgent.setDebugMode(false);

		ViewUtil.init(appContext);

		ProtocolManager.getInstance().setEnabled(true);

		// The jcifs settings are read from System properties, so they must be set before any jcifs
		// use.
		initJcifsProperties();

		com.wukongtv.sdk.a_2.a(this, appContext.getString(2131427360), true);
	}

	public static void runOnMainThread(Runnable runnable) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	private void initImageLoader() {

		// Uses 5 loader threads and a weak-reference memory cache capped at 20 * 1024 * 1024 =
		// 20971520 bytes. The disk cache holds at most 100 MiB and 200 files, with file names
		// hashed by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(5)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(50)
				.memoryCacheSize(20 * 1024 * 1024)
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileCount(200).diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		ImageLoader.getInstance().init(config);
	}

	private void initJcifsProperties() {

		// Names resolve via DNS only. NetBIOS retries twice with a 600 ms timeout, DFS is off and
		// TCP_NODELAY is on. Cached file attributes expire after 30000 ms (30 s), and jcifs
		// logging is at level 0.
		System.setProperty("jcifs.resolveOrder", "DNS");
		System.setProperty("jcifs.netbios.retryTimeout", "600");
		System.setProperty("jcifs.netbios.retryCount", "2");
		System.setProperty("jcifs.smb.client.dfs.disabled", "true");
		System.setProperty("jcifs.smb.client.tcpNoDelay", "true");
		System.setProperty("jcifs.smb.client.attrExpirationPeriod", "30000");
		System.setProperty("jcifs.util.loglevel", "0");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// All steps share one try block. A failure in an early step skips every later step,
		// including the receiver registration at the end.
		try {
			initSdks();
			initImageLoader();
			MobclickAgent.updateOnlineConfig(this);
			// 安装/卸载广播: targetSdk 26 起清单里的接收器收不到, 在这里注册
			IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a "package:" data URI. Without this scheme the filter would
			// match none of them.
			packageFilter.addDataScheme("package");
			registerReceiver(new PackageReceiver(), packageFilter);
		} catch (Throwable e) {
			ErrorLogger.logThrowable(e);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		ImageLoader.getInstance().clearMemoryCache();
	}
}
