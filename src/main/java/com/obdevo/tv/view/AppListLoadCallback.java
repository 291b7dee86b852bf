/*
 * Result callback that turns a list of AppItem into shortcut entries for the file explorer. Each
 * item becomes one AppEntry that copies the name and icon URL and keeps the item itself as data.
 * The finished list goes through the static showCategoryItemsWrapper, once per result.
 */
package com.obdevo.tv.view;

import com.obdevo.tv.bean.app.AppItem;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.view.adapter.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the recommended apps into shortcut cells of the Apk category.
 */
class AppListLoadCallback implements ResultCallback<List<AppItem>> {
    final FileExplorerActivity activity;

    AppListLoadCallback(FileExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<AppItem> result) {
        List<AppEntry> entries = new ArrayList<AppEntry>();
        // A null result still leads to a call with an empty list, so the category is always
        // refreshed and never skipped.
        if (result != null) {
            for (AppItem item : result) {
                AppEntry entry = new AppEntry();
                entry.title = item.appName;
                entry.iconUrl = item.appIcon;
                // Keeping the whole AppItem lets whatever handles the entry later reach every
                // field, not only the title and icon.
                entry.data = item;
                entries.add(entry);
            }
        }
        FileExplorerActivity.showCategoryItemsWrapper(activity, entries);
    }
}
