/*
 * Checks that the server's recommended videos appear in the explorer's Video row and that choosing
 * one launches the player package it names. The test sets up a first start: it refreshes the
 * volumes, writes an empty resList2 cache, turns recommendations on, and installs a player package
 * with a broadcast announcing it. A local MakerServer serves the stub data, and its URL becomes
 * the app's server address. The explorer is opened twice because the list fetched on the first
 * visit shows only on the next one. The launched intent is read from the driver's record of
 * external starts.
 */
package com.obdevo.tv.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.util.StorageUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stubs.MakerServer;

/** The server's recommended videos in the explorer's Video row; each starts the player app it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecommendedVideosTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theFetchedVideosFillTheVideoRowAndStartTheirPlayer() throws Exception {
		// a first start: the volumes of this device, every server resource due
		StorageUtils.refreshVolumes();
		// resList2 is the file CdDataCache loads, so writing [] before load leaves it with an
		// empty list.
		FileUtils.writeStringToFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "resList2"), "[]", StandardCharsets.UTF_8);
		CdDataCache.getInstance().load();
		AppPreferences.setRecommend(true);
		PackageInfo player = new PackageInfo();
		player.packageName = "com.example.tv.player";
		player.applicationInfo = new ApplicationInfo();
		player.applicationInfo.packageName = player.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
		// The broadcast tells the app that the package appeared, as an install on a device would.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + player.packageName)));
		// Port 0 lets the stub server take a free port, and start returns the URL it listens on.
		MakerServer server = new MakerServer(new File("stubs/server/data"), 0);
		AppConfig.serverUrl = server.start();
		try {
			// path points at an empty temp folder, so the row holds only the remote videos.
			Intent videos = AppDriver.launcherIntent().putExtra("open", "Video").putExtra("path", tmp.getRoot().getPath());
			AppDriver driver = new AppDriver();
			// Outside touch mode a cell can hold focus, which the key presses below depend on.
			ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
			driver.start(videos, 3000);
			// the list fetched at this start shows on the next visit
			driver.current().finish();
			driver.settle(300);
			driver.start(videos, 1500);
			assertTrue(AppDriver.texts().toString(), AppDriver.texts().contains("海洋纪录片"));
			assertTrue(AppDriver.texts().contains("儿童动画"));

			// no local videos: the row's first cell has the remote's focus, RIGHT moves to the second
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 100);
			driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
			Intent started = driver.external.get(driver.external.size() - 1);
			assertEquals("com.example.tv.player.PlayActivity", started.getComponent().getClassName());
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("http://video.example/city.mp4", started.getDataString());
		} finally {
			server.stop();
		}
	}
}
