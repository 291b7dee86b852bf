/*
 * Drives the app under Robolectric in place of the Android system: start and launch resolve
 * intents and keep a back stack of ActivityControllers, while settle runs the main looper against
 * the real clock and, through follow, acts on the starts, stops and finishes that the app
 * requested meanwhile. Services get one controller per class, and intents that resolve outside the
 * package are collected in external. The screen is read from the root views of
 * WindowManagerGlobal, ordered by windows() as the window manager stacks them, which key, texts
 * and screenshot all rely on. Every public action ends in settle, so later reads see a settled
 * screen.
 */
package com.obdevo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.obdevo.tv.business.scan.mime.ScanEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for the app under Robolectric: starts activities and services as the app asks
 * for them, finishes them, sends keys to the top window, lets the main looper and the background work
 * run, and reads the screen (its texts, or a picture of it).
 */
public class AppDriver {
	/**
	 * The size of the drawing bitmap, the size given to windows not yet measured, and the frame in
	 * which gravity places windows.
	 */
	public static final int WIDTH = 1280, HEIGHT = 720;

	/**
	 * Back stack of this driver's screens, top last; launch pushes onto it and follow pops
	 * finished screens.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Keyed by service class name, so a second start of the same service reuses its controller and
	 * onCreate runs only once.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Intents that left the app (no activity of this package handles them). */
	public final List<Intent> external = new ArrayList<>();
	/**
	 * Shared by all services and incremented before use, so the first startCommand gets id 1.
	 */
	private int serviceStartId;

	/** Screens started in this JVM. The app's bus is static: those of earlier tests (another Application) leave it. */
	private static final List<Activity> started = new ArrayList<>();

	/** A run's device is on Wi-Fi with the address 127.0.0.1, so LAN discovery scans loopback only. */
	public AppDriver() {
		// Compared by identity with the Application of the current test: screens of an earlier
		// test never match, and they are taken off the static EventBus before this run's screens
		// start.
		for (Activity old : started) {
			if (old.getApplication() != RuntimeEnvironment.getApplication()) {
				com.obdevo.tv.business.event.EventBus.unregister(old);
			}
		}
		// Then they are forgotten, so the list holds only screens of the current Application.
		started.removeIf(old -> old.getApplication() != RuntimeEnvironment.getApplication());
		useLoopbackNetwork();
	}

