/*
 * Drives guide and helper screens through AppDriver, which starts screens, sends D-pad keys and
 * lets time pass between steps. One test fills the app catalog from the stub server, then walks by
 * keys to the feedback screen and submits; another checks the texts VideoGuideActivity and
 * WeiXinActivity set; the last starts BackgroundService with a system property set and follows
 * WowActivity until it finishes.
 */
package com.obdevo.tv.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.obdevo.tv.AppConfig;
import com.obdevo.tv.AppDriver;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.app.AppCatalogManager;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.view.AppCatalogActivity;
import com.obdevo.tv.view.FeedbackActivity;
import com.obdevo.tv.view.VideoGuideActivity;
import com.obdevo.tv.view.WeiXinActivity;
import com.obdevo.tv.view.WowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.time.Duration;

import stubs.MakerServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GuidesTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own driver.
	 */
	private final AppDriver driver = new AppDriver();

	private Activity open(Class<? extends Activity> screen) {
		// Starts the screen from the application context and lets it settle for 300 before
		// returning it.
		return driver.start(new Intent(GlobalApplication.appContext, screen), 300);
	}

	@Test
	public void feedbackFromTheCatalogIsSentAfterConfirmAndRemembered() throws Exception {
		MakerServer server = new MakerServer(new File("stubs/server/data"), 0);
		AppConfig.serverUrl = server.start();
		try {
			// Loads the categories and waits, up to 100 rounds of 100, until no loading task is
			// left, so the catalog is complete before the server stops and the screen opens.
			AppCatalogManager.getInstance().loadCategories();
			for (int i = 0; i < 100 && AppCatalogManager.getInstance().hasRunningTasks(); i++) {
				driver.settle(100);
			}
		} finally {
			server.stop();
		}
		// from 返回 down to the tabs, right to the tools tab; its fourth cell, below the tab, links to
		// the feedback screen
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// With touch mode turned off just above, D-pad keys move focus, which the key sequence
		// below relies on.
		open(AppCatalogActivity.class);
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 300);
		// The longer settle gives the tools tab time to show its cells before moving down into
		// them.
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 300);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		Activity feedback = driver.current();
		assertTrue(feedback instanceof FeedbackActivity);
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 100);
		// Submitting asks for confirmation first; the next center press confirms it.
		assertTrue(AppDriver.texts().contains("确定提交反馈吗？"));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		// The sent feedback is stored in s_feedback_app, so a new FeedbackActivity hides its
		// submit button.
		assertTrue(PrefUtil.getValue("s_feedback_app", false));
		assertTrue(feedback.findViewById(R.id.done_view).isShown());
		assertEquals(View.GONE, open(FeedbackActivity.class).findViewById(R.id.btnSubmit).getVisibility());
	}

	@Test
	public void guidePagesShowWhatTheirCodeSets() {
		open(VideoGuideActivity.class);
		assertTrue(AppDriver.texts().contains("手机视频投屏"));
		// The page shows the device model.
		assertTrue(AppDriver.texts().contains(Build.MODEL));

		Activity weixin = open(WeiXinActivity.class);
		assertTrue(AppDriver.texts().contains("未绑定"));
		assertTrue(AppDriver.texts().contains("扫描二维码绑定本机"));
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN, 100);
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 800);
		// After the key moves, the sub hint is no longer shown.
		assertFalse(weixin.findViewById(R.id.id_weixin_sub_hint).isShown());
	}

	@Test
	public void wowOpensWhenTheOnlineParamSaysSoReportsThenEnds() {
		// The property is set only while the service starts and cleared in finally, so later tests
		// never see it.
		System.setProperty("umeng.enable_wow", "1");
		try {
			GlobalApplication.appContext.startService(new Intent(GlobalApplication.appContext, BackgroundService.class));
			driver.settle(100);
		} finally {
			System.clearProperty("umeng.enable_wow");
		}
		Activity wow = driver.current();
		assertTrue(wow instanceof WowActivity);
		// Idles 4.5 s, then 2 s more: WowActivity is still open at 4.5 s and finishing by 6.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertFalse(wow.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(wow.isFinishing());
	}
}
