/*
 * Builds an Android Intent from a WxIntentData description (action, component, data, type and
 * typed extras) and starts it from the application context. It also makes sure a package is
 * present: if it is missing, the installer is opened for an APK already downloaded for the URL, or
 * the URL is queued for download. A single shared instance is created when the class loads and
 * registers itself with the EventBus in its constructor. Both methods report their outcome as a
 * boolean.
 */
package com.obdevo.tv.business.weixin;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.weixin.WxExtraInfo;
import com.obdevo.tv.bean.weixin.WxIntentData;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadQueue;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.util.ErrorLogger;

public class WeiXinBusiness extends TaskQueue {
    /**
     * Built eagerly, so the EventBus registration in the constructor runs once for this instance;
     * any other instance made with the public constructor registers too.
     */
    private static final WeiXinBusiness instance=new WeiXinBusiness();
    public WeiXinBusiness(){
        EventBus.register(this);
    }
    public static WeiXinBusiness getInstance(){
        return instance;
    }
    /**
     * Returns false for null input or when startActivity throws; true only means the start request
     * reached the system.
     */
    public boolean launchIntent(WxIntentData intentData){
        if(intentData==null){
            return false;
        }
        Intent i=new Intent();
        if(TextUtils.isEmpty(intentData.action)){
            i.setAction(Intent.ACTION_MAIN);
        }else{
            i.setAction(intentData.action);
        }
        // The component is set only when both package and class name are present; otherwise the
        // system resolves the target from action, data and type.
        if(!TextUtils.isEmpty(intentData.pack)&&!TextUtils.isEmpty(intentData.act)){
            i.setComponent(new ComponentName(intentData.pack,intentData.act));
        }
        // started from the application context, so a new task is always needed
        i.setFlags(intentData.flag|Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!TextUtils.isEmpty(intentData.data)){
            i.setData(Uri.parse(intentData.data));
        }
        if(!TextUtils.isEmpty(intentData.type)){
            i.setType(intentData.type);
        }
        // Extra type codes are 0 int, 1 String, 2 long, 3 double and 4 float, and other codes are
        // skipped; for example type 2 with value "42" puts the long 42; a value that does not
        // parse throws NumberFormatException out of this method, because parsing runs before the
        // try.
        for(WxExtraInfo extra:intentData.values){
            if(extra.type==1){//String
                i.putExtra(extra.name,extra.value);
            }else if(extra.type==2){//long
                i.putExtra(extra.name, Long.parseLong(extra.value));
            }else if(extra.type==3){//double
                i.putExtra(extra.name,Double.parseDouble(extra.value));
            }else if(extra.type==4){//float
                i.putExtra(extra.name,Float.parseFloat(extra.value));
            }else if(extra.type==0){//int
                i.putExtra(extra.name, Integer.parseInt(extra.value));
            }
        }
        // Failures such as no matching activity are logged and reported as false.
        try {
            GlobalApplication.appContext.startActivity(i);
        }catch(Exception e){
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }
    /**
     * Returns true only when the package is already installed; while an install or download is
     * pending it returns false.
     */
    public boolean ensureInstalled(String appPackage,String url,String name){
        if(TextUtils.isEmpty(appPackage)){
            Log.e("WeiXinBusiness","checkInstall packageName is null");
            return false;
        }
        if(PackageBusiness.getInstance().isInstalled(appPackage)){
            return true;
        }
        // The local APK path is looked up from the download URL, so the same URL must be used for
        // download and install.
        if(DownloadManager.getInstance().isDownloaded(url)){
            String path=AppCatalogManager.getInstance().getDownloadPath(url);
            FileOpener.installApk(path);
        }else{
            DownloadQueue.getInstance().submit(url,name);
        }
        return false;
    }
}
