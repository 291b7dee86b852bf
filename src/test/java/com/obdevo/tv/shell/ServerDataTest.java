/*
 * Checks how the app refreshes its server data at startup. It fetches the resource list, then
 * fetches each listed resource once that resource's period has passed. Every test first calls
 * serve, which copies the sample data into a temporary folder, starts a MakerServer on that copy,
 * points AppConfig.serverUrl at it and writes the stored list file. replace can then edit a served
 * JSON file in place. The order is always serve, any replace calls, CdDataCache.load, then a
 * config load, because the cache reads the stored list only when load runs.
 */
package com.obdevo.tv.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.splash.SplashPageBean;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.cache.KeyValueConfig;
import com.obdevo.tv.business.config.ConfigManager;
import com.obdevo.tv.business.splash.SplashBusiness;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.MakerServer;

/**
 * The start's server-data refresh: the resource list, then each resource once its period has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
	/**
	 * Each test gets a fresh temporary folder, so edits made by replace never reach another test
	 * or the sample data itself.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();
	/**
	 * The folder the server serves from; replace writes into it, so an edit shows up on the next
	 * request.
	 */
	private File data;
	private MakerServer server;

	/** Serves a copy of the sample data; the stored resource list (read by CdDataCache.load) is the given one. */
	private void serve(String storedList) throws Exception {
		data = tmp.newFolder("data");
		FileUtils.copyDirectory(new File("stubs/server/data"), data);
		server = new MakerServer(data, 0);
		// start returns the base address, and the app sends every request there for the rest of
		// the test.
		AppConfig.serverUrl = server.start();
		// resList2 in the app's files folder is what CdDataCache.load reads as the stored list,
		// with each resource's period and last request time; "[]" makes every served resource due.
		FileUtils.writeStringToFile(new File(GlobalApplication.appContext.getFilesDir(), "resList2"), storedList, StandardCharsets.UTF_8);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void replace(String file, String from, String to) throws Exception {
		// Every edited response lives under appstore/appstore inside the copied data.
		File f = new File(data, "appstore/appstore/" + file);
		FileUtils.writeStringToFile(f, FileUtils.readFileToString(f, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
	}

	/**
	 * Starts a config load and polls in 100 ms steps, up to 100 times (about 10 s), for its
	 * callback. Exactly one result must arrive. A further 2 s lets the resource fetches that
	 * follow finish before the result is returned; the result is null when the list could not be
	 * fetched.
	 */
	private Object configLoad() {
		List<Object> results = new ArrayList<>();
		ConfigManager.getInstance().load(results::add);
		for (int i = 0; i < 100 && results.isEmpty(); i++) {
			driver.settle(100);
		}
		assertEquals(1, results.size());
		driver.settle(2000);
		return results.get(0);
	}

	@Test
	public void startupLoadsTheListThenEveryResource() throws Exception {
		serve("[]");
		// Adds a res_short entry at the front of the served list with a 60 s period; 60 is under
		// the 300 s floor, so the cache must not keep its URL.
		replace("getResConfig.action.json", "[", "[{\"resName\": \"res_short\", \"resUrl\": \"bug://h/x\", \"resTime\": 60},");
		// Moves the splash page's end one day later so the page is still valid and is saved as the
		// custom splash.
		replace("getSplash.action.json", "2015-06-18T00:00:00Z\",\n    \"showsends", "2015-06-19T00:00:00Z\",\n    \"showsends");
		CdDataCache.getInstance().load();
		assertNotNull(configLoad());
		assertEquals("down.example/tv", KeyValueConfig.getInstance().getUrl("aria_server_url", null));
		assertTrue(SplashBusiness.getInstance().hasCustomSplash());
		assertNull("a period under 5 min is refused", CdDataCache.getInstance().getResUrl("res_short"));

		// With the server gone the next load fails. The list stored by the first load must survive
		// the failure, so res_kv still resolves.
		server.stop();
		assertNull("an unreachable server gives no list", configLoad());
		assertNotNull("and the stored list stays", CdDataCache.getInstance().getResUrl("res_kv"));
	}

	@Test
	public void storedResourcesAreFetchedAgainOnlyOnceTheirPeriodHasPassed() throws Exception {
		long now = System.currentTimeMillis();
		// Both stored entries were last requested 3601000 ms (3601 s) ago. res_kv has a 3600 s
		// period, so it is due again; res_splash has 21600 s, so it is not.
		serve("[{\"resName\": \"res_kv\", \"resUrl\": \"bug://appstore.example:9082/appstore/appstore/getResKv.action\", "
				+ "\"resTime\": 3600, \"lastRequestTime\": " + (now - 3601000) + "},"
				+ "{\"resName\": \"res_splash\", \"resUrl\": \"bug://appstore.example:9082/appstore/appstore/getSplash.action\", "
				+ "\"resTime\": 21600, \"lastRequestTime\": " + (now - 3601000) + "}]");
		// Both responses are edited, so a refetch would be visible: res_kv must return the new
		// URL, and the splash must not pick up the new name.
		replace("getResKv.action.json", "down.example/tv", "down.example/tv3");
		replace("getSplash.action.json", "开机大图", "新图");
		CdDataCache.getInstance().load();
		driver.settle(2000);
		assertEquals("down.example/tv3", KeyValueConfig.getInstance().getUrl("aria_server_url", null));
		SplashPageBean page = SplashBusiness.getInstance().getSplashPage();
		assertTrue(page == null || !"新图".equals(page.getShowName()));
	}

	@Test
	public void splashPageShowsWhileValidAndCountsDownItsShows() throws Exception {
		serve("[]");
		// Keeps the page valid and cuts its shows to 2, so two onSplashShown calls use it up.
		replace("getSplash.action.json", "2015-06-18T00:00:00Z\",\n    \"showsends", "2015-07-01T00:00:00Z\",\n    \"showsends");
		replace("getSplash.action.json", "\"showCount\": 5", "\"showCount\": 2");
		CdDataCache.getInstance().load();
		configLoad();
		SplashBusiness splash = SplashBusiness.getInstance();
		assertTrue(new File(splash.getSplashPage().getLocalPath()).isFile());
		// One show is spent before the refresh; the refresh must not reset the count, and the
		// second show then leaves none.
		splash.onSplashShown();
		splash.refresh();
		driver.settle(1500);
		assertTrue("a refresh keeps the shows left", splash.hasCustomSplash());
		splash.onSplashShown();
		assertFalse(splash.hasCustomSplash());

		// These three edits give the page more shows but a range that has already ended, so the
		// refresh must still leave no custom splash.
		replace("getSplash.action.json", "\"showCount\": 2", "\"showCount\": 9");
		replace("getSplash.action.json", "2099-12-31", "2015-02-01");
		replace("getSplash.action.json", "2015-07-01T00:00:00Z\",\n    \"showsends", "2016-07-01T00:00:00Z\",\n    \"showsends");
		splash.refresh();
		driver.settle(1500);
		assertFalse("an ended page never shows", splash.hasCustomSplash());
	}
}
