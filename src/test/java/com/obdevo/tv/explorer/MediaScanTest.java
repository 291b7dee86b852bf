/*
 * Checks the media scanner end to end on files a Storage makes. A full or single-path scan fills
 * the storage's category.db, and MediaBusiness then reads it back as buckets, bucket contents or
 * flat lists. Storage is registered on the EventBus during each scan, so the event codes it
 * collects can be asserted. The tests also cover relative paths in stored rows, the rule for
 * thumbnail paths, and a single-path scan that builds a thumbnail.
 */
package com.obdevo.tv.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.obdevo.tv.Await;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.app.AppInstallState;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.MediaBusiness;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.event.EventBus;
import com.obdevo.tv.business.scan.mime.FileType;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.business.scan.mime.ScanManager;
import com.obdevo.tv.db.CategoryDaoImpl;
import com.obdevo.tv.db.CategoryDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The media scanner filling each storage's category.db from files the test makes, and the media
 * categories reading them back the way the explorer asks for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScanTest {

	private static List<String> names(List<FileItem> items) {
		List<String> names = new ArrayList<>();
		for (FileItem item : items) {
			names.add(item.fileName);
		}
		return names;
	}

	private static List<FileItem> buckets(FileType type) throws Exception {
		Await<List<FileItem>> result = new Await<>();
		// The helpers cover three reads: buckets for a type, the files of named buckets, and with
		// null every file of the type sorted by date.
		MediaBusiness.getInstance().loadCategoryAsync(type, SortKey.name, null, result);
		return result.get();
	}

	private static List<FileItem> bucket(FileType type, String name) throws Exception {
		Await<List<FileItem>> result = new Await<>();
		MediaBusiness.getInstance().loadBucketsAsync(type, SortKey.name, new String[] { name }, false, result);
		return result.get();
	}

	private static List<FileItem> flat(FileType type) throws Exception {
		Await<List<FileItem>> result = new Await<>();
		MediaBusiness.getInstance().loadBucketAsync(type, SortKey.date, null, result);
		return result.get();
	}

	private static void scanAll(Storage storage) throws Exception {
		// While registered, the Storage records the codes of events posted during the scan. It is
		// unregistered afterwards so later scans do not add to its list.
		EventBus.register(storage);
		ScanEngine.getInstance().scanAll();
		// Results are read only after the engine's work has finished.
		Storage.idle(ScanEngine.getInstance());
		EventBus.unregister(storage);
	}

	@Test
	public void scanFillsVideoImageMusicAndApkCategories() throws Exception {
		Storage storage = new Storage();
		storage.file("Movies/trip.mp4", 200_000);
		storage.file("Movies/Kids/cartoon.mkv", 150_000);
		storage.file("Music/song.mp3", 5_000);
		storage.picture("Pictures/photo.png");
		storage.apk("Download/pending.apk");

		scanAll(storage);

		// A full scan posts exactly these two codes, in this order.
		assertEquals(List.of(3, 2), storage.codes);
		// The nested Kids folder becomes its own bucket, and buckets are sorted by their
		// capitalized names.
		assertEquals(List.of("KIDS", "MOVIES"), names(buckets(FileType.Video)));
		assertTrue(buckets(FileType.Video).get(0).isFolder);
		assertEquals(List.of("trip.mp4"), names(bucket(FileType.Video, "MOVIES")));
		assertEquals(List.of("PICTURES"), names(buckets(FileType.Image)));
		assertEquals(List.of("photo.png"), names(bucket(FileType.Image, "PICTURES")));
		assertEquals(List.of("song.mp3"), names(flat(FileType.Audio)));
		List<FileItem> apps = flat(FileType.Apk);
		assertEquals(List.of("pending.apk"), names(apps));
		// An APK row is an AppInstallState that carries the package name read from the file.
		assertEquals("com.example.apps.pending", ((AppInstallState) apps.get(0)).packageName);
		assertFalse("primary storage is writable", apps.get(0).readOnly);
	}

	@Test
	public void rowsKeepPathsRelativeToTheirStorageAndFollowTheFiles() throws Exception {
		Storage storage = new Storage();
		File video = storage.file("Movies/trip.mp4", 200_000);
		storage.file("Movies/short.mp4", 50_000);
		File gpk = new File(storage.root, "Games/game.gpk");
		gpk.getParentFile().mkdirs();
		// The GPK is a zip that holds an APK and extra data, and its package is taken from the
		// inner APK.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gpk))) {
			zip.putNextEntry(new ZipEntry("game.apk"));
			zip.write(Files.readAllBytes(storage.apk("x/inner.apk").toPath()));
			zip.putNextEntry(new ZipEntry("data/obb.bin"));
			zip.write(new byte[10]);
		}
		scanAll(storage);

		CategoryDbHelper db = CategoryDbHelper.getInstance(storage.root.getPath());
		// The database sits under the storage's own .xbfile folder.
		assertTrue(new File(storage.root, ".xbfile/category.db").exists());
		List<String> stored = new ArrayList<>();
		for (VideoFileBean bean : db.getVideoDao().getDao().queryForAll()) {
			// Stored rows hold paths relative to the storage root, and the same holds for their
			// thumbnails.
			stored.add(bean.getFilePath() + " " + bean.getThumbPath().startsWith(".xbfile/.thumbnails/"));
		}
		// queryForAll has no fixed order, so the rows are sorted before comparing.
		stored.sort(null);
		assertEquals(List.of("Movies/short.mp4 true", "Movies/trip.mp4 true"), stored);
		// queryByField takes and returns absolute paths even though the rows store relative ones.
		assertEquals(video.getPath(), db.getVideoDao().queryByField("file_path", video.getPath()).get(0).getFilePath());
		// videos of 100 KB or less are stored but not listed
		assertEquals(List.of("trip.mp4"), names(bucket(FileType.Video, "MOVIES")));
		// the Apk category lists GPK files after the APKs
		assertEquals(List.of("inner.apk", "game.gpk"), names(flat(FileType.Apk)));
		// The GPK row carries the package of the APK inside it.
		assertEquals("com.example.apps.pending", ((AppInstallState) flat(FileType.Apk).get(1)).packageName);

		assertTrue(video.delete());
		scanAll(storage);
		// A rescan after the delete drops the row, going from two rows to one.
		assertEquals(1, db.getVideoDao().queryAll().size());
	}

	@Test
	public void thumbnailPathRule() {
		Storage storage = new Storage();
		String root = storage.root.getPath();
		String png = CategoryDaoImpl.buildThumbnailPath(root + "/a/b.png", root);
		String apk = CategoryDaoImpl.buildThumbnailPath(root + "/a/b.apk", root);
		String jpg = CategoryDaoImpl.buildThumbnailPath(root + "/a/b.JPG", root);
		assertTrue(png, png.startsWith(root + "/.xbfile/.thumbnails/") && png.endsWith(".png"));
		// APK thumbnails are PNGs, and a JPG keeps the jpg extension in lower case.
		assertTrue(apk.endsWith(".png") && jpg.endsWith(".jpg"));
		// b.png and b.apk get different thumbnail names even though they share a base name.
		assertFalse(png.replace(".png", "").equals(apk.replace(".png", "")));
		// A file that is not media gets an empty path, meaning no thumbnail.
		assertEquals("", CategoryDaoImpl.buildThumbnailPath(root + "/a/b.txt", root));
	}

	@Test
	public void pathScanBuildsTheMissingThumbnailAndAsksForOneRefresh() throws Exception {
		Storage storage = new Storage();
		File photo = storage.picture("Pictures/photo.png");
		EventBus.register(storage);
		ScanManager.getInstance().scanPath(photo.getPath());
		// The first idle can return before follow-up work has been queued. After a short sleep,
		// the second idle waits for that work too.
		Storage.idle(ScanManager.getInstance());
		Thread.sleep(100);
		Storage.idle(ScanManager.getInstance());
		EventBus.unregister(storage);

		File thumb = new File(CategoryDaoImpl.buildThumbnailPath(photo.getPath(), storage.root.getPath()));
		assertTrue(thumb.exists());
		// The thumbnail is built 144 pixels wide.
		assertEquals(144, BitmapFactory.decodeFile(thumb.getPath()).getWidth());
		// The single-path scan asks for exactly one refresh.
		assertEquals(List.of(4), storage.codes);
		assertEquals(List.of("photo.png"), names(bucket(FileType.Image, "PICTURES")));
	}
}
