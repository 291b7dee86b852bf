/*
 * Holds the server key-value configuration, which is a set of feature switches plus a key-to-URL
 * table, and saves it as JSON in the private file res_kv. The singleton reads that file when it is
 * built and, if the file parses, applies the switches to AppConfig. refresh queues a KvSupplier
 * fetch whose result goes to KvResultHandler. getUrl answers lookups from the current config.
 */
package com.obdevo.tv.business.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.cddata.CdKeyBean;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.resource.ResourceLoader;
import com.obdevo.tv.util.ErrorLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

public class KeyValueConfig extends TaskQueue{
	private static KeyValueConfig instance = new KeyValueConfig();
	
	/**
	 * Starts as an empty CdKeyBean, so lookups work before any file is read.
	 */
	CdKeyBean config = new CdKeyBean();
	
	Object lock = new Object();
	
	private KeyValueConfig(){
		loadConfig();
	}
	
	public static KeyValueConfig getInstance(){
		return instance;
	}

	/**
	 * 读入本地保存的配置并应用开关 (类加载时完成)
	 */
	public static void init(){
		getInstance();
	}
	
	final void saveConfig(){
		try{
			FileOutputStream fos = GlobalApplication.appContext.openFileOutput("res_kv", Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String configJson = gson.toJson(config);
			fos.write(configJson.getBytes());
			fos.close();
		}catch(Exception e){
			ErrorLogger.logError(e);
		}
	}
	
	private void loadConfig(){
		FileInputStream fis = null;
		try{
			fis = GlobalApplication.appContext.openFileInput("res_kv");
			config = new Gson().fromJson(new InputStreamReader(fis), CdKeyBean.class);
			// Runs only after a successful parse, so a missing or unreadable file leaves the
			// default config and the switches untouched.
			applyFlags();
		}catch(Exception e){
		}finally{
			IOUtils.closeQuietly(fis);
		}
	}
	
	final void applyFlags(){
		// AppConfig is reset first, then each switch is ANDed with the server value, so the server
		// can only turn a feature off. For example, isWeixin false clears weixinEnabled whatever
		// AppConfig.init set.
		AppConfig.init();
		AppConfig.weixinEnabled = config.isWeixin && AppConfig.weixinEnabled;
		AppConfig.resEssEnabled = config.isResEss && AppConfig.resEssEnabled;
		AppConfig.resVideoEnabled = config.isResVideo && AppConfig.resVideoEnabled;
	}
	
	/**
	 * 根据key获取对应的URL
	 */
	public String getUrl(String key, String defVal){
		// Returns defVal for a null config, a missing table, an empty key or a key with no match.
		// Otherwise it returns the value of the first pair whose key matches.
		if(config == null || config.urls == null || TextUtils.isEmpty(key)){
			return defVal;
		}
		for(CdKeyBean.KeyValuePair pair : config.urls){
			if(key.equals(pair.key)){
				return pair.value;
			}
		}
		return defVal;
	}

	/**
	 * 刷新
	 */
	public void refresh(){
		ResourceLoader loader = new ResourceLoader();
        execute(new KvSupplier(this, loader), new KvResultHandler(this), 1, true);
	}
}
