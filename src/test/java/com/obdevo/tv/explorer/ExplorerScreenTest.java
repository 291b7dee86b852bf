package com.obdevo.tv.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.event.IndexedPathMessage;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.VolumeActivity;
import com.obdevo.tv.view.menu.FileInteractionHub;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.model.CategoryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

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

	private void open(CategoryType category, String path) {
		PrefUtil.putInt("s_category", category.ordinal());
		PrefUtil.putInt("s_f_m", FileSource.Normal.ordinal());
		PrefUtil.putString("s_exp_cur_file_path", path);
		activity = (FileExplorerActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class), 1500);
	}

	private FileInteractionHub hub() {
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
		list.setSelection(names().indexOf(name));
		driver.settle(200);
	}

	private void enter(String name) {
		focus(name);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void service(int action) {
		GlobalApplication.appContext.startService(new Intent(GlobalApplication.appContext, BackgroundService.class)
				.putExtra("action", action));
		driver.settle(200);
		while (ScanEngine.getInstance().isScanning()) {
			driver.settle(100);
		}
	}

	@Test
	public void browseAFolderEnterItAndGoBack() throws Exception {
		storage.file("Alpha/inner.txt", 10);
		storage.file("beta.txt", 10);
		storage.file("Music/song.mp3", 10);
		open(CategoryType.File, storage.root.getPath());
		assertEquals(List.of("Alpha", "Music", "beta.txt"), names());
		assertTrue(AppDriver.texts().contains("音乐"));

		enter("Alpha");
		assertEquals(List.of("inner.txt"), names());
		assertEquals(storage.root.getPath() + "/Alpha", text(R.id.title_text));
		activity.findViewById(R.id.title_action).performClick();
		driver.settle(1000);
		assertEquals(List.of("Alpha", "Music", "beta.txt"), names());

		enter("Alpha");
		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		assertEquals(storage.root.getPath(), hub().getCurrentPath());
		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		assertTrue(driver.current() instanceof VolumeActivity);
	}

	@Test
	public void gridModeFooterShowsNameSizeAndFolderDescription() throws Exception {
		AppPreferences.setViewMode(0);
		storage.file("Music/song.mp3", 10);
		storage.file("beta.txt", 2048);
		open(CategoryType.File, storage.root.getPath());
		focus("Music");
		assertEquals("Music", text(R.id.footer_text));
		assertEquals("(音乐)", text(R.id.files_size_info));
		focus("beta.txt");
		assertEquals("(" + Formatter.formatFileSize(activity, 2048) + ")", text(R.id.files_size_info));
		AppPreferences.setViewMode(1);
	}

	@Test
	public void mediaCategoriesShowBucketsAndTheirFiles() throws Exception {
		storage.file("Movies/trip.mp4", 200_000);
		storage.file("Music/song.mp3", 5_000);
		storage.apk("Download/pending.apk");
		service(1);

		open(CategoryType.Video, storage.root.getPath());
		assertEquals(List.of("MOVIES"), names());
		assertEquals("视频", text(R.id.title_text));
		enter("MOVIES");
		assertEquals(List.of("trip.mp4"), names());
		assertEquals("视频 - MOVIES（本地）", text(R.id.title_text));
		driver.key(KeyEvent.KEYCODE_BACK, 1000);
		assertEquals(List.of("MOVIES"), names());

		open(CategoryType.Music, storage.root.getPath());
		assertEquals(List.of("song.mp3"), names());
		open(CategoryType.Apk, storage.root.getPath());
		assertEquals(List.of("pending.apk"), names());
		assertTrue(AppDriver.texts().contains("pending"));
	}

	@Test
	public void scanStateAndEjectEventsReachTheScreen() throws Exception {
		storage.file("a.txt", 10);
		open(CategoryType.File, storage.root.getPath());
		storage.file("b.txt", 10);
		EventBus.post(new ViewStateEvent(1));
		driver.settle(500);
		assertEquals(List.of("a.txt"), names());
		EventBus.post(new ViewStateEvent(2));
		driver.settle(500);
		assertEquals(List.of("a.txt", "b.txt"), names());
		EventBus.post(new ViewStateEvent(3));
		driver.settle(200);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_loading).getVisibility());

		EventBus.post(new IndexedPathMessage(1, storage.root.getPath()));
		driver.settle(500);
		assertTrue(activity.isFinishing());
		assertFalse(driver.current() instanceof FileExplorerActivity);
	}
}
