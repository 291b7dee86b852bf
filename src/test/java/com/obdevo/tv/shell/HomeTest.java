/*
 * Tests MainActivity, the home screen: which screen each tile opens, how the video count follows
 * single-file and whole scans, how the catalog and config decide which app-tool tiles show, the
 * title bar, the limit of five visible tiles with focus that wraps, and the double back press that
 * exits. AppDriver starts screens, sends keys and lets time pass; tests that need remote data
 * start the stub server and stop it in finally.
 */
package com.obdevo.tv.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.config.ConfigManager;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.AirDropActivity;
import com.obdevo.tv.view.AppCatalogActivity;
import com.obdevo.tv.view.CleanActivity;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.LanActivity;
import com.obdevo.tv.view.MainActivity;
import com.obdevo.tv.view.MoreActivity;
import com.obdevo.tv.view.SettingActivity;
import com.obdevo.tv.view.UnInstallActivity;
import com.obdevo.tv.view.VolumeActivity;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.receiver.MediaScannerReceiver;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.MakerServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTest {
	private final AppDriver driver = new AppDriver();

	/**
	 * Starts MainActivity and lets it settle 500 before the checks.
	 */
	private MainActivity home() {
		return (MainActivity) driver.start(new Intent(GlobalApplication.appContext, MainActivity.class), 500);
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity main = home();
		assertTrue(AppDriver.texts().contains("v1.0"));
		// Focus starts on the first tile.
		assertTrue(main.findViewById(R.id.main_item_weixin).hasFocus());
		// tiles and screens are parallel arrays: clicking tiles[i] must start screens[i], so both
		// must change together.
		int[] tiles = {R.id.main_item_weixin, R.id.main_item_file, R.id.main_item_lan, R.id.main_item_more,
				R.id.main_item_essential, R.id.item_settings, R.id.item_apps, R.id.main_item_clean, R.id.main_item_ext1};
		Class<?>[] screens = {AirDropActivity.class, VolumeActivity.class, LanActivity.class, MoreActivity.class,
				AppCatalogActivity.class, SettingActivity.class, UnInstallActivity.class, CleanActivity.class,
				FileExplorerActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// Each click's intent is consumed here, so the next iteration reads its own.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// After the clicks, s_category holds the Video ordinal.
		assertEquals(CategoryType.Video.ordinal(), PrefUtil.getInt("s_category", -1));
		// The center key acts on the focused first tile and opens AirDropActivity.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		assertTrue(driver.current() instanceof AirDropActivity);
	}

	@Test
	public void countsFollowTheScansAndTheAppListRevealsATile() throws Exception {
		MakerServer server = new MakerServer(new File("stubs/server/data"), 0);
		AppConfig.serverUrl = server.start();
		try {
			StorageUtils.refreshVolumes();
			// An empty resource list leaves CdDataCache nothing to fetch.
			FileUtils.writeStringToFile(new File(GlobalApplication.appContext.getFilesDir(), "resList2"), "[]", StandardCharsets.UTF_8);
			CdDataCache.getInstance().load();
			ConfigManager.getInstance().load(null);
			// 2.5 s for the config and catalog requests to the stub server to complete before home
			// opens.
			driver.settle(2500);
			MainActivity main = home();
			assertTrue(AppDriver.texts().contains("本地存储"));
			// the catalog lists the remote helper app: the cleaner's tile shows instead of the uninstaller's
			assertEquals(View.VISIBLE, main.findViewById(R.id.main_item_clean).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.item_apps).getVisibility());
			// No videos exist yet, so the count starts at 0.
			assertEquals("0", ((TextView) main.findViewById(R.id.main_count_video)).getText().toString());

			File movie = new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4");
			FileUtils.writeByteArrayToFile(movie, new byte[200_000]);
			// as the system delivers it (Robolectric drops the manifest filter's file scheme)
			new MediaScannerReceiver().onReceive(GlobalApplication.appContext,
					new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(movie)));
			TextView videos = (TextView) main.findViewById(R.id.main_count_video);
			// Polls up to 50 times 200 for the count to reach 1.
			for (int i = 0; i < 50 && !"1".equals(videos.getText().toString()); i++) {
				driver.settle(200);
			}
			assertEquals("1", videos.getText().toString());
			// a whole scan (the start's, a mount's) recounts too
			FileUtils.writeByteArrayToFile(new File(Environment.getExternalStorageDirectory(), "Clips/b.mp4"), new byte[200_000]);
			// action 1 makes BackgroundService run a whole scan, which picks up the second file.
			GlobalApplication.appContext.startService(new Intent(GlobalApplication.appContext, BackgroundService.class).putExtra("action", 1));
			for (int i = 0; i < 50 && !"2".equals(videos.getText().toString()); i++) {
				driver.settle(200);
			}
			assertEquals("2", videos.getText().toString());

			ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
			// Three moves down from the first tile reach the cleaner's tile, since the
			// uninstaller's tile is gone.
			for (int i = 0; i < 3; i++) {
				driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
			}
			driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
			assertTrue(driver.current() instanceof CleanActivity);
		} finally {
			server.stop();
		}
	}

	@Test
	public void appToolsOffInConfigStayHiddenWhenTheAppListComes() throws Exception {
		MakerServer server = new MakerServer(new File("stubs/server/data"), 0);
		AppConfig.serverUrl = server.start();
		// With showAppTools false both tool tiles stay hidden even after the catalog arrives;
		// finally restores it because AppConfig is shared.
		AppConfig.showAppTools = false;
		try {
			ConfigManager.getInstance().load(null);
			driver.settle(2500);
			MainActivity main = home();
			assertEquals(View.GONE, main.findViewById(R.id.main_item_clean).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.item_apps).getVisibility());
		} finally {
			AppConfig.showAppTools = true;
			server.stop();
		}
	}

	@Test
	public void titleBarShowsClockWifiLevelAndABackActionOffHome() {
		WifiManager wifi = (WifiManager) GlobalApplication.appContext.getSystemService(Context.WIFI_SERVICE);
		// An RSSI of -60 is expected to show the status_icon_wifi_3 icon.
		shadowOf(wifi.getConnectionInfo()).setRssi(-60);
		MainActivity main = home();
		// Home has no back action in its title bar.
		assertFalse(AppDriver.texts().contains("返回"));
		assertEquals(R.drawable.status_icon_wifi_3, shadowOf(main.findViewById(R.id.title_wifi).getBackground()).getCreatedFromResId());
		main.findViewById(R.id.main_item_more).performClick();
		driver.settle(300);
		Activity more = driver.current();
		assertTrue(AppDriver.texts().contains("更多"));
		// Other screens show the clock as two digits, a colon, two digits.
		assertTrue(((TextView) more.findViewById(R.id.title_time)).getText().toString().matches("\\d\\d:\\d\\d"));
		// Off home, title_action returns to MainActivity.
		more.findViewById(R.id.title_action).performClick();
		driver.settle(300);
		assertTrue(driver.current() instanceof MainActivity);
	}

	@Test
	public void onlyTheFirstFiveVisibleTilesStayAndFocusWraps() {
		MainActivity main = home();
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.main_menu_container);
		List<View> visible = new ArrayList<>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i).getVisibility() == View.VISIBLE) {
				visible.add(menu.getChildAt(i));
			}
		}
		// Exactly five tiles are visible, and item_settings is among the hidden ones.
		assertEquals(5, visible.size());
		assertEquals(View.GONE, main.findViewById(R.id.item_settings).getVisibility());
		// Focus wraps: down from the last visible tile goes to the first and up from the first to
		// the last, by next-focus ids and by focusSearch alike.
		assertEquals(visible.get(0).getId(), visible.get(4).getNextFocusDownId());
		assertEquals(visible.get(4).getId(), visible.get(0).getNextFocusUpId());
		assertEquals(visible.get(0), visible.get(4).focusSearch(View.FOCUS_DOWN));
		assertEquals(visible.get(4), visible.get(0).focusSearch(View.FOCUS_UP));
	}

	@Test
	public void secondBackWithinTwoSecondsExitsAndStopsTheFtpServer() {
		Activity main = home();
		GlobalApplication.appContext.startService(new Intent(GlobalApplication.appContext, FTPServerService.class));
		driver.settle(300);
		assertTrue(FTPServerService.isRunning());
		// The first press shows the prompt; 2500 later it has timed out, so the second press does
		// not exit, while the third, 100 after it, does.
		driver.key(KeyEvent.KEYCODE_BACK, 2500);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		driver.key(KeyEvent.KEYCODE_BACK, 100);
		assertFalse("the first press has timed out", main.isFinishing());
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertTrue(main.isFinishing());
		// Exiting also stops the FTP server started above.
		assertFalse(FTPServerService.isRunning());
	}
}
