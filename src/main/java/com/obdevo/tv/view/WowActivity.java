/*
 * Analytics screen that sets up MobclickAgent without activity duration tracking or debug mode and
 * reports resume and pause to it. Four seconds after creation it runs exitTask on the main thread.
 * exitApp tells MobclickAgent the process is ending before finishing.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;

public class WowActivity extends Activity {

	private Handler delayHandler = new Handler();

	private Runnable exitTask = new WowReportRunnable(this);

	public void exitApp() {
		MobclickAgent.onKillProcess(this);
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.setDebugMode(false);

		delayHandler.postDelayed(exitTask, 4000);
	}

	public void onDestroy() {
		super.onDestroy();
		// Leaving early drops the pending report and kill, which would act on this ended screen.
		delayHandler.removeCallbacks(exitTask);
		killHandler.removeCallbacks(killTask);
	}

	public void onPause() {
		// Errors from lifecycle reporting are dropped so the screen keeps going.
		try {
			super.onPause();
			MobclickAgent.onPause(this);
		} catch (Exception ex) {
		}
	}

	public void onResume() {
		try {
			super.onResume();
			MobclickAgent.onResume(this);
		} catch (Exception ex) {
		}
	}

	Handler killHandler = new Handler();

	Runnable killTask = new WowRunnable(this);

}
