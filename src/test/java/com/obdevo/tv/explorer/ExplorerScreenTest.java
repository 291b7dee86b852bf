/*
 * Opens FileExplorerActivity the way the app does, by writing the category, source and path prefs
 * it reads at start. It then drives the screen with remote keys and menu clicks through AppDriver.
 * Helpers reach into the activity by reflection for its FileInteractionHub and its current list
 * view, to read the names shown and to move the selection. closeScreens finishes every screen and
 * resets the view mode and sort, so each test starts from the same state.
 */
package com.obdevo.tv.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.event.PackageEvent;
import com.obdevo.tv.business.event.PackageEventType;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.db.CategoryDbHelper;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.VolumeActivity;
import com.obdevo.tv.view.menu.FileInteractionHub;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The explorer screen as StartupActivity and the volume screen open it (the three prefs), driven with
 * the remote's keys on files the test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExplorerScreenTest {
	private final AppDriver driver = new AppDriver();
	private final Storage storage = new Storage();
	private FileExplorerActivity activity;

	/** Screens left resumed would stay on the bus and take the next test's events. */
	@After
	public void closeScreens() {
		// The top screen is finished until none is left, and settle lets each finish take effect
		// before the next check.
		while (driver.current() != null) {
			driver.current().finish();
			driver.settle(50);
		}
		// View mode and sort are stored prefs, so a test that changes them would otherwise leak
		// into the next.
		AppPreferences.setViewMode(1);
		AppPreferences.setSortKey(SortKey.name);
	}

	/** A TV has no touch mode: the remote's cursor selects. */
	private void open(CategoryType category, String path) {
		// Without touch mode, setSelection in focus() moves the remote's cursor.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		PrefUtil.putInt("s_category", category.ordinal());
		PrefUtil.putInt("s_f_m", FileSource.Normal.ordinal());
		PrefUtil.putString("s_exp_cur_file_path", path);
		// After the start, the driver waits 1500 ms so the first listing can load.
		activity = (FileExplorerActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class), 1500);
	}

	private FileInteractionHub hub() {
		// fileBrowser is a private field of the activity, read through reflection.
		return ReflectionHelpers.getField(activity, "fileBrowser");
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (FileItem item : hub().getAllFiles()) {
			names.add(item.fileName);
		}
		return names;
	}

	private void focus(String name) {
		AbsListView list = ReflectionHelpers.getField(activity, "currentListView");
		list.requestFocus();
		// The selection uses the position in the hub's list, so the order on screen must match
		// names().
		list.setSelection(names().indexOf(name));
		driver.settle(200);
	}

	private void enter(String name) {
		focus(name);
		// DPAD_CENTER opens the selected row, and the wait gives the new listing time to load.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void service(int action) {
		GlobalApplication.appContext.startService(new Intent(GlobalApplication.appContext, BackgroundService.class)
				.putExtra("action", action));
		// The test blocks until the scan that the service action starts has finished.
		driver.awaitScan();
	}

	/** MENU, then the item of that title in the right panel's first or second column. */
	private void menu(String title) {
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		for (int id : new int[] { R.id.right_panel_list1, R.id.right_panel_list2 }) {
			List<View> windows = AppDriver.windows();
			// The menu opens as a new window, which is the last one in windows().
			ListView list = windows.get(windows.size() - 1).findViewById(id);
			for (int i = 0; i < list.getCount(); i++) {
				if (((MenuItem) list.getItemAtPosition(i)).getTitle().equals(title)) {
					list.performItemClick(list.getChildAt(i), i, i);
					driver.settle(1000);
					return;
				}
			}
			// Moving right puts focus on the second column before it is searched.
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void browseAFolderEnterItAndGoBack() throws Exception {
		storage.file("Alpha/inner.txt", 10);
		storage.file("beta.txt", 10);
		storage.file("Music/song.mp3", 10);
		open(CategoryType.File, storage.root.getPath());
		// Folders come first, then files. The known Music folder also brings its description text
		// onto the screen.
		assertEquals(List.of("Alpha", "Music", "beta.txt"), names());
		assertTrue(AppDriver.texts().contains("音乐"));

		enter("Alpha");
		assertEquals(List.of("inner.txt"), names());
		// The title shows the path and then the item count.
		assertEquals(storage.root.getPath() + "/Alpha   1 项", text(R.id.title_text));
		// title_action goes up one level, back to the root listing.
		activity.findViewById(R.id.title_action).performClick();
		driver.settle(1000);
		assertEquals(List.of("Alpha", "Music", "beta.txt"), names());

		enter("Alpha");
		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		// At a subfolder, BACK goes up to its parent; at the root, it leaves for VolumeActivity.
		assertEquals(storage.root.getPath(), hub().getCurrentPath());
		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		assertTrue(driver.current() instanceof VolumeActivity);
	}

	@Test
	public void gridModeFooterShowsNameSizeAndFolderDescription() throws Exception {
		// The mode is set before open, so the screen starts in the mode whose footer this test
		// reads.
		AppPreferences.setViewMode(0);
		storage.file("Music/song.mp3", 10);
		storage.file("beta.txt", 2048);
		open(CategoryType.File, storage.root.getPath());
		focus("Music");
		assertEquals("Music", text(R.id.footer_text));
		// A folder with a known media name shows its description in brackets instead of a size.
		assertEquals("(音乐)", text(R.id.files_size_info));
		focus("beta.txt");
		// A file shows its length formatted by Formatter, in brackets.
		assertEquals("(" + Formatter.formatFileSize(activity, 2048) + ")", text(R.id.files_size_info));
	}

	@Test
	public void mediaCategoriesShowBucketsAndTheirFiles() throws Exception {
		storage.file("Movies/trip.mp4", 200_000);
		storage.file("Music/song.mp3", 5_000);
		storage.apk("Download/pending.apk");
		// The scan fills category.db before any category is opened.
		service(1);

		open(CategoryType.Video, "");
		// The Video category lists buckets named after their folders in capitals. Entering one
		// lists its files and adds the bucket name to the title.
		assertEquals(List.of("MOVIES"), names());
		assertEquals("视频   1 项", text(R.id.title_text));
		enter("MOVIES");
		assertEquals(List.of("trip.mp4"), names());
		assertEquals("视频 - MOVIES（本地）   1 项", text(R.id.title_text));
		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		assertEquals(List.of("MOVIES"), names());

		open(CategoryType.Music, "");
		// Music lists its songs directly, with no bucket level.
		assertEquals(List.of("song.mp3"), names());
		open(CategoryType.Apk, "");
		assertEquals(List.of("pending.apk"), names());
		// The APK row shows its install state text.
		assertTrue(AppDriver.texts().contains("Pending"));
		assertTrue(new File(storage.root, "Download/pending.apk").delete());
		// Once the file is deleted and an Install event arrives for its package, the row leaves
		// the list.
		EventBus.post(new PackageEvent("com.example.apps.pending", PackageEventType.Install));
		driver.settle(1000);
		assertEquals(List.of(), names());
	}

	@Test
	public void menuSwitchesToGridSortsByDateAndRescans() throws Exception {
		storage.file("b.txt", 10).setLastModified(3_000_000L);
		storage.file("a.txt", 10).setLastModified(1_000_000L);
		storage.file("Movies/trip.mp4", 200_000);
		open(CategoryType.File, storage.root.getPath());
		assertEquals(List.of("Movies", "a.txt", "b.txt"), names());
		menu("图标显示");
		assertTrue(ReflectionHelpers.getField(activity, "currentListView") instanceof GridView);
		menu("按日期排序");
		// After the date sort, b.txt at 3,000,000 comes before a.txt at 1,000,000, and the folder
		// still comes first.
		assertEquals(List.of("Movies", "b.txt", "a.txt"), names());
		menu("重新扫描");
		driver.awaitScan();
		assertEquals(1, CategoryDbHelper.getInstance(storage.root.getPath()).getVideoDao().queryAll().size());
	}

	/** Below the storage's root the menu scans the folder and then every storage again; in a category, that type. */
	@Test
	public void rescanFromASubfolderAndFromTheVideoCategory() throws Exception {
		File trip = storage.file("Movies/trip.mp4", 200_000);
		open(CategoryType.File, storage.root.getPath());
		enter("Movies");
		// The song is made only after entering Movies. Finding it in the audio table proves that
		// the rescan covered the whole storage, not only the folder.
		storage.file("Music/song.mp3", 5_000);
		menu("重新扫描");
		driver.awaitScan();
		CategoryDbHelper db = CategoryDbHelper.getInstance(storage.root.getPath());
		assertEquals(1, db.getVideoDao().queryAll().size());
		assertEquals(1, db.getAudioDao().queryAll().size());

		open(CategoryType.Video, "");
		assertEquals(List.of("MOVIES"), names());
		// trip is deleted and clip is added, so the Video rescan has to drop MOVIES and add CLIPS.
		assertTrue(trip.delete());
		storage.file("Clips/clip.mp4", 200_000);
		menu("重新扫描");
		driver.awaitScan();
		// The extra settle lets the list reload after the scan finishes.
		driver.settle(500);
		assertEquals(List.of("CLIPS"), names());
		// The audio row is untouched by a rescan started from the Video category.
		assertEquals(1, db.getAudioDao().queryAll().size());
	}

	@Test
	public void scanStateMountAndEjectReachTheScreen() throws Exception {
		storage.file("a.txt", 10);
		service(0);
		open(CategoryType.File, storage.root.getPath());
		storage.file("b.txt", 10);
		// Event 1 leaves the list as it was even though b.txt now exists. Event 2 reloads it, and
		// event 3 shows the loading indicator.
		EventBus.post(new ViewStateEvent(1));
		driver.settle(500);
		assertEquals(List.of("a.txt"), names());
		EventBus.post(new ViewStateEvent(2));
		driver.settle(500);
		assertEquals(List.of("a.txt", "b.txt"), names());
		EventBus.post(new ViewStateEvent(3));
		driver.settle(200);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_loading).getVisibility());

		storage.file("Movies/trip.mp4", 200_000);
		// A mount broadcast for the root starts a scan that records the new video.
		GlobalApplication.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage.root)));
		driver.awaitScan();
		assertEquals(1, CategoryDbHelper.getInstance(storage.root.getPath()).getVideoDao().queryAll().size());

		// Ejecting the storage finishes the explorer screen.
		GlobalApplication.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(storage.root)));
		driver.settle(500);
		assertTrue(activity.isFinishing());
		assertFalse(driver.current() instanceof FileExplorerActivity);
	}
}
