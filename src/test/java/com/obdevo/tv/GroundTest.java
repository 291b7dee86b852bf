/*
 * Checks the pieces the other tests rely on. The first test checks that starting the application
 * under Robolectric runs its init. The second runs a task through TaskQueue and checks that the
 * task ran off the main thread and its callback ran on it. The third posts a BaseMessage from a
 * plain thread and checks that the subscriber receives it on the main thread. Both asynchronous
 * tests push work through by idling the shadowed main looper.
 */
package com.obdevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.Task;
import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.event.BaseMessage;
import com.obdevo.tv.business.event.EventBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ground every job stands on: the application's init, the task queue and the event bus. */
@RunWith(RobolectricTestRunner.class)
public class GroundTest {

	@Test
	public void theHostCreatesTheApplicationAndItsInitCompletes() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		// The init is expected to set this system property to the string "true".
		assertEquals("true", System.getProperty("jcifs.smb.client.dfs.disabled"));
	}

	@Test
	public void aTaskRunsInTheBackgroundAndItsResultReachesTheMainThread() throws Exception {
		final List<Object> seen = new ArrayList<>();
		// The empty braces make an anonymous subclass, and its execute is used just as TaskQueue
		// defines it.
		new TaskQueue() {
		}.execute(new Task() {
			public Object run() {
				// Records where the task body ran, so the result is "worker" when execute moved it
				// off the main thread.
				return Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "worker";
			}
		}, new ResultCallback<Object>() {
			public void onResult(Object result) {
				seen.add(result);
				// The second entry records whether the callback itself ran on the main thread.
				seen.add(Thread.currentThread() == Looper.getMainLooper().getThread());
			}
		});
		// Waits for up to 100 passes of 50 ms, so 5 seconds. Each idle runs whatever the worker
		// handed to the main looper.
		for (int i = 0; i < 100 && seen.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// "[worker, true]" means the task ran off the main thread and its result came back on it.
		assertEquals("[worker, true]", seen.toString());
	}

	public static class Subscriber {
		final List<Object> seen = new ArrayList<>();

		@Subscribe
		public void on(BaseMessage message) {
			seen.add(Thread.currentThread() == Looper.getMainLooper().getThread());
		}
	}

	@Test
	public void aMessagePostedOffTheMainThreadReachesASubscriberOnIt() throws Exception {
		Subscriber subscriber = new Subscriber();
		EventBus.register(subscriber);
		try {
			// Posts from a fresh thread, and join makes sure the post has happened before the
			// looper is idled.
			Thread poster = new Thread(() -> EventBus.post(new BaseMessage()));
			poster.start();
			poster.join();
			// Delivery is expected to be queued on the main looper, so nothing reaches the
			// subscriber until this idle runs it.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[true]", subscriber.seen.toString());
		} finally {
			// Unregistering in finally keeps this subscriber from catching messages posted by
			// later tests in the same run.
			EventBus.unregister(subscriber);
		}
	}
}
