/*
 * Lists download tasks on two pages of a ViewPager, with one list and one adapter per page, and
 * lets the menu key open or close an options dialog for the selected task. While the activity is
 * resumed, a Timer asks AriaManager to reload every task once per second through an
 * AriaDownDataCallback bound to this activity. A reload is skipped until both adapters exist and
 * while the dialog is showing. Pausing cancels the timer and resuming starts a new one, so reloads
 * run only between onResume and onPause.
 */
package com.obdevo.tv.view;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.view.adapter.DownloadTaskAdapter;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.ListItem;
import com.obdevo.tv.view.dialog.DownloadOptionsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AriaDownActivity extends BaseTitleActivity {

    private Timer refreshTimer;
    private ViewPager pager;
    private List<ListView> pageList;
    private LayoutInflater inflater;

    TextView leftTitle;
    TextView rightTitle;
    View hintView;

    ListView leftList;
    DownloadTaskAdapter leftAdapter;
    ListView rightList;
    DownloadTaskAdapter rightAdapter;

    private DownloadOptionsDialog detailDialog;

    /**
     * Each call builds a fresh dialog and overwrites the field, which handleMenuKey and
     * isDialogHidden both read to know whether a dialog is up.
     */
    void showDetailDialog(ListItem item) {
        detailDialog = new DownloadOptionsDialog(this, item);
        detailDialog.setOwnerActivity(this);
        detailDialog.show();
    }


    /**
     * Consumes only a menu key-down, returning true whether it dismissed or opened the dialog;
     * menu key-up and every other key return false so the caller can handle them.
     */
    final boolean handleMenuKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (detailDialog != null && detailDialog.isShowing()) {
                detailDialog.dismiss();
                // Clearing the field lets isDialogHidden report true again, so the periodic reload
                // resumes.
                detailDialog = null;
            } else {
                ListItem item;
                // Page index 0 is the left list and any other index the right list, matching the
                // order both lists were added to pageList.
                if (pager.getCurrentItem() == 0) {
                    item = (ListItem) leftList.getSelectedItem();
                } else {
                    item = (ListItem) rightList.getSelectedItem();
                }
                showDetailDialog(item);
            }
            return true;
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filemanager;
    }

    /**
     * Both pages inflate the same layout and look up the same list id inside their own inflated
     * view, so each page gets its own ListView; the pages differ only in their click and key
     * listeners.
     */
    private void initPages() {
        inflater = getLayoutInflater();
        pageList = new ArrayList<ListView>();
        leftTitle = (TextView) findViewById(R.id.tv_left_title);
        rightTitle = (TextView) findViewById(R.id.tv_right_title);
        View leftPage = inflater.inflate(R.layout.page_listview, null);
        leftList = (ListView) leftPage.findViewById(R.id.explorer_list);
        leftAdapter = new DownloadTaskAdapter(this);
        leftList.setAdapter(leftAdapter);
        leftList.setOnItemClickListener(new AriaItemClickListener(this));
        leftList.setOnKeyListener(new AriaKeyListener(this));

        View rightPage = inflater.inflate(R.layout.page_listview, null);
        rightList = (ListView) rightPage.findViewById(R.id.explorer_list);
        rightAdapter = new DownloadTaskAdapter(this);
        rightList.setAdapter(rightAdapter);
        rightList.setOnItemClickListener(new AriaGridItemClickListener(this));
        rightList.setOnKeyListener(new AriaDownKeyListener(this));

        pageList.add(leftList);
        pageList.add(rightList);
        pager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter takes pageList in insertion order, so page 0 is leftList and page 1 is
        // rightList, which handleMenuKey relies on.
        pager.setAdapter(new ListViewPagerAdapter(pageList));
        pager.setOnPageChangeListener(new AriaTabColorListener(this));
        pager.setCurrentItem(0);



        hintView = findViewById(R.id.hint_view);

        // Focus goes to the pager so key events reach the page content from the start.
        pager.requestFocus();
    }

    final void reloadTasks() {



        // The adapters stay null until initPages has run, so a timer tick before then does
        // nothing.
        if (leftAdapter != null && rightAdapter != null && isDialogHidden()) {

            AriaManager.getInstance().loadAllTasks(new AriaDownDataCallback(this));
        }
    }

    private void startRefreshTimer() {


        // The null check makes repeated onResume calls safe: only one timer exists at a time. The
        // first reload runs at once (delay 0), then every 1000 ms.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new AriaDownRefreshTask(this), 0, 1000);
        }

    }

    private void stopRefreshTimer() {


        // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
        // startRefreshTimer builds a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

    }



    private boolean isDialogHidden() {
        // True when no dialog was ever opened, or when the last one is no longer showing.
        return detailDialog == null || !detailDialog.isShowing();
    }

    @Override
    protected void initViews() {
        setTitleResource(R.string.title_download);


        // The pages and adapters are built before the status sync and the analytics event.
        initPages();
        appendDeviceInfo();

        AnalyticsHelper.onEvent("category_index", "index", CategoryType.AriaDown
                .name().toUpperCase());

            AriaManager.getInstance().syncStatus();


    }


    @Override
    protected void onPause() {

        super.onPause();
        // Stopping the timer on pause keeps reloads from running while the activity is in the
        // background.
        stopRefreshTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRefreshTimer();
    }

}
