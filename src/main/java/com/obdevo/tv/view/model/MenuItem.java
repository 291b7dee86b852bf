/*
 * The action and icon are fixed at construction, while the title can be replaced through setTitle;
 * no null checks are made.
 */
package com.obdevo.tv.view.model;

import android.graphics.drawable.Drawable;

/**
 * 菜单项：操作、图标和标题
 */
public class MenuItem {
	private final FileAction action;
	private final Drawable icon;
	/**
	 * The only mutable field, so an item can be relabelled without creating a new one.
	 */
	private String title;

	public MenuItem(FileAction action, Drawable icon, String title) {
		this.action = action;
		this.icon = icon;
		this.title = title;
	}

	public FileAction getAction() {
		return action;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
