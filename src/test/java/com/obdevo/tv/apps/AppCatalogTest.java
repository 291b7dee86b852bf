/*
 * Tests the app catalog end to end against a MakerServer serving a temporary folder. setUp writes
 * the catalog JSON there and points AppConfig.serverUrl at the server. loadCatalog makes
 * AppCatalogManager fetch the catalog and waits while its tasks run. The tests then open the
 * catalog, essential and file-explorer screens through AppDriver and act on catalog cells, which
 * cell finds by their AppItem tag. tearDown restores the static settings the tests change, because
 * AppCatalogManager and the preferences outlive each test.
 */
package com.obdevo.tv.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.event.AppListMessage;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.util.ExtUriParser;
import com.obdevo.tv.util.ParsedExtUri;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.AppCatalogActivity;
import com.obdevo.tv.view.EssentialActivity;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.UnInstallActivity;
import com.obdevo.tv.view.model.CategoryType;
import com.squareup.otto.Subscribe;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.MakerServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppCatalogTest {
	/**
	 * Base that every poster, wide poster and download URL in the catalog is built from. The test
	 * later expects exactly URL + "apk/music.apk" as the download URL.
	 */
	static final String URL = "bug://appstore.tvfiles.example:9082/appstore/";
	static final String INSTALLED = "com.example.apps.installed";
	static final String MUSIC = "com.example.apps.music";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MakerServer server;
	private File catalogFile;
	private final List<AppListMessage> messages = new ArrayList<>();
	private final AppDriver driver = new AppDriver();

	@Before
	public void setUp() throws Exception {
		// The catalog document lives under appstore/appCata in the folder the server is given.
		// Deleting it later makes the next fetch fail.
		catalogFile = new File(tmp.getRoot(), "appstore/appCata/getAppList.action.json");
		catalogFile.getParentFile().mkdirs();
		// Three categories: two shown and one with isShow false. The second shown category also
		// holds an entry with an empty package whose downloadUrl is an ext: link starting
		// UnInstallActivity. The first load is expected to report four apps.
		Files.write(catalogFile.toPath(), ("[" + catalog("影音", true, app("极速播放器", "com.example.apps.player", true, "player")
				+ "," + app("音乐台", MUSIC, false, "music"))
				+ "," + catalog("工具", true, app("已装应用", INSTALLED, false, "tool") + ","
						+ "{\"appName\":\"卸载入口\",\"packageName\":\"\",\"downloadUrl\":\"ext:act:start_activity|data:"
						+ UnInstallActivity.class.getName() + "\"}")
				+ "," + catalog("隐藏", false, app("隐藏应用", "com.example.apps.hidden", false, "hidden")) + "]")
				.getBytes("UTF-8"));
		server = new MakerServer(tmp.getRoot(), 0);
		AppConfig.serverUrl = server.start();
	}

	@After
	public void tearDown() {
		// Finishing the screens first keeps any of them from reacting to the settings reset below.
		PackageEventsTest.closeAll(driver);
		AppConfig.serverUrl = null;
		AppConfig.silentInstallEnabled = true;
		// These fields and preferences are static, so they are reset to the values the other tests
		// assume.
		AppPreferences.setRecommend(false);
		server.stop();
	}

	/**
	 * Builds one category object. show is written unquoted as a JSON boolean, and name is inserted
	 * without escaping, so it must not contain quotes.
	 */
	private static String catalog(String name, boolean show, String apps) {
		return "{\"cataTypeName\":\"" + name + "\",\"isShow\":" + show + ",\"apps\":[" + apps + "]}";
	}

	/**
	 * For key "music" this gives the poster URL + "img/music.png", the wide poster
	 * "img/music_wide.png" and the download "apk/music.apk". top becomes isTop.
	 */
	private static String app(String name, String pkg, boolean top, String key) {
		return "{\"appName\":\"" + name + "\",\"packageName\":\"" + pkg + "\",\"isTop\":" + top
				+ ",\"poster\":\"" + URL + "img/" + key + ".png\",\"posterWide\":\"" + URL + "img/" + key
				+ "_wide.png\",\"downloadUrl\":\"" + URL + "apk/" + key + ".apk\"}";
	}

	@Subscribe
	public void onEvent(AppListMessage message) {
		messages.add(message);
	}

	/**
	 * After starting the load, waits in 100 ms steps, up to 100 of them (about 10 seconds), while
	 * the manager still reports running tasks.
	 */
	private void loadCatalog() {
		AppCatalogManager.getInstance().loadCategories();
		for (int i = 0; i < 100 && AppCatalogManager.getInstance().hasRunningTasks(); i++) {
			driver.settle(100);
		}
	}

	/**
	 * Registers the package with versionCode 3 and a MAIN/LAUNCHER activity named pkg + ".Main",
	 * so that a launch intent can resolve to it. It then broadcasts PACKAGE_ADDED as the system
	 * would.
	 */
	private static void installApp(String pkg, String label) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 3;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	@Test
	public void catalogIsFetchedSavedAndKeptWhenTheServerFails() throws Exception {
		// nothing saved yet: no item
		ReflectionHelpers.setField(AppCatalogManager.getInstance(), "catalogs", null);
		// The field is cleared by reflection because the manager is a singleton that may still
		// hold catalogs from an earlier test.
		assertNull(AppCatalogManager.getInstance().findAppItem(MUSIC));
		// Registered only around the first load, so exactly one AppListMessage is counted.
		EventBus.register(this);
		try {
			loadCatalog();
		} finally {
			EventBus.unregister(this);
		}
		// A successful fetch is also written to the app's files dir as category_app, and a later
		// failed fetch falls back to that copy.
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "category_app");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("极速播放器"));
		assertTrue(AppCatalogManager.getInstance().hasCatalogs());
		assertEquals(1, messages.size());
		assertEquals(4, messages.get(0).apps.size());

		// With the document gone the server cannot answer, so this second load must keep the
		// catalog saved by the first.
		catalogFile.delete();
		loadCatalog();
		final List<List<String>> names = new ArrayList<>();
		// The first list handed to the callback holds the category names, and the hidden category
		// is left out. The settle lets the callback run before it is read.
		AppCatalogManager.getInstance().loadPackageNames(names::add);
		driver.settle(300);
		assertEquals("[影音, 工具]", names.get(0).toString());
		assertNotNull(AppCatalogManager.getInstance().findAppItem(MUSIC));
	}

	@Test
	public void catalogScreenShowsTabsAndPostersAndCellsAct() {
		installApp(INSTALLED, "Installed");
		loadCatalog();
		Activity activity = driver.start(new Intent(RuntimeEnvironment.getApplication(), AppCatalogActivity.class), 1500);
		// The hidden category's name must be absent even though its data was served.
		assertTrue(AppDriver.texts().containsAll(List.of("影音", "工具", "极速播放器", "音乐台")));
		assertFalse(AppDriver.texts().contains("隐藏"));
		// focus goes down from 返回 into the tab row, then right to the second tab
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// Non-touch mode is needed for the D-pad keys to move focus. The second key waits longer
		// so that the new tab's cells can be drawn.
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		assertTrue(AppDriver.texts().contains("已装应用"));

		// Normal: download through DownloadService; a second click offers to cancel it
		View music = cell(activity, "音乐台");
		music.performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The first click is expected to start the service with down_action 2, the download URL
		// and a target path under /ess/.
		assertEquals(2, download.getIntExtra("down_action", 0));
		assertEquals(URL + "apk/music.apk", download.getStringExtra("down_url"));
		assertTrue(download.getStringExtra("down_path").contains("/ess/"));
		assertEquals(View.VISIBLE, music.findViewById(R.id.item_progress).getVisibility());
		music.performClick();
		// The second click on a downloading cell opens a dialog, and its confirm sends down_action
		// 3. The cell then goes back to Normal and hides its progress.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buttton).performClick();
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("down_action", 0));
		assertEquals(AppItem.StatusType.Normal, ((AppItem) music.getTag()).type);
		assertEquals(View.GONE, music.findViewById(R.id.item_progress).getVisibility());

		// Installed: the confirm launches the app
		cell(activity, "已装应用").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buttton).performClick();
		// For an installed app the confirm starts an activity in that package, which resolves
		// through the launcher activity added by installApp.
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(INSTALLED, launch.getComponent().getPackageName());

		// ext: link opens the in-app screen
		cell(activity, "卸载入口").performClick();
		// The ext: link's start is awaited before checking the resumed screen.
		driver.settle(500);
		assertTrue(driver.current() instanceof UnInstallActivity);
	}

	@Test
	public void downloadedCellInstallsAndTurnsInstalledWhenThePackageArrives() throws Exception {
		// Puts a real apk from the test resources where the served folder answers for
		// apk/music.apk.
		File apk = new File(tmp.getRoot(), "appstore/apk/music.apk");
		apk.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/apps/music.apk")) {
			Files.copy(in, apk.toPath());
		}
		// With silent install off, a finished download must fall back to the system installer, an
		// external intent the driver records.
		AppConfig.silentInstallEnabled = false;
		loadCatalog();
		Activity activity = driver.start(new Intent(RuntimeEnvironment.getApplication(), AppCatalogActivity.class), 1500);
		cell(activity, "音乐台").performClick();
		// Waits up to 50 × 100 ms for the cell's item to reach Downloaded. The cell is looked up
		// again on each pass.
		for (int i = 0; i < 50 && ((AppItem) cell(activity, "音乐台").getTag()).type != AppItem.StatusType.Downloaded; i++) {
			driver.settle(100);
		}
		View music = cell(activity, "音乐台");
		assertEquals(View.VISIBLE, music.findViewById(R.id.item_icon).getVisibility());
		// the finished download opens the installer by itself, a click on the cell opens it again
		driver.settle(500);
		// Counting the installer intents already recorded means the one caused by this click is
		// found at index installers.
		int installers = driver.external.size();
		music.performClick();
		driver.settle(100);
		assertEquals(installers + 1, driver.external.size());
		assertEquals("application/vnd.android.package-archive", driver.external.get(installers).getType());

		// the installer is done: the app knows the package, and the catalog reloads when it shows again
		installApp(MUSIC, "Music");
		// Waits until PackageBusiness has processed the PACKAGE_ADDED broadcast.
		for (int i = 0; i < 50 && !PackageBusiness.getInstance().isInstalled(MUSIC); i++) {
			driver.settle(100);
		}
		// A pause followed by a resume stands for the screen showing again, which is when the
		// catalog reloads and the cell turns Installed.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		driver.settle(700);
		assertEquals(AppItem.StatusType.Installed, ((AppItem) cell(activity, "音乐台").getTag()).type);
	}

	@Test
	public void apkCategoryOffersTheCatalogAppsNotYetInstalled() {
		installApp(INSTALLED, "Installed");
		loadCatalog();
		// With recommendations on and the saved category set to Apk, the file explorer opens on
		// the apk category. The catalog apps not yet installed must appear there, and INSTALLED
		// must not.
		AppPreferences.setRecommend(true);
		PrefUtil.putInt("s_category", CategoryType.Apk.ordinal());
		driver.start(new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class), 1500);
		List<String> texts = AppDriver.texts();
		assertTrue(texts.toString(), texts.containsAll(List.of("极速播放器", "音乐台")));
		assertFalse(texts.contains("已装应用"));
	}

	@Test
	public void essentialScreenShowsTheCatalog() {
		loadCatalog();
		driver.start(new Intent(RuntimeEnvironment.getApplication(), EssentialActivity.class), 1000);
		assertTrue(AppDriver.texts().containsAll(List.of("极速播放器", "音乐台", "已装应用")));
	}

	@Test
	public void extLinkParsing() {
		// Fields are separated by | as key:value pairs. The trailing "x" has no colon and is
		// expected not to disturb data, which stays "a.B".
		ParsedExtUri uri = ExtUriParser.parse("ext:act:start_activity|enc:utf8|data:a.B|x");
		assertEquals("start_activity", uri.action);
		assertEquals("utf8", uri.encoding);
		assertEquals("a.B", uri.data);
		// Without an enc field the data is still found.
		assertEquals("a.B", ExtUriParser.parse("ext:act:start_activity|data:a.B").data);
		assertFalse(ExtUriParser.isExtUri("http://a/b.apk"));
	}

	/**
	 * Fails the test, naming the title, when no cell carries it.
	 */
	private static View cell(Activity activity, String title) {
		View found = find(activity.getWindow().getDecorView(), title);
		assertNotNull(title, found);
		return found;
	}

	/**
	 * Depth-first search of the view tree that returns the first view whose tag is an AppItem with
	 * that appName. It returns null when no view matches.
	 */
	private static View find(View view, String title) {
		if (view.getTag() instanceof AppItem && title.equals(((AppItem) view.getTag()).appName)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
