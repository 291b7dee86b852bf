/*
 * Shows the installed apps in a grid so they can be uninstalled. initViews binds the views and
 * calls loadApps, which hands PackageBusiness a callback tied to this activity. Each unconsumed
 * PackageEvent from the Otto bus triggers a reload. A resume that follows a pause reloads after
 * 100 ms through a posted runnable. The progress bar stays visible until setEmptyState runs;
 * callback classes reach it only through applyEmptyState.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.view.adapter.AppIconAdapter;

/**
 * 卸载列表
 */
public class UnInstallActivity extends BaseTitleActivity
{
	private View emptyView;
	private GridView gridView;
	private View progressView;
	private boolean paused;

	AppIconAdapter adapter;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_uninstall;
	}
	
	@Override
	protected void initViews() {
		emptyView = findViewById(R.id.empty_layout);
		progressView = findViewById(R.id.progress_bar);
		setTitleResource(R.string.title_uninstall);
		// Starting false means only a resume that follows an onPause schedules the delayed reload;
		// the initial load comes from initGrid.
		this.paused = false;
		this.initGrid();
	}

	private void initGrid()
	{
		gridView = (GridView) findViewById(R.id.grid_view);
		adapter = new AppIconAdapter(UnInstallActivity.this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new UnInstallItemClickListener(this));
		gridView.setFocusable(true);
		gridView.requestFocus();
        gridView.setOnItemSelectedListener(this.itemSelectedListener);
		this.loadApps();
	}
    
	@Subscribe
	public void onEvent(final PackageEvent event) {
		// The first subscriber to see the event unconsumed marks it, so later checks skip it and
		// one package change causes one reload.
		if(!event.isConsumed()) {
			event.consume();
			this.loadApps();
		}
	}

	/**
	 * 加载应用列表
	 */
	final void loadApps() {
		PackageBusiness.getInstance().loadApps(new UnInstallLoadCallback(this));
	}

	/**
	 * 高亮选中项
	 */
    protected AdapterView.OnItemSelectedListener itemSelectedListener = new UnInstallSelectionListener(this);
    
    final void highlightItem(AdapterView<?> parent, View selectedView) {
    	// getCount can exceed the number of laid-out children, and getChildAt returns null past
    	// them, hence the null check. selectedView itself must be non-null.
    	for (int i = 0; i < parent.getCount(); i++) {
			View childView = parent.getChildAt(i);
			if(childView != null) {
				childView.findViewById(R.id.img_icon).setVisibility(View.GONE);
			}
		}
    	selectedView.findViewById(R.id.img_icon).setVisibility(View.VISIBLE);
    }

	/**
	 * 供回调类切换空状态
	 */
	static void applyEmptyState(UnInstallActivity activity, boolean state) {
		activity.setEmptyState(state);
	}
    
	/**
	 * 设置空状态
	 * @param state
	 */
	private void setEmptyState(boolean state) {

		if (state){
			gridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			gridView.setVisibility(View.VISIBLE);			
			emptyView.setVisibility(View.GONE);
			gridView.requestFocus();
		}
		// The progress bar is hidden in both branches; only the non-empty branch moves focus back
		// to the grid.
		progressView.setVisibility(View.GONE);
	}

	/**
	 * 卸载应用
	 * @param pkgName
	 */
	final void uninstallApp(String pkgName)
	{
		// A null or empty package name is ignored, and a failed uninstall is only logged.
		if(!TextUtils.isEmpty(pkgName)) {
			try {
				PackageUtils.uninstallPackage(UnInstallActivity.this, pkgName);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.paused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(this.paused) {
			this.paused = false;
			gridView.postDelayed(new UnInstallRefreshRunnable(this), 100);
		}
	}
	

}
