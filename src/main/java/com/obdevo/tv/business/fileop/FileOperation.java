/*
 * One static instance drives every file job. startOperation stores the request and starts a new
 * thread that executes run, while the screen polls the getters and may call cancel from its own
 * thread. For COPY and CUT, run first flattens the items into a list where each folder comes
 * before its contents, then copies that list. For CUT it follows with a delete pass over the
 * original items. ZIP pairs extraction with a delete cleanup, and DELETE and RENAME run a single
 * operation. State is shared through volatile fields, and the listener hears onProgress at the
 * start and onComplete in finally.
 */
package com.obdevo.tv.business.fileop;

import android.text.format.Formatter;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作入口（单例）：一次只运行一个操作，在后台线程里统计条目，再逐项复制、移动、删除、重命名或解压。
 * Copy and move go local to local, SMB to local or SMB to SMB (CopyOperation skips local sources);
 * a move deletes its sources once everything was copied.
 */
public class FileOperation implements Runnable {
    private static final FileOperation INSTANCE = new FileOperation();

    /**
     * Set only in startOperation and cleared in the finally block of run; it blocks a second
     * concurrent operation.
     */
    private volatile boolean running;
    /**
     * Set by cancel and reset in startOperation. While an operation runs, a true value makes
     * getState report cancel.
     */
    private volatile boolean cancelled;
    /**
     * Moves through start, calculate, process and finish, always written from the thread that
     * calls startOperation or from the worker.
     */
    private volatile OperationState state = OperationState.finish;
    private volatile OperationType type;
    private volatile OperationRequest request;
    /**
     * Published only after the runner has accepted its operations, so that cancel can reach it.
     */
    private volatile FileOperationBase runner;
    /**
     * Assigned in run only for COPY and CUT, so that cancel can stop the listing pass.
     */
    private volatile ExpandOperationBase expander;
    /**
     * Not volatile: it is written in startOperation before Thread.start, which makes the value
     * visible to the new thread.
     */
    private FileTransferListener listener;

