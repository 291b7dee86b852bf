/*
 * Keeps the list of remote resources (name, URL, refresh period in seconds, last request time) and
 * saves it as JSON in the private file resList2. The singleton reads the list from disk when it is
 * built, and load reads it again. updateResources replaces the list and saves it. refreshExpired
 * walks the list under lock, sends each overdue entry by name to VideoCache, AppCatalogManager,
 * KeyValueConfig, SplashBusiness or OpenFileCache, and saves once if anything ran. The other
 * caches call getResUrl to find their endpoints.
 */
package com.obdevo.tv.business.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.cddata.ResBean;
import com.obdevo.tv.bean.cddata.ResSaveBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.resource.ResourceLoader;
import com.obdevo.tv.business.splash.SplashBusiness;
import com.obdevo.tv.util.ErrorLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CdDataCache extends TaskQueue{
    private static CdDataCache instance = new CdDataCache();

    /**
     * Null until a list is read from disk or supplied, and every reader treats null as having no
     * resources.
     */
    private List<ResSaveBean> resList;
    
    ResourceLoader loader = new ResourceLoader();
    
    /**
     * Guards the scan in getResUrl and the whole refreshExpired pass.
     */
    Object lock = new Object();

    private CdDataCache() {
        loadResList();
    }

    /**
     * Copies lastRequestTime from the current list by name, so replacing the list does not restart
     * timers. A name not seen before gets 0 and is therefore overdue on the next refreshExpired.
     */
    private ResSaveBean toSaveBean(ResBean resBean) {
        ResSaveBean saveBean = new ResSaveBean();
        saveBean.resName = resBean.resName;
        saveBean.resUrl = resBean.resUrl;
        saveBean.resTime = resBean.resTime;
        saveBean.lastRequestTime = getLastRequestTime(resBean.resName);
        return saveBean;
    }

    private void refreshResource(ResSaveBean saveBean) {
        try {
            Log.e("CdDataBusiness", "请求资源" + saveBean.resName + ":" + saveBean.resUrl);
            // The timestamp is set before dispatch, so a refresh that throws still waits a full
            // period before it runs again. A name that matches no case only has its time updated.
            saveBean.lastRequestTime = System.currentTimeMillis();
            switch (saveBean.resName) {
                case "res_video":
                    VideoCache.getInstance().refresh();
                    break;
                case "res_apk_v2" :
                    AppCatalogManager.getInstance().loadCategories();
                    break;
                case "res_kv":
                    KeyValueConfig.getInstance().refresh();
                    break;
                case "res_splash":
                    SplashBusiness.getInstance().refresh();
                    break;
                case "res_open_file":
                	OpenFileCache.getInstance().refresh();
                	break;
            }
        } catch (Exception e) {
            ErrorLogger.logFailure(e);
        }
    }

    final void updateResources(List<ResBean> resBeans) {
        if (resBeans != null) {
            try {
                List<ResSaveBean> saveBeans = new ArrayList<>();
                for (ResBean resBean : resBeans) {
                    // resTime is in seconds, since refreshExpired compares it with elapsed
                    // seconds. Periods under 300 are dropped: a resTime of 299 is skipped and 300
                    // is kept.
                    if (resBean.resTime < 5 * 60) {
                        Log.e("CdDataBusiness", "更新周期太短 : " + resBean.resName);
                        continue;
                    }
                    if (TextUtils.isEmpty(resBean.resName)
                            || TextUtils.isEmpty(resBean.resUrl)) {
                        Log.e("CdDataBusiness", "资源信息不能为空");
                        continue;
                    }
                    ResSaveBean saveBean = toSaveBean(resBean);
                    saveBeans.add(saveBean);
                }
                // The filtered list replaces the old one entirely, so resources missing from the
                // new list are dropped, and it is written to resList2 at once. A null argument
                // leaves everything unchanged.
                resList = saveBeans;
                saveResList();
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * Linear search by name that returns 0 when the list is null or has no such entry.
     */
    private long getLastRequestTime(String resName) {
        if (resList != null) {
            for (ResSaveBean bean : resList) {
                if (bean.resName.equals(resName)) {
                    return bean.lastRequestTime;
                }
            }
        }
        return 0;
    }
    
    public static CdDataCache getInstance(){
    	return instance;
    }

    /**
     * 保存得到的资源
     */
    private void saveResList() {
        try {
            FileOutputStream fos = GlobalApplication.appContext.openFileOutput("resList2", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String resListJson = gson.toJson(resList);
            fos.write(resListJson.getBytes());
            fos.close();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * 从本地得到资源
     */
    private void loadResList() {
        FileInputStream fis = null;
        try {
            fis = GlobalApplication.appContext.openFileInput("resList2");
            // Any failure, including a missing file on first run, is swallowed and leaves resList
            // as it was.
            resList = new Gson().fromJson(new InputStreamReader(fis), new ResourceListTypeToken(this).getType());
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * 获取资源请求的url
     * @param resName 资源名称
     * @return 资源请求的url
     */
    public String getResUrl(String resName) {
    	// Returns the URL of the first entry with this name. It returns null when no entry matches
    	// or no list is loaded, and callers then use their fallback or give up.
    	synchronized(lock){
    		if (resList != null) {
                for (ResSaveBean bean : resList) {
                    if (bean.resName.equals(resName)) {
                        return bean.resUrl;
                    }
                }
            }
            return null;
    	}
    }

    /**
     * 启动时调用: 读入本地保存的列表, 其中到期的资源重新请求
     */
    public void load() {
        // The constructor already read the file once, so this second read picks up whatever is on
        // disk now before expiry is checked.
        loadResList();
        refreshExpired();
    }

    /**
     * 刷新资源列表, 之后刷新到期的资源; next 收到新列表 (失败为 null)
     */
    public void refresh(ResultCallback next) {
        execute(new ResourceSuccessHandler(this), new ResourceFailureHandler(this, next), 1, true);
    }
    
    /**
     * 刷新过期资源
     */
    public void refreshExpired(){
    	synchronized(lock){
    		if(resList != null){
    			boolean change = false;
    			for(ResSaveBean res : resList){
                    // Elapsed whole seconds since the last request. A request made 400000 ms ago
                    // gives 400, which exceeds a resTime of 300 and triggers a refresh. An entry
                    // with lastRequestTime 0 measures the whole current clock time, so it counts
                    // as overdue.
                    long delaySeconds = (Math.abs(System.currentTimeMillis() - res.lastRequestTime)
                                        ) / 1000;
                    if (delaySeconds > res.resTime) {
                        refreshResource(res);
                        change = true;
                    }
    			}
    			// A single save after the loop stores the new lastRequestTime values that
    			// refreshResource set.
    			if(change){
    				saveResList();
    			}
    		}
    	}
    }
}
