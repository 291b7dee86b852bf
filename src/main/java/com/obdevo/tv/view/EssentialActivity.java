/*
 * Shows a grid of essential apps, and a click acts by the item's status: Normal starts a download,
 * Downloading offers to cancel, Downloaded installs the APK, and Installed offers to uninstall.
 * Items are reloaded from AppCatalogManager on resume and on download or package events. While
 * downloads run, a Timer fires a ProgressTimerTask every 500 ms. onPause stops that timer and
 * cancels loading. The small listener and callback classes are built with this activity and call
 * back into its package-visible final methods.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.bean.app.AppItem.StatusType;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.event.DownloadEvent;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.adapter.AppListAdapter;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.menu.FocusHighlight;

import java.util.Timer;

/**
 * 必备应用，负责应用的下载、安装和卸载
 * 
 */
public class EssentialActivity extends BaseTitleActivity implements
        View.OnFocusChangeListener {

    /** UI相关 */
    private View headerView;
    private GridView gridView;

    /** 数据源，负责GridView的逻辑处理 */
    AppListAdapter adapter;
    /**
     * Non-null only while progress is being polled; startProgressTimer replaces it and
     * stopProgressTimer clears it.
     */
    Timer timer;

    /** 是否已处理过首次窗口焦点 */
    private boolean focusRequested = false;

    /**
     * Draws the highlight for the header view, the only view that gets this activity as its focus
     * listener.
     */
    FocusHighlight focusHelper = new FocusHighlight(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_essential;
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.title_essential);
        bindViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first window-focus callback is handled, and the flag is set even if that
        // callback reports no focus. Later focus returns, such as after a dialog closes, therefore
        // leave focus where it is.
        if (!focusRequested) {
            if (hasFocus && gridView != null) {
                gridView.requestFocus();
            }
            focusRequested = true;
        }
    }

    private void bindViews() {
        headerView = findViewById(R.id.header_item);
        headerView.setOnFocusChangeListener(this);
        // Header and item clicks go to helper listeners that hold this activity.
        headerView.setOnClickListener(new EssentialHeaderClickListener(this));

        gridView = (GridView) findViewById(R.id.essential_grid);
        adapter = new AppListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new EssentialItemClickListener(this));
        gridView.requestFocus();
    }

    /**
     * A null item is ignored; any status without a case here does nothing.
     */
    final void handleItemClick(AppItem item, View view) {
        if (item != null) {
            switch (item.type) {
                case Normal: {
                    // 先保存一下应用的包名
                    logPackageName(item.packageName);
                    // 尝试一下，下载
                    if (AppCatalogManager.getInstance().downloadApp(item.downloadUrl)) {
                        // The timer is restarted on every successful download start.
                        startProgressTimer();
                        // 显示下载阶段和进度条
                        item.type = StatusType.Downloading;
                        view.findViewById(R.id.item_action).setVisibility(View.GONE);
                        ProgressBar progressBar = (ProgressBar) view
                                .findViewById(R.id.item_progress);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    } else {
                        // 无法下载，提示一下
                        TaskPoster.showToast(R.string.text_essential_no_sdcard);
                    }
                    break;
                }
                case Downloading: {
                    // DownloadingItemAction runs only if the confirm button is pressed.
                    showConfirmDialog(new DownloadingItemAction(this, item, view));
                    break;
                }
                case Downloaded: {
                    // 下载完成，安装
                    FileOpener.installApk(AppCatalogManager.getInstance().getDownloadPath(item.downloadUrl));
                    break;
                }
                case Installed: {
                    showUninstallDialog(item);
                    break;
                }
            }
        }
    }

    private void showConfirmDialog(Runnable runnable) {
        final ConfirmDialog dialog = new ConfirmDialog(this,
                getResources().getString(R.string.cancel_download),
                null, getResources().getString(R.string.okay));
        // The dialog is shown before its confirm button is looked up and focused, so focus lands
        // on the visible button.
        dialog.show();
        Button okayButton = dialog.getConfirmButton();
        okayButton.requestFocus();
        okayButton.setOnClickListener(new DialogRunClickListener(this, dialog, runnable));
    }

    /**
     * 卸载应用对话框
     */
    private void showUninstallDialog(AppItem item) {
        // The message is text_uninstall_app followed by the app name and "?". Focus goes to
        // cancel, so pressing OK right away does not uninstall.
        final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(
                R.string.text_uninstall_app)
                + item.appName + "?", null, getResources().getString(
                R.string.uninstall));
        dialog.getCancelButton().requestFocus();
        dialog.getConfirmButton().setOnClickListener(new UninstallClickListener(this, dialog, item));
        dialog.show();
    }

    /**
     * Results are delivered through DownloadQueryCallback rather than returned here.
     */
    final void refreshItems() {
        // 获取下载信息
        AppCatalogManager.getInstance().loadApps(new DownloadQueryCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the grid in step with the catalog each time the screen
        // comes back.
        refreshItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping polling and loading here means neither keeps running against a paused screen.
        stopProgressTimer();
        // 释放下载管理器
        AppCatalogManager.getInstance().cancelLoading();
    }

    /**
     * Any existing timer is cancelled first, so only one polling Timer runs. The first tick comes
     * after 500 ms and then repeats every 500 ms.
     */
    final void startProgressTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new ProgressTimerTask(this), 500, 500);
    }

    /**
     * Safe to call repeatedly; a second call finds timer null and does nothing.
     */
    final void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Subscribe
    public void onEvent(DownloadEvent event) {
        // Polling stops only once no downloads remain active, but the list is refreshed on every
        // DownloadEvent.
        if (!AppCatalogManager.getInstance().hasActiveDownloads()) {
            stopProgressTimer();
        }
        refreshItems();
    }

    @Subscribe
    public void onEvent(PackageEvent event) {
        // The consumed flag makes one PackageEvent object trigger a single refresh, even if it is
        // delivered more than once.
        if (!event.isConsumed()) {
            event.consume();
            refreshItems();
        }
    }

    private void logPackageName(String packageName) {
        // Records the package name under category "essential" and key "package_name" before the
        // download is tried.
        AnalyticsHelper.onEvent("essential", "package_name", packageName);
    }

    final void launchActivity(Class<?> cls) {
        // A failure to start the activity is logged instead of being thrown to the caller.
        try {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * 处理焦点移动
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            focusHelper.show(v);
        }else{
            focusHelper.hide();
        }
    }

}
