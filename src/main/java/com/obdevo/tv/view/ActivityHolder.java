/*
 * Holds the catalog screen reference that a view factory sets and then passes, as itself, to each
 * cell's listeners.
 */
package com.obdevo.tv.view;

/**
 * Holds the catalog screen that the cell listeners (ItemClickDelegate, FocusDelegate) forward to.
 */
class ActivityHolder {
	AppCatalogActivity activity;
}
