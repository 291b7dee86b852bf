/*
 * Checks the upload HTTP server that BackgroundService starts for action 21. It covers the
 * redirect and the asset page, multipart uploads with their scan requests and PathMessage events,
 * the error statuses, the JSON actions, the port fallback and the restart after a network change.
 * A Listener registered on EventBus records PathMessage and NetworkChangedEvent posts in order in
 * events. Every request goes to the port HttpServerManager reports, with redirects left
 * unfollowed.
 */
package com.obdevo.tv.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.NetworkChangedEvent;
import com.obdevo.tv.business.event.PathMessage;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.PackageUtils;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadServerTest {
	private final AppDriver driver = new AppDriver();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Events in the order they were posted; the tests read index 0, so each test relies on
	 * starting with an empty list.
	 */
	private final List<Object> events = new ArrayList<>();

	public class Listener {
		@Subscribe
		public void onEvent(PathMessage message) {
			events.add(message);
		}

		@Subscribe
		public void onEvent(NetworkChangedEvent event) {
			events.add(event);
		}
	}

	private final Listener listener = new Listener();

	@Before
	public void startServer() {
		EventBus.register(listener);
		// Action 21 makes BackgroundService start the HTTP server; 200 ms is allowed before
		// isStarted is checked.
		app.startService(new Intent(app, BackgroundService.class).putExtra("action", 21));
		driver.settle(200);
		assertTrue(HttpServerManager.getInstance().isStarted());
	}

	@After
	public void stopServer() {
		EventBus.unregister(listener);
		HttpServerManager.getInstance().stopServer();
	}

	@Test
	public void rootRedirectsToUploadPageWhichIsServedFromAssets() throws Exception {
		HttpURLConnection root = open("/");
		// open turns off redirect following, so the 302 and its Location header can be read.
		assertEquals(302, root.getResponseCode());
		assertEquals("/upload.html", root.getHeaderField("Location"));

		HttpURLConnection page = open("/upload.html");
		assertEquals(200, page.getResponseCode());
		String html = body(page);
		assertTrue(html.contains("action=\"/upload\""));
		assertTrue(html.contains("multipart/form-data"));

		// Any other page that is not found among the assets returns 404.
		assertEquals(404, open("/missing.html").getResponseCode());
	}

	@Test
	public void postedFilePartsAreSavedScannedAndAnnounced() throws Exception {
		HttpURLConnection post = post("multipart/form-data; boundary=XyZ", multipart("照片.txt", "hello"));
		assertEquals(200, post.getResponseCode());
		assertEquals("ok", body(post));

		// The server asks BackgroundService to scan the saved file; that request is the only place
		// the test can learn where the file went.
		File saved = scannedFile();
		assertEquals("照片.txt", saved.getName());
		assertTrue(saved.getParent().endsWith("/xbfile/upload"));
		assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		driver.settle(100);
		// The PathMessage arrives on the bus after the response, so the 100 ms wait lets it land
		// before events is read.
		assertEquals(saved.getAbsolutePath(), ((PathMessage) events.get(0)).path);

		// the same name again is kept beside the first one
		assertEquals(200, post("multipart/form-data; boundary=XyZ", multipart("照片.txt", "again")).getResponseCode());
		// A second upload with the same name is saved as 照片(1).txt beside the first file, which is
		// kept.
		assertTrue(new File(saved.getParentFile(), "照片(1).txt").isFile());
	}

	@Test
	public void uploadErrorsAnswerWithTheirStatus() throws Exception {
		HttpURLConnection get = open("/upload");
		// A GET to /upload is refused with 400; a POST that is not multipart also gets 400.
		assertEquals(400, get.getResponseCode());
		assertEquals("文件传输只支持POST请求", body(get));

		HttpURLConnection plain = post("text/plain", "hello".getBytes(StandardCharsets.UTF_8));
		assertEquals(400, plain.getResponseCode());
		assertEquals("请求格式不符合要求", body(plain));

		assertEquals(200, post("multipart/form-data; boundary=XyZ", multipart("a.txt", "a")).getResponseCode());
		// Replaces the upload folder with a plain file of the same name, so the folder cannot be
		// created and the next upload gets 503. The final delete removes that plain file.
		File dir = scannedFile().getParentFile();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		new FileOutputStream(dir).close();
		HttpURLConnection blocked = post("multipart/form-data; boundary=XyZ", multipart("b.txt", "b"));
		assertEquals(503, blocked.getResponseCode());
		assertEquals("创建文件传输缓存目录失败", body(blocked));
		dir.delete();
	}

	@Test
	public void actionsAnswerJson() throws Exception {
		HttpURLConnection action = open("/action");
		assertEquals(200, action.getResponseCode());
		// Actions allow any origin and answer JSON with isOk; an unknown action gets 400.
		assertEquals("*", action.getHeaderField("Access-Control-Allow-Origin"));
		JSONObject result = new JSONObject(body(action));
		assertTrue(result.getBoolean("isOk"));
		assertEquals(PackageUtils.getVersionName(), result.optString("versionName", null));

		JSONObject info = new JSONObject(body(open("/action/get_device_info")));
		assertTrue(info.getBoolean("isOk"));
		assertEquals(Build.MODEL, info.getString("deviceName"));

		assertEquals(400, open("/action/unknown").getResponseCode());
	}

	@Test
	public void portFallsBackWhenTakenAndServerRestartsOnNetworkChange() throws Exception {
		HttpServerManager manager = HttpServerManager.getInstance();
		manager.stopServer();
		assertFalse(manager.isStarted());
		List<ServerSocket> taken = new ArrayList<>();
		try {
			// Holding 56789 makes the server fall back to a later port within 56790 to 56799.
			take(taken, 56789);
			assertTrue(manager.ensureStarted());
			int port = manager.getPort();
			assertNotEquals(56789, port);
			assertTrue(port > 56789 && port <= 56799);
			assertEquals(302, open("/").getResponseCode());

			// the network comes back: the receiver restarts the stopped server and tells the screens
			manager.stopServer();
			assertFalse(manager.isStarted());
			// The connectivity broadcast restarts the stopped server and posts a
			// NetworkChangedEvent.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			driver.settle(2000);
			assertTrue(events.get(0) instanceof NetworkChangedEvent);
			assertTrue(manager.isStarted());
			assertEquals(302, open("/").getResponseCode());

			// every port of the range taken: nothing is bound and the server is not flagged started
			// (after the restart thread's own second has passed, so it cannot bind a port meanwhile)
			driver.settle(1500);
			manager.stopServer();
			// All 11 ports from 56789 to 56799 are held, so ensureStarted has nothing to bind and
			// isStarted must stay false.
			for (int p = 56789; p <= 56799; p++) {
				take(taken, p);
			}
			manager.ensureStarted();
			assertFalse(manager.isStarted());
		} finally {
			// Every held socket is released, even after a failure, so later tests can bind these
			// ports.
			for (ServerSocket s : taken) {
				s.close();
			}
		}
	}

	/** The file of the scan request (BackgroundService action 4) that the upload sent. */
	private File scannedFile() {
		// getNextStartedService removes each intent it returns, so all started services before the
		// scan request are passed over and used up.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (intent.getIntExtra("action", 0) == 4) {
				return new File(intent.getStringExtra("scan_path"));
			}
		}
		throw new AssertionError("no scan request");
	}

	/**
	 * Binds the port on loopback with a backlog of 0; if binding fails, the port is already taken,
	 * which serves the same purpose.
	 */
	private static void take(List<ServerSocket> taken, int port) {
		try {
			taken.add(new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1")));
		} catch (IOException e) {
			// already taken by someone else
		}
	}

	/**
	 * Opens a connection to the given path on the server's current port. Redirect following is
	 * off, so a 302 comes back as it is.
	 */
	private static HttpURLConnection open(String path) throws IOException {
		URL url = new URL("http://127.0.0.1:" + HttpServerManager.getInstance().getPort() + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setInstanceFollowRedirects(false);
		return connection;
	}

	private static HttpURLConnection post(String contentType, byte[] data) throws IOException {
		HttpURLConnection connection = open("/upload");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data);
		}
		return connection;
	}

	/**
	 * Builds a two-part body with the boundary XyZ: a plain "note" field first, then the file part
	 * with its filename. The server must find the file part even when it is not the first part.
	 * Package-private so TransferScreensTest can reuse it.
	 */
	static byte[] multipart(String fileName, String content) {
		return ("--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nignored\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private static String body(HttpURLConnection connection) throws IOException {
		// HttpURLConnection throws on getInputStream for a status of 400 or more, so error bodies
		// are read from getErrorStream instead. The null check covers an error with no body.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
