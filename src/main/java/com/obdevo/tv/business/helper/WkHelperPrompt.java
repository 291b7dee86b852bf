/*
 * Single instance, registered on the event bus when first built, that serves a helper app. It
 * offers a dialog to clear stored relation data and relays per-type file counts to one listener.
 * It also decides whether to suggest installing the helper. Setting a listener starts an async
 * count of APK, video, image and audio files, with MediaScanCallback given this instance. The
 * suggestion appears only while a stored counter is zero, and installHelper raises that counter.
 */
package com.obdevo.tv.business.helper;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.MediaBusiness;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.download.DownloadQueue;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.dialog.ConfirmDialog;

import java.util.List;
import java.util.Map;

public class WkHelperPrompt extends TaskQueue {
	private static WkHelperPrompt instance ;
	
	private ScanResultListener scanListener;
	
	private WkHelperPrompt(){
		EventBus.register(this);
	}
	
	public static WkHelperPrompt getInstance(){
		if(instance == null){
			instance = new WkHelperPrompt();
		}
		return instance;
	}
	
	/**
	 * Any failure while building or showing the dialog is logged, and the prompt is skipped.
	 */
	public void showHelperPrompt(Context context,Resources res){
		try{
			ConfirmDialog dialog = new ConfirmDialog(context, res.getString(R.string.clear_helper_prompt_title), res.getString(R.string.clear_helper_prompt_info),res.getString(R.string.clear_helper_prompt_btn));
			Button button = dialog.getConfirmButton();
			button.setOnClickListener(new HelperPromptClickListener(this,dialog));
			button.requestFocus();
			dialog.show();
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void setScanListener(ScanResultListener scanListener) {
		this.scanListener = scanListener;
		countFiles();
	}
	final void dispatchResults(Map<FileType, Integer> results){
		// Makes one callback per map entry, in the map's iteration order.
		if(scanListener == null || results == null)return;
		for(FileType type : results.keySet()){
			final int count = results.get(type);
			scanListener.onScanResult(type, count);
		}
	}
	private void countFiles(){
		MediaBusiness.getInstance().countAsync(new FileType[]{FileType.Apk,FileType.Video,FileType.Image,FileType.Audio}, new MediaScanCallback(this));
	}
	public boolean shouldShowPrompt(List<AppItem> items){
		if(items==null)return false;
		// If the helper is already installed, there is no prompt whatever the list holds.
		if(PackageBusiness.getInstance().isInstalled("com.wukongtv.wkhelper"))return false;
		int count = PrefUtil.getInt("s_ctrl_o_c",0);
		// Zero means installHelper has never run, because each run adds one.
		if(count==0){
			for(AppItem item: items){
					if(item.packageName.equals("com.wukongtv.wkhelper")){
						return true;
					}
				}
		}
		return false;
	}
	public void installHelper(){
		PrefUtil.putInt("s_ctrl_o_c",PrefUtil.getInt("s_ctrl_o_c",0)+1);
		AppItem item = AppCatalogManager.getInstance().findAppItem("com.wukongtv.wkhelper");
		if(item!=null){
			// A finished download is installed from its local path; otherwise the download is
			// queued by URL and name.
			if(item.type==AppItem.StatusType.Downloaded){
				FileOpener.installApk(AppCatalogManager.getInstance().getDownloadPath(item.downloadUrl));
			}else{
				DownloadQueue.getInstance().submit(item.downloadUrl, item.appName);
			}
		}
	}
}
