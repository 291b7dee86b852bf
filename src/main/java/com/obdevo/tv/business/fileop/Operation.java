/*
 * Subclasses do the work in execute and poll isInterrupted. stop only raises a volatile flag, so
 * an operation ends at its own next check. The flag is never cleared, so each instance serves one
 * run.
 */
package com.obdevo.tv.business.fileop;

import java.io.IOException;

/**
 * The work done on one OperationItem; FileOperationBase runs it over every item of a request.
 */
public abstract class Operation {
    private volatile boolean interrupted;

    /**
     * Returns true when the item is done, false when it was skipped.
     */
    public abstract boolean execute(OperationItem oi) throws FileOperationException, IOException;

    public abstract OperationType getType();

    /**
     * Called from another thread to end the running execute.
     */
    public void stop() {
        interrupted = true;
    }

    protected boolean isInterrupted() {
        return interrupted;
    }
}
