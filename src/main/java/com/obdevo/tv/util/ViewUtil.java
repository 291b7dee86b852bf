/*
 * Holds the screen size in static fields, 1280x720 until init reads the display metrics, and
 * scales sizes against it. scaleX, scaleY and scaleSize convert constants from a 1920x1080 design,
 * while scaleView walks a view tree laid out for 1280x720 and rescales it in place. init must run
 * first for the ratios to match the real screen.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按屏幕尺寸缩放界面：布局按 1280x720 设计，代码里的尺寸常量按 1920x1080 设计
 */
public class ViewUtil {
	private static int screenWidth = 1280;
	private static int screenHeight = 720;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/** 1920 宽设计中的横向尺寸换成屏幕像素 */
	public static int scaleX(int size) {
		// On a 1280-wide screen, 300 becomes round(300*1280/1920) = 200.
		return Math.round(size * screenWidth / 1920f);
	}

	/** 1080 高设计中的纵向尺寸换成屏幕像素 */
	public static int scaleY(int size) {
		return Math.round(size * screenHeight / 1080f);
	}

	/** 1080p 设计中的字号换成屏幕像素 */
	public static int scaleSize(int size) {
		// Uses the smaller of the two ratios so text fits both ways; on a 1280x720 screen, a size
		// of 30 becomes 20.
		return Math.round(size * Math.min(screenWidth / 1920f, screenHeight / 1080f));
	}

	private static int scale(int size, float ratio) {
		// Only positive sizes are scaled, and never below 1 px; 0 and the negative MATCH_PARENT
		// and WRAP_CONTENT markers pass through unchanged.
		return size > 0 ? Math.max(1, Math.round(size * ratio)) : size;
	}

	/** 把按 1280x720 设计的视图树缩放到屏幕；1280x720 屏上不变 */
	public static void scaleView(View view) {
		float rx = screenWidth / 1280f;
		float ry = screenHeight / 720f;
		// It reads and rewrites the current values, so calling it twice on the same tree scales it
		// twice.
		if (view == null || (rx == 1f && ry == 1f)) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.width = scale(lp.width, rx);
			lp.height = scale(lp.height, ry);
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
				mp.setMargins(scale(mp.leftMargin, rx), scale(mp.topMargin, ry), scale(mp.rightMargin, rx), scale(mp.bottomMargin, ry));
			}
		}
		view.setPadding(scale(view.getPaddingLeft(), rx), scale(view.getPaddingTop(), ry), scale(view.getPaddingRight(), rx), scale(view.getPaddingBottom(), ry));
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * Math.min(rx, ry));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleView(group.getChildAt(i));
			}
		}
	}
}
