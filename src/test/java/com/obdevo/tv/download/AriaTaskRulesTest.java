/*
 * Builds AriaTask rows from aria2 status JSON parsed with Gson, and checks how a row turns that
 * status into state, progress, remaining time, title and path for both torrent and plain
 * downloads.
 */
package com.obdevo.tv.download;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.business.download.aria.AriaTask;
import com.obdevo.tv.business.download.aria.item.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a row reads aria2's status: state, progress, remaining time, name and path. */
@RunWith(RobolectricTestRunner.class)
public class AriaTaskRulesTest {
	private static AriaTask task(String json) {
		// Single quotes are swapped for double quotes so the cases can be written inline. Fields
		// absent from the JSON stay at Gson's defaults.
		return new AriaTask(new Gson().fromJson(json.replace('\'', '"'), Status.class));
	}

	@Test
	public void stateFollowsAria2Status() {
		String[][] cases = {{"active", "Running"}, {"waiting", "Pending"}, {"paused", "Paused"},
				{"complete", "Success"}, {"error", "Fail"}, {"removed", "Fail"}, {"other", "Unknown"}};
		for (String[] c : cases) {
			// The status string is the failure message, so a failing case names itself. Both error
			// and removed map to Fail, and any unlisted status maps to Unknown.
			assertEquals(c[0], DownloadState.valueOf(c[1]), task("{'status':'" + c[0] + "'}").getState());
		}
	}

	@Test
	public void torrentRowUsesItsFolderAndPlainRowItsFile() {
		AriaTask torrent = task("{'status':'active','totalLength':'1000','completedLength':'250','downloadSpeed':'10',"
				+ "'dir':'/d','files':[{'path':'/d/show/a.bin'}],'bittorrent':{'info':{'name':'show'}}}");
		// Progress is 250 of 1000, which is 25. The ETA is (1000 - 250) / 10 = 75 s, shown as
		// 01:15.
		assertEquals(25, torrent.getProgress());
		assertEquals("01:15", torrent.getEta());
		assertEquals("show", torrent.getTitle());
		// A torrent row's path is dir plus the torrent's name, its folder, rather than its first
		// file.
		assertEquals("/d/show", torrent.getFilePath());

		AriaTask plain = task("{'status':'waiting','totalLength':'0','completedLength':'0','downloadSpeed':'0',"
				+ "'dir':'/d','files':[{'path':'/d/x.iso'}]}");
		assertEquals(0, plain.getProgress());
		// With zero length and zero speed the row shows 0 and the --:-- placeholder.
		assertEquals("--:--", plain.getEta());
		assertEquals("x.iso", plain.getTitle());
		assertEquals("/d/x.iso", plain.getFilePath());
	}
}
