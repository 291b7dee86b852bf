/*
 * Builds a right-edge popup menu of file actions for a browsing screen and carries out the chosen
 * action. It picks which actions to offer from state read off the FileInteractionHub: category,
 * selection, clipboard, multi-select mode and whether the current folder can be written.
 * Construction inflates the panel, creates the shared MenuItem objects, builds the list once
 * through buildMenuItems and splits it into pages of at most seven. The pages go into two
 * side-by-side ListViews that slide horizontally and hand over focus and key handling between
 * them. Clicks go through onItemClick to onMenuItemSelected, which calls the hub, opens a rename
 * or delete dialog, sends scan requests to BackgroundService or saves a sort key, and then
 * dismisses the popup. Within this class the adapters are filled only during construction, so
 * later changes to hub state do not change an instance's items.
 */
package com.obdevo.tv.view.menu;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileInfo;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.adapter.ImageTextAdapter;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.RenameDialog;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.FileAction;
import com.obdevo.tv.view.model.MenuItem;

import jcifs.smb.SmbException;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the item click listener for both page lists, so onItemClick must work out which page the
 * clicked position belongs to.
 */
public class FileOperationMenu implements AdapterView.OnItemClickListener {
    
    /**
     * Kept as fields so each column switch can refuse to start while the opposite slide is still
     * running.
     */
    private ObjectAnimator showAnimator, hideAnimator;
    private PopupWindow popupWindow;
    /**
     * Frame inside the inflated panel that receives the posted PopupLayoutTask.
     */
    View anchorView;
    ListView primaryList, secondaryList;
    ImageView leftArrow, rightArrow;
    private ImageTextAdapter adapter;
    /**
     * True while the first page is on screen; it decides which adapter onItemClick reads and lets
     * only the matching column switch method act.
     */
    boolean primaryShown = true;
    /**
     * Holds one page, or two when buildMenuItems returns more than seven items; index 0 feeds
     * primaryList and index 1 feeds secondaryList.
     */
    LinkedList<List<MenuItem>> menuPages;
    private View.OnKeyListener keyListener;
    private View.OnTouchListener touchListener;
    private Activity activity;
    /**
     * Source of every piece of state the menu reads and target of most actions.
     */
    FileInteractionHub browser;
    
    /**
     * The listeners are created before setupView because setupView attaches them to the lists;
     * reversing the order would attach null listeners.
     */
    public FileOperationMenu(Activity activity, FileInteractionHub browser) {
        this.keyListener = new MenuKeyListener(this);
        this.touchListener = new MenuTouchListener(this);
        this.activity = activity;
        this.browser = browser;
        setupView();
    }
    
    /**
     * The key is stored before reload is called, so a reload that reads the saved preference sees
     * the new order.
     */
    private void sortFiles(SortKey sortKey) {
        AppPreferences.setSortKey(sortKey);
        browser.reload();
        dismissMenu();
    }
    
    /**
     * Sends the action's enum name upper-cased, for example CUT is sent as "CUT".
     */
    private void logMenuItem(MenuItem item) {
        AnalyticsHelper.onEvent("menu_index", "index", item.getAction().name().toUpperCase());
    }
    
    /**
     * The && short-circuits, so renameFile runs only when nameExists reports no clash; false means
     * either a clash or a failed rename.
     */
    boolean tryRename(FileItem item, String path) {
        return !browser.nameExists(item, path) && browser.renameFile(path);
    }
    
    /**
     * Delegates to allWritable, so cut and delete follow the same rule about the selection.
     */
    private boolean canModifyAll(List<FileItem> list) {
        return allWritable(list);
    }
    
    /**
     * Exact string comparison with the provider's root path, so a path that differs only by a
     * trailing separator counts as not root.
     */
    private boolean isRootPath(String path) {
        boolean isRoot = false;
        if (path.equals(SmbFileBusiness.getInstance().getHelper(path).getRootPath())) {
            isRoot = true;
        }
        return isRoot;
    }
    