	/**
	 * Static, so it can be applied without a driver; it changes only the shadow state of
	 * WifiManager and ConnectivityManager.
	 */
	public static void useLoopbackNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi type, subtype 0, available and connected; it is also made the active network, so
		// code asking for either network info sees the same connection.
		NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
		shadowOf(cm).setActiveNetworkInfo(wifiNetwork);
	}

	private ShadowApplication app() {
		// Looked up on each call, so it always follows the Application of the running test.
		return shadowOf((Application) RuntimeEnvironment.getApplication());
	}

	/** Starts the activity the intent resolves to, then lets the app settle for the given time. */
	public Activity start(Intent intent, long settleMillis) {
		launch(intent);
		settle(settleMillis);
		// The top screen after settling, which need not be the launched one if the app started or
		// finished screens meanwhile.
		return current();
	}

	/** The launcher intent as a home screen sends it: MAIN/LAUNCHER of this package. */
	public static Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A package without a launcher activity gives null here and a NullPointerException on the
		// next line.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Made explicit, with NEW_TASK added as a launcher would add it.
		return intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public Activity current() {
		// The activity of the top controller, or null once every screen has finished.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Sends a key press (down and up) to the top window, then settles. */
	public void key(int keyCode, long settleMillis) {
		// With no shown window the key is dropped and only the settling happens.
		View top = topWindow();
		if (top != null) {
			long now = SystemClock.uptimeMillis();
			// Down and up share one timestamp; only whether the down event was handled decides the
			// fallback below.
			boolean handled = top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
			top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
			if (!handled) {
				// Calling dispatchKeyEvent on the root view skips the window's own arrow-key focus
				// search, so that search is repeated here when no view consumed the press.
				moveFocus(top, keyCode);
			}
		}
		settle(settleMillis);
	}

	/** What the window does with an arrow key that no view handled: focus goes to the next view that way. */
	private static void moveFocus(View top, int keyCode) {
		// For example, KEYCODE_DPAD_LEFT maps to FOCUS_LEFT, while any non-arrow key gives 0 and
		// moves nothing.
		int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
				: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
		View focused = top.findFocus();
		// With no focused view, or no candidate in that direction, focus stays where it is.
		View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
		if (next != null) {
			next.requestFocus(direction);
		}
	}

	/**
	 * Runs the main looper and lets background threads work for about the given real time, with the
	 * app's clock moving as fast as the real one; follows activities and services started meanwhile.
	 */
	public void settle(long millis) {
		// settle(100) makes about five passes of 20 ms sleep, each advancing the looper clock by
		// the real time the pass took; because this is a do-while loop, settle(0) still makes one
		// pass.
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		do {
			// Runs only the tasks already due at the looper's current time.
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			try {
				// The real sleep gives background threads time to work and post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt returns at once and skips the final idle, follow and draw.
				return;
			}
			long now = System.currentTimeMillis();
			// The delta also counts the time that idle and follow took, so the looper clock keeps
			// pace with the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		} while (System.currentTimeMillis() < end);
		// One more pass after the deadline, so work posted in the last step still runs before the
		// frame is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		follow();
		draw();
	}

	/**
	 * Created once and reused; its pixels are never read, and only the act of drawing matters.
	 */
	private Canvas frame;

	/** The device draws its windows (Robolectric has no surface): a scroll that moves on in draw() ends. */
	private void draw() {
		if (frame == null) {
			frame = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
		}
		drawWindows(frame);
		// Idled after drawing, so tasks posted during draw run as well.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void follow() {
		// At most 20 rounds, which bounds screens or services that keep starting each other; a
		// round with no change ends the loop early.
		for (int guard = 0; guard < 20; guard++) {
			boolean changed = false;
			Intent intent;
			// ShadowApplication records each startService, stopService and startActivity call;
			// these loops drain its queues in that order.
			while ((intent = app().getNextStartedService()) != null) {
				startService(intent);
				changed = true;
			}
			while ((intent = app().getNextStoppedService()) != null) {
				// Counts as a change even when no controller was known for the class.
				ServiceController<? extends Service> controller = services.remove(className(intent));
				if (controller != null) {
					controller.destroy();
				}
				changed = true;
			}
			while ((intent = app().getNextStartedActivity()) != null) {
				launch(intent);
				changed = true;
			}
			// a screen under the top one that ends itself (finish() while stopped) leaves at once
			for (int i = stack.size() - 2; i >= 0; i--) {
				// Walks down from the second screen from the top, so removing one does not shift
				// the indexes still to be visited.
				if (stack.get(i).get().isFinishing()) {
					stack.remove(i).destroy();
					changed = true;
				}
			}
			// Only one top screen is finished per round; if the screen it reveals is finishing
			// too, the next round removes that one.
			if (!stack.isEmpty() && current().isFinishing()) {
				ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
				top.pause().stop().destroy();
				if (!stack.isEmpty()) {
					// The revealed screen goes through restart, resume and visible and gets the
					// window focus, as it would when returned to.
					stack.get(stack.size() - 1).restart().resume().visible().windowFocusChanged(true);
				}
				changed = true;
			}
			// Lets work posted by these lifecycle calls run before the round is judged.
			shadowOf(Looper.getMainLooper()).idle();
			if (!changed) {
				return;
			}
		}
	}

	private String className(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			// An implicit service intent is resolved through the package manager, giving null when
			// nothing matches.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			return info == null ? null : info.serviceInfo.name;
		}
		return component.getClassName();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = className(intent);
		// An unresolved service intent is recorded as leaving the app instead of failing the run.
		if (name == null) {
			external.add(intent);
			return;
		}
		try {
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				// create() runs once per class; later starts only deliver the new intent with a
				// fresh start id.
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, ++serviceStartId);
		} catch (ClassNotFoundException e) {
			// A resolved class that is missing from the test classpath aborts the run.
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		ActivityInfo info = null;
		if (intent.getComponent() != null) {
			// Resolved on a copy; getActivityInfo throws for an unknown component, and resolve
			// turns that into null.
			info = resolve(new Intent(intent));
		} else {
			ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (resolved != null) {
				info = resolved.activityInfo;
			}
		}
		// Anything that resolves to no activity, or to another package, is recorded in external
		// and never started.
		if (info == null || !RuntimeEnvironment.getApplication().getPackageName().equals(info.packageName)) {
			external.add(intent);
			System.out.println("-> leaves the app: " + intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(info.name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Both singleTask activities and CLEAR_TOP intents reuse the instance of the same class
		// that is nearest the top of the stack.
		boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		for (int i = stack.size() - 1; singleTask && i >= 0; i--) {
			if (stack.get(i).get().getClass() == cls) {
				// Screens above it are destroyed, top first, before it receives the new intent and
				// comes forward.
				while (stack.size() > i + 1) {
					stack.remove(stack.size() - 1).pause().stop().destroy();
				}
				stack.get(i).newIntent(intent).restart().resume().visible().windowFocusChanged(true);
				return;
			}
		}
		// For a new screen, the previous top is paused before the new one is created and stopped
		// only after the new one is resumed and focused.
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			previous.pause();
		}
		// Sets the component on the caller's intent object itself, so the new activity receives an
		// explicit intent.
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		// setup() runs create, start, post-create, resume and visible in turn.
		controller.setup().windowFocusChanged(true);
		// Recorded in the static list, so a later driver can take this screen off the bus.
		started.add(controller.get());
		if (previous != null) {
			previous.stop();
		}
	}

	private ActivityInfo resolve(Intent intent) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		} catch (Exception e) {
			// Any failure counts as unresolved, and launch then treats the intent as external.
			return null;
		}
	}

	/** Settles until the media scanner (ScanEngine) has no job left. */
	public void awaitScan() {
		// The first 200 ms give a scan the chance to begin before the first check; after that
		// there is no time limit, and the loop ends only when isScanning returns false.
		settle(200);
		while (ScanEngine.getInstance().isScanning()) {
			settle(100);
		}
	}

	/** The shown windows, bottom first (the activity, then dialogs and popups over it). */
	public static List<View> windows() {
		List<View> views = new ArrayList<>();
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		for (String name : global.getViewRootNames()) {
			View view = global.getRootView(name);
			// Only windows whose root is shown are counted.
			if (view != null && view.isShown()) {
				views.add(view);
			}
		}
		// stacked as the window manager does: a screen's dialogs over it (even those shown before its own window), overlays on top
		List<View> added = new ArrayList<>(views);
		// Sort keys are system-window types last, then the index of the screen window with the
		// same token, then the type, so a base application window (type 1) precedes its dialogs
		// (type 2). For example, the added order [dialog D of A, A] gives both an anchor of 1, and
		// D sorts above A. The comparator reads indexes from the copy because the list being
		// sorted is reordered as it goes.
		views.sort(Comparator.comparingInt((View v) -> type(v) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 1 : 0)
				.thenComparingInt(v -> anchor(added, v)).thenComparingInt(AppDriver::type));
		return views;
	}

	private static int type(View window) {
		// A view without WindowManager.LayoutParams gets type 0, which also sorts it below system
		// windows.
		return window.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
	}

	/** The place of the screen window that the window belongs to (same token), else its own. */
	private static int anchor(List<View> windows, View window) {
		// A window of type 0, or one without a token, keeps its own index; tokens are compared by
		// identity.
		Object token = type(window) == 0 ? null : ((WindowManager.LayoutParams) window.getLayoutParams()).token;
		for (int i = 0; token != null && i < windows.size(); i++) {
			if (type(windows.get(i)) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
					&& ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).token == token) {
				return i;
			}
		}
		return windows.indexOf(window);
	}

	private View topWindow() {
		List<View> views = windows();
		// The last window after sorting, so the topmost dialog or overlay receives the keys.
		return views.isEmpty() ? null : views.get(views.size() - 1);
	}

	/** The texts shown in every window, top window last. */
	public static List<String> texts() {
		// Collected depth-first, parent before children; Buttons and EditTexts count because they
		// are TextViews, and empty texts are skipped.
		List<String> texts = new ArrayList<>();
		for (View window : windows()) {
			collect(window, texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not shown ends its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws every shown window into a PNG of the TV screen's size. */
	public static void screenshot(File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Black shows wherever no window covers the screen.
		canvas.drawColor(Color.BLACK);
		List<View> windows = windows();
		// the window manager gives the top window the focus, so its focused control shows as such
		if (!windows.isEmpty() && !windows.get(windows.size() - 1).hasWindowFocus()) {
			((ShadowViewRootImpl) Shadow.extract(windows.get(windows.size() - 1).getParent())).callWindowFocusChanged(true);
			// Lets the work posted by the focus change run before the capture.
			shadowOf(Looper.getMainLooper()).idle();
		}
		drawWindows(canvas);
		// The path must have a parent; that directory is created if it is missing.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws every shown window at its place on the TV screen, bottom first. */
	private static void drawWindows(Canvas canvas) {
		for (View window : windows()) {
			// An unmeasured window is treated as full-screen.
			int w = window.getWidth() > 0 ? window.getWidth() : WIDTH;
			int h = window.getHeight() > 0 ? window.getHeight() : HEIGHT;
			int x = 0, y = 0;
			// Windows without WindowManager.LayoutParams are drawn at 0,0.
			if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
				// Gravity 0 counts as centred: a 600 by 400 window lands at x = (1280 - 600) / 2 =
				// 340 and y = (720 - 400) / 2 = 160. lp.x and lp.y are added only for centred,
				// left or top placement, while right and bottom placement ignore them.
				int gravity = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
				x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? WIDTH - w
						: (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? lp.x : (WIDTH - w) / 2 + lp.x;
				y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? HEIGHT - h
						: (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? lp.y : (HEIGHT - h) / 2 + lp.y;
			}
			// save and restore keep one window's translation from moving the next window.
			canvas.save();
			canvas.translate(x, y);
			window.draw(canvas);
			canvas.restore();
		}
	}
}
