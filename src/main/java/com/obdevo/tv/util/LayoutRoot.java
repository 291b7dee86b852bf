/*
 * Looks up the view with the id android.R.id.content and casts it to FrameLayout.
 */
package com.obdevo.tv.util;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 界面的根 FrameLayout，浮层（焦点框、放大预览）加在它上面
 */
public class LayoutRoot {
	public static FrameLayout get(Activity activity) {
		return (FrameLayout) activity.findViewById(android.R.id.content);
	}
}
