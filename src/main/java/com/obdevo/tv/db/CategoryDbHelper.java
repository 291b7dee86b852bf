/*
 * Keeps one ORMLite helper per storage root, cached in a static map. Each helper opens
 * "category.db" in the directory that DbPathContext chooses for that root. The category DAOs are
 * created lazily through CategoryDaoImpl with this helper's root, so their paths are stored
 * relative to it; InfoBean uses a plain Dao. The schema is version 3. onCreate builds all six
 * tables, onUpgrade rebuilds only the changed ones, and onDowngrade rebuilds them all. release()
 * closes a helper and removes it from the cache.
 */
package com.obdevo.tv.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.InfoBean;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.AudioFileBean;
import com.obdevo.tv.bean.category.GpkFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.scan.dao.FileDao;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.PathUtils;
import com.obdevo.tv.util.StorageUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryDbHelper extends OrmLiteSqliteOpenHelper {

	private String rootPath;
	
	private Dao<InfoBean, Integer> infoDao;
	private FileDao<ApkFileBean, Integer> apkDao;
	private FileDao<GpkFileBean, Integer> gpkDao;
	private FileDao<AudioFileBean, Integer> audioDao;
	private FileDao<ImageFileBean, Integer> imageDao;
	private FileDao<VideoFileBean, Integer> videoDao;
	
	/**
	 * The key is the root string exactly as passed, so "/mnt/usb" and "/mnt/usb/" get separate
	 * helpers and database handles.
	 */
	private static final ConcurrentHashMap<String, CategoryDbHelper> instances
		= new ConcurrentHashMap<>();
	
	private CategoryDbHelper(String rootPath) {
		// The database path is resolved through DbPathContext.getDatabasePath. The version number
		// 3 decides which onUpgrade branches run.
		super(new DbPathContext(GlobalApplication.appContext, rootPath), 
					"category.db", null, 3);
		this.rootPath = rootPath;
	}
	
	public static CategoryDbHelper getInstance(String root) {
		// Locking makes the lookup and insert atomic, so two threads cannot build two helpers for
		// one root. A failed construction is logged, returns null and is not cached, so the next
		// call tries again.
		synchronized (instances) {
			CategoryDbHelper instance = instances.get(root);
			if (instance == null) {
				try {
					instance = new CategoryDbHelper(root);
					instances.put(root, instance);
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
			}
			return instance;
		}
	}
	
	public static <T> void recreateTable(ConnectionSource source,
			Class<T> clazz, boolean catchError) {
		try {
			// The table is dropped, ignoring errors, and then created again, so all of its rows
			// are lost. An SQLException is logged, not thrown.
			TableUtils.dropTable(source, clazz, true);
			TableUtils.createTable(source, clazz);
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
	}
	
	private   <T, ID> FileDao<T, ID> createDao(Class<T> clazz)
			throws SQLException {
		
		return new CategoryDaoImpl<T, ID>(getRootPath(), this, clazz);
	}
	
	public static void release(String homeDir) {
		 try {
			// The helper is removed before it is closed, so a later getInstance for this root
			// builds a fresh one. An unknown root does nothing.
			synchronized (instances) {
				CategoryDbHelper instance = instances.get(homeDir);
				if (instance != null) {
					instances.remove(homeDir);
					instance.close();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
	
	public <T> void clearTable(Class<T> clazz) {
		try {
			TableUtils.clearTable(connectionSource, clazz);
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
	}
	
	 public boolean hasDatabaseFile() {
		
		 // On secondary storage, takes the first external files dir that lies under rootPath and
		 // checks for "xbfile/category.db" there. If no such dir exists, it falls back to rootPath
		 // + "/.xbfile/category.db".
		 if (StorageUtils.isSecondaryStorage(rootPath)) {
			 File[] paths = PathUtils.getExternalFilesDirs(null);
			 if (paths != null) {
				 for (File path : paths) {
					if (path.getPath().startsWith(rootPath)) {
						 File dbFile = new File(path, "/xbfile");
						 if (!dbFile.exists()) {
							 return false;
						 }
						 return new File(dbFile, "category.db").exists();
					 }
				 }
			 }
		 }
		 
		 return new File(PathUtils.joinPath(rootPath, "/.xbfile", 
				 "category.db")).exists();
	 }
	 
	public void clearAllTables() {
		// Clearing stops at the first SQLException, so the tables after the failing one keep their
		// rows.
		try {
			TableUtils.clearTable(connectionSource, ApkFileBean.class);
			TableUtils.clearTable(connectionSource, GpkFileBean.class);
			TableUtils.clearTable(connectionSource, AudioFileBean.class);
			TableUtils.clearTable(connectionSource, InfoBean.class);
			TableUtils.clearTable(connectionSource, ImageFileBean.class);
			TableUtils.clearTable(connectionSource, VideoFileBean.class);
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
	}
	
	/**
	 * The lazy getters are not synchronized. Each DAO built here shares this helper's connection
	 * and rootPath.
	 */
	public FileDao<ApkFileBean, Integer> getApkDao() throws SQLException {
		if (apkDao == null) {
			apkDao = createDao(ApkFileBean.class);
		}
		return apkDao;
	}
	
	public FileDao<GpkFileBean, Integer> getGpkDao() throws SQLException {
		if (gpkDao == null) {
			gpkDao = createDao(GpkFileBean.class);
		}
		return gpkDao;
	}
	
	public  FileDao<AudioFileBean, Integer> getAudioDao() throws SQLException {
		if (audioDao == null) {
			audioDao = createDao(AudioFileBean.class);
		}
		return audioDao;
	}
	
	public  FileDao<ImageFileBean, Integer> getImageDao() throws SQLException {
		if (imageDao == null) {
			imageDao = createDao(ImageFileBean.class);
		}
		return imageDao;
	}
	
	public  FileDao<VideoFileBean, Integer> getVideoDao() throws SQLException {
		if (videoDao == null) {
			videoDao = createDao(VideoFileBean.class);
		}
		return videoDao;
	}
	
	public Dao<InfoBean, Integer> getInfoDao() throws SQLException {
		if (infoDao == null) {
			infoDao = getDao(InfoBean.class);
		}
		return infoDao;
	}
	
	public String getRootPath() {
		return rootPath;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {

		// Creation stops at the first failing table, and the failure is only logged.
		try {
			TableUtils.createTable(source, ApkFileBean.class);
			TableUtils.createTable(source, GpkFileBean.class);
			TableUtils.createTable(source, AudioFileBean.class);
			TableUtils.createTable(source, InfoBean.class);
			TableUtils.createTable(source, ImageFileBean.class);
			TableUtils.createTable(source, VideoFileBean.class);
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// A downgrade rebuilds all six tables, so every stored row is lost.
		recreateTable(connectionSource, ApkFileBean.class, true);
		recreateTable(connectionSource, GpkFileBean.class, true);
		recreateTable(connectionSource, AudioFileBean.class, true);
		recreateTable(connectionSource, InfoBean.class, true);
		recreateTable(connectionSource, ImageFileBean.class, true);
		recreateTable(connectionSource, VideoFileBean.class, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
		// The checks add up. Upgrading from version 1 rebuilds both the Apk and Gpk tables, from 2
		// only the Gpk table, and from 3 nothing.
		if (oldVersion < 2) {
			recreateTable(source, ApkFileBean.class, true);
		}
		
		if (oldVersion < 3) {
			recreateTable(source, GpkFileBean.class, true);
		}
	}
}
