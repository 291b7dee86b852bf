/*
 * Lets a test block until a ResultCallback fires. onResult stores the value and then sets the
 * volatile flag, which can be written from any thread, while get polls that flag.
 */
package com.obdevo.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdevo.tv.business.ResultCallback;

/**
 * A callback whose result a test waits for, running the main looper meanwhile.
 */
public final class Await<T> implements ResultCallback<T> {
	private volatile boolean done;
	private T value;

	@Override
	public void onResult(T result) {
		value = result;
		done = true;
	}

	public T get() throws InterruptedException {
		// Polls at most 1500 times, 20 ms apart, so for about 30 seconds. Each pass runs the work
		// queued on the main looper, which is where the callback may be delivered.
		for (int i = 0; i < 1500 && !done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no result", done);
		return value;
	}
}
