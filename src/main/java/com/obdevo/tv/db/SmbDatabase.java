/*
 * Provides the app's single ORMLite SQLite helper for the SMB device, user, video and video-device
 * tables, kept in one database at schema version 2. onCreate builds all four tables on a fresh
 * install, and onUpgrade adds the two video tables to a version 1 database. The clear methods
 * empty single tables. Callers reach everything through getInstance and can group several DAO
 * operations with runInTransaction.
 */
package com.obdevo.tv.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbUserBean;
import com.obdevo.tv.bean.smb.SmbVideoBean;
import com.obdevo.tv.bean.smb.SmbVideoDeviceBean;
import com.obdevo.tv.util.ErrorLogger;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class SmbDatabase extends OrmLiteSqliteOpenHelper {
    /**
     * Created eagerly when the class loads, so GlobalApplication.appContext must already be set
     * before SmbDatabase is first referenced.
     */
    private static final SmbDatabase instance = new SmbDatabase();

    public static SmbDatabase getInstance() {
        return instance;
    }

    private SmbDatabase() {
        super(GlobalApplication.appContext, "xbfile_remote.db", null, 2);
    }

    /**
     * Runs the callable on this helper's connection source through ORMLite's TransactionManager,
     * so its work commits together and an exception rolls it back and reaches the caller; the
     * callable's return value is passed through.
     */
    public <T> T runInTransaction(Callable<T> callable) throws SQLException {
        return TransactionManager.callInTransaction(this.connectionSource, callable);
    }

    /**
     * Deletes all rows but keeps the table. Errors are logged and swallowed, so callers cannot
     * tell whether the clear happened; the other two clear methods behave the same way.
     */
    public void clearSmbDevices() {
        try {
            TableUtils.clearTable(this.connectionSource, SmbDeviceBean.class);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public void clearSmbVideos() {
        try {
            TableUtils.clearTable(this.connectionSource, SmbVideoBean.class);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public void clearSmbVideoDevices() {
        try {
            TableUtils.clearTable(this.connectionSource, SmbVideoDeviceBean.class);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All four creates share one try, so if one fails the later tables are not created and the
        // error is only logged.
        try {
            TableUtils.createTable(connectionSource, SmbDeviceBean.class);
            TableUtils.createTable(connectionSource, SmbUserBean.class);
            TableUtils.createTable(connectionSource, SmbVideoBean.class);
            TableUtils.createTable(connectionSource, SmbVideoDeviceBean.class);
        } catch (SQLException e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled, and it leaves the device and user tables as
        // they are; any other version pair does nothing.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                TableUtils.createTable(connectionSource, SmbVideoBean.class);
                TableUtils.createTable(connectionSource, SmbVideoDeviceBean.class);
            } catch (SQLException e) {
                ErrorLogger.logError(e);
            }
        }
    }
}
