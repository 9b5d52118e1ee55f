/*
 * Binds BaseDao to the Favorite table with Long ids, taking the ORMLite DAO for Favorite from the
 * shared helper, and adds no queries.
 */
package com.android.db.sdk.dao;

import android.content.Context;

import com.android.db.sdk.table.Favorite;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FavoriteDao extends BaseDao<Favorite, Long> {

	public FavoriteDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Favorite, Long> getDao() throws SQLException {
		return getHelper().getDao(Favorite.class);
	}
}
