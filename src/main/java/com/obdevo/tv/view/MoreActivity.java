/*
 * Shows a secondary menu of four tiles: app catalog, manual update check, settings and downloads.
 * Each tile is zoomed through ZoomPreview when it gains focus. The catalog tile's visibility
 * follows AppCatalogManager and is recomputed on each AppListMessage. Active download tasks are
 * reloaded on every resume, and the back key returns to MainActivity by starting it and finishing
 * this activity.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.umeng.update.UmengUpdateAgent;
import com.obdevo.tv.R;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.event.AppListMessage;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.menu.ZoomPreview;

public class MoreActivity extends BaseTitleActivity implements View.OnFocusChangeListener {
	private View itemEssential;
    private View itemDownload;
    private View itemUpdate;
    private View itemSetting;
    private ZoomPreview zoomPreview = new ZoomPreview(this);
    View headerView;

    private void logCategory(CategoryType category) {
        AnalyticsHelper.onEvent("category_index", "index", category.name().toUpperCase());
    }

    private void setupItems() {
    	// The view ids cross the field names: itemEssential comes from item_settings, and
    	// itemSetting comes from item_apps.
    	itemEssential = findViewById(R.id.item_settings);
    	itemEssential.setOnClickListener(new MoreEssentialClickListener(this));
    	itemEssential.setOnFocusChangeListener(this);

        itemUpdate = findViewById(R.id.more_item_check);
        itemUpdate.setOnClickListener(new MoreUpdateClickListener(this));
        itemUpdate.setOnFocusChangeListener(this);

        itemSetting = findViewById(R.id.item_apps);
        itemSetting.setOnClickListener(new MoreSettingClickListener(this));
        itemSetting.setOnFocusChangeListener(this);

        itemDownload = findViewById(R.id.more_item_download);
        itemDownload.setOnFocusChangeListener(this);
        itemDownload.setOnClickListener(new MoreDownloadClickListener(this));

        headerView = findViewById(R.id.title_frame);
        // Runs after all four tiles are bound, so the catalog tile starts with the correct
        // visibility.
        refreshSettingVisibility();
    }

    final void openDownloads() {
    	try {
            Intent intent = new Intent(this, AriaDownActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    /**
     * The Essential tile (item_settings) is shown only while catalogs exist; the Settings tile
     * always shows. This is re-run on AppListMessage.
     */
    private void refreshSettingVisibility() {
        if (!AppCatalogManager.getInstance().hasCatalogs()) {
        	itemEssential.setVisibility(View.GONE);
        } else {
        	itemEssential.setVisibility(View.VISIBLE);
        }
    }

    final void openSettings() {
        try {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    final void checkUpdate() {
        runUmengUpdate();
    }

    final void openEssential() {
        logCategory(CategoryType.Essential);
        try {
            Intent intent = new Intent(this, AppCatalogActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Used for a manual check. It allows updates on any network, turns off the automatic popup,
     * and passes true to AnalyticsHelper.checkUpdate, where MainActivity's startup check passes
     * false.
     */
    private void runUmengUpdate() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        AnalyticsHelper.checkUpdate(this, true);
        UmengUpdateAgent.update(this);
    }

    private void loadAriaTasks() {
    	AriaManager.getInstance().loadActiveTasks(new MoreAriaCallback(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_layout;
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.title_more);
        setupItems();

        // If refreshSettingVisibility has hidden itemEssential, this focus request fails and the
        // framework picks the focus instead.
        itemEssential.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. MainActivity is started explicitly and this
        // activity is finished; if startActivity throws, the exception is logged and finish is
        // skipped, so this screen stays open.
        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Subscribe
    public void onEvent(AppListMessage event) {
    	// Acts once per event, recomputing catalog-tile visibility from the current
    	// AppCatalogManager state.
    	if (!event.isConsumed()) {
    		event.consume();
    		refreshSettingVisibility();
    	}
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            zoomPreview.show(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and MoreAriaCallback receives the active download tasks.
        loadAriaTasks();
    }
}
