package com.obdevo.tv.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.util.NetworkUtils;
import com.obdevo.tv.view.AirDropActivity;
import com.obdevo.tv.view.UploadActivity;
import com.obdevo.tv.view.WechatGuideActivity;
import com.obdevo.tv.view.WeiXinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TransferScreensTest {
	private final AppDriver driver = new AppDriver();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		HttpServerManager.getInstance().stopServer();
	}

	@Test
	public void uploadScreenShowsAddressAndListsOpensAndDeletesReceivedFile() throws Exception {
		driver.start(new Intent(app, AirDropActivity.class), 300);
		System.out.println("DBG0 " + driver.current() + " focus=" + driver.current().getCurrentFocus() + " " + AppDriver.texts());
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 2500);
		System.out.println("DBG1 " + driver.current() + " ext=" + driver.external);
		assertTrue(driver.current() instanceof UploadActivity);
		int port = HttpServerManager.getInstance().getPort();
		System.out.println("DBG " + AppDriver.texts() + " ip=" + NetworkUtils.getLocalIpAddress() + " started=" + HttpServerManager.getInstance().isStarted());
		assertTrue(AppDriver.texts().contains(NetworkUtils.getLocalIpAddress() + ":" + port));

		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = post.getOutputStream()) {
			out.write(UploadServerTest.multipart("收到.txt", "hello"));
		}
		assertEquals(200, post.getResponseCode());
		driver.settle(2500);
		assertTrue(AppDriver.texts().contains("收到.txt"));

		ListView list = (ListView) driver.current().findViewById(R.id.list_view);
		list.getChildAt(0).findViewById(R.id.layoutAction).performClick();
		driver.settle(300);
		assertFalse(driver.external.isEmpty());

		File received = new File(((com.obdevo.tv.business.browse.FileItem) list.getItemAtPosition(0)).filePath);
		list.getChildAt(0).findViewById(R.id.layoutSelect).performClick();
		driver.settle(500);
		assertFalse(received.exists());
		assertTrue(AppDriver.texts().contains(app.getString(R.string.upload_empty)));
	}

	@Test
	public void sendToTvButtonsOpenWechatGuideAndWechatScreens() {
		AirDropActivity airDrop = (AirDropActivity) driver.start(new Intent(app, AirDropActivity.class), 300);
		airDrop.findViewById(R.id.middle_button).performClick();
		driver.settle(300);
		assertTrue(driver.current() instanceof WechatGuideActivity);
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		airDrop.findViewById(R.id.right_button).performClick();
		driver.settle(300);
		assertTrue(driver.current() instanceof WeiXinActivity);
	}
}
