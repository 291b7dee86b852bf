/*
 * Drives the app's LAN code (device scan, share listing, login, video indexing, caching and HTTP
 * streaming) against the loopback samba. setUp resets saved credentials and known devices and
 * rewrites both shares before each test. After it, public holds a.txt (10 bytes), b.txt and an
 * empty folder dir, and secure holds s.txt. Asynchronous business calls become blocking ones
 * through Await, and the background video index that a scan starts is waited out while the main
 * looper is idled. The last tests start the HTTP stream server, directly or through ServerService,
 * and check its answers with a small HttpURLConnection helper.
 */
package com.obdevo.tv.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.Await;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbVideoBean;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.business.fileop.FileTransferListener;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.server.HttpServerManager;
import com.obdevo.tv.business.server.SmbHttpServer;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.ListStatus;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.business.smb.SmbListResult;
import com.obdevo.tv.business.smb.SmbVideoRepository;
import com.obdevo.tv.business.smb.SmbVideoScanner;
import com.obdevo.tv.db.SmbDatabase;
import com.obdevo.tv.system.service.ServerService;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The LAN jobs through the business classes against the loopback samba (SambaServer).
 */
@RunWith(RobolectricTestRunner.class)
public class SmbShareTest {
	/**
	 * Server root URL. Listing it gives the shares, and appending a share name with a trailing
	 * slash lists that share.
	 */
	private static final String ROOT = "smb://" + SambaServer.HOST + "/";

	@Before
	public void setUp() throws Exception {
		AppDriver.useLoopbackNetwork();
		// Empty credentials put the client back to guest, so a login from an earlier test cannot
		// open secure in the next one.
		SmbFileBusiness.getInstance().getHelper(SambaServer.HOST).setCredentials("", "", "");
		SmbDatabase.getInstance().clearSmbDevices();
		// publicDir starts samba on first use. Cleaning both shares and then writing fixed files
		// keeps counts and sizes the same in every test.
		FileUtils.cleanDirectory(SambaServer.publicDir());
		FileUtils.cleanDirectory(SambaServer.secureDir());
		write(SambaServer.publicDir(), "b.txt", "bravo");
		write(SambaServer.publicDir(), "a.txt", "0123456789");
		new File(SambaServer.publicDir(), "dir").mkdirs();
		write(SambaServer.secureDir(), "s.txt", "secret");
	}

