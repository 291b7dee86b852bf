/*
 * Paged app catalog: the tab keys come from AppCatalogManager.loadPackageNames through
 * TabTitlesCallback, and each page is loaded by its key and bound as a CatalogPage over that
 * page's grid. Every item view carries its AppItem as a tag, which drives both clicks and redraws.
 * A click acts on the item's status: an extension URI opens an activity, and installed,
 * downloaded, downloading and normal items get uninstall, install, a pause/delete choice or a new
 * download. While downloads run, a 500 ms Timer and DownloadEvents redraw the items from their
 * tags. onPause stops the timer and loading, and onResume queues a reload.
 */
package com.obdevo.tv.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.otto.Subscribe;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppCatalogItem;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.event.DownloadEvent;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.ExtUriParser;
import com.obdevo.tv.util.ParsedExtUri;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.component.ViewPagerIndicator;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.menu.FocusHighlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AppCatalogActivity extends BaseTitleActivity implements View.OnFocusChangeListener{
    static final String TAG = AppCatalogActivity.class.toString();
    Timer refreshTimer;
    ViewPager pager;
    CatalogPagerAdapter adapter;
    LayoutInflater inflater;
    /**
     * pageLoaders, catalogItems, pageViews and pageKeys are all indexed by page; a null
     * catalogItems entry means that page has not been loaded yet.
     */
    CatalogPage[] pageLoaders;
    AppCatalogItem[] catalogItems;
    ViewPagerIndicator indicator;
    private ViewGroup focusLockGroup;
    private FocusHighlight focusHelper =new FocusHighlight(this);
    List<ViewGroup> pageViews = new ArrayList<>();
    List<String> pageKeys =new ArrayList<>();

    private CatalogViewFactory loaderListener =new DefaultCatalogViewFactory(this);
    /**
     * The empty-URL placeholder is shown while loading, for an empty URI and on failure;
     * fallbackImageOptions does the same with the error image.
     */
    DisplayImageOptions imageOptions=new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.image_for_empty_url)
            .showImageForEmptyUri(R.drawable.image_for_empty_url).showImageOnFail(R.drawable.image_for_empty_url)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    DisplayImageOptions fallbackImageOptions=new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.img_error)
            .showImageForEmptyUri(R.drawable.img_error).showImageOnFail(R.drawable.img_error)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Views without an AppItem tag are ignored.
     */
    void onItemClicked(View view){
        AppItem item=(AppItem)view.getTag();
        if(item==null)
            return;
        // An extension URI takes precedence over the item's status.
        if(ExtUriParser.isExtUri(item.downloadUrl)){
            openAction(item.downloadUrl);
        }else{
            switch(item.type){
                case Installed:
                    confirmUninstall(item);
                    break;
                case Downloaded:
                    String apkPath=AppCatalogManager.getInstance().getDownloadPath(item.downloadUrl);
                    FileOpener.installApk(apkPath);
                    break;
                case Downloading:
                    confirmAction(new DownloadStatusRunnable(this, item, view));
                    break;
                case Normal:
                    logEssentialPackage(item.packageName);
                    // If the download starts, the item and its view switch to Downloading with
                    // progress 0 at once, and the timer keeps the progress updated; otherwise a
                    // retry toast is shown.
                    boolean started= AppCatalogManager.getInstance().downloadApp(item.downloadUrl);
                    if(started){
                        startRefreshTimer();
                        item.type= AppItem.StatusType.Downloading;
                        // Top items have no state image, so it is only touched for the others, the
                        // same as in updateItemState.
                        if(!item.isTop){
                            View stateView=view.findViewById(R.id.state_img);
                            stateView.setVisibility(View.GONE);
                        }
                        ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.item_progress);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }else{
                        TaskPoster.showToast(R.string.cc_error_load_again);
                    }
                    break;
            }
        }
    }
    /**
     * Sets icon, state image and progress bar visibility from item.type; only Downloading reads
     * the current progress from AppCatalogManager.
     */
    void updateItemState(View view,AppItem item){
        switch(item.type){
            case Installed:
                ImageView img=(ImageView)view.findViewById(R.id.item_icon);
                img.setBackgroundResource(R.drawable.install_icon);
                if(!item.isTop) {
                    View stateView = view.findViewById(R.id.state_img);
                    stateView.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.item_progress).setVisibility(View.GONE);
                break;
            case Downloaded:
                img=(ImageView)view.findViewById(R.id.item_icon);
                img.setBackgroundResource(R.drawable.downloaded_icon);
                img.setVisibility(View.VISIBLE);
                if(!item.isTop) {
                    View stateView = view.findViewById(R.id.state_img);
                    stateView.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.item_progress).setVisibility(View.GONE);
                break;
            case Downloading:
                view.findViewById(R.id.item_icon).setVisibility(View.GONE);
                if(!item.isTop) {
                    view.findViewById(R.id.state_img).setVisibility(View.GONE);
                }
                ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.item_progress);
                progressBar.setVisibility(View.VISIBLE);
                int progress= AppCatalogManager.getInstance().getDownloadProgress(item.downloadUrl);
                progressBar.setProgress(progress);
                break;
            case Normal:
                view.findViewById(R.id.item_icon).setVisibility(View.GONE);
                if(!item.isTop) {
                    View stateView = view.findViewById(R.id.state_img);
                    stateView.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.item_progress).setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Walks the children from last to first and skips any without an AppItem tag.
     */
    private void updateGroupState(ViewGroup group){
        if(group==null||group.getChildCount()==0){
            return;
        }
        int child=group.getChildCount();
        View view;
        AppItem appItem;
        while(child>0){
            child--;
            view=group.getChildAt(child);
            appItem=(AppItem)view.getTag();
            if(appItem!=null){
                updateItemState(view, appItem);
            }
        }
    }

    private void confirmUninstall(AppItem item){
        // The message is the title string followed by the app name and "?".
        String message=getResources().getString(R.string.cc_uninstall_dialog_title)+item.appName+"?";
        ConfirmDialog dialog=new ConfirmDialog(this,message,null,null);
        dialog.getConfirmButton().requestFocus();
        dialog.getConfirmButton().setOnClickListener(new AppDialogClickListener(this, dialog, item));
        dialog.show();
    }

    private void confirmAction(Runnable run){
        String title=getResources().getString(R.string.cc_choose_action);
        String pause=getResources().getString(R.string.cc_pause);
        String delete=getResources().getString(R.string.cc_delete);
        ConfirmDialog dialog=new ConfirmDialog(this,title,pause,delete);
        dialog.show();
        Button confirmButton =dialog.getConfirmButton();
        confirmButton.requestFocus();
        // The confirm button runs the given runnable through DialogRunClickListener, which also
        // receives the dialog.
        confirmButton.setOnClickListener(new DialogRunClickListener(this, dialog, run));
    }
    void updateAllGroups(List<ViewGroup> groups){
        if(groups!=null&&groups.size()>0){
            for(ViewGroup group:groups){
                updateGroupState(group);
            }
        }
    }
    private void openAction(String url){
        // Only the "start_activity" action is handled; data names an activity class in this app,
        // and empty data or any other action does nothing.
        ParsedExtUri extUri=ExtUriParser.parse(url);
        if(extUri.action.equals("start_activity")){
            Intent intent=new Intent();
            if(!TextUtils.isEmpty(extUri.data)){
                intent.setComponent(new ComponentName(this,extUri.data));
                try{
                    startActivity(intent);
                }catch (Exception e){
                    ErrorLogger.log(e);
                }
            }
        }
    }
    private void logEssentialPackage(String packageName){
        AnalyticsHelper.onEvent("essential", "package_name", packageName);
    }
    /**
     * The index check also covers the time before tab keys arrive, when pageKeys is empty.
     */
    final void loadCurrentPage() {
        int current = pager.getCurrentItem();
        if (current > -1 && current < pageKeys.size()) {
            String tabKey = pageKeys.get(current);
            AppCatalogManager.getInstance().loadCatalog(tabKey, new ItemUpdateCallback(this));
        }
    }
    /**
     * The old timer is cancelled first, so only one runs; ReloadTimerTask fires after 500 ms and
     * then every 500 ms on the timer's thread.
     */
    final void startRefreshTimer(){
        if(refreshTimer !=null){
            refreshTimer.cancel();
        }
        refreshTimer =new Timer();
        refreshTimer.schedule(new ReloadTimerTask(this), 500, 500);
    }
    final void stopRefreshTimer(){
        if(refreshTimer !=null){
            refreshTimer.cancel();
            refreshTimer =null;
        }
    }
    /**
     * Loads a page for the first time when its catalogItems entry is null and a key exists; for
     * example, page 2 with a null entry loads pageKeys[2] into ItemLoadCallback. If the entry is
     * already loaded, or the index is past catalogItems, the current page is reloaded instead.
     */
    void loadPageAt(int page){
        if(page<catalogItems.length&&catalogItems[page]==null){
            if(page>-1&&page<pageKeys.size()){
                String tabKey = pageKeys.get(page);
                AppCatalogManager.getInstance().loadCatalog(tabKey, new ItemLoadCallback(this, page));
            }
        }else{
            loadCurrentPage();
        }
    }

    void bindPage(AppCatalogItem catalogItem, int page){
        // Returns silently for an out-of-range page, a null item, or before pageLoaders is
        // allocated.
        if(page<0||page>=pageViews.size()||catalogItem==null||pageLoaders==null||page>=pageLoaders.length){
            return;
        }
        ViewGroup pageView =pageViews.get(page);
        View catalogView = pageView.findViewById(R.id.app_catalog);
        ViewGroup gridView=(ViewGroup)(catalogView);
        // The page's grid is the app_catalog view, and items are created through the shared
        // loaderListener factory.
        CatalogPage catalogPage=new CatalogPage(catalogItem,loaderListener,gridView,7);
        pageLoaders[page]=catalogPage;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_appcatalog;
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.app_main_title);
        inflater=getLayoutInflater();
        pager =(ViewPager)findViewById(R.id.app_pager);
        indicator =(ViewPagerIndicator)findViewById(R.id.pager_indicator);
        indicator.setOnPageChangeListener(new AppCatalogPageListener(this));
        focusLockGroup=(ViewGroup)findViewById(R.id.focus_lock_group);
        // pageViews is still empty here; the pages are filled once TabTitlesCallback runs.
        adapter=new CatalogPagerAdapter(pageViews);
        indicator.setFocusLock(focusLockGroup);
        pager.setAdapter(adapter);
        AppCatalogManager.getInstance().loadPackageNames(new TabTitlesCallback(this));
    }
    @Subscribe
    public void onEvent(DownloadEvent event){
        // Posting through the pager runs the refresh on the UI thread, whatever thread delivered
        // the event.
        pager.post(new AppCatalogRefreshRunnable(this));
    }
    @Subscribe
    public void onEvent(PackageEvent event){
        // The event is marked consumed, so only the first subscriber that sees it reloads.
        if(!event.isConsumed()){
            event.consume();
            loadCurrentPage();
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            focusHelper.show(v);
        }else{
            focusHelper.hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer and cancelling loads keeps timer ticks and load callbacks from acting
        // while the screen is paused.
        stopRefreshTimer();
        AppCatalogManager.getInstance().cancelLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is queued through the pager so it runs on the UI thread after the resume
        // completes.
        pager.post(new AppCatalogReloadRunnable(this));
    }


}