    /**
     * Returns true when src is dest itself or lies below it, and false if either is empty. A
     * separator is appended to both first, so "/m/a/bc" gives "/m/a/bc/", which does not start
     * with "/m/a/b/", and a sibling with a longer name is not taken as a child.
     */
    private boolean isPathUnder(String src, String dest) {
        boolean f = true;
        if (TextUtils.isEmpty(dest) || TextUtils.isEmpty(src)) {
            f = false;
        } else {
            String p1 = src;
            String p2 = dest;
            if (!src.endsWith(File.separator)) {
                p1 = src + File.separator;
            }
            if (!dest.endsWith(File.separator)) {
                p2 = dest + File.separator;
            }
            f = p1.startsWith(p2);
        }
        
        return f;
    }
    
    private boolean canCreateNewFolder(boolean defaultFlag) {
        // Outside the Lan category the caller's writable flag is returned unchanged, unless the
        // category is special or isMultiSelect() is true.
        boolean result = defaultFlag;
        if (browser.isSpecialCategory()) {
            result = false;
        } else if (browser.isMultiSelect()) {
            result = false;
        } else {
            CategoryType category = browser.getCategory();
            if (category == CategoryType.Lan) {
                String path = browser.getCurrentPath();
                if (TextUtils.isEmpty(path)) {
                    result = false;
                } else {
                    String hostPath = path.replace("smb://", "");
                    if (!TextUtils.isEmpty(hostPath)) {
                        hostPath = hostPath.substring(0, hostPath.length() - 1);
                    }
                    String[] slices = hostPath.split(File.separatorChar + "");
                    // At host or share level the share itself must be writable
                    if (slices.length < 2) {
                        FileProvider helper = SmbFileBusiness.getInstance().getHelper(path);
                        if (helper == null) {
                            // Without a provider for the path no folder can be made, so the method
                            // returns false at once.
                            return false;
                        }
                        try {
                            if (!helper.getFile(path).canWrite()) {
                                return false;
                            }
                        } catch (MalformedURLException e) {
                            // An exception from the write check is only logged; control then falls
                            // through to result = true.
                            ErrorLogger.log(e);
                        } catch (SmbException e) {
                            ErrorLogger.log(e);
                        }
                    }
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * A null item is ignored. Every case ends by dismissing the popup, either here or inside its
     * helper, except a rename when the selection is not exactly one file.
     */
    private void onMenuItemSelected(MenuItem item) {
        if (item != null) {
            logMenuItem(item);
            switch (item.getAction()) {
            case PASTE:
                pasteFiles();
                break;
            case CUT:
                cutSelection();
                break;
            case COPY:
                copySelection();
                break;
            case DELETE:
                showDeleteConfirm();
                break;
            case RESCAN:
                startRescan();
                break;
            case RENAME:
                renameFile();
                break;
            case SHOW_INFO:
                browser.showFileInfo();
                dismissMenu();
                break;
            case SELECT_MODE:
                browser.startMultiSelect();
                dismissMenu();
                break;
            case FILE_LIST_VIEW:
                // The list action passes 1 and the grid action passes 0; the meaning of these
                // values lies in setViewMode.
                browser.setViewMode(1);
                dismissMenu();
                break;
            case FILE_GRID_VIEW:
                browser.setViewMode(0);
                dismissMenu();
                break;
            case FILE_SORT_NAME:
                sortFiles(SortKey.name);
                break;
            case FILE_SORT_DATE:
                sortFiles(SortKey.date);
                break;
            case NEW_FOLDER:
                browser.createNewFolder();
                dismissMenu();
                break;
            case SELECT_ALL:
                browser.selectAll();
                dismissMenu();
                break;
            case SELECT_NONE:
                browser.deselectAll();
                dismissMenu();
                break;
            case EXIT_SELECT:
                browser.clearSelection();
                dismissMenu();
                break;
            }
        }
    }
    
    /**
     * isRestricted returns false for every list, so the result amounts to whether the list is
     * non-null and non-empty.
     */
    private boolean hasSelection(List<FileItem> list) {
        boolean result = (list != null) && list.size() > 0;
        if (result && isRestricted(list)) {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Needs exactly one selected item. Folders are refused in special categories, and read-only
     * items are refused unless they are SMB items, which are allowed whatever their readOnly flag.
     */
    private boolean canRenameSelected(List<FileItem> list) {
        boolean result = false;
        if (list != null && list.size() == 1) {
            FileItem item = list.get(0);
            result = true;
            if (browser.isSpecialCategory() && item.isFolder) {
                result = false;
            } else if (item.readOnly && !item.isSmb()) {
                result = false;
            }
        }
        
        return result;
    }
    
    /**
     * Shared hook consulted by hasSelection and canPasteItems; for any list it returns false, so
     * it never removes an item.
     */
    private boolean isRestricted(List<FileItem> list) {
        return false;
    }
    
    /**
     * The view toggle is hidden during isMultiSelect(), when nothing is selected, and in special
     * categories.
     */
    private boolean canToggleView(List<FileItem> list) {
        boolean result = true;
        if (browser.isMultiSelect()) {
            result = false;
        } else if (list == null || list.size() == 0) {
            result = false;
        } else if (browser.isSpecialCategory()) {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Sorting is hidden for empty lists, during isMultiSelect(), at the root level and in the apk
     * category.
     */
    private boolean canSort(List<FileItem> list) {
        boolean result = true;
        if (list == null || list.size() == 0) {
            result = false;
        } else if (browser.isMultiSelect()) {
            result = false;
        } else if (browser.isRootLevel()) {
            result = false;
        } else if (browser.isApkCategory()) {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Starts from hasSelection, so a null or empty list gives false. Otherwise each item must be
     * writable or be an SMB item, and the loop stops at the first that fails. For example, a
     * writable local file followed by a read-only local file gives true, then false, and the loop
     * breaks with false.
     */
    private boolean allWritable(List<FileItem> list) {
        boolean writable;
        
        writable = hasSelection(list);
        if (writable && list != null && list.size() > 0) {
            for (FileItem item : list) {
                writable = !item.readOnly || item.isSmb();
                
                if (!writable) {
                    break;
                }
            }
        }
        
        return writable;
    }
    
    /**
     * Needs exactly one item. In the Image, Video and Music categories only a file qualifies, not
     * a folder. Elsewhere SMB folders are refused, while local folders and all files pass.
     */
    private boolean canShowInfo(List<FileItem> list) {
        boolean result = false;
        if (list != null && list.size() == 1) {
            result = true;
            FileItem item = list.get(0);
            CategoryType category = browser.getCategory();
            if (category == CategoryType.Image || category == CategoryType.Video
                    || category == CategoryType.Music) {
                result = !item.isFolder;
            } else if (item.isSmb() && item.isFolder) {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Each item gets its icon and label from the application resources once. setupView calls this
     * first because buildMenuItems adds these fields to its list and sets pasteItem's title, and
     * both would fail while the fields are still null.
     */
    private void createMenuItems() {
        cutItem = new MenuItem(
                FileAction.CUT,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_2),
                GlobalApplication.appContext.getResources().getString(R.string.cut));
        
        copyItem = new MenuItem(
                FileAction.COPY,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_4),
                GlobalApplication.appContext.getResources().getString(R.string.copy));
        
        pasteItem = new MenuItem(
                FileAction.PASTE,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.paste_1),
                GlobalApplication.appContext.getResources().getString(R.string.paste));
        
        deleteItem = new MenuItem(
                FileAction.DELETE,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_5),
                GlobalApplication.appContext.getResources().getString(R.string.delete));
        
        selectModeItem = new MenuItem(
                FileAction.SELECT_MODE,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.thumb_select),
                GlobalApplication.appContext.getResources().getString(R.string.selectItem));
        
        renameItem = new MenuItem(
                FileAction.RENAME,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_1),
                GlobalApplication.appContext.getResources().getString(R.string.rename));
        
        rescanItem = new MenuItem(
                FileAction.RESCAN,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_3),
                GlobalApplication.appContext.getResources().getString(R.string.rescan));
        
        selectAllItem = new MenuItem(
                FileAction.SELECT_ALL,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_9),
                GlobalApplication.appContext.getResources().getString(R.string.select_all));
        
        selectNoneItem = new MenuItem(
                FileAction.SELECT_NONE,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.menu_10),
                GlobalApplication.appContext.getResources().getString(R.string.select_none));
        
        exitSelectItem = new MenuItem(
                FileAction.EXIT_SELECT,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.back),
                GlobalApplication.appContext.getResources().getString(R.string.back));
        
        newFolderItem = new MenuItem(
                FileAction.NEW_FOLDER,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.create_folder),
                GlobalApplication.appContext.getResources().getString(R.string.new_folder));
        
        showInfoItem = new MenuItem(FileAction.SHOW_INFO,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.show_info),
                GlobalApplication.appContext.getResources().getString(R.string.show_info));
        
        gridViewItem = new MenuItem(FileAction.FILE_GRID_VIEW,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.show_image),
                GlobalApplication.appContext.getResources().getString(R.string.grid_view));
        
        listViewItem = new MenuItem(FileAction.FILE_LIST_VIEW,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.show_list),
                GlobalApplication.appContext.getResources().getString(R.string.list_view));
        
