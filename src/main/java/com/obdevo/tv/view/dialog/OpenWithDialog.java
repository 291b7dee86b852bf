/*
 * Bottom sheet with a grid of DownloadItem choices, each carrying a view mode. showItems displays
 * the sheet, loads the list into the adapter and moves the grid selection to the item marked
 * selected. Clicking an item saves its view mode to AppPreferences, asks AriaManager to refresh
 * its tasks and closes the sheet.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.adapter.ProgressItemAdapter;
import com.obdevo.tv.view.model.DownloadItem;

import java.util.List;

public class OpenWithDialog extends Dialog implements AdapterView.OnItemClickListener {

    public OpenWithDialog(Context context) {
        super(context, R.style.dialog_action_sheet);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_action_sheet_ani);

        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_open_with);
        this.gridView = ((GridView) findViewById(R.id.gridview));
        this.gridView.setOnItemClickListener(this);
        this.adapter = new ProgressItemAdapter(getContext());
        this.gridView.setAdapter(this.adapter);

        ViewUtil.scaleView(getWindow().getDecorView());
    }

    /**
     * A linear scan that returns the first selected index. With no selected item, or an empty
     * list, it returns 0. For example, flags false, true, true give 1.
     */
    private int findCheckedIndex(List<DownloadItem> items) {
        int i = 0;

        while (i < items.size()) {
            if (((DownloadItem) items.get(i)).selected) {
                return i;
            }
            i += 1;
        }

        return 0;
    }

    public void showItems(List<DownloadItem> items) {
        show();

        // The items are set and the adapter notified before setSelection, so the index refers to
        // the new list.
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
        this.gridView.requestFocus();
        this.gridView.setSelection(findCheckedIndex(items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item just dismisses the sheet without touching the view mode or the tasks.
        DownloadItem item = (DownloadItem) this.adapter.getItem(position);
        if (item != null) {
            AppPreferences.setViewMode(item.viewMode);
            // Refreshing tasks after saving the mode lets the download lists pick up the new mode.
            AriaManager.getInstance().refreshTasks();
        }

        dismiss();
    }

    private GridView gridView;
    private ProgressItemAdapter adapter;
}
