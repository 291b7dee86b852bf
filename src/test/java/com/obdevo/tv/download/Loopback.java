package com.obdevo.tv.download;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** A file server on 127.0.0.1 (with Range, optionally slow) and the aria2 daemon's shutdown. */
public class Loopback {
	/**
	 * Keys are request paths without the leading slash. The map is concurrent because pool threads
	 * read it while a test writes to it.
	 */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Milliseconds to wait after each 32 KB. */
	volatile int chunkDelay;
	private final HttpServer server;
	/**
	 * Each request gets its own thread, so one slow delayed response does not hold back the
	 * others.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();

	Loopback() throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	void stop() {
		server.stop(0);
		// shutdownNow interrupts handlers still sleeping in chunkDelay, and they end quietly in
		// their catch.
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		// A name that is not in the map gets a 404 with no body (-1).
		byte[] body = files.get(ex.getRequestURI().getPath().substring(1));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		// Only the start of a bytes=N- header is read, and the reply always runs to the end of the
		// body. For example, bytes=1048576- on 2 MB sends 1048576 bytes with Content-Range bytes
		// 1048576-2097151/2097152.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (range != null) {
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		}
		ex.getResponseHeaders().add("Accept-Ranges", "bytes");
		// A whole body gets 200 and a range gets 206. The declared length is whatever remains
		// after from.
		ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = from; i < body.length; i += 32 * 1024) {
				out.write(body, i, Math.min(32 * 1024, body.length - i));
				out.flush();
				// There is no pause after the last chunk, so a finished transfer closes at once.
				if (chunkDelay > 0 && i + 32 * 1024 < body.length) {
					Thread.sleep(chunkDelay);
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
		ex.close();
	}

	static byte[] bytes(int size) {
		byte[] b = new byte[size];
		// Seeding Random with the size makes equal sizes give equal bytes, so runs are repeatable.
		new java.util.Random(size).nextBytes(b);
		return b;
	}

	/** Settles the app until the condition holds; fails after the timeout. */
	public static void waitFor(AppDriver driver, long timeoutMillis, String what, BooleanSupplier condition) {
		// The deadline is wall-clock time. The condition is checked first, so one that already
		// holds returns without settling.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// After each failed check the app gets 100 ms of work through the driver before the
			// next check.
			driver.settle(100);
		}
	}

	/**
	 * Lets a pending daemon start finish, then sends aria2.forceShutdown to the daemon, if one
	 * listens, and waits until its process is gone.
	 */
	public static void stopAria(AppDriver driver) {
		driver.settle(50);
		// Per ariaUp, hasTask(1) is true while the app's daemon start is still pending.
		waitFor(driver, 20000, "daemon start", () -> !AriaManager.getInstance().hasTask(1));
		// A null reply is fine here, since it only means no daemon was listening.
		rpc("{\"jsonrpc\":\"2.0\",\"id\":\"t\",\"method\":\"aria2.forceShutdown\"}");
		// until no aria2c is left in ps (the app's start would take an exiting one for running)
		waitFor(driver, 15000, "daemon exit", () -> ProcessHandle.allProcesses().noneMatch(p -> {
			try {
				// /proc/<pid>/comm holds the process's command name. A process that exited or
				// cannot be read counts as something other than aria2c.
				return new String(Files.readAllBytes(Paths.get("/proc/" + p.pid() + "/comm"))).trim().equals("aria2c");
			} catch (IOException e) {
				return false;
			}
		}));
	}

	/** The daemon answers and the app has finished starting it. */
	public static boolean ariaUp() {
		// getVersion is a cheap call that proves the daemon answers.
		return rpc("{\"jsonrpc\":\"2.0\",\"id\":\"t\",\"method\":\"aria2.getVersion\"}") != null
				&& !AriaManager.getInstance().hasTask(1);
	}

	/** One raw JSON-RPC request to the daemon; null when none listens. */
	static String rpc(String json) {
		try {
			// The endpoint is aria2's default RPC port and path.
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:6800/jsonrpc").openConnection();
			conn.setConnectTimeout(1000);
			// Short timeouts keep one failed poll from stalling a waitFor loop.
			conn.setReadTimeout(3000);
			conn.setDoOutput(true);
			conn.getOutputStream().write(json.getBytes("UTF-8"));
			return new String(conn.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			// Any IOException gives null, including a refused connection and an HTTP error status
			// that getInputStream throws on.
			return null;
		}
	}
}
