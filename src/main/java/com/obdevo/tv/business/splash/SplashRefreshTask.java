/*
 * Runs the splash refresh through its owning SplashBusiness, logs any exception from it and always
 * returns null.
 */
package com.obdevo.tv.business.splash;

import com.obdevo.tv.business.Task;
import com.obdevo.tv.util.ErrorLogger;

class SplashRefreshTask implements Task {
	final SplashBusiness owner;

	SplashRefreshTask(SplashBusiness owner) {
		this.owner = owner;
	}

	@Override
	public Object run() {
		try {
			owner.fetchPages();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
}
