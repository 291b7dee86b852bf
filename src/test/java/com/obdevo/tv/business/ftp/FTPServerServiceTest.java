/*
 * Starts FTPServerService under Robolectric with a temporary folder as its root. It then speaks
 * raw FTP to the service over loopback to prove that an anonymous client can log in and list that
 * folder. Destroying the service must then report it stopped. send writes one CRLF-terminated
 * command and hands off to reply, which reads the control connection up to the final reply line.
 * Only the three-digit reply codes are checked.
 */
package com.obdevo.tv.business.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FTPServerServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servesSharedFolderToAnonymousUntilStopped() throws Exception {
		File share = tmp.newFolder("share");
		new File(share, "movie.mp4").createNewFile();
		// The root is set before the service is built, so the NLST below is expected to list only
		// movie.mp4.
		ftpserver.AppContext.setRootDir(share);
		ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class).create().startCommand(0, 1);
		assertTrue(FTPServerService.isRunning());
		assertEquals("ftp://127.0.0.1:" + FTPServerService.PORT, FTPServerService.getAddress());

		try (Socket control = new Socket("127.0.0.1", FTPServerService.PORT)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream()));
			Writer out = new OutputStreamWriter(control.getOutputStream());
			assertTrue(reply(in).startsWith("220"));
			assertTrue(send(out, in, "USER anonymous").startsWith("331"));
			assertTrue(send(out, in, "PASS guest@").startsWith("230"));
			// The PASV reply ends with the data port's two bytes as "...,p1,p2)", and the regex
			// takes that last pair.
			Matcher port = Pattern.compile("(\\d+),(\\d+)\\)").matcher(send(out, in, "PASV"));
			assertTrue(port.find());
			// The port is p1*256+p2, so "195,149)" gives 195*256+149 = 50069. The data socket
			// connects before NLST is sent.
			try (Socket data = new Socket("127.0.0.1", Integer.parseInt(port.group(1)) * 256 + Integer.parseInt(port.group(2)))) {
				assertTrue(send(out, in, "NLST").startsWith("150"));
				assertEquals("movie.mp4", new BufferedReader(new InputStreamReader(data.getInputStream())).readLine());
			}
			// The 226 comes on the control connection after the listing, so it is read once the
			// data socket has closed.
			assertTrue(reply(in).startsWith("226"));
		}

		service.destroy();
		assertFalse(FTPServerService.isRunning());
	}

	private static String send(Writer out, BufferedReader in, String command) throws IOException {
		out.write(command + "\r\n");
		out.flush();
		return reply(in);
	}

	private static String reply(BufferedReader in) throws IOException {
		String line;
		do {
			line = in.readLine();
		} while (!line.matches("\\d{3} .*"));
		return line;
	}
}
