/*
 * Dialog shown when opening a file. It lists the apps that can handle the file's intent, with a
 * box to remember the choice and possibly a recommended app to download. The constructor binds the
 * views and fills an IconTextAdapter with the given apps, then registers AppListObserver, so the
 * following notifyDataSetChanged builds the rows through refreshAppList before updateViews picks
 * the visible panels. The type options rewrite the shared intent's MIME type and call loadApps,
 * whose result goes to RecommendLoadListener. Fields such as intent, appAdapter, textOption and
 * openWithPanel are package-visible and read or changed by listener classes in this package.
 */
package com.obdevo.tv.view.dialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.bean.cddata.OpenFileBean;
import com.obdevo.tv.business.app.AppInfo;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.browse.FileIconHelper;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.cache.OpenFileCache;
import com.obdevo.tv.business.download.DownloadItem;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadQueue;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.ImageLoaderHelper;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.adapter.IconTextAdapter;

import java.io.File;
import java.util.List;

public class RecommendAppDialog extends Dialog {

    public RecommendAppDialog(Activity activity, Intent intent, List<AppInfo> apps, FileItem fileItem) {
        super(activity, R.style.dialog);

        setContentView(R.layout.dialog_recommend);

        // Options for the recommended app's icon: one transparent placeholder for loading, empty
        // URI and failure, with caching in memory and on disk.
        this.imageOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.class_default_icon_transparent).showImageForEmptyUri(R.drawable.class_default_icon_transparent).showImageOnFail(R.drawable.class_default_icon_transparent).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        // Views are bound before the adapter exists, because the observer registered below calls
        // refreshAppList, which needs listContainer.
        bindViews();

