/*
 * Drives CleanManager directly over the files CleanTree lays down on Robolectric's external
 * storage. run starts an operation and pumps the main looper until the state leaves Scanning or
 * Cleaning, while one shared listener records every WorkState reported. The tests check each
 * category's listed items and selection, the byte totals, what a normal clean deletes and which
 * background-service intents it sends. They also check the stored cleaned size and the order of
 * APK files read from the database.
 */
package com.obdevo.tv.clean;

import static com.obdevo.tv.clean.CleanTree.BIG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.clean.CleanGroup;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanListener;
import com.obdevo.tv.business.clean.CleanManager;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.business.clean.OperationType;
import com.obdevo.tv.business.clean.WorkState;
import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.business.scan.dao.FileDao;
import com.obdevo.tv.db.CategoryDbHelper;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanManagerTest {
	private CleanTree tree;
	/**
	 * Every manager built by scan reports into this one list, so tests that scan twice clear it in
	 * between.
	 */
	private final List<WorkState> states = new ArrayList<>();
	private final CleanListener listener = new CleanListener() {
		@Override
		public void onTaskUpdated(CleanTask task) {
		}

		@Override
		public void onStateChanged(WorkState state) {
			states.add(state);
		}
	};

	@Before
	public void setUp() {
		tree = new CleanTree();
	}

	/** Starts the operation and lets the queue run until the manager leaves the busy state. */
	void run(CleanManager manager, OperationType op) throws InterruptedException {
		assertTrue(manager.start(op));
		// The 60 s deadline keeps a stuck manager from hanging the run: the loop just ends and the
		// following asserts fail.
		long end = System.currentTimeMillis() + 60000;
		while ((manager.getState() == WorkState.Scanning || manager.getState() == WorkState.Cleaning)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// State changes arrive through the main looper, so it is idled on every pass or the
			// state would never leave Scanning.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	CleanManager scan() throws InterruptedException {
		CleanManager manager = new CleanManager();
		manager.setListener(listener);
		run(manager, OperationType.Scan);
		return manager;
	}

	/** The category's items as "name size+/-" (+ when selected), in list order. */
	static List<String> items(CleanManager manager, CleanType type) {
		List<String> list = new ArrayList<>();
		for (CleanItem item : manager.getTaskFiles(type)) {
			// Every item in these categories is cast to CleanGroup, so the cached app's cache
			// reads "com.example.cached 3000+".
			list.add(((CleanGroup) item).getName() + " " + item.totalSize + (item.isEnabled() ? "+" : "-"));
		}
		return list;
	}

	List<String> startedScans() {
		List<String> paths = new ArrayList<>();
		Intent intent;
		// getNextStartedService removes each intent it returns, so this drains the list and a
		// later call sees only newer starts.
		while ((intent = shadowOf(tree.app).getNextStartedService()) != null) {
			assertEquals(BackgroundService.class.getName(), intent.getComponent().getClassName());
			assertEquals(11, intent.getIntExtra("action", 0));
			paths.add(intent.getStringExtra("scan_path"));
		}
		return paths;
	}

	@Test
	public void scanListsEachCategory() throws Exception {
		tree.fill();
		CleanManager manager = scan();

		assertEquals(Arrays.asList(WorkState.Scanning, WorkState.Scanned), states);
		assertEquals(Arrays.asList("com.example.cached 3000+"), items(manager, CleanType.AppCache));
		List<String> remains = items(manager, CleanType.AppRemain);
		// The remains are sorted because only their content is checked, not their order.
		Collections.sort(remains);
		assertEquals(Arrays.asList("com.example.gone 2000+", "com.example.old 1500+", "stray.txt 100-"), remains);
		assertEquals(Arrays.asList("广告缓存 500+", "推送日志 400+"), items(manager, CleanType.AdLog));
		assertEquals(Arrays.asList("临时文件 700+", "缩略图缓存 600+"), items(manager, CleanType.AppRubbish));
		assertEquals(Arrays.asList("big.mkv " + BIG + "-"), items(manager, CleanType.BigOutdated));
		// The one item is the background process that fill registers.
		assertEquals(1, manager.getTaskFiles(CleanType.Memory).size());
		// the scanned list leaves big files out; the selected sum leaves unselected items out
		assertEquals(6, manager.getCurrentTasks().size());
		// 3000 + 2000 + 1500 + 500 + 400 + 700 + 600 = 8700 bytes selected. The total adds the
		// unselected 100-byte stray to make 8800, and the big file counts in neither.
		assertEquals(8700, manager.getSelectedBytes());
		assertEquals(8800, manager.getTotalSize());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("clean1 {TotalCount=BigFileTotal"));
	}

	@Test
	public void normalCleanDeletesTheSelectedItems() throws Exception {
		tree.fill();
		CleanManager manager = scan();
		// The intents started during the scan are dropped so that startedScans sees only those of
		// the clean.
		shadowOf(tree.app).clearStartedServices();

		run(manager, OperationType.NormalClean);

		assertEquals(Arrays.asList(WorkState.Scanning, WorkState.Scanned, WorkState.Cleaning, WorkState.Cleaned), states);
		for (String gone : new String[]{"Android/data/com.example.cached", "Android/data/com.example.gone",
				"Android/obb/com.example.old", ".adcache", ".push_log", ".tmp", "DCIM/.thumbnails"}) {
			assertFalse(gone, new File(tree.root, gone).exists());
		}
		// The stray was listed unselected, so the clean keeps it, just as it keeps the big file.
		assertTrue(new File(tree.root, "Android/data/stray.txt").exists());
		assertTrue(new File(tree.root, "Movies/big.mkv").exists());
		// The selected process ends in a background-process kill of its package.
		assertEquals("com.example.cached", shadowOf(tree.activityManager()).getBackgroundPackage());
		// one media-DB update per deleted plain file; folders go whole
		assertEquals(Arrays.asList(new File(tree.root, ".push_log").getPath()), startedScans());
		assertEquals(8700, PrefUtil.getLong("s_clean_file_size", 0));
		// After a normal clean the big-file category still holds its BIG bytes, left for the deep
		// clean.
		assertEquals(BIG, manager.getTaskSize(CleanType.BigOutdated));
	}

	@Test
	public void scanWithOnlyBigFilesSkipsToTheDeepClean() throws Exception {
		tree.file("Movies/big.mkv", BIG);
		scan();
		// With only a big file nothing is left for the normal clean, so the scan reaches Cleaned
		// at once. With empty storage it goes on to Finish.
		assertEquals(Arrays.asList(WorkState.Scanning, WorkState.Scanned, WorkState.Cleaned), states);

		new File(tree.root, "Movies/big.mkv").delete();
		states.clear();
		scan();
		assertEquals(Arrays.asList(WorkState.Scanning, WorkState.Scanned, WorkState.Cleaned, WorkState.Finish), states);
	}

	@Test
	public void resetAfterACleanLetsANewScanStart() throws Exception {
		tree.fill();
		CleanManager manager = scan();
		run(manager, OperationType.NormalClean);
		manager.reset();

		assertEquals(WorkState.Waiting, manager.getState());
		// reset also clears the big-file size found by the earlier scan.
		assertEquals(0, manager.getBigFileSize());
		states.clear();
		run(manager, OperationType.Scan);
		assertEquals(Arrays.asList(WorkState.Scanning, WorkState.Scanned), states);
	}

	/**
	 * Writes a file of the given size under Download and records it in the APK table. The app name
	 * is the file name minus its four-character ".apk".
	 */
	void apk(FileDao<ApkFileBean, Integer> dao, String name, String pkg, int versionCode, long size) throws Exception {
		File file = tree.file("Download/" + name, size);
		ApkFileBean bean = new ApkFileBean();
		bean.setFileName(name);
		bean.setFilePath(file.getPath());
		bean.setFileSize(size);
		bean.setPackageName(pkg);
		bean.setAppName(name.substring(0, name.length() - 4));
		bean.setVersionCode(versionCode);
		dao.create(bean);
	}

	@Test
	public void apkFilesStartSelectedWhenOldOrInstalledAndSortByState() throws Exception {
		tree.install("com.example.app", 5);
		tree.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
		// Waits up to 3000 × 10 ms for the package-added broadcast to reach PackageBusiness, so
		// the APKs below can be matched against installed version 5.
		for (int i = 0; i < 3000 && PackageBusiness.getInstance().getApp("com.example.app") == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		FileDao<ApkFileBean, Integer> dao = CategoryDbHelper.getInstance(tree.root.getPath()).getApkDao();
		// 39 APKs of no installed app in three sizes: enough for the sort to fail on an inconsistent order
		for (int i = 0; i < 39; i++) {
			// Sizes cycle through 0, 200 and 100 bytes: i = 1 gives 100 × (2 % 3) = 200, i = 2
			// gives 100 × (4 % 3) = 100 and i = 3 gives 0.
			apk(dao, String.format("a%02d.apk", i), "com.example.none", 1, 100 * (2 * i % 3));
		}
		apk(dao, "new.apk", "com.example.app", 6, 10);
		apk(dao, "same.apk", "com.example.app", 5, 10);
		apk(dao, "old.apk", "com.example.app", 4, 10);
		try {
			List<String> apks = items(scan(), CleanType.ApkFile);

			assertEquals(Arrays.asList(WorkState.Scanning, WorkState.Scanned), states);
			// Versions 4 and 5 against installed 5 start selected and come first, while version 6
			// does not. The uninstalled group then opens with its largest file, a01 at 200 bytes.
			assertEquals(Arrays.asList("old 10+", "same 10+", "new 10-", "a01 200-"), apks.subList(0, 4));
			// Of the 42 rows (39 + 3), the last is a36, the last of the 0-byte files a00, a03 …
			// a36.
			assertEquals("a36 0-", apks.get(41));
			assertEquals(42, apks.size());
		} finally {
			// The helper for this root is released even when an assertion fails.
			CategoryDbHelper.release(tree.root.getPath());
		}
	}
}
