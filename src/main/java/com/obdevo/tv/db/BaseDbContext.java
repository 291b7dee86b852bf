/*
 * Extends the existing behavior so that getDatabasePath() creates the target directory and an
 * empty database file when they are missing. It returns null when it cannot create them. Both
 * openOrCreateDatabase overloads open that exact file and return null instead of throwing when no
 * file exists. A SQLite open helper given this context stores its database in the subclass's
 * directory.
 */
package com.obdevo.tv.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdevo.tv.util.ErrorLogger;

import java.io.File;
import java.io.IOException;

// Keeps database files under getDirPath() instead of the app's private database folder.
public abstract class BaseDbContext extends ContextWrapper {
	
	public BaseDbContext(Context base) {
		super(base);
	}

	public abstract String getDirPath();

	@Override
	public File getDatabasePath(String name) {
		try {
			File dir = new File(getDirPath());
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					Log.e(BaseDbContext.class.getName(),"cannot create path"
							+ getDirPath());
					return null;
				}
			}

			File dbFile = new File(getDirPath(), name);
			if (!dbFile.exists()) {
				boolean isCreated = false;
				try {
					isCreated = dbFile.createNewFile();
				} catch (IOException e) {
					ErrorLogger.logException(e);
				}
				if (!isCreated) {
					return null;
				}
			}
			return dbFile;
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return null;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		File dbFile = getDatabasePath(name);
		// Only the cursor factory is passed on to the direct file open.
		return dbFile != null && dbFile.exists() ? SQLiteDatabase
				.openOrCreateDatabase(dbFile, factory) : null;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		File dbFile = getDatabasePath(name);
		return dbFile != null && dbFile.exists() ? SQLiteDatabase
				.openOrCreateDatabase(dbFile, factory) : null;
	}
}
