/*
 * Drives the whole app from system properties and reports each step. start brings up a local
 * MakerServer, optionally fills the Samba share, configures Robolectric for a TV with mounted
 * storage and two-minute media, and launches the app. It then mounts each -Dusb volume and replays
 * each -Dkeys entry, waiting settle milliseconds after every action. report runs after each of
 * these steps, writing a numbered screenshot and printing the current activity, its texts and any
 * toasts not yet printed. The UsbVolumes shadow and mount share the static mounted list, so
 * mounting a volume both adds its files dir and sends the system broadcast.
 */
package com.obdevo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.obdevo.tv.lan.SambaServer;

import stubs.MakerServer;

/**
 * The start: sends the launcher intent (with the optional extras open and path), follows each
 * activity that is started, then sends the remote-control keys one by one. After every step it writes
 * the screen to target/screens/NN.png and prints the resumed activity, its visible texts and the toasts shown.
 * <p>
 * mvn -q test -Dtest=Launcher [-Dopen=Video -Dpath=/sdcard/Movies] [-Dkeys=DPAD_DOWN,DPAD_CENTER,BACK]
 * [-Dsmb=DIR: samba serves DIR's files on 127.0.0.1 as share "public"] [-Dscreens=DIR instead of target/screens]
 * [-Dstorage=DIR: the box's own storage is DIR] [-Dusb=DIR,DIR: USB volumes mounted after the start; the key
 * EJECT ejects the last one] (the key NETWORK sends the system's connectivity change)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = Launcher.UsbVolumes.class)
public class Launcher {
	/**
	 * Screenshot counter: the first report writes 00.png, the next 01.png, and so on.
	 */
	private int step;
	/**
	 * How many shown toasts have already been printed, so that each report prints only the new
	 * ones.
	 */
	private int toasts;

	/** Robolectric lists one external files dir, the primary storage's: a mounted USB volume has one too. */
	@Implements(className = "android.app.ContextImpl")
	public static class UsbVolumes extends ShadowContextImpl {
		/**
		 * Static because the shadow instance is created by Robolectric, while mount changes the
		 * list from outside it.
		 */
		static final List<File> mounted = new ArrayList<>();

		@Override
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// Starts from Robolectric's own list and appends, for each mounted volume,
			// usb/Android/data/<package>/files. For example, /tmp/u gives
			// /tmp/u/Android/data/<package>/files.
			List<File> dirs = new ArrayList<>(Arrays.asList(super.getExternalFilesDirs(type)));
			for (File usb : mounted) {
				dirs.add(new File(usb, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files"));
			}
			return dirs.toArray(new File[0]);
		}
	}

	/** What the system does when a USB volume is plugged in or ejected. */
	private static void mount(File usb, boolean mounted) {
		// Marks the directory removable before the broadcast, so that a receiver checking the
		// volume already sees it as one.
		ShadowEnvironment.setExternalStorageRemovable(usb, true);
		if (mounted) {
			UsbVolumes.mounted.add(usb);
		} else {
			UsbVolumes.mounted.remove(usb);
		}
		// MEDIA_MOUNTED or MEDIA_EJECT carries the volume as a file URI, as the system's broadcast
		// does, after the list has been updated.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(mounted ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_EJECT, Uri.fromFile(usb)));
	}

	@Test
	public void start() throws Exception {
		MakerServer server = new MakerServer(new File("stubs/server/data"), 0);
		// The address returned by start becomes the app's server URL, so every server request in
		// this run goes to the local stub.
		AppConfig.serverUrl = server.start();
		if (System.getProperty("smb") != null) {
			SambaServer.fill(new File(System.getProperty("smb")));
		}
		// Milliseconds to wait after every action. It comes from -Dsettle and defaults to 3000.
		long settle = Long.getLong("settle", 3000);
		try {
			Intent intent = AppDriver.launcherIntent();
			if (System.getProperty("open") != null) {
				intent.putExtra("open", System.getProperty("open"));
			}
			if (System.getProperty("path") != null) {
				intent.putExtra("path", System.getProperty("path"));
			}
			AppDriver driver = new AppDriver();
			// a TV has no touch mode: the remote's cursor selects
			ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
			// the box's own storage is mounted (Robolectric's default is "removed")
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			if (System.getProperty("storage") != null) {
				ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).toPath());
			}
			// Robolectric's MediaPlayer reads no media: every video source plays as two minutes without picture
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
			driver.start(intent, settle);
			report(driver, "launch");
			// An absent -Dusb gives the empty string, which splits to one empty entry that is
			// skipped. Entries are trimmed, so "a, b" mounts "a" and "b".
			for (String usb : System.getProperty("usb", "").split(",")) {
				if (!usb.trim().isEmpty()) {
					mount(new File(usb.trim()), true);
					driver.settle(settle);
					report(driver, "usb " + usb.trim());
				}
			}
			String keys = System.getProperty("keys", "");
			for (String key : keys.split(",")) {
				if (key.trim().isEmpty()) {
					continue;
				}
				if (key.trim().equals("EJECT")) {
					// EJECT takes the most recently mounted volume, so it needs a -Dusb volume
					// still mounted.
					mount(UsbVolumes.mounted.get(UsbVolumes.mounted.size() - 1), false);
					driver.settle(settle);
				} else if (key.trim().equals("NETWORK")) {
					RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
					driver.settle(settle);
				} else {
					// Any other entry is a key name with the KEYCODE_ prefix added, so DPAD_CENTER
					// becomes KEYCODE_DPAD_CENTER.
					driver.key(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()), settle);
				}
				report(driver, key.trim());
			}
		} finally {
			// Stopping in finally releases the server even when a step throws.
			server.stop();
		}
	}

	private void report(AppDriver driver, String what) throws Exception {
		// %02d pads to two digits: step 3 gives 03.png, and from step 100 the names grow to three
		// digits.
		File png = new File(System.getProperty("screens", "target/screens"), String.format("%02d.png", step++));
		AppDriver.screenshot(png);
		Activity activity = driver.current();
		System.out.println("== " + what + " -> " + (activity == null ? "(none)" : activity.getClass().getSimpleName())
				+ "  [" + png + "]");
		System.out.println("   " + String.join(" | ", AppDriver.texts()));
		// The shadow keeps every toast shown since the start, so only the part past the previous
		// count is new.
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (Toast toast : shown.subList(toasts, shown.size())) {
			// The toast's text is read from the shadow's "text" field by reflection.
			System.out.println("   toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		toasts = shown.size();
	}
}
