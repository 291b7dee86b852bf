/*
 * Drives FileInstallController.openPackage on GPK archives built at test time, and checks where
 * their contents end up, which activity is started and which dialogs or toasts appear. gpk()
 * compiles a minimal apk with the aapt tool and zips it with an obb data file. installGame()
 * registers a chosen version of the same package with the shadow package manager and waits until
 * the app's package list shows it. Polling goes through OpenFileTest.waitFor, and each
 * OpenFileTest.started call consumes the next started intent, so intents must be read in the order
 * they were launched.
 */
package com.obdevo.tv.opening;

import static com.obdevo.tv.opening.OpenFileTest.app;
import static com.obdevo.tv.opening.OpenFileTest.started;
import static com.obdevo.tv.opening.OpenFileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.app.AppInfo;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.gpk.GpkInstaller;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.ProgressDialog;
import com.obdevo.tv.view.menu.FileInstallController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Installing a GPK (a zip of an apk and its data) from the explorer: FileInstallController as
 * FileInteractionHub.openFile calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GpkInstallTest {
	/**
	 * Each test gets a fresh folder, so the GPK, its apk and the oversized file never carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		// The storage state is set to mounted before the volume list is rebuilt, so the rebuilt
		// list sees a mounted external storage for the extraction checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageUtils.refreshVolumes();
		// the extractor keeps the paths of its first use, and each test has other folders
		ReflectionHelpers.setField(GpkInstaller.getInstance(), "extractor", null);
		// A plain Activity hosts the dialogs the controller shows; setup() drives it to resumed so
		// dialogs can be shown on it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A GPK holding an apk made by aapt (package com.example.game, version 3) and a data file. */
	private File gpk() throws Exception {
		File dir = tmp.newFolder();
		File manifest = new File(dir, "AndroidManifest.xml");
		// The manifest carries only the package name and versionCode 3, the value installGame's
		// versions are compared against in the tests.
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
				+ "package=\"com.example.game\" android:versionCode=\"3\"><application/></manifest>").getBytes());
		File apk = new File(dir, "game.apk");
		// Runs the aapt binary from the PATH with a framework-res.apk at a fixed system path;
		// where either is absent the process fails and the exit-code assert below stops the test.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		File gpk = new File(tmp.getRoot(), "game.gpk");
		// Entry layout matters: the apk sits at the root and the data file under
		// Android/obb/<package>/, so the test can check that the data lands below the external
		// storage root and the apk does not.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(gpk))) {
			zip.putNextEntry(new ZipEntry("game.apk"));
			zip.write(Files.readAllBytes(apk.toPath()));
			zip.putNextEntry(new ZipEntry("Android/obb/com.example.game/main.obb"));
			// 300 * 1024 zero bytes, 307200, the exact length asserted after extraction.
			zip.write(new byte[300 * 1024]);
			// ZipOutputStream writes the comment in its default UTF-8 charset, so the archive
			// carries a non-ASCII comment.
			zip.setComment("赛车游戏");
		}
		return gpk;
	}

	/**
	 * Returns the newest dialog only while it is showing, so instanceof checks on a dismissed
	 * dialog come out false; null when no dialog was ever created.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Marks com.example.game installed at versionCode and announces it with the same
	 * ACTION_PACKAGE_ADDED broadcast the system sends, then blocks until PackageBusiness reports
	 * that version.
	 */
	private static void installGame(int versionCode) throws InterruptedException {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.example.game";
		shadowOf(app().getPackageManager()).installPackage(info);
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// the app's list may still hold the version of an earlier test until the event is handled
		waitFor("the installed version", () -> {
			AppInfo game = PackageBusiness.getInstance().getApp("com.example.game");
			return game != null && game.versionCode == versionCode;
		});
	}

	@Test
	public void gpkDataIsExtractedAndItsApkInstalledAfterAVersionCheck() throws Exception {
		File gpk = gpk();
		new FileInstallController().openPackage(gpk, activity, false);
		// Extraction does not finish within openPackage, so the test polls until the installer
		// intent is queued.
		waitFor("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = started();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		File apk = new File(intent.getData().getPath());
		// The apk is unpacked into GpkInstaller's temp folder rather than beside the data, and the
		// intent points there.
		assertEquals(new File(GpkInstaller.getTempDirPath(), "game.apk"), apk);
		assertTrue(apk.isFile());
		assertEquals(300 * 1024, new File(GpkInstaller.getExternalStorageRoot(), "Android/obb/com.example.game/main.obb").length());
		assertFalse("the apk is no data", new File(GpkInstaller.getExternalStorageRoot(), "game.apk").exists());
		// A progress dialog must not still be showing once the installer has been started.
		assertFalse(shownDialog() instanceof ProgressDialog);

		// Reporting version 3, equal to the GPK's, leads to the temp folder's removal and sets up
		// the same-version case below.
		installGame(3);
		waitFor("the temp folder removed after the install", () -> !apk.exists());

		// The same GPK opened again now finds version 3 installed, so a confirmation titled
		// gpk_same_version comes before anything is started.
		new FileInstallController().openPackage(gpk, activity, false);
		waitFor("the version question", () -> shownDialog() instanceof ConfirmDialog);
		ConfirmDialog question = (ConfirmDialog) shownDialog();
		assertEquals(activity.getString(R.string.gpk_same_version), ((TextView) question.findViewById(R.id.dialog_title)).getText().toString());
		question.getConfirmButton().performClick();
		waitFor("the installer again", () -> shadowOf(app()).peekNextStartedActivity() != null);
		// After confirming, the apk is extracted again to the same temp path.
		assertEquals(apk, new File(started().getData().getPath()));
	}

	@Test
	public void olderInstalledVersionAsksAndCancelStops() throws Exception {
		// Version 2 is installed before opening, lower than the GPK's 3, which yields the
		// gpk_older title.
		installGame(2);
		File gpk = gpk();
		new FileInstallController().openPackage(gpk, activity, false);
		waitFor("the version question", () -> shownDialog() instanceof ConfirmDialog);
		ConfirmDialog question = (ConfirmDialog) shownDialog();
		assertEquals(activity.getString(R.string.gpk_older), ((TextView) question.findViewById(R.id.dialog_title)).getText().toString());
		question.getCancelButton().performClick();
		// Effects of the cancel click are posted; idling the main looper runs them before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(question.isShowing());
		// No installer intent was queued, so started() returns null.
		assertNull(started());
	}

	@Test
	public void missingLargeAndBrokenPackagesAreReported() throws Exception {
		// A path that was never created yields the file_not_exist_tips toast, posted to the main
		// looper, hence the idle before reading it.
		new FileInstallController().openPackage(new File(tmp.getRoot(), "gone.gpk"), activity, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.file_not_exist_tips), ShadowToast.getTextOfLatestToast());

		File big = tmp.newFile("big.gpk");
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// setLength grows the empty file to 201 * 1024 * 1024 = 210763776 bytes without
			// writing any entries, large enough to get the gpk_large_confirm question and
			// unreadable as a GPK.
			file.setLength(201L * 1024 * 1024);
		}
		new FileInstallController().openPackage(big, activity, false);
		// The large-file question is already showing when openPackage returns, so the cast needs
		// no waiting.
		ConfirmDialog confirm = (ConfirmDialog) shownDialog();
		assertEquals(activity.getString(R.string.gpk_large_confirm), ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
		confirm.getConfirmButton().performClick();
		waitFor("the broken-package notice", () -> activity.getString(R.string.gpk_broken).equals(ShadowToast.getTextOfLatestToast()));
		// Neither a progress dialog nor an installer intent may remain after the gpk_broken toast.
		assertFalse(shownDialog() instanceof ProgressDialog);
		assertNull(started());
	}
}
