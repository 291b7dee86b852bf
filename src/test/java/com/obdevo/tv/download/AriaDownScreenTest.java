package com.obdevo.tv.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.view.AriaDownActivity;
import com.obdevo.tv.view.DownloadGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The download screen driven with the remote's keys, over the app's aria2 daemon. */
@RunWith(RobolectricTestRunner.class)
public class AriaDownScreenTest {
	private final AppDriver driver = new AppDriver();
	private Loopback server;

	@Before
	public void setUp() throws Exception {
		server = new Loopback();
	}

	@After
	public void tearDown() {
		Loopback.stopAria(driver);
		server.stop();
	}

	private static boolean shows(String text) {
		return AppDriver.texts().contains(text);
	}

	@Test
	public void rowIsPausedResumedAndCancelledFromTheOptionsSheet() {
		server.files.put("film.mkv", Loopback.bytes(3 * 1024 * 1024));
		server.chunkDelay = 60;
		// the screen's status check starts the daemon
		driver.start(new Intent(RuntimeEnvironment.getApplication(), AriaDownActivity.class), 500);
		Loopback.waitFor(driver, 10000, "daemon", Loopback::ariaUp);
		assertTrue(AriaManager.getInstance().addUri(server.url("film.mkv")));
		Loopback.waitFor(driver, 10000, "row", () -> shows("film.mkv"));

		System.out.println("T focus " + driver.current().getCurrentFocus());
		driver.settle(300);
		System.out.println("T after settle " + driver.current());
		android.app.Activity a = driver.current();
		android.view.View top = a.getWindow().getDecorView();
		long now = android.os.SystemClock.uptimeMillis();
		System.out.println("T down handled " + top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0)) + " finishing " + a.isFinishing());
		System.out.println("T up handled " + top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0)) + " finishing " + a.isFinishing());
		new Throwable().printStackTrace(System.out);
		driver.settle(300);
		assertTrue(shows("暂停"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		Loopback.waitFor(driver, 5000, "paused", () -> shows("已暂停"));

		driver.key(KeyEvent.KEYCODE_MENU, 300);
		assertTrue(shows("继续"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		Loopback.waitFor(driver, 5000, "running", () -> !shows("已暂停"));

		// pause, guide, view file, delete: the last one asks before it cancels
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		for (int i = 0; i < 3; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 100);
		}
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.cancel_task_confirmation_question)));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		Loopback.waitFor(driver, 5000, "removal", () -> !shows("film.mkv"));
		assertFalse(new File(DownloadManager.getInstance().getDownloadDir(), "film.mkv").exists());
	}

	@Test
	public void guideHasFourPagesWithPlaceholderImages() {
		driver.start(new Intent(RuntimeEnvironment.getApplication(), DownloadGuideActivity.class), 500);
		assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.guide_item_0_title)));
		ImageView image = driver.current().findViewById(R.id.dwonload_guide_image);
		assertNotNull(image.getDrawable());
		for (int i = 1; i < 4; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
		}
		assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.guide_item_3_title)));
	}
}
