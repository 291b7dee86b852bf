/*
 * UI tests for the file explorer's options menu, run in a landscape 1280×720 Robolectric
 * configuration. Each test starts the explorer on an "ops" folder holding a.txt, c.txt and
 * dest/a.txt, then drives it with keys, menu clicks and dialog buttons. Helpers reach the private
 * FileInteractionHub and list view by reflection. settle() waits for the singleton FileOperation
 * to finish, so assertions see the finished disk state and the reloaded list. The tests then
 * compare the files on disk, the hub's list and its selection, toasts and dialog texts.
 */
package com.obdevo.tv.fileop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obdevo.tv.AppDriver;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.fileop.FileOperation;
import com.obdevo.tv.util.PrefUtil;
import com.obdevo.tv.util.StorageUtils;
import com.obdevo.tv.view.FileExplorerActivity;
import com.obdevo.tv.view.menu.FileInteractionHub;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.model.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The explorer's options menu and its file operations, driven with the remote's keys and the
 * dialogs' buttons on a folder of the primary storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExplorerMenuTest {
	/**
	 * One driver per test instance; it starts the activity and steps its looper for the given
	 * number of milliseconds.
	 */
	private final AppDriver driver = new AppDriver();
	private File root;
	private FileExplorerActivity activity;

	@Before
	public void setUp() throws Exception {
		// Volumes are refreshed before the external storage directory is read, so the test folder
		// lies on a volume the app lists.
		StorageUtils.refreshVolumes();
		root = new File(Environment.getExternalStorageDirectory(), "ops");
		FileOperationTest.write(root, "a.txt", "alpha");
		// dest already holds an a.txt with other text, so pasting a.txt into dest hits a name
		// conflict.
		FileOperationTest.write(root, "dest/a.txt", "old");
		FileOperationTest.write(root, "c.txt", "charlie");
		// These saved preferences make the explorer open in the file category directly at the test
		// folder instead of a start screen.
		PrefUtil.putInt("s_category", CategoryType.File.ordinal());
		PrefUtil.putInt("s_f_m", 0);
		PrefUtil.putString("s_exp_cur_file_path", root.getPath());
		activity = (FileExplorerActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class), 1500);
		// Emptying the clipboard makes every test start with nothing to paste, which the first
		// test relies on when it expects no paste item.
		hub().getClipboardFiles().clear();
	}

	private FileInteractionHub hub() {
		return ReflectionHelpers.getField(activity, "fileBrowser");
	}

	/**
	 * Index of the entry in the hub's current list, matched by exact file name; a missing name
	 * fails with the whole listing in the message.
	 */
	private int position(String name) {
		List<FileItem> files = hub().getAllFiles();
		for (int i = 0; i < files.size(); i++)
			if (files.get(i).fileName.equals(name))
				return i;
		throw new AssertionError(name + " not listed in " + names());
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (FileItem item : hub().getAllFiles())
			names.add(item.fileName);
		return names;
	}

	/** Lets the screen work: an operation it started runs to its end, then the list reloads. */
	private void settle() {
		// The list reloads only after the operation ends. So: 500 ms for it to start, then 100 ms
		// steps while it runs (capped at 60 s, without failing), then 500 ms for the reload.
		driver.settle(500);
		for (long end = System.currentTimeMillis() + 60000; FileOperation.getInstance().isRunning() && System.currentTimeMillis() < end; )
			driver.settle(100);
		driver.settle(500);
	}

	/** Moves the list's cursor onto the named entry, as the arrow keys do. */
	private void focus(String name) {
		AbsListView list = ReflectionHelpers.getField(activity, "currentListView");
		// Focus must be on the list before the selection is set, so that the next key event goes
		// to the selected entry.
		list.requestFocus();
		list.setSelection(position(name));
		driver.settle(200);
	}

	private void open(String name) {
		focus(name);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER, 1000);
	}

	/**
	 * Depth-first walk that collects only views of the type that are currently shown, so hidden
	 * buttons of the same window are skipped.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view) && view.isShown())
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/**
	 * The last window in the driver's list is taken as the topmost, such as a menu or dialog over
	 * the activity.
	 */
	private static View top() {
		List<View> windows = AppDriver.windows();
		return windows.get(windows.size() - 1);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// A list without an adapter yields no titles rather than failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	/** MENU, then the titles of both columns. */
	private List<List<String>> showMenu() {
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		List<List<String>> columns = new ArrayList<>();
		columns.add(titles((ListView) top().findViewById(R.id.right_panel_list1)));
		columns.add(titles((ListView) top().findViewById(R.id.right_panel_list2)));
		return columns;
	}

	/** Opens the menu and picks the item whose title starts with the given text, moving right to the second column when needed. */
	private void menu(String title) {
		driver.key(KeyEvent.KEYCODE_MENU, 300);
		for (int id : new int[] {R.id.right_panel_list1, R.id.right_panel_list2}) {
			ListView list = (ListView) top().findViewById(id);
			List<String> titles = titles(list);
			for (int i = 0; i < titles.size(); i++) {
				if (titles.get(i).startsWith(title)) {
					// getChildAt(i) is row i only while the list shows from its first item, which
					// holds for a freshly opened menu.
					list.performItemClick(list.getChildAt(i), i, i);
					settle();
					return;
				}
			}
			driver.key(KeyEvent.KEYCODE_DPAD_RIGHT, 500);
		}
		throw new AssertionError("no menu item " + title + " in " + AppDriver.texts());
	}

	private void button(String text) {
		// Only shown buttons of the top window are searched, so a dialog's button is clicked
		// rather than one behind it.
		for (Button button : find(top(), Button.class, new ArrayList<>())) {
			if (button.getText().toString().equals(text)) {
				button.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no button " + text + " in " + AppDriver.texts());
	}

	@Test
	public void menuOffersTheOperationsOfTheFocusedFileInTwoColumns() {
		focus("a.txt");
		List<List<String>> columns = showMenu();
		// With a file focused the first column has seven items and starts with delete. Paste is
		// absent because setUp emptied the clipboard.
		assertEquals(7, columns.get(0).size());
		assertEquals("删除", columns.get(0).get(0));
		assertTrue(columns.get(0).contains("复制"));
		assertTrue(columns.get(1).contains("新建文件夹"));
		assertFalse(columns.get(0).contains("粘贴"));
	}

	@Test
	public void copyThenPasteIntoAFolder() throws Exception {
		focus("a.txt");
		menu("复制");
		assertEquals("已复制，到目标文件夹中选择粘贴", ShadowToast.getTextOfLatestToast());
		open("dest");
		// The paste title carries the number of copied items, one here.
		menu("粘贴(1项)");
		assertTrue(AppDriver.texts().contains("当前文件夹中有同名文件，是否替换？"));
		// Replacing overwrites dest/a.txt with the source text and leaves the original in place,
		// as the asserts below check.
		button("替换");
		assertEquals("alpha", FileOperationTest.read(new File(root, "dest/a.txt")));
		assertTrue(new File(root, "a.txt").exists());
		assertTrue(names().contains("a.txt"));
	}

	@Test
	public void cutThenPasteMovesTheFile() throws Exception {
		focus("c.txt");
		menu("剪切");
		open("dest");
		menu("粘贴");
		assertEquals("charlie", FileOperationTest.read(new File(root, "dest/c.txt")));
		assertFalse(new File(root, "c.txt").exists());
		// The list now shows dest, which holds its old a.txt plus the moved c.txt, hence two
		// names.
		assertEquals(2, names().size());
	}

	@Test
	public void deleteAsksThenDeletes() {
		focus("c.txt");
		menu("删除");
		assertTrue(AppDriver.texts().contains("确定要删除选中的文件吗？删除后无法恢复。"));
		button("删除");
		assertFalse(new File(root, "c.txt").exists());
		assertFalse(names().contains("c.txt"));
	}

	@Test
	public void renameRefusesATakenOrEmptyName() {
		focus("c.txt");
		menu("重命名");
		EditText edit = find(top(), EditText.class, new ArrayList<>()).get(0);
		assertEquals("c.txt", edit.getText().toString());
		// A name already taken and then an empty name are both refused; the dialog stays shown
		// with the same field, so it can be reused.
		edit.setText("a.txt");
		button("确定");
		edit.setText("");
		button("确定");
		assertTrue(edit.isShown());
		edit.setText("b.txt");
		button("确定");
		assertTrue(new File(root, "b.txt").exists());
		assertFalse(new File(root, "c.txt").exists());
		assertTrue(names().contains("b.txt"));
	}

	@Test
	public void newFolderGetsAUniqueName() {
		focus("a.txt");
		menu("新建文件夹");
		assertTrue(new File(root, "新建文件夹").isDirectory());
		assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
		// The second folder gets "(1)" appended since the plain name is taken, and the cursor
		// moves onto the new folder.
		menu("新建文件夹");
		assertTrue(new File(root, "新建文件夹(1)").isDirectory());
		AbsListView list = ReflectionHelpers.getField(activity, "currentListView");
		assertEquals(position("新建文件夹(1)"), list.getSelectedItemPosition());
	}

	@Test
	public void fileInfoShowsNameSizeAndPath() {
		focus("c.txt");
		menu("文件信息");
		List<String> texts = AppDriver.texts();
		assertTrue(texts.toString(), texts.contains("c.txt"));
		assertTrue(texts.toString(), texts.contains(new File(root, "c.txt").getPath()));
		// c.txt holds "charlie", seven ASCII bytes, so the size shows as "7 B".
		assertTrue(texts.toString(), texts.contains("7 B"));
	}

	@Test
	public void multiSelectSelectsAllAndBackAsksToLeave() {
		focus("a.txt");
		menu("多选");
		assertTrue(hub().isMultiSelect());
		menu("全选");
		// Select-all takes all three entries: a.txt, c.txt and dest.
		assertEquals(3, hub().getSelectedFiles().size());
		assertTrue(showMenu().toString().contains("全不选"));
		// The first BACK closes the menu that showMenu opened; only the second asks whether to
		// leave multi-select.
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		driver.key(KeyEvent.KEYCODE_BACK, 300);
		assertTrue(AppDriver.texts().contains("退出多选模式？"));
		// Confirming leaves multi-select and empties the selection.
		button("确定");
		assertFalse(hub().isMultiSelect());
		assertEquals(0, hub().getSelectedFiles().size());
	}

	@Test
	public void openingAZipExtractsItBesideIt() throws Exception {
		File zip = new File(root, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("inner/x.txt"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		// The zip is written behind the app's back, so the list is reloaded before the entry can
		// be focused.
		hub().reload();
		driver.settle(500);
		open("pack.zip");
		settle();
		// Opening the archive extracts it into a folder named after it without the extension, next
		// to it.
		assertEquals("x", FileOperationTest.read(new File(root, "pack/inner/x.txt")));
		assertTrue(names().contains("pack"));

		FileItem huge = hub().getFile(position("pack.zip"));
		// A size this large exceeds any free space, so unzipFile refuses before making a target
		// folder and only shows a toast.
		huge.fileSize = Long.MAX_VALUE / 2;
		assertFalse(hub().unzipFile(huge));
		assertEquals("存储空间不足，无法解压", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "pack(1)").exists());
	}
}
