/*
 * Runs APK downloads against the Loopback HTTP server and checks the whole path. DownloadQueue or
 * DownloadService starts a task, DownloadManager tracks its state and progress, the file lands
 * under the download dir and an install intent follows. send drives the service with integer
 * actions and then settles 50 ms. The tests show 2 starting a download to a path, 3 cancelling it
 * and 4 removing a finished task and its file. setUp turns silent install off so the install
 * becomes an external intent that AppDriver records.
 */
package com.obdevo.tv.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadQueue;
import com.obdevo.tv.business.download.DownloadService;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.util.FileNameUtils;
import com.obdevo.tv.util.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.TimerTask;

/** APK downloads over HTTP from a server on loopback: the queue, the service, the install after. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
	private final AppDriver driver = new AppDriver();
	private Loopback server;
	private boolean silentInstall;

	@Before
	public void setUp() throws Exception {
		server = new Loopback();
		// The static flag is saved so tearDown can restore it for other tests.
		silentInstall = AppConfig.silentInstallEnabled;
		AppConfig.silentInstallEnabled = false;
	}

	@After
	public void tearDown() throws Exception {
		AppConfig.silentInstallEnabled = silentInstall;
		server.stop();
		// the media scan request starts BackgroundService, which starts the aria2 daemon
		Loopback.stopAria(driver);
	}

	private static File apkPath(String url) {
		// Queued APKs go under the download dir's ess folder, named by the encoded URL.
		return new File(PathUtils.joinPath(DownloadManager.getInstance().getDownloadDir(), "ess",
				FileNameUtils.encode(url) + ".apk"));
	}

	private Intent installIntent() {
		for (Intent intent : driver.external) {
			// Among the external intents AppDriver records, only the install one carries the APK
			// MIME type.
			if ("application/vnd.android.package-archive".equals(intent.getType())) {
				return intent;
			}
		}
		return null;
	}

	private void send(int action, String url, String path) {
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
				DownloadService.class).putExtra("down_action", action).putExtra("down_url", url).putExtra("down_path", path));
		driver.settle(50);
	}

	@Test
	public void queuedApkIsDownloadedUnderProgressThenInstalled() throws Exception {
		byte[] apk = Loopback.bytes(400 * 1024);
		server.files.put("game.apk", apk);
		// A delay per chunk keeps the download running while the progress text is checked.
		server.chunkDelay = 30;
		String url = server.url("game.apk");
		assertTrue(DownloadQueue.getInstance().submit(url, "游戏"));
		driver.settle(100);
		assertTrue(AppDriver.texts().contains("正在下载 游戏"));

		Loopback.waitFor(driver, 10000, "download", () -> DownloadManager.getInstance().isDownloaded(url));
		File file = apkPath(url);
		assertEquals(file.getPath(), DownloadManager.getInstance().getTask(url).getFilePath());
		// The encoded name is 32 lowercase hex digits followed by ".apk".
		assertTrue(file.getName().matches("[0-9a-f]{32}\\.apk"));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// No _tmp file is left next to the finished one.
		assertFalse(new File(file.getPath() + "_tmp").exists());
		Loopback.waitFor(driver, 5000, "install", () -> installIntent() != null);
		assertEquals(Uri.fromFile(file), installIntent().getData());
		// The progress text goes away once the download ends.
		assertFalse(AppDriver.texts().contains("正在下载 游戏"));

		send(4, url, null);
		assertFalse(file.exists());
		assertNull(DownloadManager.getInstance().getTask(url));
	}

	@Test
	public void failedAndCancelledDownloadsLeaveNoFile() throws Exception {
		String dir = DownloadManager.getInstance().getDownloadDir();
		String missing = server.url("missing.apk");
		// missing.apk is not served, so the download fails with a toast and leaves no partial
		// file.
		send(2, missing, dir + "/missing.apk");
		String failed = RuntimeEnvironment.getApplication().getString(R.string.msg_down_fail);
		Loopback.waitFor(driver, 5000, "failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DownloadState.Fail, DownloadManager.getInstance().getTask(missing).getState());
		assertFalse(new File(dir + "/missing.apk_tmp").exists());

		server.files.put("big.apk", Loopback.bytes(4 * 1024 * 1024));
		server.chunkDelay = 50;
		String big = server.url("big.apk");
		send(2, big, dir + "/big.apk");
		// Waits for the first bytes so that the cancel below hits a running download.
		Loopback.waitFor(driver, 5000, "progress", () -> DownloadManager.getInstance().getTask(big).getProgress() > 0);
		assertTrue(DownloadManager.getInstance().isRunning(big));
		send(3, big, null);
		assertNull(DownloadManager.getInstance().getTask(big));
		// The task is gone at once, but removing the partial file is given 300 ms.
		driver.settle(300);
		assertFalse(new File(dir + "/big.apk_tmp").exists());
		assertFalse(new File(dir + "/big.apk").exists());
	}

	@Test
	public void stalledDownloadIsGivenUpAfterAboutAThousandTicks() throws Exception {
		server.files.put("slow.apk", Loopback.bytes(64 * 1024));
		server.files.put("next.apk", Loopback.bytes(1024));
		// This delay stalls the transfer after its first bytes, leaving only the watchdog to end
		// it.
		server.chunkDelay = 600000;
		String slow = server.url("slow.apk");
		String next = server.url("next.apk");
		DownloadQueue queue = DownloadQueue.getInstance();
		queue.submit(slow, "慢");
		queue.submit(next, "下一个");
		driver.settle(300);
		// DownloadWatchdog is built by reflection with access forced, so its ticks can be run by
		// hand for a known count.
		Constructor<?> watchdog = Class.forName("com.obdevo.tv.business.download.DownloadWatchdog")
				.getDeclaredConstructor(DownloadQueue.class);
		watchdog.setAccessible(true);
		TimerTask tick = (TimerTask) watchdog.newInstance(queue);
		// the first bytes arrive, then nothing (the queue's own timer ticks too)
		Loopback.waitFor(driver, 5000, "first bytes", () -> queue.getProgress(slow) > 0);
		driver.settle(600);
		// 990 ticks, plus those the queue's own timer ran meanwhile, leave the task running. 15
		// more pass the limit and drop it, and the queue then moves on to next.
		for (int i = 0; i < 990; i++) {
			tick.run();
		}
		assertTrue(DownloadManager.getInstance().isRunning(slow));
		for (int i = 0; i < 15; i++) {
			tick.run();
		}
		assertNull(DownloadManager.getInstance().getTask(slow));
		Loopback.waitFor(driver, 5000, "next", () -> DownloadManager.getInstance().isDownloaded(next));
	}
}
