package com.obdevo.tv.business.app;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.appcatalog.AppLocalStore;

class CacheReadTask implements Task {
    final AppLocalStore key;
    final AppCatalogManager repository;

    CacheReadTask(AppCatalogManager manager, AppLocalStore key) {
        this.repository = manager;
        this.key = key;
    }

    public Object run() {
        // Returns null when the manager has no cache.
        return this.repository.cache != null ? this.repository.cache.fetch(this.key) : null;
    }
}
