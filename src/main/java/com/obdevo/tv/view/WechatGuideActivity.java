/*
 * Guide screen that sets its title from a string resource and appends device info when created.
 * Each NetworkChangedEvent appends the info again so it tracks the network; failures there are
 * logged and ignored.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.util.Log;

import com.obdevo.tv.R;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.util.ErrorLogger;

public class WechatGuideActivity extends BaseTitleActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.wechat_guide;
    }
    @Override
    protected void initViews() {
    	setTitleResource(R.string.wechat_download);
    	appendDeviceInfo();
    }
	/**
     * 监听网络变化事件
     */
    @Subscribe
    public void onEvent(NetworkChangedEvent event) {
    	try {
			 appendDeviceInfo();
			 Log.e("NetworkChangedEvent", "setHeadNetWorkText");
		} catch (Exception e) {
			  ErrorLogger.log(e);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
