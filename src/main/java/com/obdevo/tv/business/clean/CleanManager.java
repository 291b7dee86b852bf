/*
 * Runs the clean flow as a state machine over WorkState: Waiting, a scan of every clean type, a
 * normal clean of the checked items outside the big outdated group, then a deep clean of that
 * group. A scan queue and a clean queue do the work, and the callbacks passed to them send reports
 * back into onTaskUpdated and onQueueFinished. Those methods update the size totals, the persisted
 * cleaned total and the state, and pass each change on to a weakly held listener. UI code calls
 * canStart before start and reads counts and sizes from the task list that the current state
 * exposes.
 */
package com.obdevo.tv.business.clean;

import android.util.Log;

import com.obdevo.tv.business.clean.scan.ApkItem;
import com.obdevo.tv.business.clean.scan.CleanTask;
import com.obdevo.tv.business.clean.scan.ScanTask;
import com.obdevo.tv.umeng.CleanDef;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CleanManager {
    private ScanTaskQueue scanner = new ScanTaskQueue();
    private CleanTaskQueue cleaner = new CleanTaskQueue();
    /**
     * Weak, so the manager does not keep a listener alive; once the listener is collected, updates
     * are dropped without error.
     */
    private WeakReference<CleanListener> listenerRef;
    private WorkState state = WorkState.Waiting;
    /**
     * Whole sizes of Done tasks that cannot clean; reset sets it back to 0.
     */
    private long normalSize;
    /**
     * Selected sizes of every Done task that can clean, whichever queue reported it; reset sets it
     * back to 0.
     */
    private long bigFileSize;
    /**
     * Cleaned bytes summed across runs, loaded from preferences at construction; reset leaves it
     * untouched.
     */
    private long persistedCleanSize = PrefUtil.getLong("s_clean_file_size", 0L);

    /**
     * Drops items already in state Done, so a second clean skips items that have finished.
     */
    private List<CleanItem> filterPending(List<CleanItem> items) {
        List<CleanItem> results = new ArrayList<CleanItem>();
        for (CleanItem item : items) {
            if (item.state != TaskState.Done) {
                results.add(item);
            }
        }

        return results;
    }

    /**
     * Keeps only items whose isEnabled flag equals checked; start always passes true.
     */
    private List<CleanItem> filterByChecked(List<CleanItem> items, boolean checked) {
        List<CleanItem> results = new ArrayList<CleanItem>();
        for (CleanItem item : items) {
            if (item.isEnabled() == checked) {
                results.add(item);
            }
        }

        return results;
    }

    /**
     * Only Done tasks add to the totals. Tasks that cannot clean add their whole size to
     * normalSize. The others add only their selected size to the big file and persisted totals.
     * The queue's two worker threads report here, one at a time.
     */
    synchronized void onTaskUpdated(CleanTask task) {
        if (task.getState() == TaskState.Done) {
            if (!task.canClean()) {
                normalSize += task.getTotalSize();
            } else {
                long bgSize = task.getSelectedSize();
                bigFileSize += bgSize;

                // the stored total only grows
                long saveSize = PrefUtil.getLong("s_clean_file_size", persistedCleanSize);
                // Example: stored 500, in memory 500, selected 200 gives 700, which is written; if
                // the stored value were already 900, 700 is not written.
                persistedCleanSize += bgSize;
                if (persistedCleanSize > saveSize) {
                    PrefUtil.putLong("s_clean_file_size", persistedCleanSize);
                }
            }
        }

        // The listener is told after the totals change, so it reads sizes that already include
        // this task.
        if (listenerRef != null) {
            CleanListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTaskUpdated(task);
            }
        }

    }

    /**
     * Both queues report here. A clean queue moves the state to Cleaned, then to Finish when no
     * pending big outdated bytes remain. A scan queue moves the state to Scanned.
     */
    void onQueueFinished(TaskQueue taskQueue) {
        if (taskQueue instanceof CleanTaskQueue) {
            setState(WorkState.Cleaned);
            // getTaskSize sums only pending big outdated items, so 0 means no deep clean is left
            // to offer.
            if (getTaskSize(CleanType.BigOutdated) == 0L) {
                setState(WorkState.Finish);
            }
        } else {
            setState(WorkState.Scanned);
            if (state == WorkState.Scanned) {
                long otherSize = 0L;
                // Adds up the pending bytes of every scanned type except big outdated, and sends
                // each tracked type's item count to analytics.
                List<CleanTask> tasks = scanner.getTasks();
                for (CleanTask task : tasks) {
                    long size = getTaskSize(task.getType());
                    CleanType type = task.getType();
                    if (type != CleanType.BigOutdated) {
                        otherSize += size;
                    }
                    String countName = null;

                    switch (type) {
                        case AppCache:
                            countName = CleanDef.TotalCount.AppCacheTotal.name();
                            break;
                        case ApkFile:
                            countName = CleanDef.TotalCount.ApkFileTotal.name();
                            break;
                        case BigOutdated:
                            countName = CleanDef.TotalCount.BigFileTotal.name();
                            break;
                    }

                    // Only app cache, apk and big outdated counts are sent; the other types match
                    // no case and keep a null name.
                    if (countName != null) {
                        AnalyticsHelper.onRangeEventWithPrefix(this, "clean1",
                                "TotalCount", countName, 1, 1000, 5, task.getItems()
                                        .size());
                    }

                }

                // nothing to clean normally: skip straight to the deep clean
                if (otherSize == 0L) {
                    setState(WorkState.Cleaned);
                    if (getTaskSize(CleanType.BigOutdated) == 0L) {
                        setState(WorkState.Finish);
                    }
                }
            }
        }

    }

    /**
     * Notifies the listener and logs only on a real change, so a repeated call with the same state
     * does nothing.
     */
    private void setState(WorkState newState) {
        if (state != newState) {
            state = newState;
            if (listenerRef != null) {
                CleanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(newState);
                }
            }
            Log.e("WorkState", newState.toString());
        }
    }

    /**
     * Sums selected sizes, not total sizes; a null or empty list gives 0.
     */
    private long sumTaskSize(List<CleanTask> tasks) {
        long totalSize = 0L;

        if (tasks != null && tasks.size() > 0) {
            for (CleanTask task : tasks)
                totalSize += task.getSelectedSize();
        }

        return totalSize;
    }

    /**
     * In Scanned this returns every scanned type except big outdated; in every other state it
     * returns only the big outdated task.
     */
    private List<CleanTask> getVisibleTasks() {
        return state == WorkState.Scanned ? getScannedTasks() : getBigOutdatedTasks();
    }

    /**
     * Returns a new list, never null, holding the scan queue's tasks minus the big outdated one.
     */
    private List<CleanTask> getScannedTasks() {
        List<CleanTask> tasks = scanner.getTasks();
        List<CleanTask> results = null;

        if (tasks == null) {
            results = new ArrayList<CleanTask>();
        } else {
            results = new ArrayList<CleanTask>();

            for (CleanTask task : tasks) {
                if (task.getType() != CleanType.BigOutdated) {
                    results.add(task);
                }
            }
        }

        return results;
    }

    /**
     * Empty when the scan queue holds no big outdated task.
     */
    private List<CleanTask> getBigOutdatedTasks() {
        List<CleanTask> results = new ArrayList<CleanTask>();
        CleanTask task = scanner.findTask(CleanType.BigOutdated);
        if (task != null) {
            results.add(task);
        }
        return results;
    }

    /**
     * Sums totalSize over the items not yet Done in the scan task of that type. Example: items of
     * 100 (Done) and 300 (pending) give 300. A missing task gives 0.
     */
    public long getTaskSize(CleanType type) {
        CleanTask task = scanner.findTask(type);
        long size = 0L;
        if (task != null) {
            List<CleanItem> items = task.getItems();

            for (CleanItem item : items) {
                size += item.state != TaskState.Done ? item.totalSize : 0L;
            }
        }

        return size;
    }

    public WorkState getState() {
        return state;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, because the reference then
     * yields null.
     */
    public void setListener(CleanListener listener) {
        listenerRef = new WeakReference<CleanListener>(listener);
    }

    /**
     * Each operation is allowed from only one state, and only while neither queue is running: Scan
     * from Waiting, NormalClean from Scanned, DeeplyClean from Cleaned.
     */
    public boolean canStart(OperationType operation) {
        boolean result = false;
        if (!isBusy()) {
            switch (operation) {
                case Scan:
                    result = state == WorkState.Waiting;
                    break;
                case NormalClean:
                    result = state == WorkState.Scanned;
                    break;
                case DeeplyClean:
                    result = state == WorkState.Cleaned;
                    break;
                default:
                    // Any other operation value throws, even though the method otherwise returns
                    // false.
                    throw new UnsupportedOperationException();
            }
        }

        return result;
    }

    /**
     * Searches the task list for the current state, so one type can resolve to a scan task or a
     * clean task; returns null in Waiting and Finish.
     */
    public CleanTask findTaskByType(CleanType type) {
        List<CleanTask> tasks = getCurrentTasks();
        if (tasks != null) {
            for (CleanTask task : tasks) {
                if (task.getType() == type) {
                    return task;
                }
            }
        }
        return null;
    }

    public boolean isBusy() {
        return scanner.isBusy() || cleaner.isBusy();
    }

    /**
     * Returns true only when the chosen queue started at least one task.
     */
    public boolean start(OperationType operation) {
        boolean result = false;

        if (canStart(operation)) {
            switch (operation) {
                case Scan:
                    // Creates or reuses one scanner per type; the state becomes Scanning only
                    // after at least one scanner starts.
                    int count = scanner.addAllScanTasks();
                    if (count > 0 && (count = scanner.startTasks(new ScanCallback(this))) > 0) {
                        result = true;
                        setState(WorkState.Scanning);
                    } else {
                        result = false;
                    }
                    break;
                case NormalClean:
                    // Rebuilds the clean queue from the scan results: for each type except big
                    // outdated, the items that are neither Done nor unchecked go to a new clean
                    // task of the same type.
                    List<CleanTask> scanTasks = scanner.getTasks();

                    if (scanTasks.size() > 0) {
                        // Drops clean tasks left from earlier runs, so only this selection is
                        // queued.
                        cleaner.clearAll();

                        for (CleanTask task : scanTasks) {
                            CleanType type = task.getType();
                            if (type != CleanType.BigOutdated) {
                                List<CleanItem> items = task.getItems();
                                items = filterPending(items);
                                items = filterByChecked(items, true);
                                if (items.size() > 0) {
                                    cleaner.getOrCreateTask(task.getType(), items);
                                }
                            }

                            // count how often the user changed the default apk selection
                            if (type == CleanType.ApkFile) {
                                List<CleanItem> items = task.getItems();
                                if (items != null) {
                                    int userSelectCount = 0;
                                    int userCancelCount = 0;
                                    for (CleanItem item : items) {
                                        // Assumes every ApkFile item is an ApkItem.
                                        // userSelectCount counts enabled items that were not
                                        // selected by default, and userCancelCount counts
                                        // disabled items that were.
                                        ApkItem apkItem = (ApkItem) item;
                                        if (apkItem.isSelectedByDefault(apkItem.installType)) {
                                            if (!apkItem.isEnabled()) {
                                                userCancelCount++;
                                            }
                                        } else if (apkItem.isEnabled()) {
                                            userSelectCount++;
                                        }
                                    }
                                    AnalyticsHelper.onRangeEventWithPrefix(this,
                                            "clean1", "SelectCount",
                                            CleanDef.SelectCount.ApkFileUserSelect.name(), 0, 1000,
                                            1, userSelectCount);
                                    AnalyticsHelper.onRangeEventWithPrefix(this,
                                            "clean1", "SelectCount",
                                            CleanDef.SelectCount.ApkFileUserCancelSelect.name(), 0,
                                            1000, 1, userCancelCount);
                                }
                            }
                        }

                        // When nothing was selected, no task is created, the state stays Scanned
                        // and start returns false.
                        if (cleaner.getTasks().size() > 0) {
                            // Cleaning is set before the tasks start, so getCurrentTasks already
                            // returns the clean queue's tasks when the first report arrives.
                            setState(WorkState.Cleaning);
                            count = cleaner.startTasks(new NormalCleanCallback(this));
                            if (count > 0) {
                                result = true;
                            } else {
                                // No task started, so the state moves on to Cleaned and the deep
                                // clean can still be offered.
                                result = false;
                                setState(WorkState.Cleaned);
                            }
                        }
                    }
                    break;
                case DeeplyClean:
                    // Only checked, pending big outdated items are queued; when none qualify, the
                    // clean queue is not rebuilt.
                    CleanTask bigTask = scanner.findTask(CleanType.BigOutdated);
                    if (bigTask != null) {
                        List<CleanItem> bigItems = bigTask.getItems();
                        bigItems = filterPending(bigItems);
                        bigItems = filterByChecked(bigItems, true);
                        if (bigItems.size() > 0) {
                            cleaner.clearAll();
                            cleaner.getOrCreateTask(bigTask.getType(), bigItems);
                        }
                        setState(WorkState.Cleaning);
                        count = cleaner.startTasks(new DeeplyCleanCallback(this));
                        if (count > 0) {
                            result = true;
                        } else {
                            // Nothing started, so the state returns to Cleaned and result stays
                            // false.
                            setState(WorkState.Cleaned);
                        }
                    }
            }
        }

        return result;
    }

    /**
     * Casts the found task to ScanTask, so it expects a task made by the scan queue. Returns the
     * items that are not Done, together with every unchecked item, including unchecked items that
     * are Done.
     */
    public List<CleanItem> getTaskFiles(CleanType type) {
        ScanTask task = (ScanTask) scanner.findTask(type);
        List<CleanItem> items = new ArrayList<CleanItem>();

        if (task != null) {
            for (CleanItem item : task.getItems()) {
                if (item.state != TaskState.Done || !item.isEnabled()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Stops running work and drops both queues' tasks and listeners; persistedCleanSize and the
     * listener reference are kept.
     */
    public void reset() {
        stopTasks();
        scanner.release();
        cleaner.release();
        // Assigned directly instead of through setState, so the listener gets no onStateChanged
        // call for Waiting.
        state = WorkState.Waiting;
        normalSize = 0L;
        bigFileSize = 0L;
    }

    /**
     * Counts the selected items across the tasks that getVisibleTasks returns for the current
     * state.
     */
    public int getSelectCount() {
        int count = 0;
        List<CleanTask> tasks = getVisibleTasks();

        if (tasks != null) {
            for (CleanTask task : tasks) {
                count += task.getSelectedCount();
            }
        }
        return count;
    }

    public int getFileCount() {
        int count = 0;
        List<CleanTask> tasks = getVisibleTasks();

        if (tasks != null) {
            for (CleanTask task : tasks) {
                count += task.getItems().size();
            }
        }
        return count;
    }

    public long getPersistedSize() {
        return persistedCleanSize;
    }

    /**
     * Selected bytes of the visible tasks, whereas getTotalSize sums whole task sizes.
     */
    public long getSelectedBytes() {
        return sumTaskSize(getVisibleTasks());
    }

    public long getTotalSize() {
        List<CleanTask> tasks = getVisibleTasks();

        long size = 0L;
        if (tasks != null && tasks.size() > 0) {
            for (CleanTask task : tasks)
                size += task.getTotalSize();
        }

        return size;
    }

    public long getBigFileSize() {
        return bigFileSize;
    }

    /**
     * Returns null in Waiting and Finish, so callers must handle null.
     */
    public List<CleanTask> getCurrentTasks() {
        List<CleanTask> tasks = null;
        if (state == WorkState.Scanning || state == WorkState.Scanned) {
            tasks = getScannedTasks();
        } else if (state == WorkState.Cleaning) {
            tasks = cleaner.getTasks();
        } else if (state == WorkState.Cleaned) {
            tasks = getBigOutdatedTasks();
        }
        return tasks;
    }

    /**
     * Cancels only a queue that is running; when both are idle, nothing happens.
     */
    public void stopTasks() {
        if (scanner.isBusy()) {
            scanner.stopAll();
        }

        if (cleaner.isBusy())
            cleaner.stopAll();
    }
}
