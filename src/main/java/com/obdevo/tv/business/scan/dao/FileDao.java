/*
 * Generic data-access contract for one file category table, typed by row class and id class.
 * Callers use the convenience queries (count or list by a column value, list all, delete by id,
 * insert) and fall back to the underlying ORMLite Dao from getDao for anything else, such as
 * deleting a row object.
 */
package com.obdevo.tv.business.scan.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * A category table whose rows keep paths relative to their storage root.
 */
public interface FileDao<T, ID> {
	int create(T item) throws SQLException;

	Dao<T, ID> getDao();

	List<T> queryWhere(Where<T, ID> where) throws SQLException;

	List<T> queryByField(String fieldName, Object value) throws SQLException;

	int deleteById(ID id) throws SQLException;

	long countByField(String fieldName, Object value) throws SQLException;

	List<T> queryAll() throws SQLException;
}
