/*
 * Exercises FileOpener's ways of opening an explorer file: the open-with dialog and its remembered
 * choice, the open-as panel for unknown types, type names and recommended apps from server data,
 * player rows added by a package broadcast, the scheme check on remembered apps and the apk
 * installer route. The static helpers app, waitFor and started are shared with GpkInstallTest.
 * handler() registers a fake installed app whose activity accepts ACTION_VIEW on file URIs of one
 * MIME type, and the intents the opener starts are read back from the shadow application in launch
 * order.
 */
package com.obdevo.tv.opening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.cache.CdDataCache;
import com.obdevo.tv.business.cache.OpenFileCache;
import com.obdevo.tv.business.download.DownloadManager;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.util.PackageUtils;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.dialog.RecommendAppDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.MakerServer;

/**
 * Opening a file from the explorer (FileOpener, as FileInteractionHub.openFile calls it): the
 * remembered app, the open-with dialog and the intent that leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OpenFileTest {
	/**
	 * Files made by file() live here, so their paths differ per test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		// setup() drives the activity to resumed so the opener's dialogs can attach to it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls up to 500 rounds, each running queued main-looper work and sleeping 20 ms, so about
	 * ten seconds at most, giving background threads time to post results; it idles once more
	 * after the loop so work posted in the last round also runs, then fails with the description
	 * if the condition still does not hold.
	 */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("waiting for " + what, done.getAsBoolean());
	}

	/**
	 * Removes and returns the oldest started intent, or null when none is queued; each call
	 * consumes one, so a second call sees the next launch.
	 */
	static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Writes four bytes so the file exists with content, then builds its FileItem with
	 * FileUtils.getFileInfo.
	 */
	private FileItem file(String name) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), "data".getBytes(StandardCharsets.UTF_8));
		return FileUtils.getFileInfo(f);
	}

	private static FileItem smb(String name) {
		FileItem item = new FileItem();
		item.fileName = name;
		item.filePath = "smb://127.0.0.1/public/" + name;
		return item;
	}

	/** An installed app whose activity views the given type from files. */
	static ComponentName handler(String pkg, String label, String mime) throws Exception {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		// The activity is registered first because the shadow package manager only attaches intent
		// filters to activities it knows.
		ComponentName component = new ComponentName(pkg, pkg + ".ViewActivity");
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit ACTION_VIEW intents always carry CATEGORY_DEFAULT, so the filter must declare
		// it to match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		filter.addDataType(mime);
		pm.addIntentFilterForActivity(component, filter);
		return component;
	}

	/**
	 * The dialog may be opened after work off the main thread, so this polls until the newest
	 * dialog is a showing RecommendAppDialog.
	 */
	private RecommendAppDialog dialog() throws InterruptedException {
		waitFor("the open-with dialog", () -> ShadowDialog.getLatestDialog() instanceof RecommendAppDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (RecommendAppDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Checks only the view's own visibility; a VISIBLE child of a GONE parent still counts as
	 * shown.
	 */
	private static boolean shown(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void launcherQueryListsLauncherActivitiesWithoutTheDefaultCategory() throws Exception {
		ComponentName game = handler("com.example.tv.game", "Game", "video/mp4");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, launcher);
		// The launcher filter added above has no CATEGORY_DEFAULT, so this match shows
		// queryActivities also lists activities whose filters lack it.
		assertTrue(PackageUtils.queryActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.stream().anyMatch(app -> game.getClassName().equals(app.activityName)));
	}

	@Test
	public void openWithDialogLaunchesTheChosenActivityAndRemembersIt() throws Exception {
		// Robolectric's MimeTypeMap starts with no mappings, so pdf is mapped here for the file to
		// get a type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		ComponentName viewer = handler("com.example.pdfview", "PDF 查看器", "application/pdf");
		FileItem book = file("book.pdf");
		FileOpener.openFileByType(activity, book, null);

		RecommendAppDialog dialog = dialog();
		assertTrue(AppDriver.texts().contains("book.pdf"));
		assertTrue(AppDriver.texts().contains("PDF 查看器"));
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.open_file_apps);
		// Only the one registered viewer is offered, as a single row.
		assertEquals(1, rows.getChildCount());
		((CheckBox) dialog.findViewById(R.id.remember_choice)).setChecked(true);
		rows.getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = started();
		assertEquals(viewer, intent.getComponent());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(book.filePath)), intent.getData());
		assertEquals("application/pdf", intent.getType());

		FileItem other = file("other.pdf");
		FileOpener.openFileByType(activity, other, null);
		// A different pdf now goes straight to the remembered viewer; waitFor lets a posted launch
		// run before reading it.
		waitFor("the remembered app", () -> shadowOf(app()).peekNextStartedActivity() != null);
		intent = started();
		assertEquals("the remembered app starts without a dialog", viewer, intent.getComponent());
		assertEquals(Uri.fromFile(new File(other.filePath)), intent.getData());
		assertFalse(dialog.isShowing());
		// The newest dialog is still the first one, so no second dialog was created.
		assertTrue(dialog == ShadowDialog.getLatestDialog());
	}

	@Test
	public void unknownTypeCanBeOpenedAsVideoWithTheAppsOwnPlayer() throws Exception {
		// No MIME mapping exists for .xyz, so the app list stays hidden and the open-as panel
		// shows instead.
		FileItem clip = file("clip.xyz");
		FileOpener.openFileByType(activity, clip, null);
		RecommendAppDialog dialog = dialog();
		assertFalse(shown(dialog, R.id.open_file_apps_container));
		waitFor("the open-as panel", () -> shown(dialog, R.id.open_with_panel));

		dialog.findViewById(R.id.open_as_video).performClick();
		// Choosing video fills the list with video players, and its first row is the app's own
		// player.
		waitFor("video players", () -> shown(dialog, R.id.open_file_apps_container));
		assertFalse(shown(dialog, R.id.open_with_panel));
		assertTrue("the app's own entry", AppDriver.texts().contains("投屏播放"));
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.open_file_apps);
		rows.getChildAt(0).performClick();
		Intent intent = started();
		assertEquals(new ComponentName(app(), "com.obdevo.tv.view.VideoPlayActivity"), intent.getComponent());
		// The chosen open-as type, not one derived from the file, goes into the intent.
		assertEquals("video/*", intent.getType());
		assertEquals(Uri.fromFile(new File(clip.filePath)), intent.getData());
	}

	@Test
	public void serverDataNamesTheTypeAndRecommendsAnApp() throws Exception {
		MakerServer server = new MakerServer(new File("stubs/server/data"), 0);
		AppConfig.serverUrl = server.start();
		try {
			// Seeds the saved resource list with a single res_open_file entry with a resTime of
			// 86400, so the open-file data comes from the stub server.
			Files.write(new File(app().getFilesDir(), "resList2").toPath(), ("[{\"resName\": \"res_open_file\", \"resUrl\": "
					+ "\"bug://appstore.example:9082/appstore/appstore/getOpenFile.action\", \"resTime\": 86400}]").getBytes());
			CdDataCache.getInstance().load();
			// the cache may hold the data of an earlier run: the saved file tells that this one fetched it
			waitFor("the open-file data", () -> new File(app().getFilesDir(), "res_open_file").length() > 0);
			OpenFileCache cache = OpenFileCache.getInstance();
			// The server data maps the epub extension to a MIME type and recommends an app for
			// epub but none for txt.
			assertEquals("application/epub+zip", cache.getMimeTypeByPath("/books/novel.epub"));
			assertEquals("文档阅读器", cache.getRecommendApp("epub").title);
			assertNull(cache.getRecommendApp("txt"));

			FileOpener.openFileByType(activity, file("novel.epub"), null);
			RecommendAppDialog dialog = dialog();
			assertTrue(AppDriver.texts().contains("电子书"));
			assertTrue(AppDriver.texts().contains("文档阅读器"));
			// With no installed app for the type, the recommend and no-apps panels show, and the
			// open-as panel stays hidden until open_with_button is pressed.
			assertTrue(shown(dialog, R.id.recommend_panel) && shown(dialog, R.id.no_apps_panel));
			assertFalse(shown(dialog, R.id.open_with_panel));
			dialog.findViewById(R.id.open_with_button).performClick();
			waitFor("the open-as panel", () -> shown(dialog, R.id.open_with_panel));

			// Download closes the dialog and queues a task keyed by the recommended app's
			// packageUrl; the loop settles up to 50 times 100 ms for the task to appear.
			dialog.findViewById(R.id.recommend_download_button).performClick();
			assertFalse(dialog.isShowing());
			String apk = cache.getRecommendApp("epub").packageUrl;
			AppDriver driver = new AppDriver();
			for (int i = 0; i < 50 && DownloadManager.getInstance().getTask(apk) == null; i++) {
				driver.settle(100);
			}
			assertNotNull("the recommended app is downloaded", DownloadManager.getInstance().getTask(apk));
		} finally {
			// The server stops even when an assert fails, so it does not outlive the test.
			server.stop();
		}
	}

	@Test
	public void playerRowsFromThePackageReceiverLaunchByMimeAndScheme() throws Exception {
		// Only the broadcast is sent, with no package added to the shadow package manager, so
		// whatever opens files below comes from the receiver's handling of it.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.molitv.android")));
		shadowOf(Looper.getMainLooper()).idle();
		ComponentName player = new ComponentName("com.molitv.android", "com.molitv.android.activity.MReliPlayerActivity");
		AtomicBoolean copied = new AtomicBoolean();

		FileItem movie = file("movie.mkv");
		// The callback records whether the opener chose to copy the file before opening it instead
		// of launching.
		FileOpener.openFile(activity, movie, () -> copied.set(true), null);
		Intent intent = started();
		assertEquals(player, intent.getComponent());
		assertEquals("file", intent.getScheme());
		// The opened local path is stored under s_open_file_path.
		assertEquals(movie.filePath, PrefUtil.getString("s_open_file_path", null));

		FileOpener.openFile(activity, smb("song.mp3"), () -> copied.set(true), null);
		intent = started();
		assertEquals(player, intent.getComponent());
		assertEquals("audio/*", intent.getType());
		assertTrue(intent.getDataString(), intent.getDataString().startsWith("http://127.0.0.1:"));
		assertFalse(copied.get());

		FileOpener.openFile(activity, smb("notes.pdf"), () -> copied.set(true), null);
		// An SMB pdf is not streamed; the copy callback runs instead.
		assertTrue("other SMB types are copied first", copied.get());

		// After the removal broadcast the same movie gets the open-with dialog and nothing is
		// launched.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.molitv.android")));
		shadowOf(Looper.getMainLooper()).idle();
		FileOpener.openFile(activity, movie, () -> copied.set(true), null);
		dialog();
		assertNull(started());
	}

	@Test
	public void rememberedAppMatchesTheSchemeToo() throws Exception {
		RelateInfoBean row = new RelateInfoBean();
		row.setMime("image/*");
		row.setScheme("file");
		row.setPackageName("com.example.gallery");
		row.setClassName("com.example.gallery.Show");
		CommonDbHelper.getInstance().getDao(RelateInfoBean.class).create(row);

		FileOpener.openFile(activity, file("photo.jpg"), null, null);
		assertEquals(new ComponentName("com.example.gallery", "com.example.gallery.Show"), started().getComponent());

		// The same name over SMB does not match the row's file scheme, so the dialog asks; its
		// first row opens the app's own PhotoViewActivity.
		FileOpener.openFile(activity, smb("photo.jpg"), null, null);
		RecommendAppDialog dialog = dialog();
		assertNull("a streamed picture is no file: the dialog asks", started());
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.open_file_apps);
		rows.getChildAt(0).performClick();
		assertEquals(new ComponentName(app(), "com.obdevo.tv.view.PhotoViewActivity"), started().getComponent());
	}

	@Test
	public void apkGoesToTheInstaller() throws Exception {
		// AppConfig is static state shared by every test, so the flag is restored in finally.
		boolean silent = AppConfig.silentInstallEnabled;
		try {
			AppConfig.silentInstallEnabled = false;
			FileItem apk = file("tool.apk");
			FileOpener.openFileByType(activity, apk, null);
			Intent intent = started();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("application/vnd.android.package-archive", intent.getType());
			assertEquals("file://" + apk.filePath, intent.getDataString());

			// with root the silent install runs pm, which fails here: the installer is the fallback
			AppConfig.silentInstallEnabled = true;
			FileOpener.openFileByType(activity, apk, null);
			waitFor("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
			// Whichever route runs, the installer intent carries the same file URI.
			assertEquals("file://" + apk.filePath, started().getDataString());
		} finally {
			AppConfig.silentInstallEnabled = silent;
		}
	}
}
