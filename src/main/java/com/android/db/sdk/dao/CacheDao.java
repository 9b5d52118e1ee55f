/*
 * Binds BaseDao to the Cache table with string keys, taking the ORMLite DAO for Cache from the
 * shared helper.
 */
package com.android.db.sdk.dao;

import android.content.Context;

import com.android.db.sdk.table.Cache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class CacheDao extends BaseDao<Cache, String> {

	public CacheDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Cache, String> getDao() throws SQLException {
		return getHelper().getDao(Cache.class);
	}

}
