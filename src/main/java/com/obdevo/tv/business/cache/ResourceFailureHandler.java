/*
 * Runs both steps even when result is null. updateResources then keeps the old list,
 * refreshExpired still refreshes whatever in it is due, and next receives the same result, null
 * included.
 */
package com.obdevo.tv.business.cache;

import com.obdevo.tv.bean.cddata.ResBean;
import com.obdevo.tv.business.ResultCallback;

import java.util.List;

/**
 * 资源列表到达后 (失败时为 null, 保留旧列表) 更新列表, 刷新到期的资源, 再通知 next
 */
class ResourceFailureHandler implements ResultCallback<List<ResBean>> {
    final CdDataCache owner;
    final ResultCallback next;

    ResourceFailureHandler(CdDataCache owner, ResultCallback next) {
        this.owner = owner;
        this.next = next;
    }

    @Override
    public void onResult(List<ResBean> result) {
        owner.updateResources(result);
        owner.refreshExpired();
        if (next != null) {
            next.onResult(result);
        }
    }
}
