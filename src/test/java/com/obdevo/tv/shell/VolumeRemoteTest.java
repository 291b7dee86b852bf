/*
 * Checks the volume list and the remote-management screen. A removable external store shows as one
 * USB row whose click opens the explorer on it. The button under that row leads to an FTP share of
 * the volume, and the Wi-Fi state decides whether the FTP server may run. network fakes a
 * connected network of a given type and broadcasts the connectivity change, so the app's receivers
 * react as they would to a real switch.
 */
package com.obdevo.tv.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.RemoteActivity;
import com.obdevo.tv.view.VolumeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VolumeRemoteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();

	/**
	 * Sets a connected active network of the given type, broadcasts CONNECTIVITY_ACTION and then
	 * waits 300 ms so the receivers have run before the caller asserts.
	 */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) GlobalApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
		GlobalApplication.appContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		driver.settle(300);
	}

	@Test
	public void volumeRowsOpenTheExplorerOrShareOverFtpWithoutTouchingFiles() throws Exception {
		File usb = Environment.getExternalStorageDirectory();
		// Marking external storage as removable makes it a USB volume, and refreshVolumes rereads
		// the volumes so the list sees it.
		ShadowEnvironment.setExternalStorageRemovable(usb, true);
		StorageUtils.refreshVolumes();
		File movie = new File(usb, "movie.mp4");
		// mkdirs is false when the folder already exists, so isDirectory covers that case.
		assertTrue(usb.mkdirs() || usb.isDirectory());
		Files.write(movie.toPath(), "film".getBytes());
		// Leaves touch mode so that views take focus as they do under a remote, which the focus
		// checks and key presses need.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);

		Activity volumes = driver.start(new Intent(GlobalApplication.appContext, VolumeActivity.class), 800);
		ViewGroup rows = (ViewGroup) volumes.findViewById(R.id.item_container);
		assertEquals(1, rows.getChildCount());
		assertTrue(AppDriver.texts().contains("U盘1"));
		assertTrue(rows.getChildAt(0).hasFocus());

		rows.getChildAt(0).performClick();
		assertEquals(FileExplorerActivity.class.getName(), shadowOf(volumes).getNextStartedActivity().getComponent().getClassName());
		// Clicking a row stores the volume's path as the explorer's current path before the
		// explorer starts.
		assertEquals(usb.getPath(), PrefUtil.getString("s_exp_cur_file_path", null));

		// DOWN from the card reaches its button, whose screen shares the volume over FTP (the device is on Wi-Fi)
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		assertTrue(driver.current() instanceof RemoteActivity);
		// The remote screen shares the volume it came from, so the FTP root is that volume.
		assertEquals(usb, ftpserver.AppContext.getCurrentDir());
		// The first centre press starts the server, and the file is read back through its address;
		// the third press stops it.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		try (InputStream in = new URL(FTPServerService.getAddress() + "/movie.mp4").openStream()) {
			assertEquals("film", new String(in.readAllBytes()));
		}
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		assertFalse(FTPServerService.isRunning());
	}

	@Test
	public void remoteSwitchStartsAndStopsTheFtpServer() throws Exception {
		// The share root is a temporary folder, so starting the server needs no volume.
		ftpserver.AppContext.setRootDir(tmp.newFolder("share"));
		network(ConnectivityManager.TYPE_WIFI);
		Activity remote = driver.start(new Intent(GlobalApplication.appContext, RemoteActivity.class), 300);
		assertTrue(AppDriver.texts().contains("开启远程管理"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		assertTrue(FTPServerService.isRunning());
		assertTrue(AppDriver.texts().contains(FTPServerService.getAddress()));
		assertTrue(AppDriver.texts().contains("关闭远程管理"));
		assertTrue("the title shows the FTP state", remote.findViewById(R.id.title_ftp_status).isShown());

		// A mobile network stops a running server and hides the title's FTP mark. The button then
		// leads to the Wi-Fi settings instead.
		network(ConnectivityManager.TYPE_MOBILE);
		assertFalse("a mobile network stops the server", FTPServerService.isRunning());
		assertFalse(remote.findViewById(R.id.title_ftp_status).isShown());
		assertTrue(AppDriver.texts().contains("请先连接无线网络"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		// driver.external records intents sent outside the app, and its last entry is the Wi-Fi
		// settings request.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, driver.external.get(driver.external.size() - 1).getAction());

		network(ConnectivityManager.TYPE_WIFI);
		// ENTER toggles the server just as the centre key does.
		driver.key(KeyEvent.KEYCODE_ENTER, 500);
		assertTrue(FTPServerService.isRunning());
		driver.key(KeyEvent.KEYCODE_ENTER, 500);
		assertFalse(FTPServerService.isRunning());
		assertTrue(remote.findViewById(R.id.remote_hint).isShown());
	}
}
