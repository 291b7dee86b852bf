/*
 * Base for scan and clean tasks: subclasses fill or consume items in execute, and run wraps that
 * call with state changes, a result flag and a closing pause. The listener hears a state change
 * only when the state actually changes. Cancellation is cooperative, because subclasses poll
 * isCancelled between steps. Totals and selection counts are computed on demand from items.
 */
package com.obdevo.tv.business.clean.scan;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.clean.CleanItem;
import com.obdevo.tv.business.clean.CleanType;
import com.obdevo.tv.business.clean.TaskState;

import java.util.ArrayList;
import java.util.List;

public abstract class CleanTask implements Task{
    public boolean enabled = true; // 是否有可清理项（比如没有APK文件的时候，此项为FALSE）

    private boolean cancelled;

    protected TaskListener listener;

    private TaskState state = TaskState.ToDo;

    private String label="";

    private boolean hasResult;

    protected List<CleanItem> items = new ArrayList<CleanItem>();


    abstract public boolean canClean();

    /**
     * 获取选中的文件夹个数
     *
     * @return int 选中的文件夹个数
     */
    public int getSelectedCount() {
        int result = 0;
        // When enabled is false, the selected count and size report 0 even if items hold entries;
        // getTotalSize still sums all items.
        if (enabled) {
            List<CleanItem> items = getItems();
            if (items != null && items.size() > 0) {
                for (CleanItem item : items) {
                    result = (item.isEnabled()) ? result + 1 : result;
                }
            }
        }
        return result;
    }

    /**
     * 获取选中的文件大小
     *
     * @return long 文件大小
     */
    public long getSelectedSize() {
        long result = 0;
        if (enabled) {
            List<CleanItem> items = getItems();
            if (items != null && items.size() > 0) {
                for (CleanItem item : items) {
                    result = (item.isEnabled()) ? result + item.totalSize : result;
                }
            }
        }
        return result;
    }

    /**
     * 获取清理类型 {@link com.obdevo.tv.business.clean.CleanType}
     *
     * @return type
     */
    abstract public CleanType getType();

    /**
     * 获取该类型文件总大小
     *
     * @return long 文件总大小
     */
    public long getTotalSize() {
        List<CleanItem> items = getItems();
        long result = 0;
        if (items != null && items.size() > 0) {
            for (CleanItem item : items) {
                result += item.totalSize;
            }
        }
        return result;
    }

    /**
     * 获取清理项列表
     *
     * @return {@link java.util.List<CleanItem>} 清理项列表
     */
    public List<CleanItem> getItems() {
        return items;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 包装任务执行
     *
     * @return {@code CleanTask}
     */
    public CleanTask run() {
        // The state moves to Doing and then to Done, and the listener is notified at each step.
        // hasResult is true only when execute returned true. For example, a cancelled execute
        // returning false still passes through pauseAfterTask and ends in Done with hasResult
        // false.
        setState(TaskState.Doing);
        setHasResult(false);

        if (execute()) {
            setHasResult(true);
        }

        pauseAfterTask();
        setState(TaskState.Done);

        return this;
    }

    /**
     * 执行
     *
     * @return boolean 是否执行成功
     */
    abstract protected boolean execute();

    protected void onItemDone(CleanItem item) {
        pauseAfterItem();
    }

    /**
     * Empty here, so pauseAfterItem and pauseAfterTask do not wait unless a subclass overrides
     * pause.
     */
    protected void pause(long millis) {
    }

    protected void setState(TaskState state) {
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(this);
            }
        }
    }

    protected void setLabel(String text) {
        label = text;
    }

    protected void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    /**
     * 获取任务状态
     *
     * @return {@link com.obdevo.tv.business.clean.TaskState}
     */
    public TaskState getState() {
        return state;
    }

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        // True after cancel or when the running thread's interrupt flag is set; isInterrupted
        // reads the flag without clearing it.
        return (cancelled) ? cancelled : Thread.currentThread().isInterrupted();
    }

    public boolean hasSize() {
        return (getTotalSize() > 0);
    }

    /**
     * Asks for 20 ms after each item; pauseAfterTask asks for 200 ms after the whole task, both
     * through pause.
     */
    protected void pauseAfterItem() {
        pause(20);
    }

    protected void pauseAfterTask() {
        pause(200);
    }
}
