package com.android.db.sdk.dao;

import android.content.Context;
import android.text.TextUtils;

import com.android.db.sdk.DatabaseHelper;
import com.android.db.sdk.InvalidParamsException;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * Common reads and writes over one table. Column values are bound as arguments, never written
 * into the SQL text.
 */
public abstract class BaseDao<T, ID> {

	protected Context mContext;

	public BaseDao(Context context) {
		mContext = context;
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	protected DatabaseHelper getHelper() {
		return OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
	}

	public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException {
		return getDao().query(preparedQuery);
	}

	public List<T> queryAll() throws SQLException {
		return getDao().queryForAll();
	}

	/**
	 * The first row whose column equals value, or null.
	 */
	public T queryById(String column, String value) throws SQLException {
		List<T> list = getDao().queryBuilder().where().eq(column, new SelectArg(value)).query();
		return list.isEmpty() ? null : list.get(0);
	}

	public int save(T t) throws SQLException {
		return getDao().create(t);
	}

	public int update(T t) throws SQLException {
		return getDao().update(t);
	}

	/**
	 * Updates the row with this id, or creates it when there is none.
	 */
	public int saveOrupdate(T t, ID id) throws SQLException {
		Dao<T, ID> dao = getDao();
		return dao.idExists(id) ? dao.update(t) : dao.create(t);
	}

	/**
	 * An empty column or value is refused with InvalidParamsException.
	 */
	public void deleteById(String column, String value) throws SQLException, InvalidParamsException {
		if (TextUtils.isEmpty(column) || TextUtils.isEmpty(value)) {
			throw new InvalidParamsException("column and value must not be empty");
		}
		DeleteBuilder<T, ID> builder = getDao().deleteBuilder();
		builder.where().eq(column, new SelectArg(value));
		builder.delete();
	}

	public void delete(List<T> list) throws SQLException {
		getDao().delete(list);
	}

	public void deleteAll() throws SQLException {
		getDao().deleteBuilder().delete();
	}
}