        sortByDateItem = new MenuItem(FileAction.FILE_SORT_DATE,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.sort_data),
                GlobalApplication.appContext.getResources().getString(R.string.sort_date));
        
        sortByNameItem = new MenuItem(FileAction.FILE_SORT_NAME,
                GlobalApplication.appContext.getResources().getDrawable(R.drawable.sort_name),
                GlobalApplication.appContext.getResources().getString(R.string.sort_name));
    }
    
    /**
     * These MenuItem objects are shared between builds; buildMenuItems rewrites pasteItem's title
     * each time it runs.
     */
    private MenuItem cutItem;
    
    private MenuItem copyItem;
    
    private MenuItem pasteItem;
    
    private MenuItem deleteItem;
    
    private MenuItem renameItem;
    
    private MenuItem rescanItem;
    
    private MenuItem newFolderItem;
    
    private MenuItem sortByDateItem;
    
    private MenuItem sortByNameItem;
    
    private MenuItem listViewItem;
    
    private MenuItem gridViewItem;
    
    private MenuItem showInfoItem;
    
    private MenuItem selectModeItem;
    
    private MenuItem selectAllItem;
    
    private MenuItem selectNoneItem;
    
    private MenuItem exitSelectItem;
    
    private void setupView() {
        createMenuItems();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rightPanel = (LinearLayout) inflater.inflate(R.layout.right_panel, null);
        // Sizes are scaled from 550 by 1080, and the fourth argument makes the popup focusable so
        // D-pad keys reach its lists.
        popupWindow = new PopupWindow(rightPanel, ViewUtil.scaleX(550), ViewUtil.scaleY(1080), true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets the popup honour outside touches; the ARGB value has zero
        // alpha, so it is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        // Fires on every dismissal, including the ones started by dismissMenu after each action.
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        
        anchorView = rightPanel.findViewById(R.id.right_panel_frame_id);
        primaryList = (ListView) rightPanel.findViewById(R.id.right_panel_list1);
        secondaryList = (ListView) rightPanel.findViewById(R.id.right_panel_list2);
        leftArrow = (ImageView) rightPanel.findViewById(R.id.right_panel_arrow_left);
        rightArrow = (ImageView) rightPanel.findViewById(R.id.right_panel_arrow_right);
        // post queues the task on the view's message queue, so it runs after the current pass
        // instead of during setup.
        anchorView.post(new PopupLayoutTask(this));
        ViewUtil.scaleView(rightPanel);
        List<MenuItem> firstPage = buildMenuItems();
        List<MenuItem> secondPage;
        // The first page holds at most 7 items; the rest go to a second page
        if (firstPage.size() > 7) {
            secondPage = new LinkedList<MenuItem>();
            do {
                // Items are taken from the end and inserted at index 0, so the second page keeps
                // the original order. For example, with 10 items, 10, 9 and 8 move across in that
                // order, the second page reads 8, 9, 10 and the first keeps 1 to 7.
                secondPage.add(0, firstPage.remove(firstPage.size() - 1));
            } while (firstPage.size() > 7);
        } else {
            secondPage = null;
        }
        
        menuPages = new LinkedList<List<MenuItem>>();
        menuPages.add(firstPage);
        // Adds a second page only when it exists and holds items; menuPages.size() later tells the
        // code whether paging is active.
        if (secondPage != null && secondPage.size() > 0) {
            menuPages.add(secondPage);
        }
        
        adapter = new ImageTextAdapter(getContext());
        adapter.setItems(menuPages.get(0));
        primaryList.setAdapter(adapter);
        primaryList.setOnItemClickListener(this);
        primaryList.setOnKeyListener(keyListener);
        // The second list, its listeners and the touch listener on the first list are wired only
        // when a second page exists; the right arrow then appears as the cue to page over.
        if (menuPages.size() > 1) {
            primaryList.setOnTouchListener(touchListener);
            rightArrow.setVisibility(View.VISIBLE);
            ImageTextAdapter secondAdapter = new ImageTextAdapter(getContext());
            secondAdapter.setItems(menuPages.get(1));
            secondaryList.setAdapter(secondAdapter);
            secondaryList.setOnTouchListener(touchListener);
            secondaryList.setOnKeyListener(keyListener);
            secondaryList.setOnItemClickListener(this);
        }
        
    }
    
    /**
     * Acts only while the first page is shown and no hide slide is running. Both lists then move
     * left by their own width over 280 ms, so the second page slides into the place the first one
     * leaves.
     */
    final void showSecondColumn() {
        if (this.primaryShown) {
            if (hideAnimator == null || !hideAnimator.isRunning()) {
                showAnimator = ObjectAnimator
                        .ofFloat(
                                this.secondaryList,
                                "translationX",
                                new float[] {
                                        this.secondaryList.getTranslationX(),
                                        this.secondaryList.getTranslationX()
                                                - this.secondaryList.getWidth() }).setDuration(280);
                this.showAnimator.start();
                this.secondaryList.setVisibility(View.VISIBLE);
                
                ObjectAnimator
                        .ofFloat(
                                this.primaryList,
                                "translationX",
                                new float[] {
                                        this.primaryList.getTranslationX(),
                                        this.primaryList.getTranslationX()
                                                - this.primaryList.getWidth() }).setDuration(280)
                        .start();
                // The left arrow flips first, and the right arrow then takes the opposite of the
                // left arrow's new state, so exactly one arrow shows.
                this.leftArrow.setVisibility((this.leftArrow.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
                this.rightArrow
                        .setVisibility(((this.leftArrow.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE));
                // Setting the flag right away makes a repeated call a no-op, and onItemClick
                // switches to the second page's adapter.
                this.primaryShown = false;
                
                // Only the visible list stays enabled, keeps the key listener and takes focus, so
                // D-pad input cannot reach the list that has slid off screen.
                this.primaryList.setEnabled(false);
                this.secondaryList.setEnabled(true);
                this.secondaryList.setOnKeyListener(keyListener);
                this.secondaryList.requestFocus();
                this.primaryList.setOnKeyListener(null);
            }
        }
    }
    
    /**
     * Mirror of showSecondColumn: it acts only while the second page is shown and no show slide is
     * running, and moves both lists right by their own width over 300 ms.
     */
    final void showFirstColumn() {
        if (!this.primaryShown) {
            if (this.showAnimator == null || !this.showAnimator.isRunning()) {
                this.hideAnimator = ObjectAnimator
                        .ofFloat(
                                this.secondaryList,
                                "translationX",
                                new float[] {
                                        this.secondaryList.getTranslationX(),
                                        this.secondaryList.getTranslationX()
                                                + this.secondaryList.getWidth() }).setDuration(300);
                this.hideAnimator.start();
                
                this.secondaryList.setVisibility(View.VISIBLE);
                ObjectAnimator
                        .ofFloat(
                                this.primaryList,
                                "translationX",
                                new float[] {
                                        this.primaryList.getTranslationX(),
                                        this.primaryList.getTranslationX()
                                                + this.primaryList.getWidth() }).setDuration(300)
                        .start();
                
                // Flips the arrows the same way as the forward slide, so the left arrow hides and
                // the right arrow returns.
                this.leftArrow.setVisibility((this.leftArrow.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
                this.rightArrow
                        .setVisibility(((this.leftArrow.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE));
                this.primaryShown = true;
                // Gives enabled state, key handling and focus back to the first list and takes
                // them from the second.
                this.primaryList.setEnabled(true);
                this.secondaryList.setEnabled(false);
                this.secondaryList.setOnKeyListener(null);
                this.primaryList.setOnKeyListener(keyListener);
                this.primaryList.requestFocus();
            }
        }
    }
    
    /**
     * The activity serves as the context for the inflater, the adapters and the dialogs.
     */
    private Context getContext() {
        return this.activity;
    }
    
    /**
     * Builds a confirm dialog whose confirm button is handled by DismissClickListener and focused
     * by default. After showing it, the method marks the hub busy, attaches PanelDismissListener
     * to the dialog and then closes the menu.
     */
    private void showDeleteConfirm() {
        Resources resources = GlobalApplication.appContext.getResources();
        final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                resources.getString(R.string.delete_notice_title),
                resources.getString(R.string.delete_notice_msg),
                resources.getString(R.string.delete));
        Button okBtn = dialog.getConfirmButton();
        okBtn.setOnClickListener(new DismissClickListener(this, dialog));
        okBtn.requestFocus();
        dialog.show();
        
        this.browser.beginBusy();
        dialog.setOnDismissListener(new PanelDismissListener(this));
        dismissMenu();
    }
    
    private void startRescan() {
        CategoryType category = browser.getCategory();
        // In the File category the current folder is compared with the volume root by exact
        // string. At the root one request with action 2 and the volume path is sent. Below it an
        // action 4 request carries the volume and folder paths, and a separate action 7 request
        // follows.
        if (category == CategoryType.File) {
            if (browser.getCurrentPath().equals(browser.getRootPath())) {
                try {
                    Intent intent = new Intent(GlobalApplication.appContext,
                            BackgroundService.class);
                    intent.putExtra("action", 2);
                    intent.putExtra("scan_volume_path", browser.getRootPath());
                    GlobalApplication.appContext.startService(intent);
                } catch (Exception e) {
                    // Each startService call has its own try block, so a failure is only logged
                    // and the menu is still dismissed below.
                    ErrorLogger.log(e);
                }
            } else {
                try {
                    Intent intent = new Intent(GlobalApplication.appContext,
                            BackgroundService.class);
                    intent.putExtra("action", 4);
                    intent.putExtra("scan_volume_path", browser.getRootPath());
                    intent.putExtra("scan_path", browser.getCurrentPath());
                    GlobalApplication.appContext.startService(intent);
                    
                    Intent rescanIntent = new Intent(GlobalApplication.appContext,
                            BackgroundService.class);
                    rescanIntent.putExtra("action", 7);
                    GlobalApplication.appContext.startService(rescanIntent);
                    
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } else {
            // Other categories send action 6 with the ordinal of the media type the hub maps the
            // category to.
            try {
                Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
                intent.putExtra("action", 6);
                intent.putExtra("scan_type", browser.toMediaType(category).ordinal());
                GlobalApplication.appContext.startService(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            
            // Video also sends a request with action 13.
            if (browser.getCategory() == CategoryType.Video) {
                try {
                    Intent intent = new Intent(GlobalApplication.appContext,
                            BackgroundService.class);
                    intent.putExtra("action", 13);
                    GlobalApplication.appContext.startService(intent);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        dismissMenu();
    }
    
    /**
     * False for an empty or null clipboard. It is also false if the current folder equals or lies
     * inside any clipboard item, so a folder cannot be pasted into itself or its own subfolders.
     * For example, clipboard "/m/a" with current folder "/m/a/b" gives "/m/a/b/", which starts
     * with "/m/a/", so the result is false.
     */
    private boolean canPasteItems() {
        boolean result = false;
        List<FileItem> list = browser.getClipboardFiles();
        if (list == null || list.size() == 0) {
            result = false;
        } else {
            String currentPath = browser.getCurrentPath();
            for (FileItem item : list) {
                if (isPathUnder(currentPath, item.filePath)) {
                    result = false;
                    break;
                }
                result = true;
            }
            // Moving is pointless only when every item already lives in the current folder
            if (result && browser.isCutMode()) {
                result = false;
                for (FileItem item : list) {
                    String parent = PathUtils.getParentPath(item.filePath);
                    if (!PathUtils.isSamePath(parent, currentPath)) {
                        result = true;
                        break;
                    }
                }
            }
            if (result) {
                if (isRestricted(list)) {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * First decides whether the current folder is writable: in Lan anything but the provider root,
     * in File whatever the storage info reports, and in any other category always. It then appends
     * items in a fixed order, which becomes the on-screen order: paste, delete, copy, cut,
     * selection mode, select all or none, view toggle, rename, info, rescan, sort, exit selection
     * and new folder.
     */
    public List<MenuItem> buildMenuItems() {
        List<MenuItem> arrayList = new ArrayList<MenuItem>();
        CategoryType category = browser.getCategory();
        List<FileItem> list = browser.getSelectedFiles();
        String target = browser.getCurrentPath();
        boolean writable;
        if (category == CategoryType.Lan) {
            if (!isRootPath(target)) {
                writable = true;
            } else {
                writable = false;
            }
        } else if (category == CategoryType.File) {
            FileInfo info = StorageUtils.getStorageInfo(target);
            if (info == null) {
                // Without storage info the list stays empty, and showAt then refuses to open the
                // popup because the adapter has no items.
                return arrayList;
            }
            if (!info.isReadOnly()) {
                writable = true;
            } else {
                writable = false;
            }
        } else {
            writable = true;
        }
        // Paste also needs the normal browsing state, a category that is not special, a pasteable
        // clipboard and a writable destination.
        if (!browser.isMultiSelect() && !browser.isSpecialCategory() && canPasteItems() && writable) {
            Resources resources = GlobalApplication.appContext.getResources();
            String pasteLabel = resources.getString(R.string.paste);
            List<FileItem> clipboardFiles = browser.getClipboardFiles();
            if (clipboardFiles != null && clipboardFiles.size() > 0) {
                // Appends the clipboard count to the label: with 3 files the title becomes the
                // paste label followed by "(3" plus the print_pages string and ")".
                pasteLabel = String.format("%s(%d%s)", pasteLabel, clipboardFiles.size(),
                        resources.getString(R.string.print_pages));
            }
            pasteItem.setTitle(pasteLabel);
            arrayList.add(pasteItem);
        }
        // Delete and cut need both a writable folder and a fully writable selection, while copy
        // needs only a non-empty selection.
        if (writable && allWritable(list)) {
            arrayList.add(deleteItem);
        }
        if (hasSelection(list)) {
            arrayList.add(copyItem);
        }
        if (writable && canModifyAll(list)) {
            arrayList.add(cutItem);
        }
        // Outside the isMultiSelect() state, selection mode is offered only when something is
        // selected, the folder holds more than one file, and the view is not the video root.
        if (!browser.isMultiSelect()) {
            if ((list != null && list.size() > 0) && browser.getAllFiles().size() > 1
                    && !browser.isVideoRoot()) {
                arrayList.add(selectModeItem);
            }
        }
        // In the isMultiSelect() state, select-none replaces select-all once the selection count
        // equals the total file count.
        if (browser.isMultiSelect()) {
            // Example: with 5 of 5 files selected, select none is offered; with 4 of 5 selected,
            // select all is offered.
            if (list.size() == browser.getAllFiles().size()) {
                arrayList.add(selectNoneItem);
            } else {
                arrayList.add(selectAllItem);
            }
        }
        if (canToggleView(list)) {
            
            // Offers the mode that is not active: grid while the list mode is saved, list
            // otherwise.
            boolean isListMode = AppPreferences.isListViewMode();
            if (isListMode) {
                arrayList.add(gridViewItem);
            } else {
                arrayList.add(listViewItem);
            }
        }
        if (writable && canRenameSelected(list)) {
            arrayList.add(renameItem);
        }
        if (canShowInfo(list)) {
            arrayList.add(showInfoItem);
        }
        if (!browser.isMultiSelect()) {
            // Rescan is offered outside the multi-select state in every category except Lan.
            if (category != CategoryType.Lan) {
                arrayList.add(rescanItem);
            }
        }
        if (canSort(list)) {
            // Offers the key that is not active: sort by name when date is saved, sort by date for
            // any other key.
            if (SortKey.date == AppPreferences.getSortKey()) {
                arrayList.add(sortByNameItem);
            } else {
                arrayList.add(sortByDateItem);
            }
        }
        if (browser.isMultiSelect()) {
            arrayList.add(exitSelectItem);
        }
        // The destination writability flag is handed on, and canCreateNewFolder may still override
        // it for special, multi-select or Lan states.
        if (canCreateNewFolder(writable)) {
            arrayList.add(newFolderItem);
        }
        return arrayList;
    }
    
    /**
     * Shows nothing when the first page is empty. Otherwise the popup is pinned to the end edge of
     * the given view's window and the hub is marked busy; the parameter shadows the anchorView
     * field.
     */
    public void showAt(View anchorView) {
        if (adapter.getCount() > 0) {
            popupWindow.setAnimationStyle(R.style.right_panel_anim_style);
            popupWindow.showAtLocation(anchorView, Gravity.END, 0, 0);
            popupWindow.update();
            browser.beginBusy();
        }
    }
    
    public boolean isMenuShowing() {
        return popupWindow.isShowing();
    }
    
    /**
     * Any exception from dismiss is logged and swallowed, so action handlers that call this last
     * always return normally.
     */
    public void dismissMenu() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    public void cutSelection() {
        browser.cutSelected();
        dismissMenu();
    }
    
    public void copySelection() {
        browser.copySelected();
        dismissMenu();
    }
    
    public void pasteFiles() {
        browser.pasteSelected();
        dismissMenu();
    }
    
    /**
     * Acts only when exactly one file is selected. The dialog starts with the current file name
     * and gets a NameFilterListener bound to this menu and that item; the hub is marked busy
     * before the menu closes.
     */
    public void renameFile() {
        List<FileItem> list = browser.getSelectedFiles();
        if (list != null && list.size() == 1) {
            FileItem item = list.get(0);
            RenameDialog dialog = new RenameDialog(activity,
                    GlobalApplication.appContext.getString(R.string.rename),
                    GlobalApplication.appContext.getString(R.string.title), item.fileName,
                    new NameFilterListener(this, item));
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
            
            this.browser.beginBusy();
            dismissMenu();
        }
    }
    
    /**
     * The adapter is taken from the page that is shown, as tracked by primaryShown, not from
     * parent. Positions outside its range are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageTextAdapter adapter = (ImageTextAdapter) ((this.primaryShown) ? this.primaryList
                .getAdapter() : this.secondaryList.getAdapter());
        if (position >= 0 && position < adapter.getCount()) {
            MenuItem item = (MenuItem) adapter.getItem(position);
            onMenuItemSelected(item);
        }
    }
}
