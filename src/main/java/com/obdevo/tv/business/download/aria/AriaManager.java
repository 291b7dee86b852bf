/*
 * Runs a local aria2c daemon and drives it over RPC as one process-wide instance. start copies the
 * binary from raw resources into private storage, writes a one-line shell script holding its
 * flags, runs it, and polls RPC until the daemon answers. It then sets ready. Public methods check
 * ready and queue Task objects on the inherited TaskQueue. Those tasks call back into
 * package-level methods such as start, isConnected and getAllTasks. Storage events from the
 * EventBus trigger a task refresh.
 */
package com.obdevo.tv.business.download.aria;

import com.squareup.otto.Subscribe;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.aria.item.Status;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.ShellExecutor;
import com.obdevo.tv.util.ShellResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AriaManager extends TaskQueue {

	/**
	 * Created eagerly at class load; the constructor registers it on the EventBus, so onEvent
	 * receives messages from then on.
	 */
	private static AriaManager instance = new AriaManager();
	/**
	 * Set only by resolveDir, which runs while writeConfig builds the command line; it stays null
	 * until a fresh start, and onEvent compares event paths against it.
	 */
	private String currentDir;

	public static AriaManager getInstance() {
		return instance;
	}
	
	AriaRpcClient rpc = new AriaRpcClient();
	/**
	 * ensureSessionFile replaces this with the getFileStreamPath value before buildSessionArgs
	 * puts it on the command line.
	 */
	private String sessionPath = GlobalApplication.appContext.getFilesDir().getPath() + "/aria_session";
	Object lock = new Object();
	/**
	 * False until start completes or finds a daemon already running; CheckAriaStatusTask clears it
	 * when RPC stops answering, and the guarded public methods then return early.
	 */
	boolean ready = false;
	
	public AriaManager() {
		EventBus.register(this);
	}
	
	/**
	 * Returns true only if the RPC call throws nothing; any failure is logged and reported as
	 * false.
	 */
	public final boolean addUri(String link) {
		boolean result = false;
		try {
			rpc.addUri(new UriList(link));
			result = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * The whole torrent file is read into memory and its bytes are sent over RPC; a missing file
	 * or any exception yields false.
	 */
	public final boolean addTorrent(String path) {
		boolean result = false;
		try {
			File torrentFile = new File(path);
			if (!torrentFile.exists()) {
				Log.e("DownAriaBusiness", "bt 文件不存在");
			} else {
				rpc.addTorrent(org.apache.commons.io.FileUtils.readFileToByteArray(torrentFile));
				result = true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * Any non-null version reply counts as alive; an exception, as when the daemon is not
	 * listening yet, counts as not connected.
	 */
	final boolean isConnected() {
		try {
			if (rpc.getVersion() != null) {
				return true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Same flow as addTorrent, but the bytes go to addMetalink.
	 */
	public final boolean addMetaFile(String metaFilePath) {
		boolean result = false;
		try {
			File file = new File(metaFilePath);
			if (!file.exists()) {
				Log.e("DownAriaBusiness", "meta 文件不存在");
			} else {
				rpc.addMetalink(org.apache.commons.io.FileUtils.readFileToByteArray(file));
				result = true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * Bootstrap order matters: the binary must exist before the script names it, the script before
	 * it is launched, and the RPC wait before ready is set. If aria2c is already running, the
	 * bootstrap is skipped and a refresh is queued.
	 */
	final void start() {
		try {
			if (!isRunning()) {
				installAria2c();
				writeConfig();
				launchAria();
				waitForRpc();
				ready = true;
			} else {
				ready = true;
				refreshTasks();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void installAria2c() throws FileNotFoundException {
		// Opening the private file only probes whether it exists; the stream is closed at once,
		// and null means not yet installed, so later starts skip the copy.
		InputStream aria2cFile = FileUtils.openPrivateFile("aria2c");
		FileUtils.closeQuietly(aria2cFile);
		if (aria2cFile == null) {  
			InputStream is = FileUtils.openRawResource(R.raw.aria2c);                             
			if (is != null) {
				FileUtils.copyStream(is, GlobalApplication.appContext.openFileOutput("aria2c", Context.MODE_PRIVATE));
			}

			// Makes the copied binary executable so the launch script can run it.
			String chmodCmd = "chmod 775 " + GlobalApplication.appContext.getFileStreamPath("aria2c").getAbsolutePath();  
			ShellExecutor.execCommand(chmodCmd, false);

		} 
	}

	private void writeConfig() throws FileNotFoundException {
		// The session file must exist before aria2c reads it through --input-file.
		ensureSessionFile();
		
		// Produces one line of the form "<files>/aria2c --enable-rpc ... -D --dir=<download dir>
		// --input-file=<session> --save-session=<session>"; -D detaches the daemon, and at most 3
		// downloads run at once.
		String aria2cConfig = GlobalApplication.appContext.getFileStreamPath("aria2c").getAbsolutePath()  
				+ " --enable-rpc --file-allocation=none --max-connection-per-server=3 --save-session-interval=30 --max-concurrent-downloads=3 --continue=true -D" 
				+ buildDirArg()
				+ buildSessionArgs();

		// Rewritten on every fresh start, so a changed download directory takes effect the next
		// time the daemon is launched.
		FileOutputStream fos = GlobalApplication.appContext.openFileOutput("aria2c_config", Context.MODE_PRIVATE);  
		BufferedOutputStream bos = new BufferedOutputStream(fos);  
		try {  
			bos.write(aria2cConfig.getBytes());  
			bos.flush();  

		} catch(Exception e){  
			ErrorLogger.log(e);
		} finally {
			FileUtils.closeQuietly(bos);
		}
	}

	private void ensureSessionFile() {
		sessionPath = GlobalApplication.appContext.getFileStreamPath("aria_session").getPath();
		try {
			if (!new File(sessionPath).exists()) {
				GlobalApplication.appContext.openFileOutput("aria_session", Context.MODE_PRIVATE).close();
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
	}

	private void launchAria() {
		Log.e("DownAriaBusiness", "start aria");
		String command = "sh " + GlobalApplication.appContext.getFileStreamPath("aria2c_config").getAbsolutePath();  
		ShellExecutor.execWithOutput(command, false, false);  
	}

	/**
	 * -D returns before the daemon listens, so the first RPC waits for it (at most 5 s).
	 */
	private void waitForRpc() throws InterruptedException {
		// Up to 50 probes 100 ms apart; each failed probe also logs through isConnected.
		for (int i = 0; i < 50 && !isConnected(); i++) {
			Thread.sleep(100);
		}
	}

	private String buildDirArg() {
		return " --dir=" + resolveDir();
	}
	
	/**
	 * Also caches the directory in currentDir for onEvent.
	 */
	final String resolveDir() {
		currentDir = DownloadManager.getInstance().getDownloadDir();
		return currentDir;
	}

	/**
	 * Only a line containing "aria2c" counts. The grep process itself shows as "grep aria", which
	 * lacks that text, so it is not mistaken for the daemon. A null result or an exception gives
	 * false, which leads start to bootstrap.
	 */
	private boolean isRunning() {
		boolean result = false;
		try {
			ShellResult shellResult = ShellExecutor.execCommand("ps | grep aria", false);
			if (shellResult != null && shellResult.successMsg != null && shellResult.successMsg.contains("aria2c")) {
				result = true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	private String buildSessionArgs() {
		// One path serves as both input and save target, so sessions saved every 30 s are reloaded
		// on the next launch.
		return String.format(" --input-file=%s --save-session=%s", sessionPath, sessionPath);
	}

	/**
	 * Lists active tasks first, then waiting ones, then stopped ones that are not complete.
	 * Waiting and stopped are read from offset 0 with a limit of 1000. If an RPC call throws
	 * partway, the tasks gathered so far are still returned.
	 */
	final List<AriaTask> getAllTasks() {
		List<AriaTask> result = new ArrayList<AriaTask>();
		try {
			for (Status status : rpc.tellActive()) {
				result.add(new AriaTask(status));
			}
			for (Status status : rpc.tellWaiting(0, 1000)) {
				result.add(new AriaTask(status));
			}
			for (Status status : rpc.tellStopped(0, 1000)) {
				if (!"complete".equals(status.status)) {
					result.add(new AriaTask(status));
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	/**
	 * Counterpart of getAllTasks: only stopped tasks whose status is "complete".
	 */
	final List<AriaTask> getCompletedTasks() {
		List<AriaTask> result = new ArrayList<AriaTask>();
		try {
			for (Status status : rpc.tellStopped(0, 1000)) {
				if ("complete".equals(status.status)) {
					result.add(new AriaTask(status));
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	public void loadAllTasks(ResultCallback callback) {
		if (!ready) {
			Log.e("DownAriaBusiness", "aria服务不可用");
			// When not ready, the callback receives null on the caller's thread instead of being
			// queued.
			callback.onResult(null);
			return;
		}
		// Start tasks are queued with 1, RPC reads with 2 (a new read cancels the older ones) and
		// task actions with 3, so that no read cancels them.
		this.execute(new LoadAllTasksTask(this), callback, 2, true);
	}

	public void removeTask(AriaTask task) {
		if (!ready) {
			Log.e("DownAriaBusiness", "aria服务不可用");
			return;
		}
		// No callback; the result of the removal is not reported back.
		execute(new RemoveTaskTask(this, task), null, 3, false);
	}

	public void loadActiveTasks(ResultCallback callback) {
		if (!ready) {
			Log.e("DownAriaBusiness", "aria服务不可用");
			callback.onResult(null);
			return;
		}
		this.execute(new LoadActiveTasksTask(this), callback, 2, false);
	}

	public void pauseTask(AriaTask task) {
		if (!ready) {
			Log.e("DownAriaBusiness", "aria服务不可用");
			return;
		}
		execute(new PauseTaskTask(this, task), null, 3, false);
	}

	/**
	 * Deliberately has no ready check, since this is how the manager becomes ready. synchronized
	 * with hasTask(1) keeps two callers from both queuing a start.
	 */
	public synchronized void startIfNeeded() {
		if (!hasTask(1)) {
			execute(new StartAriaTask(this), null, 1, true);
		}
	}

	public void resumeTask(AriaTask task) {
		if (!ready) {
			Log.e("DownAriaBusiness", "aria服务不可用");
			return;
		}
		execute(new ResumeTaskTask(this, task), null, 3, false);
	}


	/**
	 * Runs even when not ready, because CheckAriaStatusTask is what restarts a dead daemon.
	 */
	public void syncStatus() {
		execute(new CheckAriaStatusTask(this), null, 2, true);
	}
	
	public void refreshTasks() {
		if (!ready) {
			Log.e("DownAriaBusiness", "aria服务不可用");
			return;
		}
		execute(new RefreshTasksTask(this), null, 2, true);
	}
	
	/**
	 * Index 0 always refreshes. Index 1 refreshes when the path is empty or lies above the
	 * download dir: path "/mnt/usb" with currentDir "/mnt/usb/dl" refreshes. Other indices are
	 * ignored, and refreshTasks does nothing while not ready.
	 */
	@Subscribe
	public void onEvent(IndexedPathMessage msg) {
		if (msg.index == 0) {
			refreshTasks();
		} else if (msg.index == 1) {
			if (TextUtils.isEmpty(msg.path) || (!TextUtils.isEmpty(currentDir) && currentDir.startsWith(msg.path))) {
				refreshTasks();
			}
		}
	}
}