        this.hostActivity = activity;
        this.intent = intent;
        this.fileItem = fileItem;
        this.appAdapter = new IconTextAdapter(activity);
        this.appAdapter.setItems(apps);
        // The observer is registered before notifyDataSetChanged, so this first change already
        // builds the rows.
        this.appAdapter.registerDataSetObserver(new AppListObserver(this));
        this.appAdapter.notifyDataSetChanged();
        // updateViews reads the adapter count and the file item, so it has to run after both are
        // set.
        updateViews();
    }

    private void bindViews() {
        this.noAppsPanel = findViewById(R.id.no_apps_panel);
        this.appsPanel = findViewById(R.id.open_file_apps_container);
        this.recommendPanel = findViewById(R.id.recommend_panel);
        this.openWithPanel = findViewById(R.id.open_with_panel);
        this.videoOption = findViewById(R.id.open_as_video);
        this.videoOption.setOnClickListener(new VideoTypeListener(this));
        this.audioOption = findViewById(R.id.open_as_audio);
        this.audioOption.setOnClickListener(new AudioTypeListener(this));
        this.textOption = findViewById(R.id.open_as_text);
        this.textOption.setOnClickListener(new TextTypeListener(this));
        this.imageOption = findViewById(R.id.open_as_image);
        this.imageOption.setOnClickListener(new ImageTypeListener(this));
        this.recommendIcon = (ImageView) findViewById(R.id.recommend_icon);
        this.recommendTitle = (TextView) findViewById(R.id.recommend_title);
        this.recommendDesc = ((TextView) findViewById(R.id.recommend_desc));
        this.recommendDownloadButton = findViewById(R.id.recommend_download_button);
        this.recommendDownloadButton.setOnClickListener(new CancelRecommendListener(this));
        this.fileIcon = ((ImageView) findViewById(R.id.file_icon));
        this.fileName = ((TextView) findViewById(R.id.file_name));
        this.fileInfo = ((TextView) findViewById(R.id.file_info));
        this.fileSize = ((TextView) findViewById(R.id.file_size));
        this.fileType = ((TextView) findViewById(R.id.file_type));
        this.cancelButton = findViewById(R.id.cancel_button);
        this.cancelButton.setOnClickListener(new InstallListener(this));
        this.listContainer = ((LinearLayout) findViewById(R.id.open_file_apps));
        this.rememberChoice = ((CheckBox) findViewById(R.id.remember_choice));
        this.openWithButton = findViewById(R.id.open_with_button);
        this.openWithButton.setOnClickListener(new RecommendOpenListener(this));

        ViewUtil.scaleView(getWindow().getDecorView());

        // The apps panel gets focus first. updateViews may move focus to the list or to the
        // open-with panel.
        this.appsPanel.requestFocus();
    }

    /**
     * A null app does nothing. When the box is checked, the intent's current type and scheme are
     * stored with the chosen package and activity before launch. The stored type is therefore
     * whichever type a type option last set.
     */
    void openApp(AppInfo appInfo) {
        if (appInfo != null) {
            if (this.rememberChoice.isChecked()) {
                saveRelateInfo(this.intent.getType(), this.intent.getScheme(), appInfo.packageName, appInfo.activityName);
            }

            FileOpener.launchIntent(this.hostActivity, this.intent, appInfo.packageName, appInfo.activityName);
        }
    }

    private void recordRecommend(String packageName) {
        AnalyticsHelper.onEvent("essential", "recommend", packageName);
    }

    /**
     * dao.create inserts a new row on each call. Any exception is logged and dropped, so openApp
     * still launches the app.
     */
    private void saveRelateInfo(String mime, String scheme, String packageName, String className) {
        try {
            Dao dao = CommonDbHelper.getInstance().getDao(RelateInfoBean.class);
            RelateInfoBean relateInfoBean = new RelateInfoBean();
            relateInfoBean.setMime(mime);
            relateInfoBean.setScheme(scheme);
            relateInfoBean.setPackageName(packageName);
            relateInfoBean.setClassName(className);
            dao.create(relateInfoBean);
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Builds one row per adapter item in listContainer. With clear true, all old rows are removed
     * first, so getChildAt returns null and every row is a new view that gets added. With clear
     * false, an existing child at the same index is passed to getView for reuse and not added
     * again. Each row gets a click listener for its own index, and row 0 takes focus, e.g. three
     * apps give rows 0 to 2 with row 0 focused.
     */
    void refreshAppList(boolean clear) {
        if (clear) {
            this.listContainer.removeAllViews();
        }

        int count = this.appAdapter.getCount();

        int i = 0;

        while (i < count) {
            View childView = this.listContainer.getChildAt(i);
            View itemView = this.appAdapter.getView(i, childView, this.listContainer);
            itemView.setOnClickListener(new AppClickListener(this, i));
            if (childView == null) {
                this.listContainer.addView(itemView);
            }

            if (i == 0) {
                itemView.requestFocus();
            }

            i += 1;
        }
    }

    /**
     * Maps the cached MIME type's prefix to a localized label. A MIME matching none of video,
     * image, text or audio returns the extension unchanged: if the cache gives application/pdf for
     * pdf, the label is pdf itself.
     */
    private String resolveTypeLabel(String extension) {
        String mime = OpenFileCache.getInstance().getMimeType(extension);

        if (mime.startsWith("video")) {
            extension = getContext().getString(R.string.type_video);
        }
        else {
            if (mime.startsWith("image")) {
                extension = getContext().getString(R.string.type_image);
            }
            else {
                if (mime.startsWith("text")) {
                    extension = getContext().getString(R.string.type_text);
                }
                else {
                    if (mime.startsWith("audio")) {
                        extension = getContext().getString(R.string.type_audio);
                    }
                }
            }
        }

        return extension;
    }

    /**
     * Queries the apps for the current intent, which a type option may just have retyped. The
     * result arrives in RecommendLoadListener, not here.
     */
    final void loadApps() {
        PackageBusiness.getInstance().loadShareApps(new RecommendLoadListener(this), this.intent);
    }

    /**
     * Does nothing without a recommended app or while its download is running. If an earlier
     * download's file exists on disk, it is installed. Otherwise the package URL is queued, and
     * only then is the analytics event recorded.
     */
    final void downloadRecommended() {
        if ((this.recommendedApp != null) && (!DownloadManager.getInstance().isRunning(this.recommendedApp.packageUrl))) {
            DownloadItem downloadItem = DownloadManager.getInstance().getTask(this.recommendedApp.packageUrl);
            if ((downloadItem != null) && (new File(downloadItem.getFilePath()).exists())) {
                FileOpener.installApk(downloadItem.getFilePath());
            }
            else {
                DownloadQueue.getInstance().submit(this.recommendedApp.packageUrl, this.recommendedApp.title);
                recordRecommend(this.recommendedApp.packageName);
            }
        }
    }

    private void updateViews() {
        // Without a file item none of this runs, and every panel stays as the layout set it.
        if (this.fileItem != null) {
            String extension = PathUtils.getFileExtension(this.fileItem.fileName);
            this.fileIcon.setImageResource(FileIconHelper.getIconResource(extension));
            this.fileName.setText(this.fileItem.fileName);
            // Labels take their strings from the host activity, with a three-space gap before the
            // value. Formatter turns the raw byte count into a short size string.
            this.fileSize.setText(this.hostActivity.getString(R.string.file_options_file_size) + "   " + Formatter.formatFileSize(this.hostActivity, this.fileItem.fileSize));
            OpenFileBean.FileTypeBean info = OpenFileCache.getInstance().getFileType(extension);

            if (info != null) {
                this.fileType.setText(info.description);
            }
            else {
                this.fileType.setText(R.string.lable_binary_type);
            }

            this.fileInfo.setText(this.hostActivity.getString(R.string.file_options_file_type) + "   " + resolveTypeLabel(extension));
            // recommendedApp is assigned only here and may stay null, which downloadRecommended
            // checks.
            this.recommendedApp = OpenFileCache.getInstance().getRecommendApp(extension);

            // The recommend panel is hidden when there is no recommendation, when its download is
            // already running, or when its package is already installed.
            if ((this.recommendedApp == null) || (DownloadManager.getInstance().isRunning(this.recommendedApp.packageUrl)) || (PackageBusiness.getInstance().isInstalled(this.recommendedApp.packageName))) {
                this.recommendPanel.setVisibility(View.GONE);
            }
            else {
                this.recommendPanel.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayUrl(this.recommendedApp.iconUrl, this.recommendIcon, this.imageOptions);
                this.recommendTitle.setText(this.recommendedApp.title);
                this.recommendDesc.setText(this.recommendedApp.description);
            }

            // With at least one app, the list is shown and focused. With none, a missing
            // recommendation leads to a second query for a text/plain copy of the intent, answered
            // by ShareAppsCallback. A present recommendation instead shows the no-apps panel and
            // hides the cancel button.
            if (this.appAdapter.getCount() > 0) {
                this.appsPanel.setVisibility(View.VISIBLE);
                this.noAppsPanel.setVisibility(View.GONE);
                this.openWithPanel.setVisibility(View.GONE);
                this.listContainer.requestFocus();
            }
            else {
                this.appsPanel.setVisibility(View.GONE);
                if (this.recommendedApp == null) {
                    // A copy is queried, so the dialog's own intent keeps its type.
                    Intent textIntent = new Intent(this.intent);
                    textIntent.setDataAndType(this.intent.getData(), "text/plain");
                    PackageBusiness.getInstance().loadShareApps(new ShareAppsCallback(this), textIntent);
                }
                else {
                    this.noAppsPanel.setVisibility(View.VISIBLE);
                    this.openWithPanel.setVisibility(View.GONE);
                    this.cancelButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private View noAppsPanel;
    View appsPanel;
    private View recommendPanel;
    View openWithPanel;
    private View videoOption;
    private View audioOption;
    View textOption;
    private View imageOption;
    private ImageView recommendIcon;
    private TextView recommendTitle;
    private TextView recommendDesc;
    private View recommendDownloadButton;
    private ImageView fileIcon;
    private TextView fileName;
    private TextView fileInfo;
    private TextView fileSize;
    private TextView fileType;
    private View cancelButton;
    private View openWithButton;
    private Activity hostActivity;
    private LinearLayout listContainer;
    CheckBox rememberChoice;
    Intent intent;
    IconTextAdapter appAdapter;
    private OpenFileBean.RecommendAppBean recommendedApp;
    private FileItem fileItem;
    private final DisplayImageOptions imageOptions;
}
