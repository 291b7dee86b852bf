/*
 * start maps CUT to COPY, then checkArguments compares the given operations against that single
 * type. When the check passes, the first operation becomes the one the base class runs.
 */
package com.obdevo.tv.business.fileop;

/**
 * Runs one Operation over every item of a COPY, CUT, DELETE or RENAME request (ZipOperation runs
 * ZIP).
 */
class OperationRunner extends FileOperationBase {
    private final OperationType action;

    OperationRunner(OperationType action) {
        this.action = action;
    }

    @Override
    public OperationType getAction() {
        return action;
    }

    @Override
    public boolean start(Operation[] oprs) {
        OperationType type = action == OperationType.CUT ? OperationType.COPY : action;
        if (!checkArguments(oprs, new OperationType[] { type }))
            return false;
        operation = oprs[0];
        return true;
    }
}
