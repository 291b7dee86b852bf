/*
 * Checks the app's download-complete receiver. A helper enqueues a request in Robolectric's
 * DownloadManager, sets its status, broadcasts ACTION_DOWNLOAD_COMPLETE for its id and reports
 * which service, if any, the receiver started.
 */
package com.obdevo.tv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obdevo.tv.system.service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A finished system download starts the media scan; a failed one does not. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
	private Intent complete(int status) {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/a.bin"));
		long id = manager.enqueue(request);
		// The status is set on the shadow request after enqueue, so the receiver sees it when it
		// looks up this id.
		shadowOf(request).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Broadcasts are delivered on the main looper, so it is run to idle before checking for a
		// started service.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService removes the intent it returns, so the second call sees only what
		// the failed download started; null means nothing was started.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void successfulDownloadStartsScanFailedDoesNot() {
		Intent scan = complete(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(BackgroundService.class.getName(), scan.getComponent().getClassName());
		// Action 1 is the same value the explorer tests pass to BackgroundService to start a scan.
		assertEquals(1, scan.getIntExtra("action", 0));
		assertNull(complete(DownloadManager.STATUS_FAILED));
	}
}
