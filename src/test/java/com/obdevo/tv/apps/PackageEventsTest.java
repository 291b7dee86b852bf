/*
 * Tests how the app follows package changes. install fakes an installed package in the shadow
 * package manager and broadcasts PACKAGE_ADDED. The tests then check the uninstall screen, the
 * deletion of a scanned apk once it is installed, and the version comparison in AppInstallState.
 * Screens and the auto-remove setting are static across tests, so closeScreens clears both after
 * each one, and AppCatalogTest reuses closeAll.
 */
package com.obdevo.tv.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.business.app.AppInfo;
import com.obdevo.tv.business.app.AppInstallState;
import com.obdevo.tv.business.app.InstallState;
import com.obdevo.tv.business.app.PackageBusiness;
import com.obdevo.tv.business.prefs.AppPreferences;
import com.obdevo.tv.business.scan.mime.ScanEngine;
import com.obdevo.tv.db.CategoryDbHelper;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.UnInstallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PackageEventsTest {
	private final AppDriver driver = new AppDriver();

	/** Finishes the screens left open, so that none stays subscribed to the bus; the setting is static too. */
	@After
	public void closeScreens() {
		closeAll(driver);
		AppPreferences.setAutoRemoveApk(false);
	}

	/**
	 * Finishes the current activity and settles for 50 ms, repeating until the driver reports
	 * none. Each finish may bring an earlier screen back.
	 */
	static void closeAll(AppDriver driver) {
		while (driver.current() != null) {
			driver.current().finish();
			driver.settle(50);
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Unlike AppCatalogTest.installApp this adds no launcher activity, so only the package and its
	 * label are known.
	 */
	private static void install(String pkg, String label, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app().getPackageManager()).installPackage(info);
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	@Test
	public void uninstallScreenListsUserAppsAndFollowsRemovals() {
		install("com.example.un.beta", "Beta", 1);
		install("com.example.un.alpha", "alpha", 1);
		// Lets the PACKAGE_ADDED broadcasts be handled before the screen reads the app list.
		driver.settle(500);
		UnInstallActivity activity = (UnInstallActivity) driver.start(new Intent(app(), UnInstallActivity.class), 800);
		List<String> texts = AppDriver.texts();
		// A plain code-point sort would put "Beta" first, since 'B' is 66 and 'a' is 97. The check
		// therefore requires an order that ignores case.
		assertTrue(texts.toString(), texts.indexOf("alpha") >= 0 && texts.indexOf("alpha") < texts.indexOf("Beta"));

		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		// Finds alpha's position in the adapter and clicks it. The null view is accepted because
		// only the position and id are used here.
		for (int i = 0; i < grid.getCount(); i++) {
			if ("alpha".equals(((AppInfo) grid.getAdapter().getItem(i)).title)) {
				grid.performItemClick(null, i, i);
			}
		}
		driver.settle(100);
		// The click's result is the last external intent: ACTION_DELETE with a package: URI.
		Intent delete = driver.external.get(driver.external.size() - 1);
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.un.alpha", delete.getDataString());

		// Removing the package from the shadow and sending PACKAGE_REMOVED together stand for the
		// uninstall finishing. The screen and PackageBusiness must both drop the app.
		shadowOf(app().getPackageManager()).removePackage("com.example.un.alpha");
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.un.alpha")));
		driver.settle(800);
		assertFalse(AppDriver.texts().contains("alpha"));
		assertTrue(AppDriver.texts().contains("Beta"));
		assertNull(PackageBusiness.getInstance().getApp("com.example.un.alpha"));
	}

	@Test
	public void installedApkIsRemovedWithAToastOnlyWhenAutoRemoveIsOn() throws Exception {
		// Volumes are refreshed so that the first storage root reflects the current shadowed
		// storage.
		StorageUtils.refreshVolumes();
		String root = StorageUtils.getStorageRoots()[0];
		File apk = new File(root, "pending.apk");
		try (InputStream in = getClass().getResourceAsStream("/apps/pending.apk")) {
			Files.copy(in, apk.toPath());
		}
		// A full scan is needed so that the apk has a row in the category database before the
		// install.
		ScanEngine.getInstance().scanAll();
		driver.awaitScan();
		assertEquals(1, CategoryDbHelper.getInstance(root).getApkDao().queryAll().size());
		AppPreferences.setAutoRemoveApk(false);
		// Asking to install an apk is expected to open the system installer with the apk MIME
		// type.
		PackageBusiness.getInstance().installApk(apk.getPath());
		driver.settle(100);
		assertEquals("application/vnd.android.package-archive", driver.external.get(0).getType());

		// With auto-remove off, the install broadcast only updates the known app, and the apk
		// stays on disk.
		install("com.example.apps.pending", "Pending", 3);
		driver.settle(500);
		assertTrue(apk.exists());
		assertEquals("Pending", PackageBusiness.getInstance().getApp("com.example.apps.pending").title);

		AppPreferences.setAutoRemoveApk(true);
		// The same broadcast again, now with auto-remove on, deletes the file and shows the
		// label-based toast.
		install("com.example.apps.pending", "Pending", 3);
		driver.settle(500);
		assertFalse(apk.exists());
		assertEquals("Pending 安装成功，已删除安装包", ShadowToast.getTextOfLatestToast());
		// the service's folder update drops the deleted file's row
		driver.awaitScan();
		assertEquals(0, CategoryDbHelper.getInstance(root).getApkDao().queryAll().size());
	}

	@Test
	public void installStateComparesVersionCodes() {
		// The installed version is 5, and each case compares an apk's version with it. 6 is newer
		// (New), 5 equal (Install) and 4 older (Old). A package that is not installed gives
		// Normal.
		install("com.example.apps.state", "State", 5);
		driver.settle(500);
		assertEquals(InstallState.New, state("com.example.apps.state", 6));
		assertEquals(InstallState.Install, state("com.example.apps.state", 5));
		assertEquals(InstallState.Old, state("com.example.apps.state", 4));
		assertEquals(InstallState.Normal, state("com.example.apps.absent", 5));
	}

	/**
	 * Builds an ApkFileBean with a fixed path and name, and AppInstallState.update derives
	 * installState from the bean's package and version.
	 */
	private static InstallState state(String pkg, int versionCode) {
		ApkFileBean bean = new ApkFileBean();
		bean.setFilePath("/sdcard/a.apk");
		bean.setFileName("a.apk");
		bean.setPackageName(pkg);
		bean.setVersionCode(versionCode);
		AppInstallState item = new AppInstallState();
		item.update(bean);
		return item.installState;
	}
}
