/*
 * Checks the file-transfer screens. From the AirDrop screen the centre key opens the upload
 * screen, which starts the HTTP upload server and shows its address. Files posted to /upload are
 * listed, opened and deleted with the remote. An upload with no storage goes to the cache. The
 * list adapter's recycled rows and the AirDrop buttons are also covered. HttpServerManager is a
 * single shared instance, so the server is stopped after every test.
 */
package com.obdevo.tv.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.AirDropActivity;
import com.obdevo.tv.view.UploadActivity;
import com.obdevo.tv.view.WechatGuideActivity;
import com.obdevo.tv.view.WeiXinActivity;
import com.obdevo.tv.view.adapter.FileListAdapter;
import com.obdevo.tv.view.dialog.RecommendAppDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TransferScreensTest {
	private final AppDriver driver = new AppDriver();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		// The server lives in the shared instance; without stopping it here, the next test would
		// find it still started on a bound port.
		HttpServerManager.getInstance().stopServer();
	}

	@Test
	public void uploadScreenShowsAddressAndListsOpensAndDeletesReceivedFile() throws Exception {
		driver.start(new Intent(app, AirDropActivity.class), 300);
		// The centre key on the AirDrop screen opens the upload screen, and the 2.5 s wait lets
		// the server start.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 2500);
		assertTrue(driver.current() instanceof UploadActivity);
		int port = HttpServerManager.getInstance().getPort();
		// The title shows the local address as ip:port, using the port the server really bound.
		assertTrue(AppDriver.texts().contains(NetworkUtils.getLocalIpAddress() + ":" + port));

		assertEquals(200, post(port, "收到.txt").getResponseCode());
		driver.settle(2500);
		assertTrue(AppDriver.texts().contains("收到.txt"));

		// the remote: the list took the focus, so OK opens the first file and RIGHT moves to its delete target
		ListView list = (ListView) driver.current().findViewById(R.id.list_view);
		// The file path is read before the delete, because the row is gone afterwards.
		File received = new File(((FileItem) list.getItemAtPosition(0)).filePath);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
		// OK on a received file opens it in a RecommendAppDialog, and BACK closes the dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RecommendAppDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppDriver.texts().contains("收到.txt"));
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// RIGHT moves from the row to its delete target, and the centre key deletes the file on
		// disk and empties the list.
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 300);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 500);
		assertFalse(received.exists());
		assertTrue(AppDriver.texts().contains(app.getString(R.string.upload_empty)));

		// a network change shows the device info again, once
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		driver.settle(1500);
		String title = ((TextView) driver.current().findViewById(R.id.title_text)).getText().toString();
		// Splitting with limit -1 keeps trailing empty parts, so a length of 2 means "本机IP"
		// appears exactly once, even at the very end; a repeated device line would give 3.
		assertEquals(title, 2, title.split("本机IP", -1).length);
	}

	@Test
	public void aRecycledFirstRowShowsItsArrowAgain() {
		// The adapter is built with a null second argument, and rows are fetched directly with no
		// screen.
		FileListAdapter adapter = new FileListAdapter(app, null);
		adapter.setItems(Arrays.asList(item("a.txt"), item("b.txt")));
		ListView list = new ListView(app);
		// The row built for position 0 hides fileMimeImage. When it is passed back as convertView
		// for position 1, the image must be visible again, so getView must reset it on every call.
		View row = adapter.getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.fileMimeImage).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, row, list).findViewById(R.id.fileMimeImage).getVisibility());
	}

	private static FileItem item(String name) {
		FileItem item = new FileItem();
		item.fileName = name;
		item.filePath = "/upload/" + name;
		return item;
	}

	@Test
	public void withoutStorageTheFileIsReceivedIntoTheCacheAndListed() throws Exception {
		// the card is gone: its volume no longer exists and nothing is mounted
		File card = Environment.getExternalStorageDirectory();
		// Points the storage folder at a missing child and marks it removed, so no volume exists
		// and the upload must fall back.
		ShadowEnvironment.setExternalStorageDirectory(new File(card, "gone").toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StorageUtils.refreshVolumes();
		try {
			driver.start(new Intent(app, UploadActivity.class), 500);
			assertEquals(200, post(HttpServerManager.getInstance().getPort(), "缓存.txt").getResponseCode());
			driver.settle(2500);
			assertTrue(AppDriver.texts().contains("缓存.txt"));
			ListView list = (ListView) driver.current().findViewById(R.id.list_view);
			// The received file is stored under the cache path and listed from there.
			assertTrue(((FileItem) list.getItemAtPosition(0)).filePath.startsWith(PathUtils.getCachePath()));
		} finally {
			// Restores the real folder and mounted state and rereads the volumes, even when an
			// assertion fails.
			ShadowEnvironment.setExternalStorageDirectory(card.toPath());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			StorageUtils.refreshVolumes();
		}
	}

	/**
	 * Posts one multipart body from UploadServerTest.multipart to /upload. The boundary XyZ in the
	 * header must match the one in the body.
	 */
	private static HttpURLConnection post(int port, String fileName) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = post.getOutputStream()) {
			out.write(UploadServerTest.multipart(fileName, "hello"));
		}
		return post;
	}

	@Test
	public void sendToTvButtonsOpenWechatGuideAndWechatScreens() {
		AirDropActivity airDrop = (AirDropActivity) driver.start(new Intent(app, AirDropActivity.class), 300);
		// The middle button opens the WeChat guide, and after BACK the right button opens the
		// WeChat screen.
		airDrop.findViewById(R.id.middle_button).performClick();
		driver.settle(300);
		assertTrue(driver.current() instanceof WechatGuideActivity);
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		airDrop.findViewById(R.id.right_button).performClick();
		driver.settle(300);
		assertTrue(driver.current() instanceof WeiXinActivity);
	}
}
