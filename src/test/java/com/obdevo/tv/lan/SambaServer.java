/*
 * Runs one smbd per JVM for the LAN tests on loopback port 445 and hands out the two share
 * directories it serves. publicDir and secureDir both go through start. start is synchronized, and
 * after the first call it returns the root recorded in a system property, so every later call in
 * the JVM reuses the same server and folders. The first start waits for any other smbd on the port
 * to go away, writes its own config and password database under a fresh temp directory, and
 * launches smbd as a daemon. It then registers a shutdown hook that kills smbd by its pid file and
 * warms up the share listing. fill copies the top-level files of a directory into the guest share.
 */
package com.obdevo.tv.lan;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debian's samba on 127.0.0.1:445 (jcifs 1.3.17's port; SMB1 allowed) with its own config and
 * state under a temp dir: share "public" (guest) and share "secure" (user tvuser, password
 * secret1). Started once per JVM, stopped at its exit; needs root for the port.
 */
public final class SambaServer {
	public static final String HOST = "127.0.0.1";
	public static final String USER = "tvuser";
	public static final String PASSWORD = "secret1";
	/**
	 * System property that holds the temp root once a server is running; start skips the launch
	 * whenever it is set.
	 */
	private static final String KEY = "obdevo.lan.samba";

	/**
	 * Either directory accessor starts the server on first use, so touching a directory is enough
	 * to get a running share.
	 */
	public static File publicDir() throws Exception {
		return new File(start(), "public");
	}

	public static File secureDir() throws Exception {
		return new File(start(), "secure");
	}

	/** For a run from the start (Launcher -Dsmb=DIR): the files of dir go into the guest share. */
	public static void fill(File dir) throws Exception {
		// listFiles returns null when dir is missing or is not a directory, and then nothing is
		// copied. Subdirectories are skipped, and Files.copy without options throws if the share
		// already has a file of that name.
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isFile()) {
				Files.copy(file.toPath(), new File(publicDir(), file.getName()).toPath());
			}
		}
	}

	private static synchronized File start() throws Exception {
		// A root recorded by an earlier call means smbd is already up in this JVM.
		String dir = System.getProperty(KEY);
		if (dir != null) {
			return new File(dir);
		}
		// smbd shares its port (SO_REUSEPORT): another test JVM's server would answer part of the calls
		for (int i = 0; i < 3000 && listening(); i++) {
			Thread.sleep(100);
		}
		// The port is still taken after 3000 polls of 100 ms, about five minutes, so the run fails
		// rather than share the port.
		if (listening()) {
			throw new IllegalStateException(HOST + ":445 is served by another smbd");
		}
		File root = Files.createTempDirectory("lan-samba").toFile();
		// private holds the password database. The other folders are the state, lock, cache, pid,
		// log and ncalrpc paths the config gives smbd, so it writes nothing to the system's own
		// samba directories.
		for (String sub : new String[] {"public", "secure", "private", "state", "lock", "cache", "pid", "log", "ncalrpc"}) {
			new File(root, sub).mkdirs();
		}
		String r = root.getAbsolutePath();
		File conf = new File(root, "smb.conf");
		// The username map turns the login name tvuser into the account root. root is the account
		// smbpasswd registers and the only one secure's valid users accepts.
		Files.write(new File(root, "users.map").toPath(), ("root = " + USER + "\n").getBytes(StandardCharsets.UTF_8));
		// NT1 as the minimum protocol plus ntlm auth let the SMB1 client in. map to guest = Bad
		// User sends unknown names to guest, which public accepts and secure does not. force user
		// = root makes every client act as root inside both share paths.
		Files.write(conf.toPath(), ("[global]\n"
				+ "netbios name = LANTEST\nworkgroup = WORKGROUP\nserver role = standalone server\n"
				+ "interfaces = " + HOST + "\nbind interfaces only = yes\nsmb ports = 445\ndisable netbios = yes\n"
				+ "server min protocol = NT1\nntlm auth = yes\nmap to guest = Bad User\n"
				+ "username map = " + r + "/users.map\npassdb backend = tdbsam:" + r + "/private/passdb.tdb\n"
				+ "private dir = " + r + "/private\nstate directory = " + r + "/state\nlock directory = " + r + "/lock\n"
				+ "cache directory = " + r + "/cache\npid directory = " + r + "/pid\nncalrpc dir = " + r + "/ncalrpc\n"
				+ "log file = " + r + "/log/log.%m\nload printers = no\nprinting = bsd\nprintcap name = /dev/null\n"
				+ "disable spoolss = yes\n"
				+ "[public]\npath = " + r + "/public\nguest ok = yes\nread only = no\nforce user = root\n"
				+ "[secure]\npath = " + r + "/secure\nvalid users = root\nread only = no\nforce user = root\n")
				.getBytes(StandardCharsets.UTF_8));
		// With -s, smbpasswd reads the new password twice from standard input, so it is written
		// twice and the stream is closed before waiting.
		Process passwd = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-s", "-a", "root")
				.redirectErrorStream(true).start();
		passwd.getOutputStream().write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
		passwd.getOutputStream().close();
		if (passwd.waitFor() != 0) {
			throw new IllegalStateException("smbpasswd failed");
		}
		// -D makes smbd fork into the background, so waitFor only tells whether the daemon
		// launched, not whether it is listening yet.
		if (new ProcessBuilder("smbd", "-D", "-s", conf.getPath()).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("smbd did not start");
		}
		// smbd writes its pid here because the config's pid directory is root/pid.
		final File pidFile = new File(root, "pid/smbd.pid");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(pidFile)));
		// Polls up to 100 times at 100 ms, about ten seconds, for the port to open. It does not
		// fail if the port never opens; the listing below then throws instead.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
		// the first share listing starts samba's RPC helpers (seconds): not in the first test's time
		new SmbFile("smb://" + HOST + "/", NtlmPasswordAuthentication.ANONYMOUS).list();
		// Recorded only after the warm-up listing succeeded, so a start that threw is tried again
		// by the next call.
		System.setProperty(KEY, r);
		return root;
	}

	/**
	 * Any failure to connect, not only a refusal, counts as not listening.
	 */
	private static boolean listening() {
		try (Socket socket = new Socket(HOST, 445)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs from the shutdown hook, and destroy asks smbd to terminate normally. A missing or
	 * unreadable pid file is ignored.
	 */
	private static void stop(File pidFile) {
		try {
			long pid = Long.parseLong(new String(Files.readAllBytes(pidFile.toPath()), StandardCharsets.UTF_8).trim());
			ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
		} catch (Exception e) {
			// not started
		}
	}
}
