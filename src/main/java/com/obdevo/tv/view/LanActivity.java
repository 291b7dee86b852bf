/*
 * Lists SMB devices found on the local network in a grid that always ends with an add-device tile,
 * and opens a file browser on the chosen device. Device lists reach the grid through callbacks
 * from SmbDeviceManager and through ServiceEvent posts. onEvent, showDeviceState and onResume
 * decide whether the scanning view or the grid is shown. While a scan runs, a Timer fires a
 * LanRefreshTask every 2000 ms, and startPolling and stopPolling are the only code that touches
 * refreshTimer. The menu key opens a popup whose single rescan entry restarts the scan, and a
 * device that needs authentication goes through SmbAuthHelper before the browser opens.
 */
package com.obdevo.tv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.squareup.otto.Subscribe;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.business.event.ServiceEvent;
import com.obdevo.tv.business.smb.SmbAuthHelper;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.adapter.CategoryAdapter;
import com.obdevo.tv.view.adapter.ImageTextAdapter;
import com.obdevo.tv.view.dialog.AddDeviceDialog;
import com.obdevo.tv.view.model.CategoryItem;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.FileAction;
import com.obdevo.tv.view.model.MenuItem;
import com.obdevo.tv.view.model.SmbItem;
import com.obdevo.tv.view.menu.FileSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LanActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private View scanningView;
    CategoryAdapter adapter;
    ImageTextAdapter menuAdapter;
    private PopupWindow menuPopup;
    private Timer refreshTimer;
    /**
     * Built in a field initializer, which runs before onCreate, so GlobalApplication.appContext
     * must already be set when the activity is constructed. The same item object is reused each
     * time the menu items are rebuilt.
     */
    private MenuItem rescanItem = new MenuItem(
            FileAction.RESCAN,
            GlobalApplication.appContext.getResources().getDrawable(R.drawable.ic_dialog_rescan),
            GlobalApplication.appContext.getResources().getString(R.string.scan_again));
    SmbAuthHelper deviceHelper = new SmbAuthHelper(this);

    /**
     * isEmpty true means no devices came back. While a scan still runs the scanning view stays up;
     * otherwise the grid shows only the add tile. isEmpty false means the items are already set, so
     * it only shows and focuses the grid.
     */
    final void showDeviceState(boolean isEmpty) {
        if (isEmpty && SmbDeviceManager.getInstance().isScanning()) {
            scanningView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else if (isEmpty && !SmbDeviceManager.getInstance().isScanning()) {
            scanningView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.requestFocus();
            adapter.setItems(buildDeviceItems(null));
            adapter.notifyDataSetChanged();
        } else {
            scanningView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.requestFocus();
        }
    }

    /**
     * Called from initViews. The grid and its adapter are wired before initPopup runs. The
     * background-service request at the end is sent on every setup, whether or not a scan is
     * already running.
     */
    private void setupViews() {
        setTitleResource(R.string.title_lan);
        appendDeviceInfo();
        gridView = (GridView) findViewById(R.id.lan_gridView);
        scanningView = findViewById(R.id.lan_scanning);

        adapter = new CategoryAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(new LanItemLongClickListener(this));

        gridView.setFocusable(true);
        gridView.requestFocus();
        initPopup();
        // each visit has the background service refresh the device list (action 8)
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtra("action", 8);
        startService(intent);
    }

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout menuPanel = (LinearLayout) inflater.inflate(R.layout.menu_panel, null);
        ListView menuList = (ListView) menuPanel.findViewById(R.id.menu_list);
        menuAdapter = new ImageTextAdapter(this);
        menuAdapter.setItems(buildMenuItems());
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new LanMenuItemClickListener(this));

        // ViewUtil scales the size from 500 by 1080. The final true makes the popup focusable, so
        // the key listener set on menuList below can receive keys.
        menuPopup = new PopupWindow(menuPanel, ViewUtil.scaleX(500), ViewUtil.scaleY(1080), true);
        menuPopup.setOutsideTouchable(true);
        // 0xffffff has a zero alpha byte, so this background drawable is fully transparent.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0xffffff));

        menuList.setOnKeyListener(new LanMenuKeyListener(this, menuList));
        ViewUtil.scaleView(menuPanel);
    }

    private List<MenuItem> buildMenuItems() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(rescanItem);
        return items;
    }

    /**
     * Polling stops first so that no refresh task runs during the manual scan. The scanning view
     * and the loading indicator come up before refreshDevices is called, and LanRescanCallback
     * receives the result.
     */
    private void startRescan() {
        stopPolling();
        showScanning();
        SmbDeviceManager.getInstance().refreshDevices(new LanRescanCallback(this));
    }

    /**
     * Maps each device to a tile with its name upper-cased, then appends the add tile, so the
     * returned list is never empty. For example, null gives one item, and two devices give three
     * items with the add tile last.
     */
    final List<CategoryItem> buildDeviceItems(List<SmbDeviceBean> devices) {
        List<CategoryItem> items = new ArrayList<CategoryItem>();
        if (devices != null) {
            for (SmbDeviceBean device : devices) {
                items.add(new SmbItem(
                        device.getDeviceName().toUpperCase(),
                        device.getIp(),
                        device.isNeedAuth(),
                        false));
            }
        }

        // The add tile has an empty ip, false as its third argument and true as its fourth, where
        // each device tile has false. onItemClick tells it apart through item.addButton.
        items.add(new SmbItem(getString(R.string.add_network), "", false, true));
        return items;
    }

    /**
     * A null item is ignored, and only RESCAN does anything: the scan restarts first and the menu
     * is dismissed afterwards.
     */
    final void handleMenuItem(MenuItem item) {
        if (item == null) return;
        switch (item.getAction()) {
        case RESCAN:
            startRescan();
            hideMenu();
            break;
        default:
            break;
        }
    }

    /**
     * Asks SmbDeviceManager for the device list, and LanDeviceListCallback receives it. onResume
     * takes this path when no scan is running.
     */
    final void subscribeDevices() {
        SmbDeviceManager.getInstance().loadDevices(new LanDeviceListCallback(this));
    }

    /**
     * Any running timer is cancelled before a new one is made, so repeated ServiceEvents with
     * state 2 still leave a single polling timer. A cancelled Timer cannot be rescheduled, which
     * is why a fresh one is always created. The first task runs at once and then every 2000 ms.
     * Both polling methods are synchronized on the activity, so the cancel and replace steps
     * cannot interleave.
     */
    private synchronized void startPolling() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new LanRefreshTask(this), 0, 2000);
    }

    /**
     * Cancels without clearing the field. A later startPolling cancels the same timer again, which
     * has no further effect, and then replaces it.
     */
    private synchronized void stopPolling() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void showScanning() {
        scanningView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * The views switch only when the scanning view is up, but the loading indicator is hidden in
     * every case. That lets onPause and onEvent call this whether or not a scan view is showing.
     */
    final void showResults() {
        if (scanningView.getVisibility() == View.VISIBLE) {
            scanningView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    private void showNetworkDialog() {
        new AddDeviceDialog(this).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lan_layout;
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    /**
     * The target is passed through PrefUtil, not through Intent extras. The Lan category, the
     * device ip as the current path and the Normal file source are stored, then
     * FileExplorerActivity starts. Any failure is logged and this screen stays.
     */
    public void openFileExplorer(String targetIp) {
        try {
            PrefUtil.putInt("s_category", CategoryType.Lan.ordinal());
            PrefUtil.putString("s_exp_cur_file_path", targetIp);
            PrefUtil.putInt("s_f_m", FileSource.Normal.ordinal());
            Intent intent = new Intent(this, FileExplorerActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Does nothing while the popup is already open. The items are rebuilt before each show, and
     * the popup appears only when the adapter has at least one item, which buildMenuItems always
     * supplies.
     */
    public void showMenu() {
        if (menuPopup.isShowing()) return;

        menuAdapter.setItems(buildMenuItems());
        if (menuAdapter.getCount() > 0) {
            menuPopup.setAnimationStyle(R.style.menu_anim);
            menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.END,
                    0, 0);
            menuPopup.update();
        }
    }

    public void hideMenu() {
        try {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Subscribe
    public void onEvent(NetworkChangedEvent event) {
        try {
            appendDeviceInfo();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Scan progress and results; state 2 means a scan is running.
     */
    @Subscribe
    public void onEvent(ServiceEvent event) {
        // The consumed flag lets only the first subscriber to see an event act on it.
        if (event.isConsumed())
            return;
        event.consume();
        if (event.getState() == 2) {
            showScanning();
            startPolling();
        } else {
            showResults();
            stopPolling();
            // A non-null, non-empty list replaces the grid items. A null or empty list goes to
            // showDeviceState(true), which keeps the scanning view while SmbDeviceManager still
            // reports a scan and otherwise shows only the add tile.
            if (event.getDevices() != null && event.getDevices().size() > 0) {
                adapter.setItems(buildDeviceItems(event.getDevices()));
                adapter.notifyDataSetChanged();

                showDeviceState(false);
            } else {
                showDeviceState(true);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getCount() == 0)
            return;

        // Items are cast to SmbItem, the type buildDeviceItems produces. The add tile opens
        // AddDeviceDialog and an open device goes straight to openFileExplorer. A device with
        // needAuth goes to SmbAuthHelper, with its ip captured in LanAuthCallback for use after
        // authentication.
        SmbItem item = (SmbItem) adapter.getItem(position);
        if (item.addButton) {
            showNetworkDialog();
        } else {
            String targetIp = item.ip;
            if (!item.needAuth) {
                openFileExplorer(targetIp);
            } else {
                deviceHelper.authenticate(targetIp, new LanAuthCallback(this, targetIp));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Only a press of the menu key is handled here and reported as consumed; every other key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            showMenu();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    /**
     * Polling stops while the screen is hidden, and the scanning view and loader are cleared.
     * onResume puts them back if SmbDeviceManager still reports a scan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showResults();
        stopPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a scan is still running when the screen returns, the scanning view and polling are
        // restored. Otherwise the device list is requested once.
        if (SmbDeviceManager.getInstance().isScanning()) {
            showScanning();
            startPolling();
        } else {
            subscribeDevices();
        }
    }
}
