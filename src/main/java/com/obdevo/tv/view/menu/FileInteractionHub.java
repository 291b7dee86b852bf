/*
 * Drives a file-browser screen. It keeps the current category, root path, current path and the
 * loaded list of FileItem objects, and asks the listing singletons (FileListManager,
 * SmbFileBusiness, MediaBusiness, SmbVideoRepository) for data through callback objects whose
 * results reach setFileList. Clicks and back presses change the current path and reload.
 * Selection, copy, cut, paste, delete, rename and unzip are routed through the single
 * FileOperation instance, with a ProgressDialog whose text is refreshed by the poll threads and
 * main-thread runnables. The clipboard fields are static, so every instance shares them. busyCount
 * and pendingUpdate defer list updates while a confirmation dialog or multi-select mode is active.
 * setCategory must run first, because it sets rootPath and currentPath before the first reload.
 */
package com.obdevo.tv.view.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.business.browse.FileListView;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.FileProtocol;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.browse.MediaBusiness;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.business.fileop.OperationItem;
import com.obdevo.tv.business.fileop.OperationType;
import com.obdevo.tv.business.fileop.OperationTarget;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.gpk.GpkInstaller;
import com.obdevo.tv.business.picture.PictureOpenHelper;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.business.smb.SmbVideoRepository;
import com.obdevo.tv.umeng.ZipDef.ZipErrorMsg;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.view.VolumeActivity;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.MessageDialog;
import com.obdevo.tv.view.dialog.ProgressDialog;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileInteractionHub
{
  /**
   * Shared by every instance of this class; getClipboardFiles returns this same list object, so
   * cutFiles removing entries from its result changes the clipboard itself.
   */
  static ArrayList<FileItem> clipboardFiles = new ArrayList<FileItem>();
  /**
   * Holds the last requested action: COPY and CUT from copySelected and cutSelected, DELETE from
   * deleteSelected, RENAME from renameFile. It stays null until one of them runs, and isCutMode
   * and the prepareClipboard toast read it.
   */
  static OperationType clipboardOperation;
  CategoryType category = CategoryType.File;
  /**
   * Written only through setCurrentPath, which also persists it. An empty string means the top
   * level of a non-File, non-Lan category (see isRootLevel).
   */
  String currentPath;
  Thread statusPollThread;
  private String rootPath;
  private ProgressDialog progressDialog;
  private MessageDialog infoDialog;
  private FileOperationMenu popupMenu;
  /**
   * Counts open confirmation dialogs: each beginBusy needs a matching endBusy, and while the count
   * is above zero setFileList defers incoming lists.
   */
  private int busyCount = 0;
  private boolean multiSelect;
  private Handler handler;
  /**
   * Set when setFileList drops a list; endBusy clears it and schedules a fresh load once the busy
   * count reaches zero.
   */
  private boolean pendingUpdate;
  /**
   * The rootPath argument of setCategory exactly as given; for the Down source, navigateBack stops
   * climbing when it reaches this path.
   */
  private String homePath;
  private FileSource fileSource = FileSource.Normal;
  List<FileItem> fileList = new ArrayList<FileItem>();
  /**
   * Set by markPendingRefresh and by opening a file in the Apk category; refreshIfPending consumes
   * it with one reload.
   */
  private boolean refreshOnResume;
  FileListView view;
  Thread progressPollThread;
  /**
   * Name of a folder to select once the next list is shown; startFileOperation sets it and
   * scrollToFocus acts on it.
   */
  String focusName;

  public FileInteractionHub(FileListView view)
  {
    this.view = view;
  }

  /**
   * Every operation goes through this one instance, so its running state and progress describe the
   * operation started most recently.
   */
  final FileOperation getOperationManager()
  {
	  return FileOperation.getInstance();
  }

  /**
   * Picks the sort order. File and Lan use the saved preference. Apk always sorts by date. The top
   * level of any other category sorts by name. Inside a bucket the preference applies again, so
   * Image at currentPath "" gives name and Image inside a bucket gives the preference.
   */
  private SortKey getSortType()
  {
    SortKey sortKey;
    if (!isSpecialCategory())
      sortKey = AppPreferences.getSortKey();
    else if (isApkCategory())
      sortKey = SortKey.date;
    else if (isRootLevel())
      sortKey = SortKey.name;
    else
      sortKey = AppPreferences.getSortKey();
    return sortKey;
  }

  final void startProgressPoll()
  {
    // A new PollRunnable thread starts only when none exists or the previous one has ended, so
    // repeated calls during polling start no extra threads.
    if ((this.progressPollThread == null) || (!this.progressPollThread.isAlive()))
    {
      this.progressPollThread = new Thread(new PollRunnable(this));
      this.progressPollThread.start();
    }
  }

  final void postOperationResult()
  {
    // The result handling is passed to GlobalApplication.runOnMainThread rather than run on the
    // calling thread.
    GlobalApplication.runOnMainThread(new OperationResultRunnable(this));
  }

  final void startStatusPoll()
  {
    // As with startProgressPoll, a refresh already in progress makes this call a no-op.
    if ((this.statusPollThread == null) || (!this.statusPollThread.isAlive()))
    {
      this.statusPollThread = new Thread(new StatusPollRunnable(this));
      this.statusPollThread.start();
    }
  }

  final void postStatusUpdate()
  {
    GlobalApplication.runOnMainThread(new StatusUpdateRunnable(this));
  }

  private void loadFilesNow()
  {
    loadFiles(true);
  }

  /**
   * Ignores whether navigateBack handled anything and always shows the toast afterwards.
   */
  final void goBack()
  {
    navigateBack();
    TaskPoster.showToast(2131427589);
  }

  final void dismissProgressDialog()
  {
    try
    {
      if (this.progressDialog != null)
      {
        if (this.progressDialog.isShowing())
          this.progressDialog.dismiss();
        // Clearing the field makes later progress updates find no dialog and skip; a failure while
        // dismissing is logged instead of thrown.
        this.progressDialog = null;
      }
    }
    catch (Exception e)
    {
    	ErrorLogger.log(e);
    }
  }

  final void dismissInfoDialog()
  {
    try
    {
      if (this.infoDialog != null)
      {
        if (this.infoDialog.isShowing())
          this.infoDialog.cancel();
        this.infoDialog = null;
      }
    }
    catch (Exception e)
    {
    	ErrorLogger.log(e);
    }
  }

  private void exitMultiSelect()
  {
    if (this.multiSelect)
    {
      this.view.setMultiSelect(false);
      this.multiSelect = false;
    }
  }

  /**
   * Moves the clipboard into currentPath. It first drops every entry whose destination equals its
   * own path. The loop runs backwards so that removing an entry does not shift the entries still
   * to be checked. If nothing is left it shows a toast and returns false.
   */
  final boolean cutFiles()
  {
    List<FileItem> files = getClipboardFiles();
    // drop files that would be moved onto themselves
    for (int i = -1 + files.size(); i >= 0; i--)
    {
      FileItem file = files.get(i);
      // The trailing-separator flag follows the source path, so a folder stored as "/a/dir/" and
      // pasted into "/a" yields "/a/dir/" and matches itself.
      String target = PathUtils.joinDirPath(this.currentPath, file.fileName, file.filePath.endsWith(File.separator));
      if (file.filePath.equals(target))
        files.remove(file);
    }
    boolean moved = false;
    if (files.size() == 0)
    {
      TaskPoster.showToast(R.string.no_move_file_message);
      return moved;
    }
    String folder = this.currentPath;
    // Clearing the selection also leaves multi-select mode, so setFileList is no longer blocked by
    // the multi-select flag when the refreshed list arrives.
    clearSelection();
    // The progress dialog appears only when the operation manager accepted the start.
    if (startFileOperation(files, folder, OperationType.CUT))
    {
      showProgressDialog(GlobalApplication.appContext.getString(R.string.moving), GlobalApplication.appContext.getString(R.string.background_process));
      moved = true;
    }
    return moved;
  }

  /**
   * Unlike cutFiles, no entries are filtered out; conflicts are dealt with earlier by the dialog
   * in pasteSelected.
   */
  final boolean copyFiles()
  {
    List<FileItem> files = getClipboardFiles();
    String folder = this.currentPath;
    clearSelection();
    boolean copied = false;
    if (startFileOperation(files, folder, OperationType.COPY))
    {
      showProgressDialog(GlobalApplication.appContext.getString(R.string.copying), GlobalApplication.appContext.getString(R.string.background_process));
      copied = true;
    }
    return copied;
  }

  private void confirmExitMultiSelect()
  {
    // Asks the user to confirm leaving multi-select mode; the OK button's listener receives the
    // dialog so it can act on it.
    ConfirmDialog dialog = new ConfirmDialog(this.view.getActivity(), this.view.getActivity().getResources().getString(R.string.closing_window), null, this.view.getActivity().getResources().getString(R.string.ok));
    Button okButton = dialog.getConfirmButton();
    okButton.setOnClickListener(new ClosePanelClickListener(this, dialog));
    // Counted as busy before the dialog shows, so lists that arrive while it is open are deferred
    // by setFileList.
    beginBusy();
    dialog.setOnDismissListener(new ClosePanelDismissListener(this));
    dialog.show();
    okButton.requestFocus();
  }

  /**
   * Refreshes the progress dialog text while an operation runs. Nothing happens when no dialog is
   * showing. In the cancel state the canceling text is set only if it differs from the current
   * message.
   */
  final void updateOperationProgress()
  {
    FileOperation operation = getOperationManager();
    if (operation.isRunning())
    {
      switch (operation.getState())
      {
      default:
        // Any state outside the five handled cases throws.
        throw new UnsupportedOperationException("");
      case cancel:
        ProgressDialog cancelDialog = this.progressDialog;
        if ((cancelDialog == null) || (!cancelDialog.isShowing()))
          break;
        String message = GlobalApplication.appContext.getString(R.string.canceling);
        if (!message.equals(cancelDialog.getMessage()))
          cancelDialog.setMessage(message);
        break;
      case process:
        OperationType type = operation.getType();
        ProgressDialog dialog = this.progressDialog;
        if ((dialog == null) || (!dialog.isShowing()))
          break;
        if ((type == OperationType.COPY) || (type == OperationType.CUT))
        {
          // The status text is set first and is then replaced with a count when both progress and
          // a current path are available. For example, 3 of 10 items copied while at "/x/y.mp4"
          // gives "<processing text> (3/10) : y.mp4".
          dialog.setMessage(operation.getStatusText());
          OperationTarget target = operation.getProgress();
          if (target != null)
          {
            String path = operation.getCurrentPath();
            if (!TextUtils.isEmpty(path))
            {
              String name = PathUtils.getFileName(path);
              int copied = target.getCopiedCount();
              int total = target.getTotalCount();
              dialog.setMessage(String.format("%s (%s/%s) : %s", new Object[] { GlobalApplication.appContext.getString(R.string.processing), Integer.valueOf(copied), Integer.valueOf(total), name }));
            }
          }
        }
        else if (type == OperationType.DELETE)
        {
          dialog.setMessage(GlobalApplication.appContext.getString(R.string.fo_deleting));
        }
        else if (type == OperationType.ZIP)
        {
          dialog.setMessage(operation.getStatusText());
          OperationTarget target = operation.getProgress();
          if (target != null)
          {
            String path = operation.getCurrentPath();
            if (!TextUtils.isEmpty(path))
            {
              String name = PathUtils.getFileName(path);
              // Zip progress uses the processed count, while copy and cut use the copied count.
              int processed = target.getProcessedCount();
              int total = target.getTotalCount();
              dialog.setMessage(String.format("%s (%s/%s) : %s", new Object[] { GlobalApplication.appContext.getString(R.string.processing), Integer.valueOf(processed), Integer.valueOf(total), name }));
            }
          }
        }
        break;
      case finish:
      case calculate:
      case start:
        break;
      }
    }
  }

  void showProgressDialog(String title, String msg)
  {
	  // Arguments are passed to showDialog in swapped order, so title becomes the dialog title and
	  // msg its message. The confirm button gets a CancelClickListener.
	  showDialog(msg, title, new CancelClickListener(this));
  }
  
  /**
   * Arguments are (msg, title), the reverse of showProgressDialog. The dialog cannot be cancelled by
   * back or outside touches, so only the confirm button listener closes it.
   */
  private void showDialog(final String msg, final String title, final View.OnClickListener clickListener){
	  progressDialog = new ProgressDialog(this.view.getActivity());
	  progressDialog.setCancelable(false);
	  progressDialog.setCanceledOnTouchOutside(false);
	  Button confirmButton = progressDialog.getConfirmButton();
	  confirmButton.setOnClickListener(clickListener);
	  if (!TextUtils.isEmpty(msg))
		  progressDialog.setMessage(msg);
	  if (!TextUtils.isEmpty(title))
		  progressDialog.setTitle(title);
	  progressDialog.show();
  }

  void deleteFiles(List<FileItem> selectedFiles)
  {
    // DELETE passes no target folder, so startFileOperation leaves targetName unset on each item.
    if (startFileOperation(selectedFiles, null, OperationType.DELETE))
    {
      showProgressDialog(GlobalApplication.appContext.getString(R.string.deleting), GlobalApplication.appContext.getString(R.string.background_process));
      // The clipboard is emptied when any deleted item is the same object as a clipboard entry;
      // prepareClipboard(null) clears the list and then takes neither branch.
      if (!noneInClipboard(selectedFiles))
      {
        prepareClipboard(null);
      }
    }
  }

  private void loadFiles(boolean focus)
  {
    // Lan listing goes through SmbFileBusiness; the focus flag is handed to ListCallback
    // unchanged.
    SmbFileBusiness.getInstance().listFilesAsync(this.currentPath, getSortType(), new ListCallback(this, focus));
  }

  /**
   * Builds one OperationItem per file and starts the operation. For RENAME, target is already the
   * full new path. For the other types, target is a folder that is joined with each file name, and
   * SMB folders get a trailing separator. ZIP passes the archive's own path as target. The label
   * feeds analytics only, and ZIP is logged as "unknown". A null or empty list returns false
   * without contacting the manager.
   */
  private boolean startFileOperation(List<FileItem> files, String target, OperationType type)
  {
    boolean started = false;
    String label;
    switch (type)
    {
    case CUT:
      label = "cut";
      break;
    case COPY:
      label = "copy";
      break;
    case DELETE:
      label = "delete";
      break;
    case RENAME:
      label = "rename";
      break;
    default:
      label = "unknown";
      break;
    }
    if ((files != null) && (files.size() > 0))
    {
      FileOperation operation = getOperationManager();
      List<OperationItem> items = new ArrayList<OperationItem>();
      for (FileItem file : files)
      {
        // Items with an empty path are skipped; if all are skipped, startOperation is still
        // called, with an empty list.
        if (!TextUtils.isEmpty(file.filePath))
        {
          OperationItem item = new OperationItem();
          item.source = file;
          if (!TextUtils.isEmpty(target))
          {
            if (type == OperationType.RENAME)
              item.targetName = target;
            else
              item.targetName = PathUtils.joinDirPath(target, file.fileName, file.isFolder && file.isSmb());
            // With several folders in one call the last folder wins, and that name gets focus
            // after the reload.
            if ((file.isFolder) && (type != OperationType.DELETE))
              this.focusName = file.fileName;
          }
          items.add(item);
          AnalyticsHelper.onFileTypeEvent(this, "file_opt1", label, file.fileName, file.isFolder);
        }
      }
      started = operation.startOperation(items, type, new OperationCallback(this));
    }
    return started;
  }

  private void setCurrentPath(String path)
  {
    this.currentPath = path;
    // Each path change is also stored in preferences under "s_exp_cur_file_path".
    PrefUtil.putString("s_exp_cur_file_path", path);
  }

  /**
   * A simpler form of updateOperationProgress that shows only the status text in the process
   * state. It throws for the same unknown states.
   */
  final void updateProgressMessage()
  {
    FileOperation operation = getOperationManager();
    if (operation.isRunning())
    {
      switch (operation.getState())
      {
      default:
        throw new UnsupportedOperationException("");
      case cancel:
        ProgressDialog cancelDialog = this.progressDialog;
        if ((cancelDialog == null) || (!cancelDialog.isShowing()))
          break;
        String message = GlobalApplication.appContext.getString(R.string.canceling);
        if (!message.equals(cancelDialog.getMessage()))
          cancelDialog.setMessage(message);
        break;
      case process:
        ProgressDialog dialog = this.progressDialog;
        if ((dialog == null) || (!dialog.isShowing()))
          break;
        dialog.setMessage(operation.getStatusText());
        break;
      case finish:
      case calculate:
      case start:
        break;
      }
    }
  }

  /**
   * Returns false as soon as any file is the very same object as a clipboard entry. The comparison
   * uses ==, not equals, so an equal FileItem loaded again does not count. An empty or null list
   * on either side gives true.
   */
  private boolean noneInClipboard(List<FileItem> files)
  {
    boolean result = true;
    if ((files == null) || (files.size() == 0))
    	return result;
    List<FileItem> clipboard = getClipboardFiles();
    if ((clipboard == null) || (clipboard.size() == 0))
    	return result;
    Iterator<FileItem> fileIterator = files.iterator();
    while (fileIterator.hasNext())
    {
      FileItem file = fileIterator.next();
      Iterator<FileItem> clipIterator = clipboard.iterator();
      while (clipIterator.hasNext())
      {
        if (file == clipIterator.next())
          return false;
      }
    }
    return result;
  }

  private String getPictureJson(String path)
  {
    // Non-image files get an empty string. Images get a JSON of the pictures in the current list.
    String json = "";
    if (MediaTypes.isImageFile(path))
    	json = PictureOpenHelper.getInstance().toPictureJson(fileList, path);
    
    return json;
  }

  void setFileList(List<FileItem> files)
  {
    // While a dialog holds the busy count or the multi-select flag is set, the incoming list is
    // dropped, not stored. Only pendingUpdate records it, and endBusy later triggers a fresh load.
    if ((isBusy()) || (this.multiSelect))
    {
      this.pendingUpdate = true;
      Log.e("FileInteractionHub", "数据版本delay，需要更新");
    }
    else
    {
      this.fileList = files;
      // The list is stored even when no view is attached; only the display and focus steps are
      // skipped.
      if (this.view == null)
        return;
      // The view gets its own list object, but the FileItem objects and their isSelected flags
      // stay shared with fileList.
      List<FileItem> copy = new ArrayList<FileItem>(fileList);
      this.view.showFiles(copy);
      scrollToFocus();
    }
  }

  private void addTorrentTask(String torrentPath)
  {
    // Shows a toast before handing the torrent path to AriaManager.
    TaskPoster.showToast(R.string.task_adding);
    AriaManager.getInstance().addTorrent(torrentPath);
  }

  private void addMetalinkTask(String meta4Path)
  {
    TaskPoster.showToast(R.string.task_adding);
    AriaManager.getInstance().addMetaFile(meta4Path);
  }

  /**
   * The extension tests are case-sensitive, so "A.ZIP" or "B.TORRENT" fall through to the later
   * branches of openFile.
   */
  private boolean isZipFile(String filePath)
  {
    return filePath.endsWith(".zip");
  }

  private boolean isTorrentFile(String torrentPath)
  {
    return torrentPath.endsWith(".torrent");
  }

  private boolean isMetalinkFile(String torrentPath)
  {
    return (torrentPath.endsWith(".meta4")) || (torrentPath.endsWith(".metalink"));
  }

  private void scrollToFocus()
  {
    if (!TextUtils.isEmpty(this.focusName))
      new Handler().postDelayed(new SelectItemRunnable(this), 50L);
    
  }

  private String joinPath(String path, String name)
  {
    String fullPath = null;
    if (this.category == CategoryType.Lan)
      fullPath = path + name + File.separator;
    else
      fullPath = path + File.separator + name;
    return fullPath;
  }

  /**
   * The SMB check comes first, so an SMB archive or torrent is opened through FileOpener rather
   * than unzipped or queued. For other paths the order is zip, torrent, metalink, gpk, then
   * opening by type. Any exception is logged and the click has no further effect.
   */
  private void openFile(FileItem file)
  {
    FileProtocol fileProtocol = FileUtils.getStorageType(file.filePath);
    try{
	    if (FileProtocol.SMB == fileProtocol)
	      FileOpener.openFile(this.view.getActivity(), file, new ShowProgressRunnable(this, file), getPictureJson(file.filePath));
	    else if (isZipFile(file.fileName))
	      unzipFile(file);
	    else if (isTorrentFile(file.fileName))
	      addTorrentTask(file.filePath);
	    else if (isMetalinkFile(file.fileName))
	      addMetalinkTask(file.filePath);
	    else if (GpkInstaller.isGpkFile(file.filePath))
	      new FileInstallController().openPackage(new File(file.filePath), view.getActivity(), false);
	    else
	      FileOpener.openFileByType(view.getActivity(), file, getPictureJson(file.filePath));
    }catch(Exception e){
    	Log.e("FileInteractionHub", "fail to view file: " + e.toString());
    }
  }

  void prepareClipboard(List<FileItem> selectedFiles)
  {
    // The clipboard is always emptied first; passing null only clears it.
    clipboardFiles.clear();
    // At the Image or Video top level the selected entries are bucket names. The clipboard is then
    // filled asynchronously by ClipboardResultCallback. That step is skipped while MediaBusiness
    // is still loading buckets, and the first entry's storage type decides between the SMB and
    // local source.
    if ((isMediaRootLevel()) && (selectedFiles != null) && (selectedFiles.size() > 0))
    {
      FileType mediaType = toMediaType(getCategory());
      if ((mediaType != null) && (!MediaBusiness.getInstance().isLoadingBuckets()))
      {
        int count = selectedFiles.size();
        String[] bucketNames = new String[count];
        for (int j = 0; count > j; j++)
          bucketNames[j] = selectedFiles.get(j).fileName;
        ClipboardResultCallback callback = new ClipboardResultCallback(this);
        if (FileUtils.getStorageType(selectedFiles.get(0).filePath) == FileProtocol.SMB)
          SmbVideoRepository.getInstance().listBucketsAsync(mediaType, getSortType(), bucketNames, false, callback);
        else{
        	MediaBusiness.getInstance().loadBucketsAsync(mediaType, getSortType(), bucketNames, false, callback);
        }
      }
      
    }else if (selectedFiles != null){
        Iterator<FileItem> iterator = selectedFiles.iterator();
        while (iterator.hasNext()) {
			clipboardFiles.add(iterator.next());
		}
        // The toast follows clipboardOperation, so callers set it before calling; DELETE and
        // RENAME show nothing.
        if (clipboardOperation == OperationType.COPY)
        	TaskPoster.showToast(R.string.file_copy);
        else if (clipboardOperation == OperationType.CUT)
        	TaskPoster.showToast(R.string.file_cut);
    }
    
  }

  /**
   * Shows details only when exactly one item is selected; otherwise it returns false. Folders show
   * an empty size, and an info dialog already open is cancelled before the new one appears.
   */
  public boolean showFileInfo()
  {
    boolean shown = true;
    List<FileItem> selectedFiles = getSelectedFiles();
    if ((selectedFiles != null) && (selectedFiles.size() == 1))
    {
      FileItem fileItem = selectedFiles.get(0);
      String size = fileItem.isFolder ? "" : Formatter.formatFileSize(GlobalApplication.appContext, fileItem.fileSize);
      // dateModified is taken as milliseconds since the epoch.
      Date date = new Date(fileItem.dateModified);
      // Formatting uses the device's default time zone, so dateModified 0 shows as "1970-01-01
      // 00:00" only where the offset is zero.
      String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
      if ((this.infoDialog != null) && (this.infoDialog.isShowing()))
        this.infoDialog.cancel();
      this.infoDialog = MessageDialog.showMessage(this.view.getActivity(), fileItem.fileName, size, time, fileItem.filePath, true, new CancelListener(this), new CloseClickListener(this));
    }
    else
    {
      shown = false;
    }
    return shown;
  }

  public boolean navigateBack()
  {
    // Returns true when the back press was handled here, and false to let the caller handle it.
    // Multi-select mode is checked first, so it takes precedence over every source and category.
    if (isMultiSelect())
    {
      confirmExitMultiSelect();
      return true;
    }else if (this.fileSource == FileSource.Usb)
      return false;
    else if (fileSource == FileSource.Down){
    	// The Down source climbs one parent per press until it reaches homePath:
    	// "/sdcard/Download/a" becomes "/sdcard/Download".
    	if (!currentPath.equals(homePath)) {
            setCurrentPath(new File(currentPath).getParent());
            view.onPathChanged();
            loadDirectory();
            return true;
        } else{
            return false;
        }
    } else if (getCategory() == CategoryType.File)
      if (!TextUtils.isEmpty(currentPath) && !getRootPath().equals(currentPath)) {
        setCurrentPath(new File(currentPath).getParent());
        view.onPathChanged();
        loadDirectory();
    	return true;
      }else
      {
        try
        {
          Intent intent = new Intent(this.view.getActivity(), VolumeActivity.class);
          this.view.getActivity().startActivity(intent);
          this.view.getActivity().finish();
        }
        catch (Exception e)
        {
          ErrorLogger.log(e);
        }
        return true;
      }
    // Only Image and Video count as media, so a back press inside a bucket returns to the category
    // top level; Music and Apk fall through to false.
    if ((isMediaCategory()) && (!isRootLevel()))
    {
      setCurrentPath("");
      view.onPathChanged();
      loadMedia();
      return true;
    }
    if ((CategoryType.Lan == getCategory()) && (!TextUtils.isEmpty(currentPath)) && (!getRootPath().equals(currentPath)))
    {
      // Lan paths move up through FileProvider.getLanPath until they equal rootPath.
      setCurrentPath(FileProvider.getLanPath(currentPath));
      view.onPathChanged();
      loadFilesNow();
      return true;
    }
    return false;
  }

  public List<FileItem> getClipboardFiles()
  {
    // Returns the static list itself, not a copy.
    return clipboardFiles;
  }

  public void showPopupMenu()
  {
    // A new menu is built only when none is showing, and never for a USB source.
    if (((this.popupMenu == null) || (!this.popupMenu.isMenuShowing())) && (getFileSource() != FileSource.Usb))
    {
      this.popupMenu = new FileOperationMenu(this.view.getActivity(), this);
      this.popupMenu.showAt(this.view.getActivity().getWindow().getDecorView());
    }
  }

  public boolean isMultiSelect()
  {
    return this.multiSelect;
  }

  public FileSource getFileSource()
  {
    return this.fileSource;
  }

  public boolean isBusy()
  {
    return this.busyCount > 0;
  }

  public void beginBusy()
  {
    // Calls must be balanced by endBusy; the counter has no upper limit.
    this.busyCount = (1 + this.busyCount);
  }

  public void endBusy()
  {
    this.busyCount = (-1 + this.busyCount);
    if ((!isBusy()) && (this.pendingUpdate))
    {
      this.pendingUpdate = false;
      // The handler is created on the first deferred refresh, on the calling thread's looper, and
      // is reused afterwards.
      if (this.handler == null)
        this.handler = new Handler();
      // The 50 ms delay posts CheckRefreshRunnable after the current dialog callback has returned.
      this.handler.postDelayed(new CheckRefreshRunnable(this), 50L);
    }
  }

  /**
   * File and Lan map to null, and callers such as loadBucket and loadMedia use null to skip
   * loading.
   */
  public FileType toMediaType(CategoryType category)
  {
    FileType mediaType = null;
    switch (category)
    {
    case Music:
    	mediaType = FileType.Audio;
    	break;
    case Video:
    	mediaType = FileType.Video;
    	break;
    case Image:
    	mediaType = FileType.Image;
    	break;
    case Apk:
    	mediaType = FileType.Apk;
    	break;
    default:
    	break;
    }
    return mediaType;
  }

  public FileItem getFile(int position)
  {
      try
      {
        List<FileItem> fileList = this.fileList;
        if (fileList != null)
          return fileList.get(position);
      }
      catch (Exception e)
      {
        // An index outside the list is caught here and turns into a null result, which onItemClick
        // handles.
        ErrorLogger.log(e);
      }
      return null;
  }

  public void reload()
  {
    // Category is tested before source, so a USB source in the File or Lan category still loads a
    // directory or an SMB listing; USB in other categories loads rootPath as one bucket.
    if (CategoryType.File == getCategory())
      loadDirectory();
    else if (CategoryType.Lan == getCategory())
      loadFilesNow();
    else if (getFileSource() == FileSource.Usb)
      loadBucket(this.rootPath);
    else
      loadMedia();
  }

  public void setFileSource(FileSource source)
  {
    if (this.fileSource != source)
      this.fileSource = source;
  }

  public void setCategory(CategoryType category, String rootPath)
  {
    // A null category leaves all state unchanged. homePath keeps the raw argument, while rootPath
    // may be resolved to a storage volume.
    if (category != null){
        this.homePath = rootPath;
        this.category = category;
        switch(category)
        {
        case Music:
        case Video:
        case Image:
        case Apk:
          // Media categories start at the top level, the empty path, inside the resolved volume.
          this.rootPath = StorageUtils.getStoragePath(rootPath);
          setCurrentPath("");
          break;
        case File:
          String volume = StorageUtils.getStoragePath(rootPath);
          // a folder on no volume is its own root
          this.rootPath = volume == null ? rootPath : volume;
          setCurrentPath(rootPath);
          break;
        case Lan:
          this.rootPath = SmbFileBusiness.getInstance().getHelper(rootPath).getRootPath();
          // Lan starts at the root reported by the SMB helper for this path.
          setCurrentPath(this.rootPath);
          break;
        default:
          break;
        }
        // Every non-null category ends with a reload of the new location.
        reload();
    }
  }

  public void loadBucket(String folder)
  {
    FileType mediaType = toMediaType(getCategory());
    // Only categories with a media type load; File and Lan do nothing here.
    if (mediaType != null)
      MediaBusiness.getInstance().loadBucketAsync(mediaType, getSortType(), folder, new BucketCallback(this));
  }

  public boolean unzipFile(FileItem fileItem){
	  boolean started = false;
	  // Requires free space of at least four thirds of the archive size, using integer division: a
	  // 300 MB archive needs 400 MB free. getFreeSpace reports the partition holding the archive.
	  if (new File(fileItem.filePath).getFreeSpace() < (fileItem.fileSize + fileItem.fileSize / 3L))
      {
          TaskPoster.showToast(view.getActivity().getResources().getString(R.string.no_disk));
          AnalyticsHelper.onEvent("zip", "zip_error", ZipErrorMsg.NO_DISK.name());
      }else{
	      List<FileItem> list = new ArrayList<FileItem>();
	      list.add(fileItem);
	      // The archive is passed both as the only item and as the target path.
	      if (startFileOperation(list, fileItem.filePath, OperationType.ZIP)){
	          showProgressDialog(GlobalApplication.appContext.getString(R.string.zipping), GlobalApplication.appContext.getString(R.string.background_process));
	          started = true;
	      }
      }
	  
	  return started;
  }

  public boolean nameExists(FileItem fileItem, String newName)
  {
    // Builds the sibling path in the same parent, with a trailing separator for SMB folders, and
    // checks whether it already exists.
    String parent = PathUtils.getParentPath(fileItem.filePath);
    String path = PathUtils.joinDirPath(parent, newName, fileItem.isFolder && fileItem.isSmb());
   return FileUtils.existsPath(path);
  }

  public void refreshIfPending()
  {
    // The flag is cleared only after the reload has been requested.
    if (this.refreshOnResume)
    {
      reload();
      this.refreshOnResume = false;
    }
  }

  public void setSelected(int position)
  {
    // This is a single selection: all items are cleared first, and an out-of-range position leaves
    // nothing selected. It is ignored in multi-select mode.
    if (!isMultiSelect() && fileList != null)
      {
        Iterator<FileItem> iterator = fileList.iterator();
        while (iterator.hasNext())
            iterator.next().isSelected = false;
        if ((position >= 0) && (position < fileList.size()))
            fileList.get(position).isSelected = true;
    	  
      }
  }
     
  /**
   * Renames the single selected item within its parent folder. An empty name or a selection other
   * than exactly one item gives false. The same name as before gives true without starting
   * anything.
   */
  public boolean renameFile(String newName)
  {
    if (!TextUtils.isEmpty(newName))
    {
      List<FileItem> selectedFiles = getSelectedFiles();
      if ((selectedFiles == null) || (selectedFiles.size() != 1))
        return false;
      FileItem fileItem = selectedFiles.get(0);
      if (newName.equals(fileItem.fileName))
      {
    	  return true;
      }else{
	      clipboardOperation = OperationType.RENAME;
	      String parent = PathUtils.getParentPath(fileItem.filePath);
	      String path = PathUtils.joinDirPath(parent, newName, fileItem.isFolder && fileItem.isSmb());
	     
	      // The selection is captured before it is cleared, so the selectedFiles list passed on
	      // still holds the item.
	      clearSelection();
	      if (startFileOperation(selectedFiles, path, OperationType.RENAME)){
	    	  showProgressDialog(GlobalApplication.appContext.getString(R.string.renaming), null);
		      // As with delete, the clipboard is emptied when the renamed object is in it.
		      if (!noneInClipboard(selectedFiles)){
		          prepareClipboard(null);
		      }
		      return true;
	      }else{
	    	  return false;
	      }
      }
    }else{
    	return false;
    }
  }

  /**
   * File and Lan show the full path. Image and Video show the category name plus the bucket, for
   * example "Image - Camera". Music and Apk show only the category name.
   */
  public String getTitle()
  {
    String title = "";
    if (category == CategoryType.File || category == CategoryType.Lan)
      title = currentPath;
    else if (isMediaCategory()) {
        title = category.toString();
        if (!TextUtils.isEmpty(currentPath))
            title = title + " - " + currentPath;
    } else
      title = category.toString();
    return title;
  }

  public void setViewMode(int mode)
  {
    AppPreferences.setViewMode(mode);
    reload();
  }

  public String getCurrentPath(){
	  return this.currentPath;
  }

  public void onItemClick(int position)
  {
    FileItem file = getFile(position);
    if (file == null) {
        Log.e("currentSelectFile", "file does not exist on position:" + position);
    } else if (isMultiSelect()) {
        // In multi-select mode a click toggles one item and refreshes the view instead of opening
        // it.
        file.isSelected = !file.isSelected;
        view.refreshSelection();
    } else if (!file.isFolder) {
        if (getCategory() == CategoryType.Apk)
            refreshOnResume = true;
        AnalyticsHelper.onFileTypeEvent(this, "open_file", "file_type", file.fileName, file.isFolder);
        openFile(file);
    } else {
        if (isMediaCategory()) {
            String endPath = "";
            // Video bucket names get a marker suffix, chosen by storage type, that loadMedia later
            // strips to tell LAN buckets from local ones.
            if (getCategory() == CategoryType.Video) {
                boolean lan = FileUtils.getStorageType(file.filePath) == FileProtocol.SMB;
                endPath = GlobalApplication.appContext.getString(lan ? R.string.lan_path_end : R.string.normal_path_end);
            }
            setCurrentPath(file.fileName + endPath);
            loadMedia();
        } else {
            setCurrentPath(joinPath(currentPath, file.fileName));
            if (CategoryType.Lan == getCategory())
                loadFilesNow();
            else
                loadDirectory();
        }
        view.onPathChanged();
    }
  }

  public void loadDirectory()
  {
    // Loads the local directory at currentPath; the null argument is passed through unchanged.
    FileListManager.getInstance().loadDirectory(currentPath, getSortType(), null, new LoadCallback(this));
  }

  /**
   * Music, Apk and any USB source load a single date-sorted bucket with a null folder. Image and
   * Video load the category at the top level. Inside a bucket, the LAN marker is stripped and
   * SmbVideoRepository is asked; otherwise the local marker is stripped if present and
   * MediaBusiness is asked.
   */
  public void loadMedia()
  {
    FileType type = toMediaType(getCategory());
    if (type != null) {
        if (isMediaCategory() && getFileSource() != FileSource.Usb) {
            if (isRootLevel()) {
                MediaBusiness.getInstance().loadCategoryAsync(type, getSortType(), null, new CategoryCallback(this));
            } else {
                BucketsCallback callback = new BucketsCallback(this);
                String endPath = null;
                // This starting value is always overwritten by the suffix test.
                boolean lan = true;
                endPath = currentPath;
                // a trailing marker on the bucket name tells LAN buckets from local ones
                if (!TextUtils.isEmpty(endPath) && GlobalApplication.appContext.getString(R.string.lan_path_end).length() < currentPath.length() && endPath.endsWith(GlobalApplication.appContext.getString(R.string.lan_path_end))) {
                    lan = true;
                    // Cutting by currentPath length works because endPath still equals currentPath
                    // here. "Camera" plus the LAN marker gives "Camera".
                    endPath = endPath.substring(0, currentPath.length() - GlobalApplication.appContext.getString(R.string.lan_path_end).length());
                } else {
                    lan = false;
                }
                if (lan) {
                    SmbVideoRepository.getInstance().listBucketsAsync(type, getSortType(), new String[] { endPath }, true, callback);
                } else {
                    if (!TextUtils.isEmpty(endPath)) {
                        // Names without a marker, such as Image buckets that onItemClick never
                        // suffixes, pass through unchanged.
                        if (GlobalApplication.appContext.getString(R.string.normal_path_end).length() < currentPath.length() && endPath.endsWith(GlobalApplication.appContext.getString(R.string.normal_path_end))) {
                            endPath = endPath.substring(0, currentPath.length() - GlobalApplication.appContext.getString(R.string.normal_path_end).length());
                        }
                    }
                    MediaBusiness.getInstance().loadBucketsAsync(type, getSortType(), new String[] { endPath }, true, callback);
                }
            }
        } else {
            MediaBusiness.getInstance().loadBucketAsync(type, SortKey.date, (String) null, new DateCallback(this));
        }
    }
  }

  public boolean isMediaCategory()
  {
    return category == CategoryType.Image || category == CategoryType.Video;
  }

  public String getRootPath()
  {
    return rootPath;
  }

  public CategoryType getCategory()
  {
    return category;
  }

  public boolean isRootLevel()
  {
    boolean root = false;
    // File and Lan are never at root level by this test, even at rootPath.
    if (isSpecialCategory())
        root = TextUtils.isEmpty(currentPath);
    return root;
  }

  public boolean isSpecialCategory()
  {
    // Every category other than File and Lan counts as special, including Music and Apk.
    return category != CategoryType.File && category != CategoryType.Lan;
  }

  public boolean isApkCategory()
  {
    return category == CategoryType.Apk;
  }

  public boolean isCutMode()
  {
    return clipboardOperation == OperationType.CUT;
  }

  public void startMultiSelect()
  {
    // For a USB source in a special category, multi-select mode is never entered.
    if (fileSource != FileSource.Usb || !isSpecialCategory()) {
        if (!multiSelect) {
            view.setMultiSelect(true);
            multiSelect = true;
        }
    }
  }

  public void markPendingRefresh()
  {
    this.refreshOnResume = true;
  }

  private boolean isMediaRootLevel()
  {
    // Only Image and Video at the empty path, where entries are buckets rather than files.
    return (isMediaCategory()) && (TextUtils.isEmpty(this.currentPath));
  }

  public void createNewFolder()
  {
    // Folder creation is handed entirely to ResolvePathTask.
    new ResolvePathTask(this).execute();
  }

  public List<FileItem> getSelectedFiles()
  {
    // Always returns a new list, empty when nothing is selected or no list is loaded.
    List<FileItem> selected = new ArrayList<FileItem>();
    List<FileItem> fileList = this.fileList;
    if (fileList != null){
    	Iterator<FileItem> iterator = fileList.iterator();
    	while (iterator.hasNext())
        {
      		 FileItem file = iterator.next();
      		 if (file.isSelected)
      			 selected.add(file);
      	}
    }
    return selected;
  }

  public List<FileItem> getAllFiles()
  {
    // A copy, so callers can change it without affecting fileList.
    List<FileItem> files =  new ArrayList<FileItem>();
    if ((fileList != null) && (fileList.size() > 0)){
        files.addAll(fileList);
    }
    return files;
  }

  public void clearSelection()
  {
    List<FileItem> fileList = this.fileList;
    // The view is not refreshed here; exitMultiSelect tells it about the mode change only when
    // multi-select was on.
    if (fileList != null)
    {
      Iterator<FileItem> iterator = fileList.iterator();
      while (iterator.hasNext())
        iterator.next().isSelected = false;
      // Clearing the selection also leaves multi-select mode.
      exitMultiSelect();
    }
  }

  public boolean deleteSelected()
  {
    // DELETE is recorded even when nothing is selected.
    clipboardOperation = OperationType.DELETE;
    List<FileItem> selected = getSelectedFiles();
    if ((selected == null) || (selected.size() == 0))
        return false;
    // At the Image or Video top level the selection holds buckets, so it goes to prepareClipboard
    // to be resolved asynchronously instead of being deleted directly.
    if (!isMediaRootLevel())
    {
      clearSelection();
      deleteFiles(selected);
    }else{
    	prepareClipboard(selected);
        clearSelection();
    }
    return false;
  }

  /**
   * Checks the clipboard against currentPath before copying or moving. Any missing source aborts
   * with a toast. A destination that already exists sets conflict. A source landing on its own
   * path also sets flag and stops the scan. With a conflict a confirmation dialog is shown and
   * true is returned; the copy or move is left to its listener. Without a conflict the result of
   * copyFiles or cutFiles is returned.
   */
  public boolean pasteSelected()
  {
    boolean flag = false;
    boolean conflict = false;
    List<FileItem> clipboardFiles = getClipboardFiles();
    if (clipboardFiles == null || clipboardFiles.isEmpty())
    	return flag;
    Iterator<FileItem> iterator = clipboardFiles.iterator();
    String movePath;
    while (iterator.hasNext())
    {
        FileItem item = iterator.next();
        if (!FileUtils.existsPath(item.filePath)){
            TaskPoster.showToast(R.string.select_msg);
            return flag;
        }
        movePath = PathUtils.joinDirPath(currentPath, item.fileName, item.filePath.endsWith(File.separator));
        if (!FileUtils.existsPath(movePath))
            continue;
        // Example: clipboard "/a/x.txt" pasted into "/a" gives "/a/x.txt", which exists, so both
        // conflict and flag become true.
        conflict = true;
        // a file pasted onto its own path ends the scan
        if (item.filePath.equals(movePath)) {
            flag = true;
            break;
        }
    }
    if (!isCutMode()) {
        if (conflict) {
            Resources resources = GlobalApplication.appContext.getResources();
            // flag picks the wording: the replace message when an item would land on itself,
            // otherwise the other message.
            String message = flag ? resources.getString(R.string.paste_msg_replace) : resources.getString(R.string.paste_msg_sub);
            final ConfirmDialog confirmDialog = new ConfirmDialog(view.getActivity(), message, null, resources.getString(R.string.replace));
            confirmDialog.getCancelButton().setText(resources.getString(R.string.paste_cancel));
            Button pasteButton = confirmDialog.getConfirmButton();
            pasteButton.setOnClickListener(new CopyConfirmClickListener(this, confirmDialog));
            // Copy puts focus on the paste button, while cut puts it on cancel.
            pasteButton.requestFocus();
            // Counted as busy while the dialog is open so that list updates wait until it closes.
            beginBusy();
            confirmDialog.setOnDismissListener(new DismissListener(this));
            confirmDialog.show();
            return true;
        } else {
        	flag = copyFiles();
        }
    }else{
    	if(conflict){
        	Resources resources = GlobalApplication.appContext.getResources();
        	String message = resources.getString(R.string.replace_file);
            final ConfirmDialog confirmDialog = new ConfirmDialog(view.getActivity(), message, null, resources.getString(R.string.ok));
            confirmDialog.getCancelButton().setText(resources.getString(R.string.cut_cancel));
            confirmDialog.getConfirmButton().setOnClickListener(new CutConfirmClickListener(this, confirmDialog));
            confirmDialog.getCancelButton().requestFocus();
            beginBusy();
            confirmDialog.setOnDismissListener(new ReleaseDismissListener(this));
            confirmDialog.show();
            return true;
        }else{
        	flag = cutFiles();
        }
    }
    return flag;
  }

  public boolean isVideoRoot()
  {
    return (getCategory() == CategoryType.Video) && (isRootLevel());
  }

  public void copySelected()
  {
    // The operation is set before prepareClipboard so that its toast shows the copy message.
    clipboardOperation = OperationType.COPY;
    prepareClipboard(getSelectedFiles());
    clearSelection();
  }

  public void cutSelected()
  {
    // Set before prepareClipboard so the cut toast appears and isCutMode reports true at paste
    // time.
    clipboardOperation = OperationType.CUT;
    prepareClipboard(getSelectedFiles());
    clearSelection();
  }

  /**
   * Marks every item selected without entering multi-select mode.
   */
  public void selectAll()
  {
    List<FileItem> fileList = this.fileList;
    if (fileList != null) {
        Iterator<FileItem> iterator = fileList.iterator();
        while (iterator.hasNext())
            iterator.next().isSelected = true;
        view.refreshSelection();
    }
  }

  public void deselectAll()
  {
    List<FileItem> fileList = this.fileList;
    if (fileList != null) {
        Iterator<FileItem> iterator = fileList.iterator();
        while (iterator.hasNext())
            iterator.next().isSelected = false;
        view.refreshSelection();
    }
  }
}
