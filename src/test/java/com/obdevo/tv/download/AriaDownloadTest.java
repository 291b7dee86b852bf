/*
 * Drives the app's AriaManager against a real aria2c daemon and a Loopback HTTP server. Each test
 * starts the server and the daemon, then waits until the daemon answers JSON-RPC and the app has
 * finished starting it; tearDown shuts down both. Tasks are read back through the same
 * asynchronous task-list call the download screen uses, so every step waits on an observed state
 * rather than a fixed delay. One test also checks that ShellExecutor copes with large output on
 * both streams.
 */
package com.obdevo.tv.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.util.ShellExecutor;
import com.obdevo.tv.util.ShellResult;
import com.obdevo.tv.view.model.ListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The app's aria2 daemon (the machine's aria2c) downloading from a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AriaDownloadTest {
	private final AppDriver driver = new AppDriver();
	private final AriaManager aria = AriaManager.getInstance();
	private Loopback server;

	@Before
	public void setUp() throws Exception {
		server = new Loopback();
		// Waiting on ariaUp covers a daemon that is still starting when startIfNeeded returns, so
		// no test sends RPCs too early.
		aria.startIfNeeded();
		Loopback.waitFor(driver, 20000, "daemon", Loopback::ariaUp);
	}

	@After
	public void tearDown() throws Exception {
		// The daemon is stopped first, so the next test's setUp starts a fresh one instead of
		// reusing this one's tasks.
		Loopback.stopAria(driver);
		server.stop();
	}

	/** The task list as the download screen gets it (a newer read cancels an older one: no answer). */
	@SuppressWarnings("unchecked")
	private List<ListItem> load() {
		// Only the first answer is used, and it may be null, which find treats as an empty list.
		List<List<ListItem>> result = new ArrayList<>();
		aria.loadAllTasks(r -> result.add((List<ListItem>) r));
		Loopback.waitFor(driver, 5000, "task list", () -> !result.isEmpty());
		return result.get(0);
	}

	private ListItem find(String name) {
		List<ListItem> items = load();
		// A null list counts as empty, so find returns null instead of throwing.
		for (ListItem item : items == null ? List.<ListItem>of() : items) {
			if (name.equals(item.task.getName())) {
				return item;
			}
		}
		return null;
	}

	private ListItem waitForState(String name, DownloadState state) {
		// Each poll reloads the whole list, and the lambda loads it twice. The returned item comes
		// from a third read, taken after the state matched.
		Loopback.waitFor(driver, 15000, name + " " + state,
				() -> find(name) != null && find(name).task.getState() == state);
		return find(name);
	}

	@Test
	public void urlDownloadPausesResumesCompletesAndIsRemoved() throws Exception {
		// At 2 MB with 40 ms after each 32 KB, the server sends 64 chunks with 63 pauses, about
		// 2.5 s in all. That leaves time to see the task Running and pause it before it completes.
		byte[] body = Loopback.bytes(2 * 1024 * 1024);
		server.files.put("movie.bin", body);
		server.chunkDelay = 40;
		assertTrue(aria.addUri(server.url("movie.bin")));

		ListItem running = waitForState("movie.bin", DownloadState.Running);
		aria.pauseTask(running.task);
		ListItem paused = waitForState("movie.bin", DownloadState.Paused);
		// Progress below 100 shows that the pause landed in the middle of the transfer.
		assertTrue(paused.task.getProgress() < 100);
		// The delay is dropped before resuming, so the rest of the file arrives without pauses.
		server.chunkDelay = 0;
		aria.resumeTask(paused.task);

		ListItem done = waitForState("movie.bin", DownloadState.Success);
		assertEquals(100, done.task.getProgress());
		File file = new File(DownloadManager.getInstance().getDownloadDir(), "movie.bin");
		// For a plain download the file path is the file itself inside the download dir.
		assertEquals(file.getPath(), done.task.getFilePath());
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));

		aria.removeTask(done.task);
		// the files go after aria2 has dropped the task
		Loopback.waitFor(driver, 10000, "removal", () -> find("movie.bin") == null && !file.exists());
	}

	@Test
	public void torrentAndMetalinkFilesAreAdded() throws Exception {
		byte[] body = Loopback.bytes(100 * 1024);
		server.files.put("tool.bin", body);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File meta = new File(dir, "tool.meta4");
		// A Metalink 4 document that names one file with its size and one URL on the loopback
		// server, from which aria2 fetches it.
		Files.write(meta.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<metalink xmlns=\"urn:ietf:params:xml:ns:metalink\"><file name=\"tool.bin\">"
				+ "<size>" + body.length + "</size><url>" + server.url("tool.bin") + "</url></file></metalink>")
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(aria.addMetaFile(meta.getPath()));
		waitForState("tool.bin", DownloadState.Success);
		assertArrayEquals(body, Files.readAllBytes(new File(DownloadManager.getInstance().getDownloadDir(), "tool.bin").toPath()));

		File torrent = new File(dir, "show.torrent");
		// No peer serves this torrent's data, so the test can only wait for Running, not Success.
		Files.write(torrent.toPath(), torrent("show", "part1.bin", 1000));
		assertTrue(aria.addTorrent(torrent.getPath()));
		ListItem show = waitForState("show", DownloadState.Running);
		// The row's dir for a torrent is the download dir plus the torrent's name.
		assertEquals(new File(DownloadManager.getInstance().getDownloadDir(), "show").getPath(), show.task.getDir());

		// A path with no file behind it makes addTorrent return false.
		assertFalse(aria.addTorrent(new File(dir, "missing.torrent").getPath()));
	}

	@Test(timeout = 60000)
	public void shellCommandsReturnOutputLargerThanThePipe() {
		// Each seq writes about 169 KB, more than a pipe buffer holds. execCommand has to drain
		// stdout and stderr both, or the child blocks and the 60 s timeout fails the test.
		ShellResult result = ShellExecutor.execCommand("seq 1 30000; seq 1 30000 >&2", false);
		assertEquals(0, result.exitCode);
		// The expected ending 29999 followed by 30000 shows that the collected lines are joined
		// without separators.
		assertTrue(result.successMsg.endsWith("2999930000"));
		assertTrue(result.errorMsg.endsWith("2999930000"));
	}

	@Test
	public void deadDaemonIsRestartedAndMountRepointsTheDirectory() throws Exception {
		// The daemon is killed outside the app's control. syncStatus should then show the starting
		// notice and bring the daemon back.
		Loopback.stopAria(driver);
		aria.syncStatus();
		String notice = RuntimeEnvironment.getApplication().getString(R.string.starting_download_service);
		Loopback.waitFor(driver, 5000, "notice", () -> notice.equals(ShadowToast.getTextOfLatestToast()));
		Loopback.waitFor(driver, 20000, "restart", Loopback::ariaUp);

		// aria2's dir is pointed at /tmp directly over RPC, so the check below can only pass if
		// the app sets the dir again.
		Loopback.rpc("{\"jsonrpc\":\"2.0\",\"id\":\"t\",\"method\":\"aria2.changeGlobalOption\",\"params\":[{\"dir\":\"/tmp\"}]}");
		// A mount message has to make the app push its download dir to the daemon again.
		EventBus.post(new IndexedPathMessage(0, "/mnt/usb"));
		String dir = DownloadManager.getInstance().getDownloadDir();
		// The reply is matched with slashes written as \/, the form the test expects aria2's JSON
		// to use.
		Loopback.waitFor(driver, 5000, "dir", () -> Loopback.rpc(
				"{\"jsonrpc\":\"2.0\",\"id\":\"t\",\"method\":\"aria2.getGlobalOption\"}").contains("\"dir\":\"" + dir.replace("/", "\\/") + "\""));
		// A task list that loads at all shows that the app talks to the restarted daemon.
		assertNotNull(load());
	}

	/** A multi-file torrent (one file) with its tracker on loopback. */
	private byte[] torrent(String name, String file, int length) throws Exception {
		// Length 1000 is below the 16384 piece length, so there is exactly one piece. pieces is
		// then the single 20-byte SHA-1 of 1000 zero bytes.
		byte[] piece = MessageDigest.getInstance("SHA-1").digest(new byte[length]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// This is a bencoded dictionary with announce and info. Info holds files (one dict with
		// its length and a path list), name, piece length and pieces. For example, length 1000 is
		// written as i1000e.
		out.write(("d8:announce" + bstr(server.url("announce")) + "4:infod5:filesld6:lengthi" + length
				+ "e4:pathl" + bstr(file) + "eee4:name" + bstr(name) + "12:piece lengthi16384e6:pieces20:")
				.getBytes(StandardCharsets.UTF_8));
		out.write(piece);
		// The first e closes info, the second closes the outer dictionary.
		out.write("ee".getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String bstr(String s) {
		// The prefix counts UTF-8 bytes rather than chars, as bencoding requires. For example,
		// bstr("show") is 4:show.
		return s.getBytes(StandardCharsets.UTF_8).length + ":" + s;
	}
}
