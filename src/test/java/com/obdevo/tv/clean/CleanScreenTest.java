/*
 * Drives CleanActivity through AppDriver over the files that CleanTree fills. Each test opens the
 * screen and lets its scan finish, then clicks rows and buttons and checks the shown texts, the
 * files left on storage and the stored cleaned size. settle reads the screen's own CleanManager by
 * reflection and waits while it is busy, so every click that starts a scan or a clean is followed
 * by a full wait. leaveRescans builds a separate screen to see what it starts while being torn
 * down.
 */
package com.obdevo.tv.clean;

import static com.obdevo.tv.clean.CleanTree.BIG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.clean.CleanManager;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.CleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanScreenTest {
	private final AppDriver driver = new AppDriver();
	private CleanTree tree;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		tree = new CleanTree().fill();
		activity = driver.start(new Intent(tree.app, CleanActivity.class), 300);
		settle(activity);
	}

	/** Lets the screen work until its scan or clean is over. */
	void settle(Activity screen) {
		// The field name must match CleanActivity's, or getField fails.
		CleanManager manager = ReflectionHelpers.getField(screen, "cleanTask");
		// The wait is capped at 60 s, and once the manager is idle a further 300 ms lets the
		// screen draw its result.
		for (long end = System.currentTimeMillis() + 60000; manager.isBusy() && System.currentTimeMillis() < end; ) {
			driver.settle(100);
		}
		driver.settle(300);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		settle(activity);
	}

	void clickRow(int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The position doubles as the row id passed to the item-click listener.
		list.performItemClick(list.getChildAt(position), position, position);
		driver.settle(300);
	}

	void assertShows(String... texts) {
		List<String> shown = AppDriver.texts();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
	}

	String size(long bytes) {
		return Formatter.formatFileSize(tree.app, bytes);
	}

	@Test
	public void opensWithTheScannedCategories() {
		assertShows("垃圾清理", "扫描完成", "一键清理", "应用缓存", "安装包", "后台进程", "应用垃圾", "广告日志", "卸载残留",
				"已选 8 项", "共扫描到 9 项", size(8800));
		assertFalse(AppDriver.texts().contains("大文件"));
	}

	@Test
	public void detailTogglesAnItemAndTheCleanSkipsIt() {
		clickRow(R.id.scanned_list, 0);
		assertShows("应用缓存", "com.example.cached", "选中 1 项", size(3000), "一键清理");
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("clean1 {Enter=AppCacheDetail}"));

		clickRow(R.id.result_list, 0);
		assertShows("选中 0 项", "返回");
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		// Unselecting the cached app's cache leaves 7 selected, so the clean then removes 8700 -
		// 3000 = 5700 bytes.
		assertShows("已选 7 项", "一键清理");

		click(R.id.bottom);
		// The cleaned panel also shows the big file's size, offered for a deep clean.
		assertShows("清理完成", "完成", size(5700), size(BIG));
		assertTrue(new File(tree.root, "Android/data/com.example.cached/cache/img.bin").exists());
		assertFalse(new File(tree.root, "Android/data/com.example.gone").exists());
		assertEquals(5700, PrefUtil.getLong("s_clean_file_size", 0));
	}

	@Test
	public void deepCleanOfBigFilesFromTheCleanedPanel() {
		click(R.id.bottom);
		click(R.id.garbage_layout);
		// The big file starts unselected, so its row is clicked before the deep clean.
		assertShows("大文件", "big.mkv", "选中 0 项", "返回");
		clickRow(R.id.result_list, 0);
		assertShows("选中 1 项", "深度清理");

		click(R.id.bottom);
		// The deep clean adds BIG to the 8700 bytes already cleaned, and the panel that offered it
		// hides.
		assertShows("清理完成", "完成", size(8700 + BIG));
		assertFalse(activity.findViewById(R.id.garbage_layout).isShown());
		assertFalse(new File(tree.root, "Movies/big.mkv").exists());
		click(R.id.bottom);
		// The third click on the bottom button closes the screen.
		assertNull(driver.current());
	}

	@Test
	public void backAsksBeforeLeaving() {
		clickRow(R.id.scanned_list, 0);
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		// The first back only leaves the detail list; the second back asks before quitting.
		assertFalse(AppDriver.texts().contains("确定要退出垃圾清理吗？"));

		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertShows("确定要退出垃圾清理吗？");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buttton).performClick();
		driver.settle(300);
		assertNull(driver.current());
		// Leaving after only a scan deletes nothing.
		assertTrue(new File(tree.root, "Android/data/com.example.gone").exists());
	}

	/** Whether the screen, left after a scan (and a clean), asked for a full media rescan (action 1). */
	boolean leaveRescans(boolean clean) {
		ActivityController<CleanActivity> screen = Robolectric.buildActivity(CleanActivity.class).setup();
		settle(screen.get());
		if (clean) {
			screen.get().findViewById(R.id.bottom).performClick();
			settle(screen.get());
		}
		screen.pause().stop().destroy();
		// getAllStartedServices keeps every start since the test began, so each call also sees the
		// starts of earlier screens.
		for (Intent intent : shadowOf(tree.app).getAllStartedServices()) {
			if (intent.getIntExtra("action", 0) == 1) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void leavingRescansTheMediaOnlyAfterAClean() {
		activity.finish();
		driver.settle(300);
		PrefUtil.putLong("s_clean_file_size", 1000);

		// The first call returning false shows that neither the screen opened in setUp nor a
		// scan-only screen asked for a rescan; only the screen that cleans does.
		assertFalse(leaveRescans(false));
		assertTrue(leaveRescans(true));
	}
}
