/*
 * Holds the single helper for "xb_common.db", which lives in the app's default database location
 * and holds the app info, relate info and download tables at schema version 4. The instance is
 * created when the class loads and reads GlobalApplication.appContext, so the class must first be
 * touched after that field is set.
 */
package com.obdevo.tv.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.util.ErrorLogger;

import java.sql.SQLException;

public class CommonDbHelper extends OrmLiteSqliteOpenHelper {

	private static final CommonDbHelper instance = new CommonDbHelper();
	
	private CommonDbHelper() {
		super(GlobalApplication.appContext, "xb_common.db", null, 4);
	}
	
	public static CommonDbHelper getInstance() {
		return instance;
	}
	
	/**
	 * Returns true when the table was emptied; returns false after logging an SQLException.
	 */
	public <T> boolean clearTable(Class<T> clazz) {
		try {
			TableUtils.clearTable(connectionSource, clazz);
			return true;
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
		return false;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			TableUtils.createTable(source, AppInfoBean.class);
			TableUtils.createTable(source, RelateInfoBean.class);
			TableUtils.createTable(source, DownloadBean.class);
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
		try {
			// Each branch tests for equality and adds what its old version lacked. Version 2 also
			// drops and recreates RelateInfoBean, losing its rows. From version 4 no branch runs.
			// A failure stops the remaining steps and is only logged.
			if (oldVersion == 1) {
				TableUtils.createTable(source, RelateInfoBean.class);
				TableUtils.createTable(source, DownloadBean.class);
			}
			
			if (oldVersion == 2) {
				TableUtils.dropTable(source, RelateInfoBean.class, true);
				TableUtils.createTable(source, RelateInfoBean.class);
				TableUtils.createTable(source, DownloadBean.class);
			}
			
			if (oldVersion == 3) {
				TableUtils.createTable(source, DownloadBean.class);
			}
		} catch (SQLException e) {
			ErrorLogger.logException(e);
		}
	}
}