    public static FileOperation getInstance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return running;
    }

    public OperationState getState() {
        // A cancel requested during a run is reported at once, before the worker reaches a
        // checkpoint. Once running is false, the real final state shows.
        return running && cancelled ? OperationState.cancel : state;
    }

    public OperationType getType() {
        return type;
    }

    public OperationTarget getProgress() {
        // Reads request once into a local, so a new startOperation cannot swap it between the null
        // check and its use.
        OperationRequest rq = request;
        return rq == null ? null : rq.progress;
    }

    public String getSourcePath() {
        OperationRequest rq = request;
        // Safe to read the first item, because startOperation never stores an empty list.
        return rq == null ? null : rq.items.get(0).getSourcePath();
    }

    public String getTargetPath() {
        OperationRequest rq = request;
        return rq == null ? null : rq.items.get(0).getTargetPath();
    }

    /**
     * Source path of the item being worked on.
     */
    public String getCurrentPath() {
        OperationRequest rq = request;
        // Stays null until the progress has been given a current item.
        OperationItem oi = rq == null ? null : rq.progress.currentItem;
        return oi == null ? null : oi.getSourcePath();
    }

    /**
     * Bytes done and total of the current item, e.g. "1.5 MB / 4.0 MB"; empty when unknown.
     */
    public String getStatusText() {
        FileOperationBase r = runner;
        Operation op = r == null ? null : r.operation;
        // Operations that are not a FileTask, such as delete and rename, and the case with no
        // runner, give empty text.
        if (!(op instanceof FileTask))
            return "";
        FileTask task = (FileTask) op;
        return Formatter.formatFileSize(GlobalApplication.appContext, task.getProgress()) + " / "
                + Formatter.formatFileSize(GlobalApplication.appContext, task.getTotalSize());
    }

    public void cancel() {
        // The flag is set first, so run and expand see it even before an expander or a runner
        // exists.
        cancelled = true;
        ExpandOperationBase e = expander;
        if (e != null)
            e.stop();
        FileOperationBase r = runner;
        if (r != null)
            r.cancel();
    }

    /**
     * Copies one file or folder from src to dst.
     */
    public boolean start(String src, String dst, OperationType type, FileTransferListener listener) {
        OperationItem oi = new OperationItem();
        oi.source = new FileItem();
        oi.source.filePath = src;
        oi.source.fileName = PathUtils.getFileName(src);
        // dst goes into targetName so that startOperation builds the target. source.isFolder stays
        // false here, so the target is a folder only for ZIP.
        oi.targetName = dst;
        List<OperationItem> items = new ArrayList<OperationItem>();
        items.add(oi);
        return startOperation(items, type, listener);
    }

    /**
     * Starts the operation on its own thread; false when another one is running or there is
     * nothing to do. Items without a target get one built from their targetName.
     */
    public synchronized boolean startOperation(List<OperationItem> items, OperationType type,
            FileTransferListener listener) {
        // synchronized together with this check makes testing and setting running atomic among
        // callers. An empty or null list returns false before anything changes.
        if (running || items == null || items.isEmpty())
            return false;
        for (OperationItem oi : items) {
            // Top-level items own themselves, and expanded children inherit this owner.
            oi.owner = oi;
            if (oi.target == null && oi.targetName != null) {
                oi.target = new FileItem();
                oi.target.filePath = oi.targetName;
                oi.target.fileName = PathUtils.getFileName(oi.targetName);
                oi.target.isFolder = oi.source.isFolder || type == OperationType.ZIP;
            }
        }
        OperationProgress progress = new OperationProgress();
        // A first estimate; COPY and CUT replace it with the count after expansion.
        progress.totalCount = items.size();
        progress.directory = items.get(0).source.isFolder;
        this.request = new OperationRequest(items, progress);
        this.type = type;
        this.listener = listener;
        // Clears the previous run's objects, so cancel cannot reach a finished runner or expander.
        this.runner = null;
        this.expander = null;
        this.cancelled = false;
        this.state = OperationState.start;
        this.running = true;
        new Thread(this, "FileOperation").start();
        return true;
    }

    @Override
    public void run() {
        OperationRequest rq = request;
        // The listener is told before any work begins, including the counting pass.
        if (listener != null)
            listener.onProgress();
        try {
            OperationItem first = rq.items.get(0);
            if (type == OperationType.COPY || type == OperationType.CUT) {
                state = OperationState.calculate;
                expander = first.source.isSmb() ? new ExpandOperation() : new ExpandOperationBase();
                List<OperationItem> all = new ArrayList<OperationItem>();
                // Each item comes before its descendants, for example dir, dir/a, dir/a/x, dir/b.
                expand(rq.items, all);
                rq.progress.totalCount = all.size();
                // The first item's target and source decide the copier for every item.
                Operation copy = first.target.isSmb() ? new CopyOperation()
                        : first.source.isSmb() ? new CopyToLocalOperation() : new LocalCopyOperation();
                // The expanded request reuses the original progress, so the counters and the
                // interrupt flag stay visible through request.
                execute(new OperationRunner(type), copy, null, new OperationRequest(all, rq.progress));
                // the sources go only when every item was copied
                if (type == OperationType.CUT && rq.progress.isValid() && rq.progress.getDoneCount() == 0)
                    execute(new OperationRunner(OperationType.DELETE), new DeleteOperation(), null, rq);
            } else if (type == OperationType.ZIP) {
                execute(new ZipOperation(), new ZipExtractOperation(), new DeleteOperation(), rq);
            } else {
                // Any type not matched above other than DELETE falls through to rename.
                Operation op = type == OperationType.DELETE ? new DeleteOperation() : new RenameOperation();
                execute(new OperationRunner(type), op, null, rq);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Unexpected failures are recorded as OTHER_IO; the finally block still resets state
            // and notifies the listener.
            rq.progress.setErrorCode(ErrorCode.OTHER_IO);
        } finally {
            // Runs on every path, so a new operation can start and the listener always gets
            // onComplete.
            state = OperationState.finish;
            running = false;
            if (listener != null)
                listener.onComplete();
        }
    }

    /**
     * Lists each item followed by everything under it, so folders come before their contents.
     */
    private void expand(List<OperationItem> items, List<OperationItem> all) throws IOException {
        for (OperationItem oi : items) {
            // A cancel during counting stops the listing. The copy pass that follows then only
            // marks the progress interrupted.
            if (cancelled)
                return;
            all.add(oi);
            List<OperationItem> children = expander.expand(oi, type);
            if (children != null)
                expand(children, all);
        }
    }

    private void execute(FileOperationBase r, Operation op, Operation cleanup, OperationRequest rq) {
        Operation[] oprs = cleanup == null ? new Operation[] { op } : new Operation[] { op, cleanup };
        // A runner that rejects the operations leaves runner unchanged, and nothing is executed.
        if (!r.start(oprs))
            return;
        // Published before the cancel check, so any cancel arriving from here on reaches r.cancel.
        runner = r;
        // Catches a cancel that arrived before the runner was visible to cancel.
        if (cancelled) {
            rq.progress.setInterrupted(true);
            return;
        }
        state = OperationState.process;
        r.execute(rq);
    }
}
