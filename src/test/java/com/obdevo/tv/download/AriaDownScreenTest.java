/*
 * Drives the aria2-backed download screens with remote keys in a 1280×720 landscape configuration,
 * with files served by Loopback. Each test waits for the daemon through Loopback.ariaUp, adds a
 * URI through AriaManager and waits for the result. It then moves focus with D-pad, centre and
 * menu keys, checking the shown texts, the file on storage and which activity is current. Every
 * key call carries its own settle time, and the sequences depend on those waits. tearDown closes
 * the current screen, stops the daemon and then the server.
 */
package com.obdevo.tv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.AriaDownActivity;
import com.obdevo.tv.view.DownloadGuideActivity;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

/** The download screen driven with the remote's keys, over the app's aria2 daemon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AriaDownScreenTest {
	private final AppDriver driver = new AppDriver();
	private Loopback server;

	@Before
	public void setUp() throws Exception {
		server = new Loopback();
		// a TV has no touch mode: the remote's cursor selects
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	@After
	public void tearDown() {
		// the screen's reload timer stops when it closes
		if (driver.current() != null) {
			driver.current().finish();
		}
		Loopback.stopAria(driver);
		server.stop();
	}

	private static boolean shows(String text) {
		return AppDriver.texts().contains(text);
	}

	@Test
	public void rowIsPausedResumedAndCancelledFromTheOptionsSheet() {
		server.files.put("film.mkv", Loopback.bytes(3 * 1024 * 1024));
		// A 3 MiB file at 250 per chunk keeps the row running through the pause and the resume.
		server.chunkDelay = 250;
		// the screen's status check starts the daemon
		driver.start(new Intent(RuntimeEnvironment.getApplication(), AriaDownActivity.class), 500);
		// The daemon is given up to 20 s to answer.
		Loopback.waitFor(driver, 20000, "daemon", Loopback::ariaUp);
		assertTrue(AriaManager.getInstance().addUri(server.url("film.mkv")));
		Loopback.waitFor(driver, 10000, "row", () -> shows("film.mkv"));

		// the pager's early focus yields to the title's 返回 once the window leaves touch mode (it
		// wants its rows, which come later): down reaches the first row, center opens its options
		// sheet, pause first
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		assertTrue(shows("暂停"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		// The paused label appears only once the daemon reports the pause, hence the wait.
		Loopback.waitFor(driver, 5000, "paused", () -> shows("已暂停"));

		// Menu reopens the options sheet on the same row, and its first option now reads continue.
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		assertTrue(shows("继续"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		Loopback.waitFor(driver, 5000, "running", () -> !shows("已暂停"));

		// pause, guide, view file, delete: the last one asks before it cancels
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		for (int i = 0; i < 3; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 100);
		}
		// Delete is the fourth option, three steps right of pause.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.cancel_task_confirmation_question)));
		// Centre on the confirmation removes the task, and its file goes with it.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		File file = new File(DownloadManager.getInstance().getDownloadDir(), "film.mkv");
		Loopback.waitFor(driver, 5000, "removal", () -> !shows("film.mkv") && !file.exists());
	}

	@Test
	public void finishedRowOpensTheFileAndShowsItsFolder() {
		server.files.put("notes.pdf", Loopback.bytes(2048));
		driver.start(new Intent(RuntimeEnvironment.getApplication(), AriaDownActivity.class), 500);
		Loopback.waitFor(driver, 20000, "daemon", Loopback::ariaUp);
		assertTrue(AriaManager.getInstance().addUri(server.url("notes.pdf")));
		File file = new File(DownloadManager.getInstance().getDownloadDir(), "notes.pdf");
		// The download is done once the file reaches all 2048 bytes.
		Loopback.waitFor(driver, 10000, "download", () -> file.length() == 2048);
		// the finished page; its sheet opens on delete, left of it view file, then open
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
		// The longer wait lets the finished page scroll into view.
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 1500);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
		assertTrue(driver.current() instanceof FileExplorerActivity);
		// The explorer opens on the file's folder, stored under s_exp_cur_file_path.
		assertEquals(file.getParent(), PrefUtil.getString("s_exp_cur_file_path", null));

		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		// Back returns to the download screen. Menu reopens the sheet on delete, and two steps
		// left reach open.
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
		assertTrue("the open-with dialog", shows("以视频打开"));
	}

	@Test
	public void homeAndMoreShowTheRunningTask() {
		server.files.put("show.mkv", Loopback.bytes(3 * 1024 * 1024));
		server.chunkDelay = 250;
		// The daemon is started directly, with no download screen open.
		AriaManager.getInstance().startIfNeeded();
		Loopback.waitFor(driver, 20000, "daemon", Loopback::ariaUp);
		assertTrue(AriaManager.getInstance().addUri(server.url("show.mkv")));
		// Waits until aria2's tellActive JSON-RPC reply names the file, so the task is active
		// before the main screen reads it.
		Loopback.waitFor(driver, 10000, "active", () -> Loopback.rpc(
				"{\"jsonrpc\":\"2.0\",\"id\":\"t\",\"method\":\"aria2.tellActive\"}").contains("show.mkv"));

		driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1000);
		assertTrue(shows("show.mkv"));
		assertTrue("the volume row stays", shows("本地存储"));
		driver.current().findViewById(R.id.main_item_more).performClick();
		driver.settle(1000);
		// The more screen counts the one running download.
		assertTrue(shows("1 个下载中"));
	}

	@Test
	public void guideHasFourPagesWithPlaceholderImages() {
		driver.start(new Intent(RuntimeEnvironment.getApplication(), DownloadGuideActivity.class), 500);
		assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.guide_item_0_title)));
		ImageView image = driver.current().findViewById(R.id.dwonload_guide_image);
		assertNotNull(image.getDrawable());
		// Three right presses go from page 0 to page 3, the last of the four.
		for (int i = 1; i < 4; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
		}
		assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.guide_item_3_title)));
	}
}
