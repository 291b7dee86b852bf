/*
 * Task that reads catalog data by handing its AppLocalStore to the manager's fetcher; the fetcher
 * is read when run executes, not when the task is built.
 */
package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.appcatalog.AppLocalStore;

class CacheReadTask implements Task {
    final AppLocalStore params;
    final AppCatalogManager repository;

    CacheReadTask(AppCatalogManager manager, AppLocalStore params) {
        this.repository = manager;
        this.params = params;
    }

    public Object run() {
        // Returns null when the manager has no fetcher.
        return this.repository.fetcher != null ? this.repository.fetcher.fetch(this.params) : null;
    }
}
