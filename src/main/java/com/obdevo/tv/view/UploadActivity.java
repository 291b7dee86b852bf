/*
 * Screen for transferring files from a computer. startServer asks BackgroundService to start the
 * HTTP server and shows this device's host:port. LogUploader loads the file list and hands it back
 * through showItems, with this activity acting as the UploadView. Network changes and path
 * messages post message 1 or 0 to RefreshHandler 2000 ms later; the handler decides what each one
 * does. Focus changes move the FocusHighlight onto the focused view.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.business.event.PathMessage;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.view.adapter.FileListAdapter;
import com.obdevo.tv.view.menu.FocusHighlight;
import com.obdevo.tv.view.menu.LogUploader;
import com.obdevo.tv.view.menu.UploadView;

import java.util.List;

/**
 * 电脑传输
 */
public class UploadActivity extends BaseTitleActivity implements View.OnFocusChangeListener, UploadView
{
	private FocusHighlight focusHandler = new FocusHighlight(this);
	private ListView listView;
	private View emptyView;
	private FileListAdapter uploadAdapter;
	LogUploader serverController;
	private TextView addressText;
	
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_upload;
	}
	
	private void startServer() {
		try {
			Intent intent = new Intent(GlobalApplication.appContext,
					BackgroundService.class);
			intent.putExtra("action", 21);
			GlobalApplication.appContext.startService(intent);
			// startService is asynchronous, so the server may not be up yet. In that case message
			// 1 is posted to run 2000 ms later instead of showing the address now.
			if(HttpServerManager.getInstance().isStarted()) {
				//先设置标题
				this.showAddress();
			}else {
				this.refreshHandler.sendEmptyMessageDelayed(1, 2000L);
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	final void showAddress() {
		final String host = NetworkUtils.getLocalIpAddress();
		if(TextUtils.isEmpty(host)) {
			this.addressText.setText("");
		}else {
			final int port = HttpServerManager.getInstance().getPort();
			String strAddress = host+":"+port;
			this.addressText.setText(strAddress);
		}
	}
	
	/**
	 * 设置子控件
	 */
	@Override
	public void showItems(List<FileItem> fileList)
	{
		boolean needFocus = false;
		// Focus state is sampled before visibility changes, so the list takes focus only when it
		// goes from empty to filled. A refresh of a list that already has items does not move
		// focus.
		if(this.emptyView.getVisibility() == View.VISIBLE) {
			needFocus = true;
		}
		// Null and empty lists both show the empty view. The adapter still receives the list as
		// given, null included. It gets the list first: an empty adapter leaves the list unfocusable.
		this.uploadAdapter.setItems(fileList);
		this.uploadAdapter.notifyDataSetChanged();
		if(fileList == null || fileList.size() == 0) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		}else {
			this.emptyView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			if(needFocus) {
				this.listView.requestFocus();
			}
		}
	}

	@Override
	protected void initViews()
	{
		this.setTitleResource(R.string.title_upload);
		this.appendDeviceInfo();
		
		this.emptyView = findViewById(R.id.layout_empty);
		this.addressText = (TextView) findViewById(R.id.text_catalog);
		// The empty view holds initial focus until showItems shows a non-empty list.
		this.emptyView.requestFocus();
		this.listView = (ListView) findViewById(R.id.list_view);
		this.listView.setItemsCanFocus(true);

		this.uploadAdapter = new FileListAdapter(this, new UploadItemCallback(this));
		this.listView.setAdapter(uploadAdapter);
		
		this.serverController = new LogUploader(this);
		this.serverController.loadFiles();
		
		// Runs last because it may call showAddress, which needs addressText already bound.
		this.startServer();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Subscribe
	public void onEvent(final NetworkChangedEvent event) {
		try {
			this.appendDeviceInfo();
			//刷新标题
			this.refreshHandler.sendEmptyMessageDelayed(1, 2000L);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
	}
	
	@Subscribe
	public void onEvent(PathMessage message) {
		this.refreshHandler.sendEmptyMessageDelayed(0, 2000L);
	}
	
	/**
	 * As an instance field it is created at construction, before initViews, so startServer and the
	 * event handlers can post to it.
	 */
	private RefreshHandler refreshHandler = new RefreshHandler(this);

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			this.focusHandler.show(v);
		}else {
			this.focusHandler.hide();
		}
	}
	
	/**
	 * Only delegates to the superclass; the file list is not reloaded on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
