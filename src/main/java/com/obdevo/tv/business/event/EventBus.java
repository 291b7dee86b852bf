/*
 * Wraps one static Otto Bus. A failure in register is logged, unregistering an unknown subscriber
 * is ignored, and post switches to the main thread before delivering.
 */
package com.obdevo.tv.business.event;

import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.util.ErrorLogger;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局事件总线 (Otto)；事件总是在主线程中送达订阅者
 */
public class EventBus {
	/**
	 * ThreadEnforcer.ANY lets register and unregister run on any thread. Delivery stays on the
	 * main thread because post hands it to runOnMainThread.
	 */
	private static final Bus bus = new Bus(ThreadEnforcer.ANY);

	public static void register(Object subscriber) {
		try {
			bus.register(subscriber);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static void unregister(Object subscriber) {
		try {
			bus.unregister(subscriber);
		} catch (Exception e) {
			// not registered
		}
	}

	public static void post(final Object event) {
		GlobalApplication.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				bus.post(event);
			}
		});
	}
}
