/*
 * Wraps an ORMLite Dao so that stored file and thumbnail paths are kept relative to a root
 * directory, while callers see absolute paths. create() clones the item, strips the root from the
 * clone's paths and stores the clone, so the caller's object keeps its absolute paths. Every query
 * method prefixes the root back onto its results in place. The static helpers do the string path
 * arithmetic and build thumbnail locations.
 */
package com.obdevo.tv.db;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obdevo.tv.business.scan.dao.CloneableFileBean;
import com.obdevo.tv.business.scan.dao.FileDao;
import com.obdevo.tv.business.browse.FilePathItem;
import com.obdevo.tv.business.browse.MediaFileInfo;
import com.obdevo.tv.business.scan.mime.FileInfo;
import com.obdevo.tv.business.scan.mime.MediaTypes;
import com.obdevo.tv.util.FileNameUtils;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class CategoryDaoImpl<T, ID> implements FileDao<T, ID> {

	private Dao<T, ID> dao;
	private String rootPath;
	
	public CategoryDaoImpl(String root, CategoryDbHelper dbHelper,
			Class<T> clazz) throws SQLException {
		// rootPath keeps a trailing separator (unless it is null or empty), so stripping and
		// joining treat the boundary the same way.
		rootPath = appendSeparator(root);
		dao = dbHelper.getDao(clazz);
	}
	
	/**
	 * Example: for "/mnt/usb/Movies/a.mkv" the parent is "/mnt/usb/Movies", which gives "MOVIES".
	 * The file must have a parent path, or lastIndexOf is called on null.
	 */
	public static String getParentFolderName(File file) {
		String parentPath = file.getParent();
		int index = parentPath.lastIndexOf("/");
		
		return index < 0 ? null : parentPath.substring(index + 1).toUpperCase(); 
	}

	/**
	 * Example: "/mnt/usb" becomes "/mnt/usb/". A path that is null, empty or already ends with the
	 * separator is returned unchanged.
	 */
	public static String appendSeparator(String path) {
		if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}

	/**
	 * Returns "" when path is empty, and drops one leading separator. Example: root "/mnt/usb" and
	 * path "/a/b.mp4" give "/mnt/usb/a/b.mp4".
	 */
	public static String joinPath(String root, String path) {
		String filePath = "";
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path)) {
			root = appendSeparator(root);
			if (path.startsWith(File.separator)) {
				path = path.substring(1);
			}
			filePath = root + path;
		}
		return filePath;
	}
	
	/**
	 * Only the first element's type is checked, which relies on a list from one Dao holding a
	 * single type.
	 */
	private void prefixFilePaths(List<T> itemList) {
		if (itemList != null && !itemList.isEmpty()) {
			T item = itemList.get(0);
			if (isFileItem(item)) {
				for (T bean : itemList) {
					prefixFilePath(bean);
				}
			}
		}
	}
	
	/**
	 * Example: "/mnt/usb/a/b.mp4" with root "/mnt/usb" gives "a/b.mp4". A path outside the root,
	 * or an empty input, gives "".
	 */
	public static String relativePath(String absPath, String root) {
		String path = "";
		if (!TextUtils.isEmpty(absPath) && !TextUtils.isEmpty(root)) {
			root = appendSeparator(root);
			if (absPath.startsWith(root)) {
				path = absPath.substring(root.length());
			}
		}
		return path;
	}
	
	private void prefixThumbPaths(List<T> itemList) {
		if (itemList != null && !itemList.isEmpty()) {
			T item = itemList.get(0);
			if (isThumbItem(item)) {
				for (T bean : itemList) {
					prefixThumbPath(bean);
				}
			}
		}
	}
	
	/**
	 * Returns "" for types MediaTypes does not know. Otherwise the relative path is encoded; PNG
	 * and APK get ".png" and every other type gets ".jpg". Secondary-storage roots use the
	 * StorageUtils thumbnail dir. Other roots join the name under root + "/.xbfile/.thumbnails".
	 */
	public static String buildThumbnailPath(String absPath, String root) {
		
		FileInfo fileInfo = MediaTypes.findByPath(absPath);
		if (fileInfo == null) {
			Log.e("CategoryDaoImpl","不支持这个类型, 无法生成缩略图");
			return "";
		}
		
		String path = relativePath(absPath, root);
		path = FileNameUtils.encode(path);
		if (fileInfo.typeId == MediaTypes.PNG
				|| fileInfo.typeId ==MediaTypes.APK ) {
			path += ".png";
		} else {
			path += ".jpg";
		}
		
		if (StorageUtils.isSecondaryStorage(root)) {
			path = StorageUtils.getThumbnailDir(root) + path;
		} else {
			path = PathUtils.joinPath(root, "/.xbfile/.thumbnails", path);
		}
		
		return path;
	}

	private boolean isFileItem(T item) {
		return item != null && item instanceof FilePathItem;
	}
	
	
	private void stripAllPaths(T item) {
		stripFilePath(item);
		stripThumbPath(item);
	}
	
	private void prefixFilePath(T item) {
		if (isFileItem(item)) {
			FilePathItem fileItem = (FilePathItem) item;
			String abPath = joinPath(getRootPath(), fileItem.getFilePath());
			fileItem.setFilePath(abPath);
		}
	}
	
	private void stripFilePath(T item) {
		if (isFileItem(item)) {
			FilePathItem fileItem = (FilePathItem) item;
			String relPath = relativePath(fileItem.getFilePath(), getRootPath());
			fileItem.setFilePath(relPath);
		}
	}

	private boolean isThumbItem(T item) {
		return item != null && item instanceof MediaFileInfo;
	}
	
	private void prefixThumbPath(T item) {
		if (isThumbItem(item)) {
			MediaFileInfo bean = (MediaFileInfo) item;
			String absPath = joinPath(getRootPath(), bean.getThumbPath());
			bean.setThumbPath(absPath);
		}
	}

	private void stripThumbPath(T item) {
		if (isThumbItem(item)) {
			MediaFileInfo bean = (MediaFileInfo) item;
			String relPath = relativePath(bean.getThumbPath(), getRootPath());
			bean.setThumbPath(relPath);
		}
	}

	/**
	 * A non-null item must implement CloneableFileBean, or the cast throws ClassCastException.
	 */
	private T cloneItem(T item) {
		if (item == null) {
			return null;
		} else {
			CloneableFileBean clonePathItem= (CloneableFileBean) item;
			return (T) clonePathItem.clone();
		}
	}
	
	@Override
	public int create(T item) throws SQLException {
		if (item == null) {
			return -1;
		}
		// The clone is what gets stripped and stored, so the caller's item keeps its absolute
		// paths.
		T clonedItem = cloneItem(item);
		stripAllPaths(clonedItem);
		return dao.create(clonedItem);
	}

	public String getRootPath() {
		return rootPath;
	}

	@Override
	public Dao<T, ID> getDao() {
		return dao;
	}

	@Override
	public List<T> queryWhere(Where<T, ID> where) throws SQLException {
		List<T> itemList = where.query();
		prefixFilePaths(itemList);
		prefixThumbPaths(itemList);
		return itemList;
	}
	
	@Override
	public List<T> queryByField(String fieldName, Object value)
			throws SQLException {
		
		// Path fields are stored relative to the root, so the match value is made relative and its
		// single quotes are escaped. For these fields the value must be a String.
		if ("file_path".equals(fieldName)
				|| "thumbnail".equals(fieldName)
				|| "thumbnail".equals(fieldName)) {
			String path = (String) value;
			value = PathUtils.escapeSingleQuote(relativePath(path, getRootPath()));
		}
		List<T> itemList = dao.queryForEq(fieldName, value);
		prefixFilePaths(itemList);
		prefixThumbPaths(itemList);
		return itemList;
	}

	@Override
	public int deleteById(ID id) throws SQLException {
		return dao.deleteById(id);
	}

	@Override
	public long countByField(String fieldName, Object value) throws SQLException {
		if ("file_path".equals(fieldName)
				|| "thumbnail".equals(fieldName)
				|| "thumbnail".equals(fieldName)) {
			String path = (String) value;
			value = PathUtils.escapeSingleQuote(relativePath(path, getRootPath()));
		}
		
		// Counts the rows whose field equals the value, using the same path conversion as
		// queryByField.
		QueryBuilder<T, ID> builder = dao.queryBuilder();
		builder.where().eq(fieldName, value);
		return builder.countOf();
	}

	@Override
	public List<T> queryAll() throws SQLException {
		// Every row comes back with its paths made absolute again.
		List<T> itemList = dao.queryForAll();
		prefixFilePaths(itemList);
		prefixThumbPaths(itemList);
		return itemList;
	}
}
