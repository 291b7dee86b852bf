/*
 * Checks how the app handles being launched. A launch shows the splash and blocks BACK while the
 * config loads, then goes home. The "open" and "path" extras jump straight to a screen. A stored
 * splash page counts down and launches home once, or not at all if it is left early. Before each
 * test, an empty stored list is written and CdDataCache is loaded, a MakerServer is started on the
 * sample data, and a lifecycle callback is registered that counts MainActivity resumes in
 * mainResumes.
 */
package com.obdevo.tv.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.config.ConfigManager;
import com.obdevo.tv.business.splash.SplashBusiness;
import com.obdevo.tv.system.receiver.MountReceiver;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.AriaDownActivity;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.MainActivity;
import com.obdevo.tv.view.StartupActivity;
import com.obdevo.tv.view.VolumeActivity;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.model.CategoryType;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stubs.MakerServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MakerServer server;
	/**
	 * Counts MainActivity resumes; the splash tests compare it with 1 or 0 to prove the home
	 * screen opened exactly once or not at all.
	 */
	private int mainResumes;

	@Before
	public void serve() throws Exception {
		// no stored resource list: every server resource is due, as on a first start
		FileUtils.writeStringToFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "resList2"), "[]", StandardCharsets.UTF_8);
		// The cache must load after the file is written, or it would keep a list from earlier.
		CdDataCache.getInstance().load();
		server = new MakerServer(new File("stubs/server/data"), 0);
		AppConfig.serverUrl = server.start();
		((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				if (a instanceof MainActivity) {
					mainResumes++;
				}
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Takes a registered MountReceiver as the sign that the background service runs, since the
	 * test can see only the registered receivers.
	 */
	private boolean backgroundServiceRunning() {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof MountReceiver) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchShowsTheSplashTwoSecondsWhileTheConfigLoadsThenHome() {
		long start = System.nanoTime();
		AppDriver driver = new AppDriver();
		// With a delay of 0 the splash is checked before any loading can finish.
		assertTrue(driver.start(AppDriver.launcherIntent(), 0) instanceof StartupActivity);
		assertTrue(AppDriver.texts().contains("文件管理"));
		driver.key(KeyEvent.KEYCODE_BACK, 0);
		assertTrue("Back is blocked", driver.current() instanceof StartupActivity);
		// Polls in 100 ms steps for up to 20 s (20_000_000_000 ns) until home appears.
		while (!(driver.current() instanceof MainActivity) && System.nanoTime() - start < 20_000_000_000L) {
			driver.settle(100);
		}
		assertTrue(driver.current() instanceof MainActivity);
		// At least 2_000_000_000 ns (2 s) must pass between the launch and home, even if the
		// config loads sooner.
		assertTrue("the splash stays 2 s", System.nanoTime() - start >= 2_000_000_000L);
		driver.settle(1000);
		assertTrue(backgroundServiceRunning());
		assertTrue("the splash page was fetched for the next start", SplashBusiness.getInstance().hasCustomSplash());
	}

	@Test
	public void openExtraGoesStraightToItsScreen() throws Exception {
		String dir = tmp.newFolder("movies").getPath();
		Intent video = AppDriver.launcherIntent().putExtra("open", "Video").putExtra("path", dir);
		assertTrue(new AppDriver().start(video, 500) instanceof FileExplorerActivity);
		// The extras store the chosen category and the USB file source in PrefUtil.
		assertEquals(CategoryType.Video.ordinal(), PrefUtil.getInt("s_category", -1));
		assertEquals(FileSource.Usb.ordinal(), PrefUtil.getInt("s_f_m", -1));
		assertTrue("the config loads without the splash too", backgroundServiceRunning());

		// a folder on no volume is its own root: BACK leaves it as a volume's root
		AppDriver driver = new AppDriver();
		// A fresh driver keeps this launch apart from the Video one before it.
		assertTrue(driver.start(AppDriver.launcherIntent().putExtra("open", "File").putExtra("path", dir), 500) instanceof FileExplorerActivity);
		driver.key(KeyEvent.KEYCODE_BACK, 500);
		assertTrue(driver.current() instanceof VolumeActivity);

		Intent file = AppDriver.launcherIntent().putExtra("open", "File");
		// "File" without a path opens the volume list.
		assertTrue(new AppDriver().start(file, 500) instanceof VolumeActivity);
		Intent unknown = AppDriver.launcherIntent().putExtra("open", "Game");
		// An unknown "open" value falls back to the normal splash.
		assertTrue(new AppDriver().start(unknown, 500) instanceof StartupActivity);
	}

	@Test
	public void storedSplashPageCountsDownThenLaunchesOnce() {
		// A config load with no callback, given 2 s to finish, stores the splash page so that the
		// next launch shows it instead of the plain splash.
		ConfigManager.getInstance().load(null);
		AppDriver driver = new AppDriver();
		driver.settle(2000);
		assertTrue(driver.start(AppDriver.launcherIntent(), 2500) instanceof StartupActivity);
		driver.settle(2500);
		assertTrue(driver.current() instanceof MainActivity);
		driver.settle(1500);
		// Over 2500 + 2500 + 1500 ms the countdown must start home only once.
		assertEquals(1, mainResumes);
	}

	@Test
	public void splashLeftBeforeItsCountdownEndsLaunchesNothing() {
		ConfigManager.getInstance().load(null);
		AppDriver driver = new AppDriver();
		driver.settle(2000);
		// Finishing the splash after 500 ms, before its countdown ends, must cancel the launch; 5
		// s later no MainActivity has resumed.
		driver.start(AppDriver.launcherIntent(), 500).finish();
		driver.settle(5000);
		assertEquals(0, mainResumes);
	}

	@Test
	public void splashDownloadLinkOpensTheDownloads() {
		ConfigManager.getInstance().load(null);
		AppDriver driver = new AppDriver();
		driver.settle(2000);
		driver.start(AppDriver.launcherIntent(), 500);
		// The centre key on a stored splash page follows its download link to AriaDownActivity
		// instead of going home.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		assertTrue(driver.current() instanceof AriaDownActivity);
		assertEquals(0, mainResumes);
	}
}
