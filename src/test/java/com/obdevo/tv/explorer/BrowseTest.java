/*
 * Exercises FileListManager's asynchronous loads on files made under a Storage. Each helper passes
 * an Await as the callback and blocks on get() for the answer. The tests cover folder listing with
 * sorting and the hidden-file preference, several folders in one call, file info, and the volume
 * rows.
 */
package com.obdevo.tv.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdevo.tv.Await;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileListManager;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.browse.SortKey;
import com.obdevo.tv.business.browse.VisibleItemFilter;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.view.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The listing and volume API that the explorer and the other screens load through FileListManager.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private static List<String> names(List<FileItem> items) {
		List<String> names = new ArrayList<>();
		for (FileItem item : items) {
			names.add(item.fileName);
		}
		return names;
	}

	private static List<FileItem> list(String path, SortKey key) throws Exception {
		Await<List<FileItem>> result = new Await<>();
		FileListManager.getInstance().loadDirectory(path, key, new VisibleItemFilter(), result);
		return result.get();
	}

	@Test
	public void folderListingPutsFoldersFirstAndSortsByNameOrDate() throws Exception {
		Storage storage = new Storage();
		storage.file("dir/b.txt", 1).setLastModified(3_000_000L);
		storage.file("dir/A.txt", 1).setLastModified(1_000_000L);
		storage.file("dir/c.txt", 1).setLastModified(2_000_000L);
		storage.file("dir/Sub/x", 1);
		storage.file("dir/.hidden", 1);
		storage.file("dir/._b.txt", 1);
		String dir = storage.root + "/dir";

		// Folders come first, and the name sort ignores case, so A.txt precedes b.txt.
		assertEquals(List.of("Sub", "A.txt", "b.txt", "c.txt"), names(list(dir, SortKey.name)));
		// The date sort puts the newest first: b at 3,000,000, then c at 2,000,000, then A at
		// 1,000,000.
		assertEquals(List.of("Sub", "b.txt", "c.txt", "A.txt"), names(list(dir, SortKey.date)));
		// Index 1 is A.txt, the first file after the Sub folder.
		FileItem file = list(dir, SortKey.name).get(1);
		assertFalse(file.isFolder || file.readOnly);
		assertEquals(storage.root + "/dir/A.txt", file.filePath);

		AppPreferences.setShowHiddenFiles(true);
		assertTrue(names(list(dir, SortKey.name)).contains(".hidden"));
		// Names starting with ._ stay out of the list even when hidden files are shown.
		assertFalse(names(list(dir, SortKey.name)).contains("._b.txt"));
		// The flag is set back to false so later listings use the default.
		AppPreferences.setShowHiddenFiles(false);
	}

	@Test
	public void fileInfoOfAnOrdinaryFileIsNeitherHiddenNorReadOnly() throws Exception {
		FileItem item = FileUtils.getFileInfo(new Storage().file("dir/a.txt", 1));
		assertFalse(item.isHidden);
		assertFalse(item.readOnly);
	}

	@Test
	public void severalFoldersAreListedOneAfterTheOther() throws Exception {
		Storage storage = new Storage();
		storage.file("one/z.txt", 1);
		storage.file("two/a.txt", 1);
		Await<List<FileItem>> result = new Await<>();
		// The null entry is skipped, and the folders are listed in array order rather than merged
		// and sorted, so z.txt comes before a.txt. No filter is passed here.
		FileListManager.getInstance().loadDirectories(new String[] { storage.root + "/one", null, storage.root + "/two" },
				SortKey.name, null, result);
		assertEquals(List.of("z.txt", "a.txt"), names(result.get()));
	}

	@Test
	public void volumeRowsDescribeEachStorage() throws Exception {
		Storage storage = new Storage();
		Await<List<DownloadItem>> result = new Await<>();
		FileListManager.getInstance().loadVolumes(result);
		List<DownloadItem> volumes = result.get();
		// Only the Storage's root appears as a volume.
		assertEquals(1, volumes.size());
		DownloadItem internal = volumes.get(0);
		assertEquals("本地存储", internal.title);
		assertEquals(2130837705, internal.iconRes);
		assertEquals(storage.root.getPath(), internal.path);
		assertTrue(internal.percent >= 1 && internal.percent <= 100);
	}
}
