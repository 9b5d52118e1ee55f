/*
 * Runs search-keyword table operations for a listener: params[0] is an Integer option code for
 * query, insert or delete, and params[1] holds the Search or List<Search> that option needs.
 * doInBackground stores the option and its outcome in a Session.ResultInfo, and onPostExecute
 * routes it to the matching callback.
 */
package com.galtadex.hehe.db;

import android.content.Context;

import com.android.db.sdk.dao.SearchDao;
import com.android.db.sdk.table.Search;
import com.android.ui.sdk.thread.BackgroundTask;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.Session;

import java.sql.SQLException;
import java.util.List;

public class SearchKeyDbTask extends BackgroundTask<Object, Void, Session.ResultInfo> {

	public interface OnSearchKeyDbOptionListener {
		public void OnSearchKeyDbQueryComplete(List<Search> searchs);

		public void OnSearchKeyDbInsertOrUpdateComplete(List<Search> searchs);

		public void OnSearchKeyDbDeleteComplete(boolean dbResult);
	}
	SearchDao mSearchDao;

	OnSearchKeyDbOptionListener mListener;
	
	public SearchKeyDbTask(Context context, OnSearchKeyDbOptionListener listener) {
		super();
		mSearchDao = new SearchDao(context);
		mListener = listener;
	}

	@Override
	protected Session.ResultInfo doInBackground(Object... params) {
		final int option = (Integer) params[0];
		
		Session.ResultInfo result = new Session.ResultInfo();
		result.option = option;

		switch (option) {
		// 查询搜索关键字
		case Constants.DB_QUERY:
			try {
				// On SQLException the result stays null, and the query callback receives null.
				result.result = mSearchDao.queryAllSearch();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		//新增搜索关键字
		case Constants.DB_INSERT:
			Search _search = (Search) params[1];
			// Creation time is stored in milliseconds, so that searches within one second keep
			// their order (newest first) and the trim to 15 drops the oldest.
			_search.setCreat_time(System.currentTimeMillis());
			try {
				// Whatever insertKey returns becomes the result, and onPostExecute passes it to
				// the insert callback cast as a List<Search>.
				result.result = mSearchDao.insertKey(_search);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		//删除搜索关键字
		case Constants.DB_DELETE:
			List<Search> searchs = (List<Search>)params[1];
			try { 
				mSearchDao.delete(searchs);
				// The result is true only when the delete completes without an SQLException.
				result.result = true;
			} catch (SQLException e) {
				e.printStackTrace();
				result.result = false;
			}
			break;
			
		default:
			// An unknown option returns null, so no callback is made.
			result = null;
			break;
		}

		return result;
	}

	@Override
	protected void onPostExecute(final Session.ResultInfo res) {
		if (res == null) {
			return;
		}
		switch (res.option) {
		case Constants.DB_QUERY:
			mListener.OnSearchKeyDbQueryComplete((List<Search>) res.result);
			break;
		case Constants.DB_INSERT:
			try {
				mListener.OnSearchKeyDbInsertOrUpdateComplete((List<Search>) res.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Constants.DB_DELETE:
			try {
				// Boolean.TRUE.equals turns a null or non-Boolean result into false.
				mListener.OnSearchKeyDbDeleteComplete(Boolean.TRUE.equals(res.result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:	
			break;
		}

		super.onPostExecute(res);
	}



}
