/*
 * An immutable pairing. FileOperation builds a second request over the expanded list that reuses
 * the first request's progress.
 */
package com.obdevo.tv.business.fileop;

import java.util.List;

/**
 * The items of one run of a FileOperationBase and the progress it reports into.
 */
public class OperationRequest {
    public final List<OperationItem> items;
    public final OperationProgress progress;

    public OperationRequest(List<OperationItem> items, OperationProgress progress) {
        this.items = items;
        this.progress = progress;
    }
}
