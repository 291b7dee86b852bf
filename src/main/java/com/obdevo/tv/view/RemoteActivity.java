/*
 * Turns a file server on and off from one button and shows the server's address and state,
 * allowing it only when a non-mobile network is available. toggleServer checks the current
 * directory, the network and the storage, then starts or stops FTPServerService and posts a
 * ServiceStateEvent on EventBus. updateUi reads the address and the running state from
 * FTPServerService and stops the server when the address is no longer usable. The media listener
 * is registered on AppEventBus in initViews, onStart and onResume and unregistered in onPause,
 * onStop and onDestroy, while the network receiver is tied to onResume and onPause.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.tv.R;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ServiceState;
import com.obdevo.tv.business.event.ServiceStateEvent;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.TaskPoster;

import ftpserver.AppContext;
import ftpserver.AppEventBus;
import ftpserver.Logger;

public class RemoteActivity extends BaseTitleActivity {
    private TextView ipAddressView;
    private TextView serverStatusView;
    private TextView hintView;
    private View toggleButton;
    
    protected Logger logger = new Logger(this.getClass().getName());
    
    BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);

    public MediaListener mediaListener = new MediaListener(this);
    
    /**
     * The conditional parses as (usable && (mobile || no network)) ? false : usable, so the result
     * is usable only for a non-empty address on an available, non-mobile network; an empty address
     * gives false whatever the network.
     */
    private boolean isAddressUsable(String address){
    	boolean usable = !TextUtils.isEmpty(address);
    	// a non-empty address is unusable on a mobile network or without an available network
    	return usable && (this.isMobileNetwork() || !this.isNetworkAvailable()) ? false : usable;
    }
        

    final void toggleServer() {
    	// The current path is cleared before the current directory is read; if that is not a
    	// directory, the toggle does nothing.
    	AppContext.setCurrentPath(null);

        if (!AppContext.getCurrentDir().isDirectory()) {
            return;
        }

        String address = FTPServerService.getAddress();
        // An unusable address sends the user to the Wi-Fi settings instead of touching the
        // service.
        if ( !isAddressUsable(address)) {
            // open the Wi-Fi settings, report a failure if they cannot be opened
            if (!this.openWifiSettings()) {
                TaskPoster.showToast(R.string.wifi_open_failed);
            }
            
            return;
        }

        final Context context = this.getApplicationContext();
        final Intent intent = new Intent(context, FTPServerService.class);

        if (!FTPServerService.isRunning()) {
            // showStorageError returns true when it has reported unusable storage, so the service
            // starts only when storage is usable.
            if (!this.showStorageError()) {
                context.startService(intent);
                // The event is posted right after the start request, so listeners see ON before
                // the service has actually come up.
                EventBus.post(new ServiceStateEvent(ServiceState.ON));
            }
        } else {
            context.stopService(intent);
            EventBus.post(new ServiceStateEvent(ServiceState.OFF));
        }
    }
    
    private boolean openWifiSettings() {
    	
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            this.startActivity(i);
            
            return true;
        } catch (Exception e) {
            // startActivity throws when no activity handles the Wi-Fi settings action; that case
            // becomes false and a toast.
            return false;
        }
    }
    
    private boolean isNetworkAvailable() {
    	
        NetworkInfo ni = this.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // available here.
        return ni != null && ni.isAvailable();
    }
    
    private boolean isMobileNetwork() {
    	
    	NetworkInfo ni = this.getActiveNetworkInfo();
        return ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE;		
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.
        		getSystemService(Context.CONNECTIVITY_SERVICE);
    	return connectivityManager.getActiveNetworkInfo();
	}
    
    private boolean showStorageError() {
        // A null space result from PathUtils means the storage is unusable; the toast is centered
        // and shown for a long time.
        boolean can = PathUtils.getSpaceInfo(AppContext.getCurrentDir().getPath()) != null;
        if (!can) {
            Toast t = Toast.makeText(this, R.string.WTF__storage_unavailable, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
            return true;
        }

        return false;
    }
    
    @Override
    protected int getLayoutId() {
    	
        return R.layout.layout_remote;
    }

    @Override
    protected void initViews() {
    	
        ipAddressView = (TextView) this.findViewById(R.id.ip_address);
        serverStatusView = (TextView) this.findViewById(R.id.service_status);
        hintView = (TextView) this.findViewById(R.id.remote_hint);

        toggleButton = this.findViewById(R.id.wifi_status);
        toggleButton.setOnClickListener(new  ToggleClickListener(this));
        
        this.setTitleResource(R.string._app_tool_desc);
        
        this.updateUi();
        
        // Registered here and again in onStart and onResume.
        AppEventBus.register(this.mediaListener);
        
        
        toggleButton.setFocusable(true);
        toggleButton.requestFocus();
    }

    public void updateUi() {
        logger.log(Log.DEBUG, "Updating UI", true);

        String address = FTPServerService.getAddress();
        boolean isUsable = this.isAddressUsable(address);
        boolean isRunning = FTPServerService.isRunning();
        
        // Refresh IP
        if (isRunning) {
            logger.log(Log.DEBUG, "updateUi: server is running", true);
            if (isUsable) {
	            ipAddressView.setText(address);
            } else {
	            Context context = getApplicationContext();
	            final Intent intent = new Intent(context, FTPServerService.class);
	            context.stopService(intent);
	            EventBus.post(new ServiceStateEvent(ServiceState.OFF));
	            ipAddressView.setText("");
            }
        }

        // Set the toggle button text accordingly
        TextView wifiStatusLabelView = (TextView) this.findViewById(R.id.wifi_status_label);
        if(isUsable){
        	
            // With a usable address, the label depends on whether the server is running.
            wifiStatusLabelView.setText(isRunning ? R.string.wifi_status_closed : R.string.wifi_status_open);
        }
        else {
            // The running state is read again, because the branch above may already have stopped
            // the service.
            if(FTPServerService.isRunning()) {
                // 关闭FTP服务
                final Context context = getApplicationContext();
                final Intent intent = new Intent(context, FTPServerService.class);
                context.stopService(intent);
                EventBus.post(new ServiceStateEvent(ServiceState.OFF));
            }
        	wifiStatusLabelView.setText(R.string.wifi_status_open_ing);
        	
        	// With no usable network, the label loses its compound drawables as well.
        	wifiStatusLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        // The visibility uses the running state read at the start of this method.
        ipAddressView.setVisibility(isRunning ? View.VISIBLE : View.INVISIBLE);
        serverStatusView.setVisibility(isRunning ? View.VISIBLE : View.GONE);
        hintView.setVisibility(isRunning ? View.GONE : View.VISIBLE);
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        AppEventBus.unregister(this.mediaListener);
    }

    @Subscribe
    public void onEvent(ServiceStateEvent event) {
        // The base class handles the event first; the consumed flag then makes sure only one
        // handler acts on the same event.
        super.onEvent(event);
        if (!event.isConsumed()) {
            event.consume();
            this.onNetworkStatusChanged(event);
        }
    }
    
    /**
     * Shows the new state at once; the service reports the real one through the media listener.
     * It must not post events itself, since it runs from one.
     */
    private void onNetworkStatusChanged(ServiceStateEvent event) {
        boolean on = event.state == ServiceState.ON;
        serverStatusView.setVisibility(on ? View.VISIBLE : View.GONE);
        hintView.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_ENTER toggles the server here; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER 
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.toggleServer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        
        AppEventBus.unregister(this.mediaListener);
        // 解绑网络状态监听事件
        this.unregisterReceiver(this.networkReceiver);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        AppEventBus.register(this.mediaListener);
        this.updateUi();
        
        // 增加网络状态监听事件
        IntentFilter mFilter = new IntentFilter();   
        // Both Wi-Fi state changes and general connectivity changes reach networkReceiver.
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        
        this.registerReceiver(this.networkReceiver, mFilter);
    }
    
    @Override
    public void onStart() {
        super.onStart();

        AppEventBus.register(this.mediaListener);
        this.updateUi();
    }
    
    @Override
    public void onStop() {
        super.onStop();

        AppEventBus.unregister(this.mediaListener);
    }
}
