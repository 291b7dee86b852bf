/*
 * Loads the key-value and data caches, starts push when AppConfig.pushEnabled is set, and then
 * takes one of two paths. With the splash it sets a splash layout and runs a SplashLoadTask.
 * Without it, it starts the config load and routes on at once. Routing reads the intent's "open"
 * string extra. If the extra is present, openByType maps it to the file explorer or the volume
 * screen; if not, MainActivity opens with the intent's data URI. Each route starts its target and
 * finishes this activity.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.obdevo.pushsdk.PushManager;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.cache.KeyValueConfig;
import com.obdevo.tv.business.config.ConfigManager;
import com.obdevo.tv.business.splash.SplashBusiness;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.component.SplashView;
import com.obdevo.tv.view.explorer.AppContext;
import com.obdevo.tv.view.menu.FileSource;

import java.io.File;

public class StartupActivity extends Activity {

	/**
	 * 日志标签
	 */
	private static String logTag = "StartupActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any throwable from startup is logged as fatal instead of crashing, so a failure before
		// setContentView leaves the screen without content.
		try {
			showSplashAndLoad();
		} catch (Throwable e) {
			ErrorLogger.logFatal(e);
		}
	}
	
	/**
	 * True when the SplashView layout was chosen over the default splash layout; it is written in
	 * showSplashAndLoad and not read in this class.
	 */
	boolean customLayoutShown;
	/**
	 * 显示启动页面并加载配置
	 */
	private void showSplashAndLoad() {
		// Taken before the caches load, so the time passed to SplashLoadTask includes the cache
		// and push setup.
		long start = System.currentTimeMillis();

		// 初始化缓存
		KeyValueConfig.init();
		CdDataCache.getInstance().load();
		// 初始化推送
		if(AppConfig.pushEnabled) {
			PushManager.getInstance().init(this);
		}
		
		if(shouldShowSplash()) {
			if(SplashBusiness.getInstance().hasCustomSplash()) {
				customLayoutShown = true;
				SplashView view = new SplashView(this);
				setContentView(view);
			}else {
				customLayoutShown = false;
				setContentView(R.layout.layout_splash_default);
			}
			new SplashLoadTask(this, start).execute();
		}else {
			// The config load is only started here; dispatchLaunch runs right after on this thread
			// without waiting for the config callback.
			initConfig();
			dispatchLaunch();
		}
	}
	
	final void initConfig() {
		//加载配置
		ConfigManager.getInstance().load(new ConfigLoadCallback(this));
	}
	
	final void startBackgroundService() {
		try {
			Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
			intent.putExtra("action", 1);
			GlobalApplication.appContext.startService(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Pads the splash to at least 2000 ms after start. For example, if 600 ms have passed it
	 * sleeps 1400 ms; at 2000 ms or more it returns at once. It blocks the calling thread and does
	 * nothing when the splash is disabled.
	 */
	final void ensureSplashDelay(long start) {
		if(shouldShowSplash()) {
			//判断实际显示时间，如果小于2000毫秒，则在此睡眠至2000毫秒
			long now = System.currentTimeMillis();
			long delta = now - start;
			if(delta < (2000)) {
				try {
					Thread.sleep(2000-delta);
				} catch (InterruptedException e) {
					ErrorLogger.log(e);
				}
			}
		}
	}
	
	/**
	 * 显示打开文件浏览器
	 * 
	 * @param path
	 */
	private void openExplorer(String path, CategoryType type) {
		try {
			// Only the File category selects phone storage; every other category selects USB. Both
			// keys store enum ordinals, so reordering FileSource or CategoryType changes what
			// saved values mean.
			if(type == CategoryType.File) {
				//默认的打开方式等于手机存储空间
				PrefUtil.putInt("s_f_m", FileSource.Normal.ordinal());
			}else {
				//默认的打开方式等于USB存储
				PrefUtil.putInt("s_f_m", FileSource.Usb.ordinal());
			}

			//选中类型
			PrefUtil.putInt("s_category", type.ordinal());
			//先设置当前目录
			if(!TextUtils.isEmpty(path)) {
				// With an empty path, the stored directory and the current directory are left as
				// they were.
				PrefUtil.putString("s_exp_cur_file_path", path);
				AppContext.setCurrentDirectory(new File(path));
			}
			//打开文件管理器
			Intent intent = new Intent(this, FileExplorerActivity.class);
			startActivity(intent);

			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private boolean shouldShowSplash() {
		// The splash needs both conditions: no "open" extra and the AppConfig flag set.
		return !hasOpenExtra()&&AppConfig.splashEnabled;
	}
	
	private boolean hasOpenExtra() {
		Intent intent = getIntent();
		if(null != intent) {
			String type = intent.getStringExtra("open");
			// An empty string counts as absent, so "open" with "" still leads to MainActivity.
			if(!TextUtils.isEmpty(type)) {
				return true;
			}
		}
		return false;
	}
	
	private void openMainActivity() {
		try {
			Intent intent = new Intent(this, MainActivity.class);
			// Forwards the launch intent's data URI, or null when it has none.
			intent.setData(getIntent().getData());
			startActivity(intent);

			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void openVolumeActivity() {
		try {
			Intent intent = new Intent(this, VolumeActivity.class);
			startActivity(intent);

			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}	

	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * 按照参数说明打开指定文件类型
	 */
	private void openByType() {
		String path = getIntent().getStringExtra("path");
		String type = getIntent().getStringExtra("open");
		// openByType is reached only after hasOpenExtra, so type is non-empty. Matching is exact
		// against the enum names, and an unmatched value opens nothing and leaves this activity
		// running. Only File treats an empty path specially, by opening the volume screen.
		if(type.equals(CategoryType.File.name())) {
			if(TextUtils.isEmpty(path)) {
				openVolumeActivity();
			}else {
				openExplorer(path, CategoryType.File);
			}
		}else if(type.equals(CategoryType.Apk.name())) {
			openExplorer(path, CategoryType.Apk);
		}else if(type.equals(CategoryType.Video.name())) {
			openExplorer(path, CategoryType.Video);
		}else if(type.equals(CategoryType.Image.name())) {
			openExplorer(path, CategoryType.Image);
		}else if(type.equals(CategoryType.Music.name())) {
			openExplorer(path, CategoryType.Music);
		}
	}
	
	public void dispatchLaunch() {
		if(hasOpenExtra()) {
			//打开指定类型
			openByType();
		}else {
			//打开默认的主页面
			openMainActivity();
		}
	}

	public void openAriaDownActivity() {
		try {
			Intent intent = new Intent(this, AriaDownActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPause(this);
    }
}
