/*
 * Shows a TV file browser screen: files from a FileInteractionHub appear in a grid or a detail
 * list, and the video and app categories can also show a row of recommended shortcuts. The hub
 * drives the screen through the FileListView callbacks. showFiles posts results to the UI thread,
 * onPathChanged hides all content, and setMultiSelect swaps the list between a primary adapter and
 * a secondary one. The view and adapter in use follow the category and the list-view preference,
 * and switchListView rebuilds them when they no longer match. Event-bus subscriptions and key
 * handling reload the hub, go back or open its popup menu.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.bean.cddata.VideoDataBean;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileListView;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.business.cache.VideoCache;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadQueue;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.business.smb.SmbVideoScanner;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.umeng.UmengDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.adapter.AppEntry;
import com.obdevo.tv.view.adapter.AppImageAdapter;
import com.obdevo.tv.view.adapter.FavoriteFileAdapter;
import com.obdevo.tv.view.adapter.FileDetailAdapter;
import com.obdevo.tv.view.adapter.FileListAdapter2;
import com.obdevo.tv.view.adapter.MarkedFileAdapter;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.menu.FileInteractionHub;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.menu.ListPositionMemory;

import java.util.ArrayList;
import java.util.List;

public class FileExplorerActivity extends BaseTitleActivity implements
		FileListView {
	/**
	 * Restored from preferences in restoreState; it picks the shortcut source in loadCategory and
	 * the empty-page message in updateEmptyState.
	 */
	private CategoryType category;
	private AbsListView listView;
	private AbsListView gridView;
	/**
	 * Points at either gridView or listView, whichever switchListView chose; the other one is kept
	 * GONE.
	 */
	AbsListView currentListView;
	/**
	 * Primary adapter, rebuilt by switchListView from createAdapter(false); secondaryAdapter only
	 * exists while multi-select has been entered at least once.
	 */
	FileListAdapter2 fileAdapter;
	private FileListAdapter2 secondaryAdapter;
	private TextView headerText;
	private LinearLayout categoryContainer;
	private View shortcutPanel;
	AppImageAdapter shortcutAdapter;
	ListPositionMemory selectionHelper;
	private View emptyView;
	private View networkNotice;
	private View footerView;
	private TextView statusText;
	private TextView sizeText;
	FileInteractionHub fileBrowser;
	private View selectionPanel;
	/**
	 * Records whether the file list should be shown, so switchListView can give a freshly chosen
	 * view the right visibility without knowing the current file count.
	 */
	private boolean listVisible = false;

	protected AdapterView.OnItemSelectedListener itemSelectedListener = new FileExplorerItemSelectedListener(
			this);

	/**
	 * Both list views share one set of listeners, so switching between grid and list keeps click,
	 * long-click and selection handling identical.
	 */
	private void initListViews() {
		AdapterView.OnItemLongClickListener itemLongClickListener = new FileExplorerItemLongClickListener(
				this);
		AdapterView.OnItemClickListener itemClickListener = new FileExplorerItemClickListener(this);

		gridView = (GridView) findViewById(R.id.file_grid_view);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		gridView.setOnItemClickListener(itemClickListener);

		gridView.setOnItemSelectedListener(itemSelectedListener);

		listView = (ListView) findViewById(R.id.file_list_view);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnItemClickListener(itemClickListener);

		listView.setOnItemSelectedListener(itemSelectedListener);

		shortcutPanel = findViewById(R.id.shortcut_category);
		// Needs shortcutPanel assigned first, because switchListView reaches
		// showCategoryItems-independent state only through fields set above; it also creates the
		// first fileAdapter.
		switchListView();

		categoryContainer = (LinearLayout) findViewById(R.id.category_container);
		shortcutAdapter = new AppImageAdapter(this);
		shortcutAdapter
				.registerDataSetObserver(new FileExplorerDataObserver(this));

	}

	/**
	 * The static wrappers below let the separate listener and task classes, which get the activity
	 * instance, reach these private methods.
	 */
	static void showItemInfoWrapper(FileExplorerActivity instance,
			int selectedItem) {
		instance.showItemInfo(selectedItem);
	}

	static void openItemWrapper(FileExplorerActivity instance, AppEntry entry) {
		instance.openItem(entry);
	}

	static void showCategoryItemsWrapper(FileExplorerActivity instance,
			List entries) {
		instance.showCategoryItems(entries);
	}

	static void refreshItemViewsWrapper(FileExplorerActivity instance,
			boolean notifyInvalidate) {
		instance.refreshItemViews(notifyInvalidate);
	}

	/**
	 * 点击快捷入口时的事件
	 */
	private void openItem(AppEntry entry) {
		try {
			if (category == CategoryType.Apk) {
				if (entry.data == null) {
					startActivitySafely(AppCatalogActivity.class);
					AnalyticsHelper.onEvent("common", "Enter",
							UmengDef.Enter.ExtToEssential.name());
				} else {
					// Flags the hub so that onResume's refreshIfPending reloads the list after the
					// install or download started here.
					fileBrowser.markPendingRefresh();
					
					AppItem item = (AppItem) entry.data;
					// An already downloaded app is installed from its local file; otherwise the
					// URL is queued for download instead.
					if (DownloadManager.getInstance().isDownloaded(item.downloadUrl)) {
						String localPath = AppCatalogManager.getInstance().getDownloadPath(item.downloadUrl);
						FileOpener.installApk(localPath);
					} else {
						DownloadQueue.getInstance().submit(item.downloadUrl, item.appName);
					}
					
					AnalyticsHelper.onEvent("common", "Ext",
							UmengDef.Ext.APK.name());
				}

			} else if (category == CategoryType.Video) {
				if (entry.data == null) {
					startActivitySafely(VideoGuideActivity.class);
					AnalyticsHelper.onEvent("common", "Enter",
							UmengDef.Enter.ExtToVideoGuide.name());
				} else {
					VideoDataBean bean = (VideoDataBean) entry.data;
					VideoCache.getInstance().launch(bean);
					AnalyticsHelper.onEvent("common", "Ext",
							UmengDef.Ext.VIDEO.name());
				}

			} else {
				// Thrown for any other category and caught just below, so it only ends up in the
				// error log.
				throw new UnsupportedOperationException();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * Wraps startActivity so a failure to launch is logged instead of propagating to the click
	 * handler.
	 */
	private void startActivitySafely(Class<?> clz) {
		try {
			startActivity(new Intent(this, clz));
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

	}

	/**
	 * When a shortcut cell gains focus, the list selection and footer info are cleared so only one
	 * area looks selected; when it loses focus and the screen is not in multi-select, the list's
	 * current position is pushed back to the hub and the footer.
	 */
	final void updateFocusSelection(View cell, boolean focus) {
		cell.setSelected(focus);

		if (focus) {
			if (fileBrowser != null) {
				fileBrowser.setSelected(-1);
				showItemInfo(-1);
			}

			if (currentListView != null) {
				currentListView.setSelection(-1);
			}
		} else {
			if (fileBrowser != null && !fileBrowser.isMultiSelect()
					&& currentListView != null) {
				int position = currentListView.getSelectedItemPosition();
				// Guards against positions from a stale adapter; position -1 still reaches
				// showItemInfo, which then only clears the footer.
				if (position > -1 && fileAdapter != null
						&& position < fileAdapter.getCount()) {
					fileBrowser.setSelected(position);
				}

				showItemInfo(position);
			}
		}

	}

	/**
	 * Always resets the footer first, then fills it only for a valid position while the detail
	 * list is not visible and the grid has focus, so in list mode the footer stays blank.
	 */
	private void showItemInfo(int selectedItem) {
		selectionPanel.setVisibility(View.GONE);
		statusText.setText("");
		sizeText.setVisibility(View.VISIBLE);
		sizeText.setText("");

		if (selectedItem >= 0 && selectedItem < fileAdapter.getCount()
				&& listView.getVisibility() != View.VISIBLE) {
			if (currentListView.hasFocus()) {
				FileItem fileItem = (FileItem) fileAdapter.getItem(selectedItem);
				if (fileItem != null) {
					statusText.setText(fileItem.fileName);
					if (!fileItem.isFolder) {
						sizeText.setText(String.format("(%s)", Formatter
								.formatFileSize(GlobalApplication.appContext,
										fileItem.fileSize)));
					} else {
						// Media buckets have no storage root (null), so they get no description.
						if (AppConfig.smbPathEnabled && fileBrowser.getRootPath() != null) {
							String description = null;
							String path = fileItem.filePath; // 文件夹路径
							String rootPath = fileBrowser.getRootPath();
							path = path.replace(rootPath, "");
							if (!TextUtils.isEmpty(path)) {
								description = FileUtils.getFileDescription(path
										.substring(1));
								if (!TextUtils.isEmpty(description)) {
									sizeText.setText(String.format("(%s)",
											description));
								}
							}
						}
					}

				}
			}
		}

	}

	static void updateEmptyStateWrapper(FileExplorerActivity instance,
			boolean isEmpty) {
		instance.updateEmptyState(isEmpty);
	}

	static void updateTitleWrapper(FileExplorerActivity instance,
			boolean showCount) {
		instance.updateTitle(showCount);
	}

	/**
	 * Builds the title from the current path, prefixed by the category name for media categories,
	 * and appends a highlighted item count when showCount is set.
	 */
	private void updateTitle(boolean showCount) {
		String text = fileBrowser.getCurrentPath();
		if (fileBrowser.isSpecialCategory()) {
			if (fileBrowser.isMediaCategory() && !TextUtils.isEmpty(text)) {
				text = getCategoryTitle(fileBrowser.getCategory()) + " - "
						+ text;
			} else {
				text = getCategoryTitle(fileBrowser.getCategory());
			}
		} else if (TextUtils.isEmpty(text)) {
			text = "";
		}


		if (fileBrowser.getFileSource() == FileSource.Usb) {
			text = text + " - " + getResources().getString(R.string.usb);
		}

		// The span start is taken before the count is appended; for title Video and 3 items the
		// green, resized span covers everything from index 5 to the end.
		int index = text.length();
		List<FileItem> selectedFiles = getSelectedItems();
				
		if (showCount && selectedFiles != null && selectedFiles.size() > 0) {
			String temp = text
					+ "   "
					+ selectedFiles.size()
					+ " "
					+ getResources().getString(
							R.string.selected_count_file_items);
			SpannableString ss = new SpannableString(temp);
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.highlight_green)), index, temp.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(
					new AbsoluteSizeSpan(ViewUtil.scaleSize(32)), index,
					temp.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			
			setTitle(ss);
		} else {
			setTitleText(text);
		}
	}

	/**
	 * Returns null for any category other than the four media ones.
	 */
	private String getCategoryTitle(final CategoryType category) {
		String text = null;

		switch (category) {
		case Video:
			text = getResources().getString(R.string.video);
			break;
		case Image:
			text = getResources().getString(R.string.photo);
			break;
		case Music:
			text = getResources().getString(R.string.music);
			break;
		case Apk:
			text = getResources().getString(R.string.apk);
			break;
		}

		return text;
	}

	/**
	 * While an empty result coincides with a running local scan in a special category or a running
	 * SMB video scan, the notice view is shown instead of the empty message, since results may
	 * still arrive.
	 */
	private void updateEmptyState(boolean isEmpty) {
		if (isEmpty) {
			if ((ScanEngine.getInstance().isScanning() && fileBrowser
					.isSpecialCategory()) || isSmbScanning()) {
				networkNotice.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				TextView emptyText = (TextView) emptyView
						.findViewById(R.id.homeVideoHint);

				if (category == CategoryType.Apk) {
					emptyText.setText(R.string.app_empty_page_message);
				} else if (category == CategoryType.File) {
					emptyText.setText(R.string.file_empty_page_message);
				} else if (category == CategoryType.Lan) {
					emptyText.setText(R.string.lan_empty_page_message);
				} else if (category == CategoryType.Video) {
					emptyText.setText(R.string.video_empty_page_message);
				} else if (category == CategoryType.Music) {
					emptyText.setText(R.string.music_empty_page_message);
				} else if (category == CategoryType.Image) {
					emptyText.setText(R.string.image_empty_page_message);
				} else {
					emptyText
							.setText(R.string.default_empty_page_message);
				}

				emptyView.setVisibility(View.VISIBLE);
				networkNotice.setVisibility(View.GONE);
			}

			// listVisible is kept in step here so a later switchListView shows or hides the new
			// view correctly.
			listVisible = false;
			currentListView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		} else {
			listVisible = true;
			currentListView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			// Focus moves to the list unless the visible shortcut row currently holds it, so a
			// user browsing shortcuts is not pulled away.
			if (categoryContainer.getVisibility() != View.VISIBLE
					|| (!categoryContainer.hasFocus())) {
				currentListView.requestFocus();
			}

			networkNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when the empty page is shown; in multi-select mode it returns the secondary
	 * adapter's list, which showSecondaryList filled with the primary's items.
	 */
	private List<FileItem> getSelectedItems() {
		if (fileBrowser.isMultiSelect()) {
			return secondaryAdapter.getItems();
		} else if (emptyView.getVisibility() == View.VISIBLE) {
			return null;
		} else {
			return fileAdapter.getItems();
		}
	}

	/**
	 * For video the first four cached videos become shortcut entries directly; for apps the list
	 * loads asynchronously and AppListLoadCallback delivers it later.
	 */
	final void loadCategory(boolean focus) {
		// Shortcuts are offered only outside multi-select mode, because setMultiSelect passes
		// !multiSelect, and only when the recommend preference is on.
		boolean expectRecommend = AppPreferences.isRecommend() & focus;

		if (!expectRecommend) {
			shortcutPanel.setVisibility(View.GONE);
		} else {
			if (category == CategoryType.Video) {
				List<VideoDataBean> videos = VideoCache.getInstance()
						.getVideos();

				List<AppEntry> entries = new ArrayList<AppEntry>();
				if (videos != null && videos != null && videos.size() > 0) {
					final int maxItemSize = 4;
					for (int n = 0; n < maxItemSize && n < videos.size(); n++) {
						AppEntry entry = new AppEntry();
						VideoDataBean video = videos.get(n);
						entry.iconUrl = video.getCover();
						entry.title = video.getName();
						entry.data = video;
						entries.add(entry);
					}
				}

				showCategoryItems(entries);

			} else if (category == CategoryType.Apk) {
				AppCatalogManager.getInstance().loadAppList(
						new AppListLoadCallback(this));

			}
		}
	}

	/**
	 * Shortcuts appear only when the directory holds at most six items, entries exist and no local
	 * or SMB scan is running; for video the first item must also be a folder.
	 */
	private void showCategoryItems(List<AppEntry> entries) {
		boolean show = false;

		List<FileItem> fileItems = fileAdapter.getItems();

		if ((fileItems == null || fileItems.size() <= 6) && // 目录文件总个数不超过6个
				entries != null && entries.size() > 0 && // 有入口配置
				!ScanEngine.getInstance().isScanning() && !isSmbScanning()) { // 目录文件自己和远程没有在扫描中
			show = true;
		}

		// 第一项不是文件夹时，不显示
		if (show && category == CategoryType.Video && fileItems != null
				&& fileItems.size() > 0) {
			if (!fileItems.get(0).isFolder) {
				show = false;
			}
		}

		// isPrimaryAdapter is true when no adapter exists or its class differs from what
		// createAdapter(false) would now build, so the view is rebuilt to match the current mode.
		if (isPrimaryAdapter()) {
			switchListView();
		}

		if (show) {
			Drawable sidebarIcon = null;

			// Entries with a link but no icon URL share one placeholder drawable, loaded at most
			// once per call.
			if (category == CategoryType.Apk) {
				for (AppEntry item : entries) {
					if (TextUtils.isEmpty(item.iconUrl) && !TextUtils.isEmpty(item.link)) {
						if (sidebarIcon == null) {
							sidebarIcon = getResources().getDrawable(
									R.drawable.app_entry_bg_selected);
						}

						item.icon = sidebarIcon;
					}
				}

				headerText.setText(getResources().getString(
						R.string.recommend_app));

			} else if (category == CategoryType.Video) {
				headerText.setText(getResources().getString(
						R.string.recommend_video));
			}

			// The caller's list gets one more entry with null data; openItem treats that as the
			// guide entry, so this must stay last and data-free.
			AppEntry entry = new AppEntry();
			if (category == CategoryType.Video) {
				entry.icon = getResources().getDrawable(R.drawable.video_guide);
			} else if (category == CategoryType.Apk) {
				entry.icon = getResources().getDrawable(R.drawable.app_guide);
			}

			entry.title = getResources().getString(R.string.lan_title);
			entries.add(entry);

			shortcutAdapter.setItems(entries);

			shortcutPanel.setVisibility(View.VISIBLE);
			shortcutAdapter.notifyDataSetChanged();

			// If only the empty page is visible, focus goes to the shortcut row so the remote can
			// reach it.
			if (emptyView.getVisibility() == View.VISIBLE
					&& currentListView.getVisibility() != View.VISIBLE) {
				categoryContainer.requestFocus();
			}
		} else {
			shortcutPanel.setVisibility(View.GONE);
			if (currentListView.getVisibility() == View.VISIBLE) {
				currentListView.requestFocus();
			}
		}
	}

	/**
	 * Syncs the shortcut row with the adapter, reusing existing child views as convert views; with
	 * 5 children and 3 items the last 2 children are removed and the first 3 rebound.
	 */
	private void refreshItemViews(boolean notifyInvalidate) {
		if (notifyInvalidate) {
			// Clearing all children forces every cell to be created anew by the adapter.
			categoryContainer.removeAllViews();
		}

		if (shortcutAdapter.getCount() < categoryContainer.getChildCount()) {
			int removeCount = categoryContainer.getChildCount()
					- shortcutAdapter.getCount();
			for (int n = 0; n < removeCount; n++) {
				categoryContainer.removeViewAt(categoryContainer.getChildCount() - 1);
			}
		}

		for (int n = 0; n < shortcutAdapter.getCount(); n++) {
			View childView = categoryContainer.getChildAt(n);
			View itemView = shortcutAdapter.getView(n, childView, categoryContainer);
			// Listeners are reattached on each pass so each cell's click carries its current
			// index.
			itemView.setOnClickListener(new FileExplorerCellClickListener(
					this, n));

			itemView.setOnFocusChangeListener(new FileExplorerCellFocusListener(this));

			// Only newly created views are added; reused ones are already children in the same
			// slot.
			if (childView == null) {
				categoryContainer.addView(itemView);
			}

		}
	}

	/**
	 * Picks one of four adapters: in the list-view preference outside special categories the
	 * primary is FileDetailAdapter and the secondary FavoriteFileAdapter, otherwise
	 * FileListAdapter2 and MarkedFileAdapter.
	 */
	private FileListAdapter2 createAdapter(boolean secondary) {
		FileListAdapter2 adapter;
		if (secondary) {
			if (!fileBrowser.isSpecialCategory()
					&& AppPreferences.isListViewMode()) {
				adapter = new FavoriteFileAdapter(this);
			} else {
				adapter = new MarkedFileAdapter(this);
			}

		} else {
			if (!fileBrowser.isSpecialCategory()
					&& AppPreferences.isListViewMode()) {
				adapter = new FileDetailAdapter(this);
			} else {
				adapter = new FileListAdapter2(this);

			}
		}
		return adapter;
	}

	/**
	 * Stored ordinals select the enum values; an out-of-range ordinal throws, is caught by the
	 * outer handler and leaves the rest of the restore undone.
	 */
	private void restoreState() {
		try {
			// 如果序列化文件不存在，则默认为普通模式
			int fileManagerMode = PrefUtil.getInt("s_f_m", FileSource.Normal.ordinal());

			fileBrowser.setFileSource(FileSource.values()[fileManagerMode]);

			// 文件管理类型默认为文件浏览
			int categoryValue = PrefUtil.getInt(
					"s_category", CategoryType.File.ordinal());

			category = CategoryType.values()[categoryValue];

			String lastPath = PrefUtil.getString(
					"s_exp_cur_file_path", "");

			fileBrowser.setCategory(category, lastPath);

			updateTitle(false);

			// Only the LAN and video categories start the background service, with an action extra
			// it reads.
			if (category == CategoryType.Lan
					|| category == CategoryType.Video) {
				try {
					Intent intent = new Intent(GlobalApplication.appContext,
							BackgroundService.class);
					intent.putExtra("action", 23);
					GlobalApplication.appContext.startService(intent);
				} catch (Exception e) {
					ErrorLogger.logError(e);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * SMB scanning counts only in the video category, so other categories never wait on it.
	 */
	final boolean isSmbScanning() {
		return fileBrowser.getCategory() == CategoryType.Video
				&& SmbVideoScanner.getInstance().isScanning();
	}

	/**
	 * The hub's selected-file count is formatted into the footer and the selection panel is shown.
	 */
	private void showSelectionCount() {
		int count = fileBrowser.getSelectedFiles().size();
		selectionPanel.setVisibility(View.VISIBLE);
		statusText.setText(String
				.format(getResources().getString(R.string.loading), count));
		sizeText.setText("");
	}

	/**
	 * Used when the path changes, so no stale list, empty page or notice shows before new files
	 * are delivered.
	 */
	private void hideContentViews() {
		listVisible = false;
		networkNotice.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		currentListView.setVisibility(View.GONE);
		shortcutPanel.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * The secondary adapter is rebuilt when missing or when its type belongs to the other display
	 * mode, e.g. a FavoriteFileAdapter left over after switching the primary to FileListAdapter2.
	 */
	private void showSecondaryList() {
		if (secondaryAdapter == null || fileAdapter.getClass().equals(FileListAdapter2.class) && secondaryAdapter.getClass().equals(FavoriteFileAdapter.class) ||
				fileAdapter.getClass().equals(FileDetailAdapter.class) && secondaryAdapter.getClass().equals(MarkedFileAdapter.class)) {
			secondaryAdapter = createAdapter(true);
		}

		// The selected position is read before the adapter swap and restored after it, keeping the
		// cursor on the same item.
		int position = currentListView.getSelectedItemPosition();
		secondaryAdapter.setItems(fileAdapter.getItems());
		currentListView.setAdapter(secondaryAdapter);

		currentListView.setSelection(position);
		showSelectionCount();
	}

	/**
	 * Reloads the primary adapter from the hub's full file list and empties the secondary one,
	 * then refreshes the footer for the restored position.
	 */
	private void showPrimaryList() {
		int position = currentListView.getSelectedItemPosition();
		fileAdapter.setItems(fileBrowser.getAllFiles());
		currentListView.setAdapter(fileAdapter);

		currentListView.setSelection(position);

		if (secondaryAdapter != null) {
			secondaryAdapter.setItems(null);
		}

		showItemInfo(position);
	}

	/**
	 * Despite its name, this is true when the current adapter is missing or is not the primary
	 * type for the current mode, which is what triggers a rebuild.
	 */
	final boolean isPrimaryAdapter() {
		if (fileAdapter == null) {
			return true;
		}

		if (useSecondaryList()) {
			return fileAdapter.getClass().equals(FileListAdapter2.class);
		} else {
			return fileAdapter.getClass().equals(FileDetailAdapter.class);
		}
	}

	/**
	 * Only the file-browsing categories can use the detail list; special categories always use the
	 * grid.
	 */
	private boolean useSecondaryList() {
		// 列表显示(而非快捷方式)且在文件浏览状态时，才显示列表详情。
		return fileBrowser.isSpecialCategory() ? false : AppPreferences
				.isListViewMode();
	}

	// 列表风格切换时使用
	final void switchListView() {
		// A new adapter is created even when the view type stays the same, so callers must refill
		// it with items afterwards.
		fileAdapter = createAdapter(false);
		AbsListView dismissView = null;

		if (useSecondaryList()) {
			currentListView = listView;
			dismissView = gridView;
		} else {
			currentListView = gridView;
			dismissView = listView;
		}

		dismissView.setVisibility(View.GONE);
		currentListView.setVisibility(listVisible ? View.VISIBLE : View.GONE);
		currentListView.setAdapter(fileAdapter);

		// A new position helper is bound to whichever view is now current.
		selectionHelper = new ListPositionMemory(currentListView);

		if (currentListView.getVisibility() == View.VISIBLE) {
			currentListView.requestFocus();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Position 0 is selected only in the grid, so the detail list does not select its first row on
	 * its own; out-of-range positions are ignored.
	 */
	@Override
	public void selectPosition(int position) {
		// 网格视图以外的列表不选中第一项
		if (currentListView != null && position > -1
				&& position < currentListView.getCount()
				&& (position != 0 || currentListView == gridView)) {
			currentListView.setSelection(position);
		}
	}

	/**
	 * May be called off the UI thread; the refresh task runs on it.
	 */
	@Override
	public void showFiles(List<FileItem> files) {
		runOnUiThread(new FileExplorerRefreshTask(this, files));
	}

	@Override
	public void setMultiSelect(boolean multiSelect) {
		if (multiSelect) {
			showSecondaryList();
		} else {
			showPrimaryList();
		}

		// Shortcuts are hidden in multi-select mode and reconsidered once it ends.
		loadCategory(!multiSelect);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_file_explorer;
	}

	@Override
	protected void initViews() {
		setActionClickListener(new FileExplorerBackClickListener(this));

		footerView = findViewById(R.id.footer_layout);
		statusText = (TextView) findViewById(R.id.footer_text);
		sizeText = (TextView) findViewById(R.id.files_size_info);

		emptyView = findViewById(R.id.files_empty_layout);
		networkNotice = findViewById(R.id.download_notice);
		selectionPanel = findViewById(R.id.selection_panel);
		selectionPanel
				.setOnClickListener(new FileExplorerActionClickListener(this));

		headerText = (TextView) findViewById(R.id.classify_title);
		// fileBrowser must exist before initListViews, because switchListView calls
		// createAdapter, which queries it.
		fileBrowser = new FileInteractionHub(this);
		// restoreState runs last because it calls updateTitle and setCategory, which need the
		// views and the hub already in place.
		initListViews();
		restoreState();
	}

	/**
	 * Content stays hidden after a path change until the next file delivery updates it.
	 */
	@Override
	public void onPathChanged() {
		hideContentViews();
		updateTitle(false);
	}

	@Override
	public void refreshSelection() {
		showSelectionCount();
		// Redraws the secondary list so selection changes show; without multi-select it may still
		// be null.
		if (secondaryAdapter != null) {
			secondaryAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Consuming the event lets only the first subscriber act on it; only the app category reloads.
	 */
	@Subscribe
	public void onEvent(PackageEvent event) {
		if (!event.isConsumed()) {
			event.consume();

			if (fileBrowser != null
					&& fileBrowser.getCategory() == CategoryType.Apk) {
				fileBrowser.reload();
			}
		}
	}

	/**
	 * The event is consumed before the switch, so codes without a case here are swallowed with no
	 * action.
	 */
	@Subscribe
	public void onEvent(ViewStateEvent event) {
		if (event.isConsumed()) {
			return;
		}

		event.consume();

		switch (event.getCode()) {
		case 1:
			if (fileBrowser.isSpecialCategory()) {
				fileBrowser.reload();
			}
			break;
		case 2:
			fileBrowser.reload();
			break;
		case 3:
			showLoading();
			break;
		case 4:
			fileBrowser.reload();
			break;
		case 5:
			if (fileBrowser.getCategory() == CategoryType.Video &&
					!ScanEngine.getInstance().isScanning()) {
				fileBrowser.reload();
			}
			break;
		case 7:
			if (fileBrowser.getCategory() == CategoryType.Video) {
				fileBrowser.reload();
			}
			break;
		}
	}

	/**
	 * A message with index 1 backs out of any special category, and out of file browsing when the
	 * current path starts with the given path, e.g. /mnt/usb matches /mnt/usb/Movies.
	 */
	@Subscribe
	public void onEvent(IndexedPathMessage message) {
		if (message.index == 1) {
			if (fileBrowser.isSpecialCategory()) {
				onBackPressed();
			} else if (fileBrowser.getCategory() == CategoryType.File) {
				if (fileBrowser.getCurrentPath().startsWith(message.path)) {
					onBackPressed();
				}
			}
		}
	}

	/**
	 * Menu always reports handled, even when neither the list nor the empty page is visible and no
	 * popup opens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((currentListView.getVisibility() == View.VISIBLE)
					|| (emptyView.getVisibility() == View.VISIBLE)) {
				// The focused list position is passed to the hub first so the popup acts on the
				// highlighted item.
				if (currentListView.hasFocus()) {
					fileBrowser.setSelected(currentListView
							.getSelectedItemPosition());
				}
				fileBrowser.showPopupMenu();
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first navigates up within the hub; only at its top does the default handling
			// run.
			if (!fileBrowser.navigateBack()) {
				handled = super.onKeyDown(keyCode, event);
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideLoading();
	}

	/**
	 * A scan that is still running when the screen returns shows the loading indicator again,
	 * which onPause hides.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (ScanEngine.getInstance().isScanning() || isSmbScanning()) {
			showLoading();
		}
		
		fileBrowser.refreshIfPending();
	}
}
