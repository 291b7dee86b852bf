/*
 * Test helper that creates files under the first storage root and waits out the app's background
 * tasks. The constructor refreshes the volume list first, so the root is the first volume known at
 * that moment. The file helpers each make their parent folders and overwrite any file already at
 * the path. Once registered on an Otto bus, the instance collects the codes of view-state events
 * in arrival order, so a test can read the sequence after calling idle().
 */
package com.obdevo.tv.explorer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.obdevo.tv.business.TaskQueue;
import com.obdevo.tv.business.event.ViewStateEvent;
import com.obdevo.tv.util.StorageUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Files on the primary storage of the Robolectric run, and waiting for the app's background work.
 */
final class Storage {
	/**
	 * Fixed at construction; if a test mounts or removes volumes later, it needs a new Storage.
	 */
	final File root;
	/** Scan state codes posted on the bus, in order. */
	final List<Integer> codes = new ArrayList<>();

	Storage() {
		StorageUtils.refreshVolumes();
		root = new File(StorageUtils.getStorageRoots()[0]);
	}

	/**
	 * Writes exactly size zero bytes, so a test controls a file's length without caring about its
	 * content; size 0 gives an empty file.
	 */
	File file(String path, int size) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	/** A real PNG of noise, larger than the 100 KB below which pictures are not listed. */
	File picture(String path) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		// Seeding the generator with 1 makes every run draw the same image; random pixels barely
		// compress, so the 256×256 PNG stays near its raw size.
		int[] pixels = new int[256 * 256];
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// ORing in 0xff000000 sets the alpha byte, so every pixel is fully opaque and PNG has
			// nothing to drop from transparency.
			pixels[i] = random.nextInt() | 0xff000000;
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, 256, 256, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The small test apk of the apps area (package com.example.apps.pending, version 3). */
	File apk(String path) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		try (InputStream in = Storage.class.getResourceAsStream("/apps/pending.apk");
				OutputStream out = new FileOutputStream(file)) {
			// Copies the bundled resource byte for byte, so the file on storage is identical to
			// the packaged apk.
			in.transferTo(out);
		}
		return file;
	}

	/**
	 * Otto delivers here only while this instance is registered on the bus that posts
	 * ViewStateEvent.
	 */
	@Subscribe
	public void onEvent(ViewStateEvent event) {
		codes.add(event.getCode());
	}

	/** Runs the main looper until the queue has no task left. */
	static void idle(TaskQueue queue) throws InterruptedException {
		// Allows up to 1500 rounds with a 20 ms sleep each, so at least about 30 s before the
		// AssertionError.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!queue.hasRunningTasks()) {
				// One more idle runs whatever the last task posted to the main looper as it
				// finished, such as a view update.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("still busy");
	}
}
