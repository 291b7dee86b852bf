/*
 * Plain mutable row data; both flags start false, and nothing here ties them together.
 */
package com.obdevo.tv.view.model;

/**
 * A row of a category list: its name, and whether it is selected or active.
 */
public class CategoryItem {
	public String name;
	public boolean selected;
	public boolean active;
}
