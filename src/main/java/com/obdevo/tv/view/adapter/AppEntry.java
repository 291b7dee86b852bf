package com.obdevo.tv.view.adapter;

import android.graphics.drawable.Drawable;

/**
 * A shortcut cell: title, local icon or icon URL, an optional link, and the item it stands for
 * (null for the guide cell).
 */
public class AppEntry {
	public String title;
	public Drawable icon;
	public String iconUrl;
	public String link;
	public Object data;
}
