/*
 * Tests of the file operations run through the singleton FileOperation, built the way the explorer
 * builds them: one OperationItem per source, with a target name. run() starts an operation with a
 * Listener, waits for onComplete and returns the finished progress object. The files are real:
 * temporary folders locally and the loopback samba share for smb paths. FileOperation accepts one
 * operation at a time, so each test runs its operations one after another. The static
 * OperationItem.copyMode is shared by all operations and must be restored after a change.
 */
package com.obdevo.tv.fileop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.fileop.ConflictMode;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.business.fileop.FileTransferListener;
import com.obdevo.tv.business.fileop.OperationItem;
import com.obdevo.tv.business.fileop.OperationTarget;
import com.obdevo.tv.business.fileop.OperationType;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.lan.SambaServer;
import com.obdevo.tv.util.PathUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The operations as FileInteractionHub starts them (items with a source and a target name), on files
 * the test makes, locally and on the loopback samba share.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
	/**
	 * JUnit makes a fresh temporary folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Ends with the operation; as it starts, cancels it or waits for the gate when asked to. */
	static class Listener implements FileTransferListener {
		/**
		 * Counted down once, on completion, so await on it returns true only after the operation
		 * has ended.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * onProgress blocks on this until it is counted down (or 60 s pass), which holds an
		 * operation in mid-run; run() opens it beforehand so nothing ever waits.
		 */
		final CountDownLatch gate = new CountDownLatch(1);
		final boolean cancel;

		Listener(boolean cancel) {
			this.cancel = cancel;
		}

		@Override
		public void onProgress() {
			// Cancelling from within the first progress callback stops the operation before it
			// copies anything.
			if (cancel)
				FileOperation.getInstance().cancel();
			try {
				// The await result is ignored: after 60 s the operation simply goes on.
				gate.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public void onComplete() {
			done.countDown();
		}
	}

	/**
	 * Builds a bare FileItem from a path, taking its name from the last path segment; size and
	 * other fields keep their defaults.
	 */
	static FileItem item(String path, boolean folder) {
		FileItem item = new FileItem();
		item.filePath = path;
		item.fileName = PathUtils.getFileName(path);
		item.isFolder = folder;
		return item;
	}

	/** Runs one operation and returns its result; target is the folder to paste into, or the new path. */
	static OperationTarget run(OperationType type, String target, boolean cancel, FileItem... sources) throws Exception {
		List<OperationItem> items = new ArrayList<>();
		for (FileItem source : sources) {
			OperationItem oi = new OperationItem();
			oi.source = source;
			// For RENAME and ZIP the target is used as given. Otherwise it is a folder and the
			// source name is appended, e.g. copies + src names the copy's path inside copies.
			// DELETE passes null and leaves the target unset.
			if (type == OperationType.RENAME || type == OperationType.ZIP)
				oi.targetName = target;
			else if (target != null)
				oi.targetName = PathUtils.joinDirPath(target, source.fileName, source.isFolder && source.isSmb());
			items.add(oi);
		}
		Listener listener = new Listener(cancel);
		// The gate is opened before the start so this listener never blocks the operation.
		listener.gate.countDown();
		// startOperation returns false while another operation runs; the asserts afterwards check
		// that this one ended and released the slot.
		assertTrue(FileOperation.getInstance().startOperation(items, type, listener));
		assertTrue(listener.done.await(60, TimeUnit.SECONDS));
		assertFalse(FileOperation.getInstance().isRunning());
		// The progress object of the finished operation carries its validity, counts and whether
		// the source was a folder.
		return FileOperation.getInstance().getProgress();
	}

	static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A folder with a file at top level, a file one level down and an empty subfolder, so copies
	 * must keep nesting and empty folders.
	 */
	private File tree(String name) throws Exception {
		File dir = tmp.newFolder(name);
		write(dir, "a.txt", "alpha");
		write(dir, "sub/b.txt", "bravo");
		new File(dir, "empty").mkdirs();
		return dir;
	}

	@Test
	public void copyAndMoveKeepTheFolderTree() throws Exception {
		File src = tree("src");
		File copies = tmp.newFolder("copies");
		OperationTarget result = run(OperationType.COPY, copies.getPath(), false, item(src.getPath(), true));
		assertTrue(result.isValid());
		assertTrue(result.isDirectory());
		// Five is the number of entries in the tree counting src itself: a.txt, sub, sub/b.txt and
		// empty.
		assertEquals(5, result.getTotalCount());
		assertEquals("bravo", read(new File(copies, "src/sub/b.txt")));
		assertEquals("alpha", read(new File(copies, "src/a.txt")));
		assertTrue(new File(copies, "src/empty").isDirectory());
		assertTrue(new File(src, "sub/b.txt").exists());
		// one file into a folder that copyFile makes
		com.obdevo.tv.util.FileUtils.copyFile(new File(src, "a.txt").getPath(), new File(copies, "one").getPath());
		assertEquals("alpha", read(new File(copies, "one/a.txt")));

		File moved = tmp.newFolder("moved");
		assertTrue(run(OperationType.CUT, moved.getPath(), false, item(src.getPath(), true)).isValid());
		assertEquals("bravo", read(new File(moved, "src/sub/b.txt")));
		assertFalse(src.exists());
	}

	@Test
	public void deleteAndRenameChangeTheDisk() throws Exception {
		File dir = tree("doomed");
		File file = write(tmp.getRoot(), "old.txt", "x");
		// One DELETE run takes a folder and a file together.
		assertTrue(run(OperationType.DELETE, null, false, item(dir.getPath(), true), item(file.getPath(), false)).isValid());
		assertFalse(dir.exists());
		assertFalse(file.exists());

		File folder = tree("before");
		File renamed = new File(tmp.getRoot(), "after");
		assertTrue(run(OperationType.RENAME, renamed.getPath(), false, item(folder.getPath(), true)).isValid());
		assertEquals("bravo", read(new File(renamed, "sub/b.txt")));
		assertFalse(folder.exists());
		// a source that is gone fails, and the failure is reported for a file
		OperationTarget failed = run(OperationType.RENAME, new File(tmp.getRoot(), "z").getPath(), false, item(folder.getPath(), false));
		assertFalse(failed.isValid());
		assertFalse(failed.isDirectory());
	}

	@Test
	public void extractsZipIntoAUniqueSiblingFolder() throws Exception {
		// The archive lies in a folder whose own name ends in .zip, so the new folder name must
		// come from the archive's name alone.
		File box = tmp.newFolder("box.zip");
		File zip = new File(box, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The third entry points above the extraction folder and must not be written outside
			// it.
			for (String name : new String[] {"x.txt", "d/y.txt", "../outside.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		// An existing pack folder forces the unique name pack(1) and must stay empty.
		new File(box, "pack").mkdirs();
		OperationTarget result = run(OperationType.ZIP, zip.getPath(), false, item(zip.getPath(), false));
		assertTrue(result.isValid());
		File target = new File(box, "pack(1)");
		assertEquals(target.getPath(), FileOperation.getInstance().getTargetPath());
		assertEquals("x.txt", read(new File(target, "x.txt")));
		assertEquals("d/y.txt", read(new File(target, "d/y.txt")));
		assertFalse(new File(box, "outside.txt").exists());
		assertEquals(0, new File(box, "pack").list().length);

		File broken = write(box, "broken.zip", "not a zip");
		// An archive that cannot be read fails the operation and leaves no target folder behind.
		assertFalse(run(OperationType.ZIP, broken.getPath(), false, item(broken.getPath(), false)).isValid());
		assertFalse(new File(box, "broken").exists());
		// a failed archive still counts as processed when a later one is extracted
		assertEquals(2, run(OperationType.ZIP, zip.getPath(), false, item(broken.getPath(), false), item(zip.getPath(), false)).getProcessedCount());
	}

	@Test
	public void nameConflictsAreReplacedOrGetANewName() throws Exception {
		File src = write(tmp.newFolder("in"), "x.txt", "new");
		File dest = tmp.newFolder("out");
		write(dest, "x.txt", "old");
		// The default conflict mode replaces the file already in the target.
		assertTrue(run(OperationType.COPY, dest.getPath(), false, item(src.getPath(), false)).isValid());
		assertEquals("new", read(new File(dest, "x.txt")));

		write(dest, "x.txt", "old");
		// copyMode is static and shared by later operations and tests, so the finally block
		// restores OVERRIDE even if the assert fails.
		OperationItem.copyMode = ConflictMode.NEWNAME;
		try {
			assertTrue(run(OperationType.COPY, dest.getPath(), false, item(src.getPath(), false)).isValid());
		} finally {
			OperationItem.copyMode = ConflictMode.OVERRIDE;
		}
		assertEquals("old", read(new File(dest, "x.txt")));
		// With NEWNAME the copy takes the x(1).txt name and the existing file keeps its text.
		assertEquals("new", read(new File(dest, "x(1).txt")));
		// pasting a file onto itself leaves it alone
		assertTrue(run(OperationType.COPY, dest.getPath(), false, item(new File(dest, "x.txt").getPath(), false)).isValid());
		assertEquals("old", read(new File(dest, "x.txt")));
	}

	@Test
	public void cancelledOperationCopiesNothingAndOnlyOneRunsAtATime() throws Exception {
		File src = tree("big");
		File dest = tmp.newFolder("dest");
		// The cancel in the first progress callback leaves an invalid result and nothing in dest.
		OperationTarget result = run(OperationType.COPY, dest.getPath(), true, item(src.getPath(), true));
		assertFalse(result.isValid());
		assertEquals(0, dest.list().length);

		List<OperationItem> items = new ArrayList<>();
		OperationItem oi = new OperationItem();
		oi.source = item(src.getPath(), true);
		items.add(oi);
		Listener first = new Listener(false);
		// This listener's gate stays closed, so the DELETE blocks in its first progress callback
		// and is still running for the next start.
		assertTrue(FileOperation.getInstance().startOperation(items, OperationType.DELETE, first));
		// A second start is refused while the first runs.
		assertFalse(FileOperation.getInstance().startOperation(items, OperationType.DELETE, new Listener(false)));
		// Opening the gate lets the blocked DELETE finish.
		first.gate.countDown();
		assertTrue(first.done.await(60, TimeUnit.SECONDS));
		assertFalse(src.exists());
	}

	@Test
	public void copiesMovesRenamesAndDeletesOnTheShare() throws Exception {
		File share = SambaServer.publicDir();
		SmbFileBusiness.getInstance().getHelper(SambaServer.HOST).setCredentials("", "", "");
		write(share, "tree/a.txt", "alpha");
		write(share, "tree/sub/b.txt", "bravo");
		// Share paths are smb URLs, and folders end with a slash.
		String root = "smb://" + SambaServer.HOST + "/public/";
		File local = tmp.newFolder("local");

		// Copying from the share to the local disk keeps the folder tree.
		assertTrue(run(OperationType.COPY, local.getPath(), false, item(root + "tree/", true)).isValid());
		assertEquals("bravo", read(new File(local, "tree/sub/b.txt")));
		assertEquals("alpha", read(new File(local, "tree/a.txt")));

		new File(share, "dest").mkdirs();
		// A move within the share removes the source tree from the served folder.
		assertTrue(run(OperationType.CUT, root + "dest/", false, item(root + "tree/", true)).isValid());
		assertEquals("bravo", read(new File(share, "dest/tree/sub/b.txt")));
		assertFalse(new File(share, "tree").exists());

		assertTrue(run(OperationType.RENAME, root + "dest/moved/", false, item(root + "dest/tree/", true)).isValid());
		assertEquals("alpha", read(new File(share, "dest/moved/a.txt")));

		assertTrue(run(OperationType.DELETE, null, false, item(root + "dest/", true)).isValid());
		assertFalse(new File(share, "dest").exists());
		// local files are not copied onto the share, so a move keeps them
		File keep = tree("keep");
		// The result is not checked here; the asserts show that the local tree stays and nothing
		// reaches the share.
		run(OperationType.CUT, root, false, item(keep.getPath(), true));
		assertTrue(new File(keep, "sub/b.txt").exists());
		assertFalse(new File(share, "keep").exists());
	}
}
