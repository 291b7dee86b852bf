/*
 * Storage volume list screen. Each resume reloads the volumes through FileListManager with a
 * VolumeListCallback, and the first resume also shows the loading view first. Each volume becomes
 * an inflated row in itemContainer, and the row's click, focus, touch and delete listeners call
 * back into this activity. isSameList lets callers tell whether a fresh list differs,
 * setContentVisible swaps between the list and empty views, and onCategoryClick opens the file,
 * network or remote screens. An IndexedPathMessage triggers one reload, and back always returns to
 * MainActivity.
 */
package com.obdevo.tv.view;

import com.squareup.otto.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.component.RoundProgressBar;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.DownloadItem;

import common.AppContext;

import java.util.ArrayList;
import java.util.List;

public class VolumeActivity extends BaseTitleActivity {
    /**
     * Rows are added here by addItemView in call order.
     */
    LinearLayout itemContainer;
    View loadingView;
    private View emptyView;
    private View contentView;

    List<DownloadItem> items = new ArrayList<DownloadItem>();
    /**
     * These row view fields are overwritten on every addItemView call, so after a build they refer
     * only to the last row.
     */
    private View itemView;
    private RoundProgressBar roundProgress;
    private ImageView iconView;
    private TextView nameText;
    private TextView sizeText;
    private View actionView;
    /**
     * True until the first onResume, which is the only one that shows the loading view.
     */
    private boolean firstLoad;
    private TextView titleText;
    private LayoutInflater inflater;

    /**
     * Builds one row for the item and appends it. The internal volume, recognised by its title
     * matching the volume_internal string, gets only its icon and title. Other volumes also show
     * usage, appended after any text the layout already holds, and a focusable delete action
     * tagged with the item.
     */
    final void addItemView(Context context, DownloadItem item) {
        inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.item_browse, null, false);

        itemView.setTag(item);
        itemView.setOnClickListener(new VolumeItemClickListener(this, item));
        itemView.setOnFocusChangeListener(new VolumeItemFocusListener(this));
        itemView.setOnTouchListener(new VolumeTouchListener(this));

        roundProgress = (RoundProgressBar) itemView.findViewById(R.id.roundProgressBar);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameText = (TextView) itemView.findViewById(R.id.name);
        sizeText = (TextView) itemView.findViewById(R.id.size);
        titleText = (TextView) itemView.findViewById(R.id.title_text);
        actionView = itemView.findViewById(R.id.cmd_delete);
        if (!item.title.equals(GlobalApplication.appContext.getString(R.string.volume_internal))) {
            roundProgress.setProgress(item.percent);
            nameText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            nameText.append(item.usedSize);
            sizeText.append(item.totalSize);
            actionView.setTag(item);
            actionView.setVisibility(View.VISIBLE);
            actionView.setFocusable(true);
            actionView.setOnClickListener(new VolumeDeleteClickListener(this));
        }
        iconView.setImageResource(item.iconRes);
        titleText.setText(item.title);
        ViewUtil.scaleView(itemView);
        itemContainer.addView(itemView);
    }

    /**
     * Compares the lists in order by path and used size. The same instance counts as equal.
     */
    final boolean isSameList(List<DownloadItem> oldList, List<DownloadItem> newList) {
        // Example: old [A 1GB, B 2GB] and new [A 1GB, B 3GB] have equal sizes but differ in used
        // size at index 1, so the result is false.
        if (oldList.size() == newList.size()) {
            if (oldList != newList) {
                for (int i = 0; i < oldList.size(); i++) {
                    if (!oldList.get(i).path.equals(newList.get(i).path)
                            || !oldList.get(i).usedSize.equals(newList.get(i).usedSize)) {
                        return false;// 有一个存储卡状态不一致就返回false
                    }
                }
                return true;// 所有操作检测完为true，即所有存储卡状态一致
            }
            return true;
        }
        return false;// 存储卡数不同表示有增加或减少，可直接返回false
    }

    final void logCategory(CategoryType category) {
        AnalyticsHelper.onEvent("category_index", "index", category.name().toUpperCase());
    }

    final void setContentVisible(boolean isList) {
        if (isList) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the file, network and remote categories do anything. The file case first stores the
     * category, the root directory as the current path and the normal source mode in preferences
     * for the explorer. Only the network case is logged to analytics, and start failures are
     * logged, not thrown.
     */
    final void onCategoryClick(CategoryType category) {
        if (category == CategoryType.File) {
            try {
                PrefUtil.putInt("s_category",
                        CategoryType.File.ordinal());
                PrefUtil.putString("s_exp_cur_file_path", AppContext
                        .getRootDir().getPath());
                PrefUtil.putInt("s_f_m",
                        FileSource.Normal.ordinal());
                Intent intent = new Intent(this,
                        FileExplorerActivity.class);
                this.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (category == CategoryType.Lan) {
            try {
                logCategory(CategoryType.Lan);
                Intent intent = new Intent(this, LanActivity.class);
                this.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (category == CategoryType.Remote) {
            try {
                Intent intent = new Intent(this, RemoteActivity.class);
                this.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Hides the empty and content views behind the loading view before the load is requested.
     */
    private void showLoadingAndLoad() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        this.loadVolumes();
    }

    private void loadVolumes() {
        FileListManager.getInstance().loadVolumes(new VolumeListCallback(this));
    }

    @Override
    protected int getLayoutId() {

        return R.layout.volume_layout;
    }

    @Override
    protected void initViews() {
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty);
        contentView = findViewById(R.id.content);
        setTitleResource(R.string.function_volume);
        firstLoad = true;
    }

    /**
     * Back always starts MainActivity and finishes this screen rather than returning to the
     * previous one.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            this.startActivity(intent);
            this.finish();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The consumed flag lets only the first subscriber that sees a message reload; later
     * deliveries of the same message are ignored.
     */
    @Subscribe
    public void onEvent(IndexedPathMessage event) {
        if (!event.isConsumed()) {
            event.consume();
            this.loadVolumes();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstLoad) {
            firstLoad = false;
            showLoadingAndLoad();
        } else {
            this.loadVolumes();
        }
    }
}
