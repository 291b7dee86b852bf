/*
 * UI tests of the LAN screen against the loopback samba server. setUp empties the saved devices
 * and users and sets credentials for the loopback host, so each test starts with nothing known.
 * open() starts LanActivity and waits for the device scan it begins, so the grid shows the found
 * host followed by the add tile. Dialog fields and buttons are reached through the topmost window.
 * The tests cover rescanning from the menu, logging in to a device that needs a password, opening
 * login by long click and adding a device by IP.
 */
package com.obdevo.tv.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbUserBean;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.db.SmbDatabase;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.LanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The LAN screen as a user drives it, against the loopback samba (SambaServer).
 */
@RunWith(RobolectricTestRunner.class)
public class LanScreenTest {
	private final AppDriver driver = new AppDriver();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Called only for what it sets up; the returned folder is not used here.
		SambaServer.publicDir();
		SmbDatabase.getInstance().clearSmbDevices();
		// Removing saved users makes a login dialog appear instead of reusing a stored login.
		SmbDatabase.getInstance().getDao(SmbUserBean.class).deleteBuilder().delete();
		SmbFileBusiness.getInstance().getHelper(SambaServer.HOST).setCredentials("", "", "");
	}

	private void open() {
		// The activity gets 2000 ms to start, then the test waits for the scan it began.
		activity = driver.start(new Intent(RuntimeEnvironment.getApplication(), LanActivity.class), 2000);
		settleScan();
	}

	/** A device scan takes as long as the host lets it. */
	private void settleScan() {
		// Up to 60 rounds of 500 ms, about 30 s, ending early once the scan is over; a scan still
		// running after that does not fail the test.
		for (int i = 0; i < 60 && SmbDeviceManager.getInstance().isScanning(); i++) {
			driver.settle(500);
		}
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.lan_gridView);
	}

	private void click(int position) {
		// getChildAt(position) is that grid cell only while the grid shows from its first item.
		grid().performItemClick(grid().getChildAt(position), position, position);
		driver.settle(2000);
	}

	private static View top() {
		List<View> windows = AppDriver.windows();
		return windows.get(windows.size() - 1);
	}

	/** Types into a field of the top window (a dialog). */
	private static void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
	}

	private void confirm() {
		// The confirm button is looked up in the top window, which is the dialog while one is
		// open.
		top().findViewById(R.id.confirm_buttton).performClick();
		driver.settle(2000);
	}

	@Test
	public void devicesFoundOnOpenAndRescanFromMenu() {
		open();
		assertTrue(AppDriver.texts().toString(), AppDriver.texts().contains("LOCALHOST"));
		assertTrue(AppDriver.texts().contains("添加网络"));

		driver.key(KeyEvent.KEYCODE_MENU, 500);
		assertTrue(AppDriver.texts().contains("重新扫描"));
		ListView menu = (ListView) top().findViewById(R.id.menu_list);
		// The first menu item is the rescan entry checked above.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		driver.settle(500);
		settleScan();
		// Two tiles: the one device found plus the add tile.
		assertEquals(2, grid().getCount());
		assertTrue(AppDriver.texts().contains("LOCALHOST"));
	}

	@Test
	public void deviceNeedingLoginOpensAfterTheRightPassword() {
		open();
		SmbDeviceBean device = SmbDeviceManager.getInstance().findDevice(SambaServer.HOST);
		// The saved device is marked as needing login, and the screen is closed and reopened so it
		// loads the changed device.
		device.setNeedAuth(true);
		SmbDeviceManager.getInstance().saveDevice(device);
		driver.key(KeyEvent.KEYCODE_BACK, 500);
		open();

		click(0);
		assertTrue(AppDriver.texts().contains("登录 " + SambaServer.HOST));
		type(R.id.login_user, SambaServer.USER);
		type(R.id.login_password, "wrong");
		// A wrong password keeps the login dialog open.
		confirm();
		assertTrue(AppDriver.texts().contains("登录 " + SambaServer.HOST));
		type(R.id.login_password, SambaServer.PASSWORD);
		confirm();
		// The right password opens the explorer on the host, recorded in the saved current path,
		// and it lists the host's shares.
		assertTrue(driver.current() instanceof FileExplorerActivity);
		assertTrue(PrefUtil.getString("s_exp_cur_file_path", "").contains(SambaServer.HOST));
		driver.settle(2000);
		assertTrue(AppDriver.texts().toString(), AppDriver.texts().containsAll(Arrays.asList("public", "secure")));
	}

	@Test
	public void longClickLogsInAndAddTileAddsADevice() {
		open();
		// With the database emptied, the long click below still opens the login dialog for the
		// tile.
		SmbDatabase.getInstance().clearSmbDevices();
		grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
		driver.settle(500);
		assertTrue(AppDriver.texts().contains("登录 " + SambaServer.HOST));
		driver.key(KeyEvent.KEYCODE_BACK, 500);

		// The add tile is always the last cell of the grid.
		click(grid().getCount() - 1);
		assertTrue(AppDriver.texts().contains("添加网络设备"));
		type(R.id.device_ip, SambaServer.HOST);
		confirm();
		// Confirming an IP saves exactly one device, and its tile appears.
		assertEquals(1, SmbDeviceManager.getInstance().getDevices().size());
		assertTrue(AppDriver.texts().contains("LOCALHOST"));
	}
}