	private static void write(File dir, String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Device scan, then the video index it starts (after one that an earlier test left running). */
	private static List<SmbDeviceBean> scan() throws Exception {
		// A scan from an earlier test may still be indexing, and waiting first keeps its results
		// out of this one.
		awaitVideoScan();
		Await<List<SmbDeviceBean>> devices = new Await<>();
		SmbDeviceManager.getInstance().refreshDevices(devices);
		List<SmbDeviceBean> found = devices.get();
		awaitVideoScan();
		return found;
	}

	private static void awaitVideoScan() throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round so work
		// posted to it can run. It returns quietly if the scan is still running at the end.
		for (int i = 0; i < 500 && SmbVideoScanner.getInstance().isScanning(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static SmbListResult list(String path) throws Exception {
		Await<SmbListResult> result = new Await<>();
		// The name sort puts folders before files: the browse test sees dir ahead of a.txt.
		SmbFileBusiness.getInstance().listFilesAsync(path, SortKey.name, result);
		return result.get();
	}

	private static boolean login(String user, String password) throws Exception {
		Await<Boolean> result = new Await<>();
		SmbFileBusiness.getInstance().loginAsync(user, password, SambaServer.HOST, result);
		return result.get();
	}

	@Test
	public void scanFindsTheLoopbackServer() throws Exception {
		List<SmbDeviceBean> devices = scan();
		// Only one server listens on the loopback network, and because it has a guest share it is
		// not marked as needing a login.
		assertEquals(1, devices.size());
		assertEquals(SambaServer.HOST, devices.get(0).getIp());
		assertFalse(devices.get(0).isNeedAuth());
		assertEquals(SambaServer.HOST, SmbDeviceManager.getInstance().getDevices().get(0).getIp());
	}

	@Test
	public void browseSharesAndFoldersSorted() throws Exception {
		SmbListResult shares = list(ROOT);
		assertEquals(ListStatus.Success, shares.status);
		// Two shares, with public first under the name sort.
		assertEquals(2, shares.files.size());
		assertEquals("public", shares.files.get(0).fileName);

		SmbListResult files = list(shares.files.get(0).filePath);
		// dir, a.txt and b.txt, with the folder ahead of the files; a.txt's size is the 10 bytes
		// written in setUp.
		assertEquals(3, files.files.size());
		assertEquals("dir", files.files.get(0).fileName);
		assertTrue(files.files.get(0).isFolder);
		assertEquals("a.txt", files.files.get(1).fileName);
		assertEquals(10, files.files.get(1).fileSize);
	}

	@Test
	public void loginRefusedThenAcceptedAndReused() throws Exception {
		scan();
		// Guest access to secure is refused, and the listing reports this as AuthError rather than
		// a general failure.
		assertEquals(ListStatus.AuthError, list(ROOT + "secure/").status);
		assertFalse(login(SambaServer.USER, "wrong"));
		assertTrue(login(SambaServer.USER, SambaServer.PASSWORD));
		// A successful login marks the device as one that needs credentials.
		assertTrue(SmbDeviceManager.getInstance().findDevice(SambaServer.HOST).isNeedAuth());
		SmbListResult secure = list(ROOT + "secure/");
		assertEquals(ListStatus.Success, secure.status);
		assertEquals("s.txt", secure.files.get(0).fileName);

		// Clearing the helper's credentials and then connecting shows that connectAsync logs in
		// again with what the successful login stored, not with what the helper holds.
		SmbFileBusiness.getInstance().getHelper(SambaServer.HOST).setCredentials("", "", "");
		Await<Boolean> saved = new Await<>();
		SmbFileBusiness.getInstance().connectAsync(SambaServer.HOST, saved);
		assertTrue(saved.get());
		assertEquals(ListStatus.Success, list(ROOT + "secure/").status);
	}

	@Test
	public void devicesFoundHaveTheirVideosIndexed() throws Exception {
		// SMB videos are indexed only with this preference on.
		AppPreferences.setSmbFileEnabled(true);
		// The body is plain text, so only the file name can mark this as a video for the index.
		write(new File(SambaServer.publicDir(), "dir"), "movie.mp4", "not really a movie");
		scan();
		List<SmbVideoBean> videos = SmbVideoScanner.getInstance().listAll();
		assertEquals(1, videos.size());
		assertEquals(ROOT + "public/dir/movie.mp4", videos.get(0).getFilePath());
		// Indexed videos are also grouped by folder, which gives dir as a bucket.
		List<FileItem> folders = SmbVideoRepository.getInstance().listAllBuckets(FileType.Video, SortKey.name, null);
		assertEquals("dir", folders.get(0).fileName);
		assertTrue(folders.get(0).isFolder);
	}

	@Test
	public void copyToCacheForOpening() throws Exception {
		String path = ROOT + "public/a.txt";
		final CountDownLatch done = new CountDownLatch(1);
		// bindLoader copies the SMB file into a local cache and reports to the listener; only
		// completion is counted here.
		SmbFileBusiness.getInstance().bindLoader(path, FileOperation.getInstance(), new FileTransferListener() {
			@Override
			public void onProgress() {
			}

			@Override
			public void onComplete() {
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		File cached = new File(SmbFileBusiness.getInstance().getCachePath(path));
		// For a.txt the cached copy is named smb_open.txt, keeping the .txt extension.
		assertEquals("smb_open.txt", cached.getName());
		assertEquals("0123456789", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void streamWithRanges() throws Exception {
		// Started by hand here, since the URL from FileProvider points at this server's loopback
		// port.
		SmbHttpServer.getInstance().start();
		// A name with non-ASCII characters and a space checks that toUri encodes the path and the
		// server decodes it back.
		write(new File(SambaServer.publicDir(), "dir"), "影片 1.txt", "0123456789");
		String url = FileProvider.toUri(ROOT + "public/dir/影片 1.txt");
		assertTrue(url.startsWith("http://127.0.0.1:"));
		// Polls up to 100 times at 50 ms until the server answers 200, before the exact checks.
		for (int i = 0; i < 100 && !get(url, null).startsWith("200"); i++) {
			Thread.sleep(50);
		}
		assertEquals("200 0123456789", get(url, null));
		// Content-Range ends are inclusive. bytes=2-5 gives the four bytes 2345 of ten, the suffix
		// bytes=-3 gives the last three (7-9), an end past the file (4-100) is cut to 9, and an
		// open end (6-) runs to 9.
		assertEquals("206 bytes 2-5/10 2345", get(url, "bytes=2-5"));
		assertEquals("206 bytes 7-9/10 789", get(url, "bytes=-3"));
		assertEquals("206 bytes 4-9/10 456789", get(url, "bytes=4-100"));
		assertEquals("206 bytes 6-9/10 6789", get(url, "bytes=6-"));
		// A missing file answers 404 with an empty body, so the helper gives only the code and a
		// space.
		assertEquals("404 ", get(FileProvider.toUri(ROOT + "public/none.txt"), null));
		SmbHttpServer.getInstance().stop();
	}

	@Test
	public void serverServiceStartsAndStopsTheHttpServer() throws Exception {
		ServerService service = Robolectric.buildService(ServerService.class).create().get();
		// file_action 1 starts the HTTP server and 3 stops it, as the asserts below show. The path
		// /smb/host/share/file maps onto the SMB URL.
		service.onStartCommand(new Intent().putExtra("file_action", 1), 0, 1);
		String url = HttpServerManager.getInstance().getServerUrl() + "/smb/" + SambaServer.HOST + "/public/a.txt";
		assertEquals("200 0123456789", get(url, null));
		int port = HttpServerManager.getInstance().getPort();
		service.onStartCommand(new Intent().putExtra("file_action", 3), 0, 2);
		assertFalse(HttpServerManager.getInstance().isStarted());
		// The port may still accept connections after isStarted turns false, so this retries up to
		// 50 times at 20 ms until a connection is refused.
		boolean refused = false;
		for (int i = 0; i < 50 && !refused; i++) {
			try (Socket socket = new Socket(SambaServer.HOST, port)) {
				Thread.sleep(20);
			} catch (ConnectException e) {
				refused = true;
			}
		}
		assertTrue(refused);
	}

	@Test
	public void serverServiceCancelsItsCheckTimerWhenDestroyed() throws Exception {
		// The flag is static, so it is set only for this test and restored in finally to keep
		// later tests on the default.
		AppConfig.foregroundEnabled = true;
		try {
			ServiceController<ServerService> controller = Robolectric.buildService(ServerService.class).create();
			Field field = ServerService.class.getDeclaredField("timer");
			field.setAccessible(true);
			// The timer is read before destroy so the reference held while the service was alive
			// is the one checked.
			Timer timer = (Timer) field.get(controller.get());
			controller.destroy();
			// a cancelled timer refuses new tasks
			assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 1));
		} finally {
			AppConfig.foregroundEnabled = false;
		}
	}

	/**
	 * Returns the status code, the Content-Range if present and the body as one string, e.g. "206
	 * bytes 2-5/10 2345". Error bodies come from getErrorStream, which can be null. Any exception
	 * comes back as its text, so a polling loop keeps trying instead of failing.
	 */
	private static String get(String url, String range) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (range != null) {
				connection.setRequestProperty("Range", range);
			}
			int code = connection.getResponseCode();
			String contentRange = connection.getHeaderField("Content-Range");
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return code + " " + (contentRange == null ? "" : contentRange + " ") + body;
		} catch (Exception e) {
			return e.toString();
		}
	}
}
