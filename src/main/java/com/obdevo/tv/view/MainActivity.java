/*
 * Builds the home screen of category tiles. Each tile gets this activity as its focus listener,
 * which zooms the focused tile through ZoomPreview, and its own click listener. onCategoryClick
 * records a category in PrefUtil and starts the matching activity. updateFocusChain links the
 * visible tiles for down-key navigation, and showAppPrompt can reveal the clean or uninstall tile
 * once an app list arrives. onResume and bus events reload volumes, the app list and active
 * download tasks through callbacks. The back key needs two presses, and the second one also stops
 * the FTP, HTTP and SMB HTTP servers.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.umeng.update.UmengUpdateAgent;
import com.obdevo.pushsdk.PushManager;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.event.AppListMessage;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.business.event.ServiceState;
import com.obdevo.tv.business.event.ServiceStateEvent;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.business.helper.WkHelperPrompt;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.business.server.SmbHttpServer;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.DownloadItem;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.menu.ZoomPreview;

import java.util.List;

public class MainActivity extends BaseTitleActivity implements View.OnFocusChangeListener {
    private LinearLayout menuContainer;
    private View itemWeiXin;
    private View itemFile;
    private View itemMore;
    private View itemEssential;
    private View itemLan;
    private View itemSetting;
    private View itemExtra1;
    View itemExtra2;
    private View itemExtra3;
    private View itemExtra4;
    private View itemExtra5;
    private View itemExtra6;
    LinearLayout downloadContainer;
    boolean exitPending;
    private MainHandler handler = new MainHandler(this);
    ZoomPreview zoomPreview = new ZoomPreview(this);
    View uninstallItem;
    View cleanItem;
    View headerFrame;
    View rootFrame;

    /**
     * Sends the upper-cased category name as the index value of a category_index analytics event;
     * for example, Lan becomes LAN.
     */
    private void logCategory(CategoryType category) {
        AnalyticsHelper.onEvent("category_index", "index", category.name().toUpperCase());
    }

    /**
     * Each row is inflated without a parent, scaled, tagged with its item, then put into
     * downloadContainer at index.
     */
    final void addDownloadItem(DownloadItem item, int index) {
        View child = LayoutInflater.from(this).inflate(R.layout.downloading_item, null, false);
        TextView itemName = (TextView) child.findViewById(R.id.downloading_name);
        TextView itemInfo = (TextView) child.findViewById(R.id.downloading_info);
        ProgressBar itemProgress = (ProgressBar) child.findViewById(R.id.downloading_progress);
        itemName.setText(item.title);
        // The sizes are joined with a slash, so a used size of 12 and a total of 40 show as "12 /
        // 40". The percent goes to the progress bar unchanged.
        itemInfo.setText(item.usedSize + " / " + item.totalSize);
        itemProgress.setProgress(item.percent);

        child.setTag(item);
        ViewUtil.scaleView(child);
        // index goes straight to addView, so it must lie between 0 and the container's current
        // child count, or be -1 to append.
        downloadContainer.addView(child, index);
    }

    /**
     * Acts only when the app tools are on, catalogs exist and the list is non-empty. It reveals the
     * clean tile or the uninstall tile but never hides the other one.
     */
    final void showAppPrompt(List<AppItem> items) {
        if (AppConfig.showAppTools && AppCatalogManager.getInstance().hasCatalogs() && items != null && items.size() > 0) {
            WkHelperPrompt helper = WkHelperPrompt.getInstance();
            if (helper.shouldShowPrompt(items)) {
                cleanItem.setVisibility(View.VISIBLE);
            } else {
                uninstallItem.setVisibility(View.VISIBLE);
            }

            // Revealing a tile changes the visible set, so the focus chain is rebuilt. This can
            // push a later tile past the fifth visible position, and updateFocusChain then hides
            // it.
            updateFocusChain();
        }
    }

    /**
     * Both preferences are written before the switch, so they are stored even when the launch that
     * follows fails. For example, Lan stores its ordinal under s_category and the Normal ordinal
     * under s_f_m. Each branch wraps startActivity, so a failed launch is logged and the home
     * screen stays.
     */
    final void onCategoryClick(CategoryType type) {
        logCategory(type);
        PrefUtil.putInt("s_category", type.ordinal());
        PrefUtil.putInt("s_f_m", FileSource.Normal.ordinal());
        switch (type) {
        case File:
            try {
                Intent intent = new Intent(this, VolumeActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;

        case More:
            try {
                Intent intent = new Intent(this, MoreActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;

        case Essential:
            try {
                Intent intent = new Intent(this, AppCatalogActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;

        case Uninstall:
            try {
                startActivity(new Intent(this, UnInstallActivity.class));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;

        case Clear:
            try {
                startActivity(new Intent(this, CleanActivity.class));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;

        case Lan:
            try {
                Intent intent = new Intent(this, LanActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);

            }
            break;

        case Setting:
            try {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);

            }
            break;

        case WeiXin:
            try {
                Intent intent = new Intent(this, AirDropActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;

        // Any category not named above opens FileExplorerActivity, with the s_category value just
        // stored.
        default:
            try {
                Intent intent = new Intent(this, FileExplorerActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            break;
        }
    }

    /**
     * Gives a new MainScanListener to the WkHelperPrompt singleton. This is called from onResume,
     * from ViewStateEvent codes 2 and 7, and from IndexedPathMessage.
     */
    private void bindScanListener() {
        WkHelperPrompt.getInstance().setScanListener(new MainScanListener(this));
    }

    private void initTitleBar() {
        setTitleResource(R.string.app_name);
        setTitleIcon(R.drawable.logo);
    }

    private void showVersion() {
        TextView versionText = (TextView) findViewById(R.id.main_version);
        // A version name of 2.3, for example, is shown as v2.3.
        versionText.setText("v" + PackageUtils.getVersionName());
    }

    /**
     * Each tile is looked up in the layout and gets this activity as its focus listener plus its
     * own click listener. AppConfig flags then set visibility: More is made visible when
     * showMoreEntry is set, and otherwise keeps its layout visibility. The uninstall and clean
     * tiles are hidden when showAppTools is off, and the sixth extra tile is hidden when
     * showExtraEntry is off. The focus chain is built only after these changes, and itemWeiXin
     * takes the first focus.
     */
    private void bindViews() {
        menuContainer = (LinearLayout) findViewById(R.id.main_menu_container); 
        
        itemFile = findViewById(R.id.main_item_file);
        itemFile.setOnFocusChangeListener(this);
        itemFile.setOnClickListener(new MainFileClickListener(this));
        
        itemMore = findViewById(R.id.main_item_more);
        itemMore.setOnFocusChangeListener(this);
        itemMore.setOnClickListener(new MainMoreClickListener(this));

        if (AppConfig.showMoreEntry) {
            itemMore.setVisibility(View.VISIBLE);
        }

        itemEssential = findViewById(R.id.main_item_essential);
        itemEssential.setOnFocusChangeListener(this);
        itemEssential.setOnClickListener(new MainEssentialClickListener(this));

        uninstallItem = findViewById(R.id.item_apps);
        uninstallItem.setOnFocusChangeListener(this);
        uninstallItem.setOnClickListener(new MainUninstallClickListener(this));
        if (!AppConfig.showAppTools) uninstallItem.setVisibility(View.GONE);

        cleanItem = findViewById(R.id.main_item_clean);
        cleanItem.setOnFocusChangeListener(this);
        cleanItem.setOnClickListener(new MainCleanClickListener(this));
        if (!AppConfig.showAppTools) cleanItem.setVisibility(View.GONE);

        itemLan = findViewById(R.id.main_item_lan);
        itemLan.setOnFocusChangeListener(this);
        itemLan.setOnClickListener(new MainLanClickListener(this));
        itemSetting = findViewById(R.id.item_settings);
        itemSetting.setOnFocusChangeListener(this);
        itemSetting.setOnClickListener(new MainSettingClickListener(this));

        itemWeiXin = findViewById(R.id.main_item_weixin);
        itemWeiXin.setOnFocusChangeListener(this);
        itemWeiXin.setOnClickListener(new MainWeiXinClickListener(this));

        itemExtra1 = findViewById(R.id.main_item_ext1);
        itemExtra1.setOnFocusChangeListener(this);
        itemExtra1.setOnClickListener(new MainExtra1ClickListener(this));

        itemExtra2 = findViewById(R.id.main_item_ext2);
        itemExtra2.setOnFocusChangeListener(this);
        itemExtra2.setOnClickListener(new MainExtra2ClickListener(this));

        itemExtra3 = findViewById(R.id.main_item_ext3);
        itemExtra3.setOnFocusChangeListener(this);
        itemExtra3.setOnClickListener(new MainExtra3ClickListener(this));

        itemExtra4 = findViewById(R.id.main_item_ext4);
        itemExtra4.setOnFocusChangeListener(this);
        itemExtra4.setOnClickListener(new MainExtra4ClickListener(this));

        itemExtra5 = findViewById(R.id.main_item_ext5);
        itemExtra5.setOnFocusChangeListener(this);
        itemExtra5.setOnClickListener(new MainExtra5ClickListener(this));

        itemExtra6 = findViewById(R.id.main_item_ext6);
        itemExtra6.setOnFocusChangeListener(this);
        itemExtra6.setOnClickListener(new MainExtra6ClickListener(this));

        if (!AppConfig.showExtraEntry) {
            itemExtra6.setVisibility(View.GONE);
        }

        headerFrame = findViewById(R.id.title_frame);
        rootFrame = findViewById(R.id.main_root_frame);
        downloadContainer = (LinearLayout) findViewById(R.id.main_downloading_container);

        updateFocusChain();
        itemWeiXin.requestFocus();
    }

    private void refreshVolumes() {
        FileListManager flm = FileListManager.getInstance();
        flm.loadVolumes(new MainVolumesCallback(this));
    }

    /**
     * Links focus among the first five visible menu items in a loop and hides any further ones.
     */
    final void updateFocusChain() {
        // Worked trace with six visible tiles A to F: B through E each become the down target of
        // the tile before them, E points down to A, A points up to E, and F, the sixth, is set
        // GONE. With four or fewer visible tiles no wrap is made. The first tile is the only one
        // given an up link. The links use view ids, so every tile needs an id in the layout.
        int idx = 0;
        View first = null, last = null;
        int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View c = menuContainer.getChildAt(i);
            if (c.getVisibility() != View.VISIBLE)
                continue;

            idx++;
            if (idx == 1)
                first = c;
            else if (idx == 5) {
                c.setNextFocusDownId(first.getId());
                first.setNextFocusUpId(c.getId());
            } else if (idx > 5) {
                c.setVisibility(View.GONE);
            }

            // Without the idx < 6 check, the sixth tile would overwrite the fifth tile's down
            // link, which points back to the first tile.
            if (idx < 6 && last != null) {
                last.setNextFocusDownId(c.getId());
            }

            last = c;
        }
    }

    private void loadAriaTasks() {
        AriaManager.getInstance().loadActiveTasks(new MainAriaCallback(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_layout;
    }

    /**
     * Catching Throwable keeps the home screen up when setup, the update check or the push start
     * fails. The update and push steps run only when their AppConfig flags are on, and only after
     * the views are bound.
     */
    @Override
    protected void initViews() {
        try {
            initTitleBar();
            bindViews();
            showVersion();

            if (AppConfig.umengUpdateEnabled) {
                AnalyticsHelper.checkUpdate(this, false);
                UmengUpdateAgent.update(this);
            }

            if (AppConfig.pushEnabled) {
                PushManager.getInstance().start(this);
            }
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e);
        }
    }

    /**
     * The first press sets exitPending, shows a toast and sends message 1 to MainHandler after
     * 2000 ms; this class itself never clears exitPending. On the second press finish runs first,
     * so the activity closes even if stopping a server throws. The FTP service is stopped through
     * appContext, and a ServiceStateEvent OFF is posted, only when FTPServerService reports that
     * it is running. Both HTTP servers are stopped in every case.
     */
    public void handleExit() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.main_press_twice_to_exit, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            finish();
            try {
                if (FTPServerService.isRunning()) {
                    Intent stopFtpIntent = new Intent(GlobalApplication.appContext,
                            FTPServerService.class);
                    GlobalApplication.appContext.stopService(stopFtpIntent);
                    EventBus.post(new ServiceStateEvent(ServiceState.OFF));
                }

                HttpServerManager.getInstance().stopServer();
                SmbHttpServer.getInstance().stop();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    @Subscribe
    public void onEvent(AppListMessage event) {
        // Acts only on an event no other subscriber has consumed, then passes its app list to
        // showAppPrompt.
        if (!event.isConsumed()) {
            event.consume();
            showAppPrompt(event.apps);
        }
    }

    @Subscribe
    public void onEvent(ViewStateEvent event) {
        if (event.isConsumed()) return;

        event.consume();
        // Only codes 2 (a path scanned) and 7 recount the files; every other code is still consumed.
        switch (event.getCode()) {
        case 2:
        case 7:
            bindScanListener();
            break;

        default:
            break;
        }
    }

    @Subscribe
    public void onEvent(IndexedPathMessage event) {
        // A newly indexed path reloads the volume list and installs a fresh scan listener, once
        // per event.
        if (event.isConsumed())
            return;

        event.consume();
        refreshVolumes();
        bindScanListener();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus triggers the zoom; losing focus does nothing here.
        if (hasFocus) {
            zoomPreview.show(v);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;

        // A press of the back key goes to handleExit and is reported as consumed; every other key
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleExit();
        } else {
            consume = super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sits outside the try block, so a failure here propagates. Failures in refreshVolumes or
        // loadApps are logged, and loadAriaTasks still runs.
        bindScanListener();
        try {
            refreshVolumes();
            // MainAppsCallback receives the app list that AppCatalogManager loads.
            AppCatalogManager.getInstance().loadApps(new MainAppsCallback(this));
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e);
        }

        loadAriaTasks();
    }
}
