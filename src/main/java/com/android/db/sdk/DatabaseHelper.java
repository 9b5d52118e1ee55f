package com.android.db.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.db.sdk.table.Cache;
import com.android.db.sdk.table.Favorite;
import com.android.db.sdk.table.Search;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * One database for the page cache, the favorites and the search history. OpenHelperManager
 * builds it through the (Context) constructor and shares it among the DAOs.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "hehe.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Cache.class);
			TableUtils.createTable(connectionSource, Search.class);
			TableUtils.createTable(connectionSource, Favorite.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The tables only hold cached copies, so an upgrade drops and recreates them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Cache.class, true);
			TableUtils.dropTable(connectionSource, Search.class, true);
			TableUtils.dropTable(connectionSource, Favorite.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * Gives back every use of the shared helper, so that it closes; the next getHelper opens a
	 * new one.
	 */
	public void releaseHelper() {
		do {
			OpenHelperManager.releaseHelper();
		} while (isOpen());
	}
}
