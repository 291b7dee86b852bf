/*
 * Opens the photo viewer the way a file open does, with an ACTION_VIEW intent for a picture, and
 * checks paging, toolbar actions, the slideshow and delete. setUp writes three blue 64×48 PNGs and
 * two non-picture files to a temp folder, so the viewer's folder scan should find three pictures.
 * Tests read state through the visible counter text and the image view of the pager's current
 * page, while AppDriver sends keys and waits. One test serves a copy of the folder through the SMB
 * share and the HTTP stream server to show that a LAN picture's folder is listed as well.
 */
package com.obdevo.tv.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.picture.PictureOpenHelper;
import com.obdevo.tv.business.server.SmbHttpServer;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.lan.SambaServer;
import com.obdevo.tv.view.adapter.TabPagerAdapter;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer as the open-file path starts it: ACTION_VIEW of a picture, with or without the
 * explorer's picture list.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();
	private File dir;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		dir = tmp.newFolder("pics");
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLUE);
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The viewer must leave these out, so the counters show 3 pictures, not 5.
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "song.mp3").createNewFile();
	}

	private void open(String name, String json) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir, name)), "image/*");
		if (json != null) {
			// The explorer's picture list travels as a JSON extra, and when present it takes the
			// place of the folder scan.
			intent.putExtra("xb_ext_data", json);
		}
		// The 1500 ms settle lets the viewer load its list and first page before the counter is
		// read.
		activity = driver.start(intent, 1500);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		driver.settle(500);
	}

	private String counter() {
		View view = activity.findViewById(R.id.preview_current_total_photo);
		// A hidden counter reads as empty, which is how the slideshow test sees that the counter
		// is gone.
		return view.isShown() ? ((android.widget.TextView) view).getText().toString() : "";
	}

	/** The current page's picture (a PhotoView). */
	private ImageView photo() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_contains);
		// The adapter's fragment at the current index holds the picture view.
		Fragment page = ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return (ImageView) page.getView().findViewById(R.id.myimage);
	}

	@Test
	public void pagesTheFolderRotatesAndDeletes() {
		open("b.png", null);
		// b.png is the second of the three sorted names.
		assertEquals("2/3", counter());
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 800);
		assertEquals("3/3", counter());

		driver.key(KeyEvent.KEYCODE_MENU, 300);
		assertTrue(activity.findViewById(R.id.media_toolbar).isShown());
		click(R.id.rotate_right);
		float[] values = new float[9];
		photo().getImageMatrix().getValues(values);
		// A quarter turn puts the rotation into the matrix's skew terms, which are zero for an
		// unrotated picture.
		assertTrue(Math.abs(values[Matrix.MSKEW_X]) > 0.1f);

		click(R.id.delete);
		// Delete first asks for confirmation in a dialog, and the file goes only after the confirm
		// button.
		assertTrue(AppDriver.texts().contains("确定删除这张图片吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buttton).performClick();
		driver.settle(1000);
		assertFalse(new File(dir, "c.png").exists());
		assertTrue(new File(dir, "b.png").exists());
		// After the last page is deleted, the viewer shows the new last picture, b.png, as 2/2.
		assertEquals("2/2", counter());
	}

	@Test
	public void toolbarCropAndInfo() {
		open("a.png", null);
		assertFalse(activity.findViewById(R.id.media_toolbar).isShown());
		// Both DPAD_CENTER and MENU open the toolbar, and BACK closes it while the viewer stays
		// open.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 300);
		assertTrue(activity.findViewById(R.id.media_toolbar).isShown());
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertFalse(activity.findViewById(R.id.media_toolbar).isShown());
		assertEquals(activity, driver.current());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap.
		photo().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		photo().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
		driver.settle(500);
		assertTrue("a tap toggles the toolbar", activity.findViewById(R.id.media_toolbar).isShown());
		driver.key(KeyEvent.KEYCODE_BACK, 300);

		driver.key(KeyEvent.KEYCODE_MENU, 300);
		click(R.id.scale_to_crop);
		// Once crop is chosen, the menu offers the inner fit instead.
		assertEquals(ImageView.ScaleType.CENTER_CROP, photo().getScaleType());
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		assertTrue(activity.findViewById(R.id.scale_to_inner).isShown());

		click(R.id.info);
		// The info dialog shows the name and the full path; on failure the message lists every
		// text on screen.
		assertTrue(AppDriver.texts().toString(), AppDriver.texts().contains("a.png"));
		assertTrue(AppDriver.texts().contains(new File(dir, "a.png").getPath()));
	}

	@Test
	public void slideshowStopsAtTheLastPhoto() {
		open("b.png", null);
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		click(R.id.slideshow);
		// The counter stays hidden while the slideshow runs.
		assertEquals("", counter());
		driver.settle(2600);
		assertEquals("", counter());
		// Two waits of 2.6 s move from b.png to c.png and then reach the end, where the slideshow
		// stops with a toast and the counter returns at 3/3.
		driver.settle(2600);
		assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
		assertEquals("3/3", counter());
	}

	@Test
	public void aScreenDestroyedDuringTheSlideshowIsNotAdvanced() {
		open("a.png", null);
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		click(R.id.slideshow);
		// onDestroy is called directly so the activity still exists and its pager can be read. The
		// pending slideshow step must not move it off page 0.
		ReflectionHelpers.callInstanceMethod(activity, "onDestroy");
		driver.settle(2600);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_contains)).getCurrentItem());
	}

	@Test
	public void theExplorersListHoldsOnlyItsPictures() {
		List<FileItem> items = new ArrayList<>();
		for (String name : new String[] { "a.png", "notes.txt", "c.png", "song.mp3" }) {
			FileItem item = new FileItem();
			item.fileName = name;
			item.filePath = new File(dir, name).getPath();
			items.add(item);
		}
		// Of the four items only a.png and c.png are pictures, so c.png shows as 2/2 once the text
		// and audio entries are dropped.
		open("c.png", PictureOpenHelper.getInstance().toPictureJson(items, new File(dir, "c.png").getPath()));
		assertEquals("2/2", counter());
	}

	@Test
	public void anSmbPictureShowsThePicturesOfItsShareFolder() throws Exception {
		// The folder is copied into the guest share and removed in finally, so the share tests
		// keep their fixed contents.
		File share = new File(SambaServer.publicDir(), "pics");
		FileUtils.copyDirectory(dir, share);
		SmbHttpServer.getInstance().start();
		try {
			// as the opener hands a LAN picture on: its stream address
			activity = driver.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(
					FileProvider.toUri("smb://" + SambaServer.HOST + "/public/pics/b.png")), "image/*"), 3000);
			// The viewer maps the stream URL back to the share folder and counts its three
			// pictures, with b.png second.
			assertEquals("2/3", counter());
		} finally {
			SmbHttpServer.getInstance().stop();
			FileUtils.deleteDirectory(share);
		}
	}

	@Test
	public void deletingTheOnlyPhotoLeaves() {
		File only = new File(tmp.getRoot(), "only");
		only.mkdir();
		assertTrue(new File(dir, "a.png").renameTo(new File(only, "a.png")));
		// dir is repointed so open looks in the folder that holds only this picture.
		dir = only;
		open("a.png", null);
		assertEquals("1/1", counter());
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		click(R.id.delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_buttton).performClick();
		driver.settle(1000);
		// Deleting the only picture closes the viewer, leaving no current activity.
		assertNull(driver.current());
		assertFalse(new File(only, "a.png").exists());
	}
}
