/*
 * Runs a scan-then-clean pass over junk files through a CleanManager that reports its WorkState
 * back through onStateChanged. Each state maps to one screen: Waiting and Scanning show a loading
 * list, Scanned shows a result list with a header, Cleaning shows the result list without a
 * header, and Cleaned and Finish show a summary. A separate detail panel lists one task's items. A
 * single bottom button carries its meaning in its label text: onClick and onBackPressed compare
 * that text against string resources to choose between closing the detail panel, a normal clean, a
 * deep clean, or leaving. The scan starts in initViews after the listener is set, and onDestroy
 * resets the manager.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileNode;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanListener;
import com.obdevo.tv.business.clean.CleanManager;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.business.clean.OperationType;
import com.obdevo.tv.business.clean.WorkState;
import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.umeng.CleanDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.adapter.CacheListAdapter;
import com.obdevo.tv.view.adapter.CleanupItemAdapter;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.menu.FocusHighlight;

public class CleanActivity extends BaseTitleActivity implements View.OnClickListener, CleanListener {

    private View bottomBar;
    private TextView scanSizeText;
    private TextView scanUnitText;
    private TextView cacheSizeText;
    private View bigOutdatedLayout;
    private TextView bigOutdatedSizeText;
    private TextView sizeText;
    private TextView countText;
    private TextView pathText;
    private View resultHeader;
    private TextView resultUnitText;
    private TextView resultCountText;
    private TextView resultTotalSizeText;
    private View detailPanel;
    private View scannedPanel;
    private View cleanedPanel;
    private View loadingView2;
    private ImageView scanIconLeft;
    private ImageView scanIconRight;
    private TextView statusText;  //title position for tips
    private TextView resultSizeText;
    private Animation scanAnimation;
    private Animation scanAnimationRight;
    private TextView taskTitleText;
    private TextView actionButton;

    private ListView detailList;
    ListView categoryList;
    private ListView resultList;

    CleanupItemAdapter categoryAdapter;
    CacheListAdapter detailAdapter;
    CacheListAdapter resultAdapter;
    private TextView scannedCountText;

    /**
     * The task whose items the detail panel shows. Only showDetail sets it, and it stays null
     * until a task that has a size is opened.
     */
    private CleanTask currentTask;

    /**
     * Package-private, like presenter and the lists and adapters, so the listener classes built
     * with this activity can reach it.
     */
    CleanManager cleanTask = new CleanManager();
    FocusHighlight presenter = new FocusHighlight(this);

    private boolean isDetailVisible() {
        return detailPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Flips one item's enabled flag, then refreshes the list, the button label and the detail
     * header, so the label and the selected size and count are read again from currentTask after
     * the change.
     */
    void toggleItem(CleanItem item) {
        item.setEnabled(!item.isEnabled());
        categoryAdapter.notifyDataSetChanged();
        resetActionButton();
        updateDetailHeader();
    }

    /**
     * Splits the formatted size into a number and a unit. Letters go to the unit; everything else,
     * including digits, the decimal separator and spaces, goes to the number, and both are
     * trimmed. For example, "12.34 MB" becomes {"12.34", "MB"}.
     */
    private String[] formatSizeParts(long bytes) {
        char[] values = Formatter.formatFileSize(this, bytes).toCharArray();
        String sizeStr = "";
        String unitStr = "";
        for (int i = 0; i < values.length; ++i) {
            if (Character.isLetter(values[i])) {
                unitStr += values[i];
            } else {
                sizeStr += values[i];
            }
        }
        return new String[]{sizeStr.trim(), unitStr.trim()};
    }


    void showDetail(CleanTask item) {
        // Null tasks, tasks without a size, and any call while a clean is running are ignored, so
        // the detail panel never opens over a running clean.
        if (item == null) return;

        if (!item.hasSize()) return;

        if (cleanTask.getState() == WorkState.Cleaning) return;

        currentTask = item;
        showDetailPage();
    }

    void showPath(CleanItem item) {
        // The path line shows the item's first file name, and is blank when there is no item or
        // the item has no first file.
        if (item == null) {
            pathText.setText("");
        } else {
            FileNode node = item.getFirstFile();
            if (node == null) {
                pathText.setText("");
            } else {
                pathText.setText(node.fileName);
            }
        }
    }


    private boolean isWorking() {
        // Waiting counts as working, so the spinner already turns before scanning begins.
        return  cleanTask.getState() == WorkState.Scanning || cleanTask.getState() == WorkState.Waiting || cleanTask.getState() == WorkState.Cleaning;
    }

    // Leaves the detail page and returns focus to the panel of the current state
    private void closeDetail() {
        // Re-applying the current state hides the detail panel, because every state's show method
        // sets it invisible. The focus changes below apply only to Scanned and Cleaned; other
        // states leave focus where it is.
        onStateChanged(cleanTask.getState());
        if (cleanTask.getState() == WorkState.Scanned) {
            resultList.requestFocus();
        } else if (cleanTask.getState() == WorkState.Cleaned) {
            cleanedPanel.requestFocus();
        }
    }


    private void initDetailList() {
        loadingView2 = findViewById(R.id.loading_view2);
        detailList = (ListView) findViewById(R.id.list);
        // This adapter feeds the loading list, which shows the current tasks while a scan runs.
        detailAdapter = new CacheListAdapter(this, cleanTask);
        detailList.setAdapter(detailAdapter);

    }

    private void startSpinner() {
        // The two animations are built once on first use and reused on later starts.
        if (scanAnimation == null) {
            createAnimations();
        }

        scanIconLeft.startAnimation(scanAnimation);
        scanIconRight.startAnimation(scanAnimationRight);
    }

    private void stopSpinner() {
        scanIconLeft.clearAnimation();
        scanIconRight.clearAnimation();
    }

    private void showLoadingState() {
        loadingView2.setVisibility(View.VISIBLE);
        detailPanel.setVisibility(View.INVISIBLE);
        scannedPanel.setVisibility(View.INVISIBLE);
        cleanedPanel.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.tips_scanning);

        // The loading list is refilled with the manager's current tasks on every change into
        // Waiting or Scanning.
        detailAdapter.setItems(cleanTask.getCurrentTasks());
        detailAdapter.notifyDataSetChanged();
    }

    private void showScannedState() {
        loadingView2.setVisibility(View.INVISIBLE);
        detailPanel.setVisibility(View.INVISIBLE);
        scannedPanel.setVisibility(View.VISIBLE);
        cleanedPanel.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.tips_scanned);

        resultHeader.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        scannedCountText.setText(String.format(getString(R.string.label_scanned_count),
                cleanTask.getFileCount()));

        // The label depends on whether anything is selected; with nothing selected the button leaves.
        if(cleanTask.getSelectedBytes() > 0){
            actionButton.setText(R.string.object_scanned_button);
        }else{
            actionButton.setText(R.string.object_rub_button);
        }
        actionButton.setBackgroundColor(getResources().getColor(R.color.common_orange));

        // The big figure is the selected byte count, split into number and unit; for example, 1.5
        // GB selected shows "1.5" and "GB". The line below shows the total of all scanned sizes.
        String[] sizeParts = formatSizeParts(cleanTask.getSelectedBytes());
        if (sizeParts != null && sizeParts.length == 2) {
            resultSizeText.setText(sizeParts[0]);
            resultUnitText.setText(sizeParts[1]);
        } else {
            resultSizeText.setText("0.00");
            resultUnitText.setText("B");
        }

        resultTotalSizeText.setText(Formatter.formatFileSize(this, cleanTask.getTotalSize()));
        resultCountText.setText(String.format(getResources().getString(R.string.label_selected_count),
                cleanTask.getSelectCount()));

        resultAdapter.setItems(cleanTask.getCurrentTasks());
        resultAdapter.notifyDataSetChanged();
    }

    private void showCleaningState() {
        loadingView2.setVisibility(View.INVISIBLE);
        detailPanel.setVisibility(View.INVISIBLE);
        scannedPanel.setVisibility(View.VISIBLE);
        cleanedPanel.setVisibility(View.INVISIBLE);
        // The result header is hidden while cleaning, but the list stays visible and is refilled
        // with the current tasks.
        resultHeader.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.tips_cleaning);

        bottomBar.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.object_rubbing_button);

        // The gray button has no case in onClick during Cleaning, so pressing it then does
        // nothing.
        actionButton.setBackgroundColor(getResources().getColor(R.color.common_gray));

        resultAdapter.setItems(cleanTask.getCurrentTasks());
        resultAdapter.notifyDataSetChanged();
    }

    private void showCleanedState() {
        loadingView2.setVisibility(View.INVISIBLE);
        detailPanel.setVisibility(View.INVISIBLE);
        scannedPanel.setVisibility(View.INVISIBLE);
        cleanedPanel.setVisibility(View.VISIBLE);
        // Success when this session cleaned something; the big figure is the stored running total.
        if (cleanTask.getBigFileSize() > 0) {
            statusText.setText(R.string.tips_cleansuccess);
        } else {
            statusText.setText(R.string.tips_cleanfailed);
        }

        bottomBar.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.object_rub_button);
        actionButton.setBackgroundColor(getResources().getColor(R.color.common_orange));

        // The headline figure comes from the persisted size, while the cache line below shows this
        // session's cleaned size.
        String[] sizeParts = formatSizeParts(cleanTask.getPersistedSize());
        if (sizeParts != null && sizeParts.length == 2) {
            scanSizeText.setText(sizeParts[0]);
            scanUnitText.setText(sizeParts[1]);
        } else {
            scanSizeText.setText("0.00");
            scanUnitText.setText("B");
        }

        cacheSizeText.setText(Formatter.formatFileSize(this, cleanTask.getBigFileSize()));
        long oldApkSize = cleanTask.getTaskSize(CleanType.BigOutdated);
        // The outdated-files row appears only when that task has bytes. Otherwise it is set to
        // GONE, so it takes no space and cannot take focus.
        if (oldApkSize > 0) {
            bigOutdatedLayout.setVisibility(View.VISIBLE);
            bigOutdatedSizeText.setText(Formatter.formatFileSize(this, oldApkSize));
        } else {
            bigOutdatedLayout.setVisibility(View.GONE);
        }
    }


    private void showDetailPage() {
        // Without a task there is nothing to list, so the panel switch is skipped and only an
        // error is logged.
        if (currentTask == null) {
            Log.e("doDetailPage", "AbsTask == null");
            return;
        }

        loadingView2.setVisibility(View.INVISIBLE);
        detailPanel.setVisibility(View.VISIBLE);
        scannedPanel.setVisibility(View.INVISIBLE);
        cleanedPanel.setVisibility(View.INVISIBLE);

        resetActionButton();
        updateDetailHeader();

        CleanType cleanType = currentTask.getType();

        // The detail list is filled with the files of the current task's type, and the panel takes
        // focus so the keys move inside it.
        categoryAdapter.setItems(cleanTask.getTaskFiles(cleanType));
        categoryAdapter.notifyDataSetChanged();
        detailPanel.requestFocus();

        String enterType = null;
        // Only the three types named here send an Enter analytics event; any other type leaves
        // enterType null and sends nothing.
        switch (cleanType) {
            case ApkFile:
                enterType = CleanDef.Enter.ApkFileDetail.name();
                break;
            case AppCache:
                enterType = CleanDef.Enter.AppCacheDetail.name();
                break;
            case BigOutdated:
                enterType = CleanDef.Enter.BigFileDetail.name();
                break;
        }
        if (enterType != null) {
            AnalyticsHelper.onEvent("clean1", "Enter", enterType);
        }
    }



    private void updateDetailHeader() {
        // Reads currentTask without a null check, so it may run only once a task has been opened.
        // Its title text comes from the result adapter.
        taskTitleText.setText(resultAdapter.getTitle(currentTask));
        sizeText.setText(Formatter.formatFileSize(this, currentTask.getSelectedSize()));
        countText.setText(String.format(getString(R.string.label_item_count),
                currentTask.getSelectedCount()));
    }

    private void resetActionButton() {
        bottomBar.setVisibility(View.VISIBLE);
        // Label rules: a BigOutdated task with a selection gets the deep-clean label, any other
        // task with a selection gets the normal-clean label, and no task or no selection gets the
        // cancel label. onClick reads these labels back.
        if (currentTask != null && currentTask.getSelectedSize() > 0) {
            if (currentTask.getType() == CleanType.BigOutdated) {
                actionButton.setText(R.string.object_deepcleaned_button);
            } else {
                actionButton.setText(R.string.object_scanned_button);
            }
        } else {
            actionButton.setText(R.string.object_cancel_button);
        }

        actionButton.setBackgroundColor(getResources().getColor(R.color.common_orange));
    }

    private boolean isDeepCleanLabel() {
        // These three checks recover the button's mode from its text alone, so changing one of
        // these strings or setting the text elsewhere changes what a click does.
        return actionButton.getText().equals(getString(R.string.object_deepcleaned_button));
    }

    private boolean isNothingLabel() {
        return actionButton.getText().equals(getString(R.string.object_cancel_button));
    }

    private boolean isNormalCleanLabel() {
        return actionButton.getText().equals(getString(R.string.object_scanned_button));
    }

    private boolean canShowExitDialog() {
        // An exit confirmation appears in every state except Finish, and in Cleaned only while the
        // button reads normal clean. For example, in Cleaned with the rub label, back simply
        // leaves.
        return cleanTask.getState() != WorkState.Finish &&
                (cleanTask.getState() != WorkState.Cleaned || isNormalCleanLabel());
    }

    @Override
    public void onTaskUpdated(CleanTask task) {

        // No state has handling here, so per-task updates change nothing on screen.
        switch (cleanTask.getState()) {
            default:
                break;
        }

    }

    @Override
    public void onStateChanged(WorkState state) {
        // The spinner follows the manager's current state, while the panel below follows the state
        // argument passed in.
        if(isWorking()){
            startSpinner();
        }else{
            stopSpinner();
        }
        switch (state) {
            case Waiting:
            case Scanning:
                showLoadingState();
                break;
            case Scanned:
                showScannedState();
                break;
            case Cleaning:
                showCleaningState();
                break;
            case Cleaned:
            case Finish:
                showCleanedState();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.cleanup_main;
    }

    @Override
    protected void initViews() {
        setupViews();

        // The listener is set before start so the first state change of the scan reaches
        // onStateChanged.
        cleanTask.setListener(this);
        cleanTask.start(OperationType.Scan);
    }

    private void setupViews(){
        setTitleResource(R.string.title_clean);

        bottomBar = findViewById(R.id.bottom);
        bottomBar.setOnFocusChangeListener(new CleanButtonFocusListener(this));
        bottomBar.setOnClickListener(this);

        actionButton = (TextView)findViewById(R.id.text);

        scanIconLeft = (ImageView) findViewById(R.id.scan_icon_left);
        scanIconRight = (ImageView) findViewById(R.id.scan_icon_right);
        statusText = (TextView) findViewById(R.id.scan_status);

        // All panels and adapters are bound here before initViews starts the scan, because each
        // state's show method uses them on its first callback.
        initDetailList();
        initCategoryList();
        initResultList();
        initDetailPanel();

        // The bottom button holds the initial focus.
        bottomBar.requestFocus();
    }

    private void initCategoryList(){
        detailPanel = findViewById(R.id.detail_panel);
        categoryList = (ListView) findViewById(R.id.result_list);
        categoryAdapter = new CleanupItemAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new CleanItemClickListener(this));
        categoryList.setOnItemSelectedListener(new CleanItemSelectedListener(this));
        categoryList.setOnFocusChangeListener(new CleanListFocusListener(this));

        taskTitleText = (TextView) findViewById(R.id.detail_date);
        countText = (TextView)findViewById(R.id.detail_count);
        sizeText = (TextView) findViewById(R.id.detail_size);
        pathText = (TextView) findViewById(R.id.detail_path);
    }

    private void initResultList(){
        scannedPanel = findViewById(R.id.scanned_panel);
        resultList = (ListView) findViewById(R.id.scanned_list);
        resultAdapter = new CacheListAdapter(this, cleanTask);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new CleanCategoryClickListener(this));
        resultSizeText = (TextView) findViewById(R.id.scanned_size_text);
        resultUnitText = (TextView) findViewById(R.id.scanned_size_unit);
        resultCountText = (TextView) findViewById(R.id.scanned_count);
        resultTotalSizeText = (TextView) findViewById(R.id.scanned_total_size);
        resultHeader = findViewById(R.id.scanned_header);
        scannedCountText = (TextView) findViewById(R.id.scanned_count_text);
    }

    private void initDetailPanel(){
        cleanedPanel = findViewById(R.id.cleaned_panel);
        scanSizeText = (TextView) findViewById(R.id.size_text);
        scanUnitText = (TextView) findViewById(R.id.size_unit);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
        bigOutdatedLayout = findViewById(R.id.garbage_layout);
        bigOutdatedLayout.setOnFocusChangeListener(new CleanSearchFocusListener(this));
        bigOutdatedLayout.setOnClickListener(new CleanBigOutdatedClickListener(this));
        bigOutdatedSizeText = (TextView)findViewById(R.id.garbagesize_text);
    }

    private void createAnimations() {

        // Both icons rotate about their own centre at one full turn per 500 ms with a linear pace,
        // repeating until clearAnimation is called.
        scanAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setDuration(500);
        scanAnimation.setRepeatCount(Animation.INFINITE);

        scanAnimationRight = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scanAnimationRight.setInterpolator(new LinearInterpolator());
        scanAnimationRight.setDuration(500);
        scanAnimationRight.setRepeatCount(Animation.INFINITE);

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open detail panel, then offers the exit confirmation if
        // canShowExitDialog allows it, and otherwise finishes normally.
        if (isDetailVisible()) {
            closeDetail();
        } else if (canShowExitDialog()) {
            String message = getResources().getString(R.string.confirm_exit);
            ConfirmDialog exitDialog = new ConfirmDialog(this, message);
            exitDialog.getConfirmButton().setOnClickListener(new CleanDialogConfirmListener(this,exitDialog));
            exitDialog.getConfirmButton().requestFocus();
            exitDialog.show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        // Waiting, Scanning and Cleaning have no case, so clicks are ignored while work runs.
        switch (cleanTask.getState()) {


            case Scanned:{
                // In Scanned, an open detail with the cancel label closes the detail. The
                // normal-clean label, whether in the detail or on the scanned panel, starts a
                // normal clean. Anything else, such as the rub label shown when nothing is
                // selected, leaves the activity.
                if (isDetailVisible() && isNothingLabel()) {
                    closeDetail();
                } else if (isNormalCleanLabel()) {
                    cleanTask.start(OperationType.NormalClean);
                } else {
                    super.onBackPressed();
                }
                break;
            }
            case Cleaned:{
                // In Cleaned, a deep clean starts only from the detail panel with the deep-clean
                // label. Any other label in the detail closes it, and outside the detail the click
                // leaves.
                if (isDetailVisible()) {
                    if (isDeepCleanLabel()) {
                        cleanTask.start(OperationType.DeeplyClean);
                    } else {
                        closeDetail();
                    }
                } else {
                    super.onBackPressed();
                }
            }
            break;
            case Finish: {
                super.onBackPressed();
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If this session cleaned anything, the background service is started with action 1. A
        // failure is only logged, so destroy still completes.
        if (cleanTask.getBigFileSize() > 0) {
            try {
                Intent it = new Intent(GlobalApplication.appContext, BackgroundService.class);
                it.putExtra("action", 1);
                GlobalApplication.appContext.startService(it);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
        // The manager is reset whether or not the service start succeeded.
        cleanTask.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner is stopped while paused and restarted on resume only if work is still
        // running.
        stopSpinner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isWorking()){
            startSpinner();
        }
    }
}
