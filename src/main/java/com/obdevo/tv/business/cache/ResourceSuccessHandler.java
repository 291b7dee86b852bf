/*
 * Background step of the resource refresh: it returns the loader's list unchanged, so a null on
 * failure reaches the result handler.
 */
package com.obdevo.tv.business.cache;

import com.obdevo.tv.business.Task;

/**
 * 从服务器取资源列表 (后台线程)
 */
class ResourceSuccessHandler implements Task {
    final CdDataCache owner;

    ResourceSuccessHandler(CdDataCache owner) {
        this.owner = owner;
    }

    @Override
    public Object run() {
        return owner.loader.fetchResList();
    }
}
