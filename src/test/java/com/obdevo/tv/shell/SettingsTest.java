/*
 * Drives the settings and "more" screens through AppDriver on a 1280x720 landscape configuration.
 * The tests click rows or send remote keys, then check both the row labels and the AppPreferences
 * values behind them. They also check the toasts, the stored relate rows and the activities
 * started from the "more" tiles.
 */
package com.obdevo.tv.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.db.CommonDbHelper;
import com.obdevo.tv.view.AriaDownActivity;
import com.obdevo.tv.view.MainActivity;
import com.obdevo.tv.view.MoreActivity;
import com.obdevo.tv.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {
	private final AppDriver driver = new AppDriver();

	/**
	 * Reads the text of the TextView with the given id; the cast fails if the id is not a
	 * TextView.
	 */
	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsFlipTheirValueAndLabel() {
		// Row 6 holds the focus when the screen opens. That is why it is left out of the clicked
		// rows and later flipped with the centre key instead.
		Activity settings = driver.start(new Intent(GlobalApplication.appContext, SettingActivity.class), 300);
		assertEquals("已关闭", text(settings, R.id.setting_row4_value));
		assertEquals("列表", text(settings, R.id.setting_row6_value));
		assertTrue(settings.findViewById(R.id.setting_row6).hasFocus());

		// Rows 1 to 5 and 7 are each clicked once and must each invert their own preference;
		// clicking a row twice would cancel out and hide a row that does nothing.
		int[] rows = {R.id.setting_row1, R.id.setting_row2, R.id.setting_row3, R.id.setting_row4, R.id.setting_row5, R.id.setting_row7};
		boolean[] before = {AppPreferences.isAutoRemoveApk(), AppPreferences.isShowImageThumb(), AppPreferences.isShowUpdateDialog(),
				AppPreferences.isShowHiddenFiles(), AppPreferences.isRecommend(), AppPreferences.isSmbFileEnabled()};
		for (int row : rows) {
			settings.findViewById(row).performClick();
		}
		driver.settle(100);
		boolean[] after = {AppPreferences.isAutoRemoveApk(), AppPreferences.isShowImageThumb(), AppPreferences.isShowUpdateDialog(),
				AppPreferences.isShowHiddenFiles(), AppPreferences.isRecommend(), AppPreferences.isSmbFileEnabled()};
		for (int i = 0; i < rows.length; i++) {
			assertNotEquals(before[i], after[i]);
		}
		assertEquals("已开启", text(settings, R.id.setting_row4_value));

		// The centre key goes to the focused row 6 and switches the list mode to grid.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 100);
		assertEquals("网格", text(settings, R.id.setting_row6_value));
		assertFalse(AppPreferences.isListViewMode());
	}

	@Test
	public void defaultPathMovesToTheNextVolumeAndRememberedAppsClearAfterConfirm() throws Exception {
		Activity settings = driver.start(new Intent(GlobalApplication.appContext, SettingActivity.class), 300);
		// Row 8 moves the default path to the next volume and announces it with a toast that
		// starts with the storage-location text.
		settings.findViewById(R.id.setting_row8).performClick();
		driver.settle(500);
		assertFalse(AppPreferences.getDefaultPath().isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载保存位置："));

		RelateInfoBean row = new RelateInfoBean();
		row.setPackageName("com.example.player");
		row.setClassName("com.example.player.Play");
		row.setScheme("file");
		row.setMime("video/*");
		// Stores a remembered app association first, so that clearing has a row to remove and the
		// count can fall to 0.
		CommonDbHelper.getInstance().getDao(RelateInfoBean.class).create(row);
		settings.findViewById(R.id.setting_row9).performClick();
		driver.settle(100);
		// Row 9 asks for confirmation, and the centre key confirms; only then is the
		// RelateInfoBean table emptied.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		assertEquals(0, CommonDbHelper.getInstance().getDao(RelateInfoBean.class).countOf());
		assertEquals("已清除默认打开方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreTilesOpenTheirScreensAndBackReturnsHome() {
		Activity more = driver.start(new Intent(GlobalApplication.appContext, MoreActivity.class), 300);
		more.findViewById(R.id.item_apps).performClick();
		// getNextStartedActivity removes the intent it returns, so each check reads only the start
		// caused by the click just before it.
		assertEquals(SettingActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.more_item_download).performClick();
		assertEquals(AriaDownActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.more_item_check).performClick();
		driver.settle(300);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// BACK from the "more" screen must land on MainActivity.
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertTrue(driver.current() instanceof MainActivity);
	}
}
