/*
 * Bottom action sheet offering pause, resume, delete, view folder, download or open for one
 * download item. The constructor anchors the window to the screen bottom and builds the layout.
 * bindViews then hands each button a listener object holding this dialog and chooses the visible
 * and focused buttons from the task state. The package-visible methods act through the AriaManager
 * singleton or start an activity, and most of them dismiss the sheet. Delete and cancel first open
 * a ConfirmDialog whose confirm button gets a listener holding both dialogs. The sheet also paints
 * focus highlights and closes on the menu key.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdevo.tv.R;
import com.obdevo.tv.business.download.DownloadState;
import com.obdevo.tv.business.download.aria.AriaManager;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.DownloadGuideActivity;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.menu.FileSource;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.ListItem;

public class DownloadOptionsDialog extends Dialog implements View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * The item may be null. It must be stored before setupContentView, because bindViews reads it
     * to choose which buttons appear.
     */
    public DownloadOptionsDialog(Context context, ListItem downloadItem) {
        super(context, R.style.dialog_action_sheet);

        Window window = getWindow();
        // The window's layout params get bottom gravity and are written back with setAttributes,
        // so the sheet sits on the bottom edge of the screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_action_sheet_ani);
        this.downloadItem = downloadItem;
        setupContentView();
    }

    private void setupContentView() {
        setContentView(R.layout.download_options_content);

        bindViews();

        // scaleView is applied to the whole decor view only after the content view is set, so
        // every button bound above is inside it.
        ViewUtil.scaleView(getWindow().getDecorView());
    }

    private void bindViews() {
        // Each button gets this dialog as its focus and key listener, so all of them share the
        // highlight in onFocusChange and the menu-key close in onKey.
        this.pauseButton = findViewById(R.id.pause_download_button);
        this.pauseButton.setOnFocusChangeListener(this);
        this.pauseButton.setOnClickListener(new PauseDownloadListener(this));
        this.pauseButton.setOnKeyListener(this);
        this.resumeButton = findViewById(R.id.resume_download_button);
        this.resumeButton.setOnFocusChangeListener(this);
        this.resumeButton.setOnClickListener(new ResumeDownloadListener(this));
        this.resumeButton.setOnKeyListener(this);
        this.deleteButton = findViewById(R.id.delete_download_button);
        this.deleteButton.setOnFocusChangeListener(this);
        this.deleteButton.setOnClickListener(new DeleteDownloadListener(this));
        this.deleteButton.setOnKeyListener(this);
        this.viewFileButton = findViewById(R.id.view_file_button);
        this.viewFileButton.setOnFocusChangeListener(this);
        this.viewFileButton.setOnClickListener(new OpenFolderListener(this));
        this.viewFileButton.setOnKeyListener(this);
        this.downloadButton = findViewById(R.id.download_button);
        this.downloadButton.setOnClickListener(new DownloadActionListener(this));
        this.downloadButton.setOnFocusChangeListener(this);
        this.downloadButton.setOnKeyListener(this);
        this.openButton = findViewById(R.id.open_download_button);
        this.openButton.setOnFocusChangeListener(this);
        this.openButton.setOnClickListener(new OpenDownloadListener(this));
        this.openButton.setOnKeyListener(this);

        // A null item means there is no task yet. Only the download button is shown and focused,
        // so the methods that read downloadItem.task cannot be reached from here.
        if (this.downloadItem == null) {
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.requestFocus();
            this.openButton.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.GONE);
            this.resumeButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
            this.viewFileButton.setVisibility(View.GONE);
        }
        else {
            // A successful task swaps the download button for the open button. Any other state
            // keeps download visible and open hidden.
            if (this.downloadItem.task.getState() == DownloadState.Success) {
                this.downloadButton.setVisibility(View.GONE);
                this.openButton.setVisibility(View.VISIBLE);
            }
            else {
                this.downloadButton.setVisibility(View.VISIBLE);
                this.openButton.setVisibility(View.GONE);
            }

            // Each listed state shows its own buttons and focuses one of them. For example, a
            // Paused task shows resume, delete and view-file, with resume focused. A state not
            // listed here leaves those four buttons as the layout set them and requests no focus.
            switch (this.downloadItem.task.getState()) {
                case Pending:
                case Running:
                    this.pauseButton.setVisibility(View.VISIBLE);
                    this.resumeButton.setVisibility(View.GONE);
                    this.deleteButton.setVisibility(View.VISIBLE);
                    this.viewFileButton.setVisibility(View.VISIBLE);

                    this.pauseButton.requestFocus();
                    break;
                case Paused:
                    this.pauseButton.setVisibility(View.GONE);
                    this.resumeButton.setVisibility(View.VISIBLE);
                    this.deleteButton.setVisibility(View.VISIBLE);
                    this.viewFileButton.setVisibility(View.VISIBLE);

                    this.resumeButton.requestFocus();
                    break;
                case Success:
                case Fail:
                    this.pauseButton.setVisibility(View.GONE);
                    this.resumeButton.setVisibility(View.GONE);
                    this.deleteButton.setVisibility(View.VISIBLE);
                    this.viewFileButton.setVisibility(View.VISIBLE);

                    this.deleteButton.requestFocus();
                    break;
            }
        }
    }

    /**
     * Opens a confirmation first. Its confirm button's click listener is replaced by a
     * DeleteConfirmListener holding this sheet and the confirm dialog, and this sheet stays open
     * meanwhile.
     */
    final void confirmDelete() {
        ConfirmDialog deleteConfirmDialog = new ConfirmDialog(getContext(), getContext().getString(R.string.delete_task_confirmation_question));

        deleteConfirmDialog.getConfirmButton().setOnClickListener(new DeleteConfirmListener(this, deleteConfirmDialog));

        deleteConfirmDialog.show();
        // Focus is requested only after show(), once the confirm dialog's window is on screen.
        deleteConfirmDialog.getConfirmButton().requestFocus();
    }

    final void openContainingFolder() {
        // Dismissing first means the sheet closes even when the path is empty or the launch below
        // fails.
        dismiss();

        // This reads downloadItem.task, so it can run only when the sheet was built with an item.
        String filePath = this.downloadItem.task.getDir();
        if (TextUtils.isEmpty(filePath)) {
            Log.e("", "item.info.getFilePath() is null");
        }
        else {
            try {
                // The explorer's source, category and path are stored under these keys before the
                // activity starts. The two ints are enum ordinals, so they depend on the
                // declaration order of FileSource and CategoryType.
                PrefUtil.putInt("s_f_m", FileSource.Down.ordinal());
                PrefUtil.putInt("s_category", CategoryType.File.ordinal());
                PrefUtil.putString("s_exp_cur_file_path", filePath);
                Intent intent = new Intent(getContext(), FileExplorerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            catch (Exception e) {
                // Any exception from the preference writes or the launch is logged and swallowed,
                // and the sheet is already gone.
                ErrorLogger.logException(e);
            }
        }
    }

    final void resumeDownload() {
        // Resumes through the shared AriaManager and then closes. The task state is not checked
        // again here.
        AriaManager.getInstance().resumeTask(this.downloadItem.task);

        dismiss();
    }

    final void cancelDownload() {
        // Removes the task through AriaManager with no confirmation step of its own, then closes
        // the sheet.
        AriaManager.getInstance().removeTask(this.downloadItem.task);
        dismiss();
    }

    /**
     * Unlike openContainingFolder, this adds no FLAG_ACTIVITY_NEW_TASK, so it expects the dialog's
     * context to be an activity. Any launch exception is logged.
     */
    final void openDownloadGuide() {
        dismiss();

        try {
            Intent intent = new Intent(getContext(), DownloadGuideActivity.class);
            getContext().startActivity(intent);
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Same pattern as confirmDelete with the cancel question and a CancelConfirmListener. This
     * sheet stays open until the confirm dialog's listener acts.
     */
    final void confirmCancel() {
        ConfirmDialog cancelConfirmDialog = new ConfirmDialog(getContext(), getContext().getString(R.string.cancel_task_confirmation_question));

        cancelConfirmDialog.getConfirmButton().setOnClickListener(new CancelConfirmListener(this, cancelConfirmDialog));

        cancelConfirmDialog.show();
        cancelConfirmDialog.getConfirmButton().requestFocus();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocused) {
        // Gaining focus sets the selector drawable, and losing it sets a transparent color, which
        // replaces whatever background the layout gave the button.
        if (hasFocused) {
            view.setBackgroundResource(R.drawable.common_selection_no_radius_selector);
        }
        else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled;

        // The menu key closes the sheet on key-down, and every other key returns false so default
        // handling still applies.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            dismiss();
            handled = true;
        }
        else {
            handled = false;
        }

        return handled;
    }

    /**
     * The button views are looked up once in bindViews. downloadItem is package-visible and holds
     * the constructor's item, which may be null.
     */
    private View viewFileButton;
    private View pauseButton;
    private View downloadButton;
    ListItem downloadItem;
    private View resumeButton;
    private View deleteButton;
    private View openButton;
}
