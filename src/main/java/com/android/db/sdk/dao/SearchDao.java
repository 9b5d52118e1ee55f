/*
 * Keeps a search history in the search table, capped at 15 rows. insertKey adds a Search only when
 * no row has its key, trims the table to the newest 15 by creat_time once the count passes 15, and
 * returns the whole list newest first.
 */
package com.android.db.sdk.dao;

import android.content.Context;

import com.android.db.sdk.table.Search;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class SearchDao extends BaseDao<Search, Long> {

	public SearchDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Search, Long> getDao() throws SQLException {
		return getHelper().getDao(Search.class);
	}

	public List<Search> queryAllSearch() throws SQLException {
		Dao<Search, Long> dao = getDao();
		QueryBuilder<Search, Long> qb = dao.queryBuilder();
		// The false flag sorts descending, newest creat_time first.
		qb.orderBy("creat_time", false);
		PreparedQuery<Search> pq = qb.prepare();

		return query(pq);
	}

	public List<Search> insertKey(Search search) throws SQLException {
		Dao<Search, Long> dao = getDao();
		// A key already present is not inserted again, so that row keeps its old creat_time.
		List<Search> tempList = dao.queryForEq("key", new SelectArg(search.getKey()));
		if (null == tempList ||tempList.size()==0) {
			dao.create(search);
		}

		if (dao.countOf() > 15) {
			deleteOldData();
		}
		return queryAllSearch();
	}

	/**
	 * LIMIT count OFFSET 15 selects every key after the 15 newest, and the outer delete removes
	 * them. With 17 rows, the 2 oldest go.
	 */
	private void deleteOldData() throws SQLException {
		StringBuilder builder = new StringBuilder();
		builder.append("delete from search where ");
		builder.append("(select count(key) from search)> ");
		builder.append(15);
		builder.append(" and ");
		builder.append("key in ");
		builder.append("(select key from search ");
		builder.append("order by creat_time desc limit");
		builder.append(" (select count(key) from search)");
		builder.append(" offset ");
		builder.append(15);
		builder.append(" ) ");

		getDao().executeRawNoArgs(builder.toString());
		
	}
}
