/*
 * A queue task for KeyValueConfig.refresh. run fetches through the given ResourceLoader and
 * returns its result unchanged as the task's value.
 */
package com.obdevo.tv.business.cache;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.resource.ResourceLoader;

class KvSupplier implements Task {
	final KeyValueConfig owner;
	final ResourceLoader loader;
	KvSupplier(KeyValueConfig owner, ResourceLoader loader){
		this.owner = owner;
		this.loader = loader;
	}
	@Override
	public Object run() {
		return loader.fetchResKv();
	}
}
