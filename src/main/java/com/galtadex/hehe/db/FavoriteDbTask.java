/*
 * Runs favourite-table operations in doInBackground and reports the outcome to a listener.
 * params[0] is an Integer option code from Constants that chooses query, insert, delete, full
 * replace or clear. params[1] carries the ShareInfo or List<ShareInfo> the option needs. The
 * option and its outcome travel in a Session.ResultInfo, and onPostExecute switches on the option
 * to call the matching listener method. Favourites are stored as ShareInfo JSON text with the
 * share id as the row id.
 */
package com.galtadex.hehe.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.db.sdk.InvalidParamsException;
import com.android.db.sdk.dao.FavoriteDao;
import com.android.db.sdk.table.Favorite;
import com.android.ui.sdk.thread.BackgroundTask;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.Session;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteDbTask extends BackgroundTask<Object, Void, Session.ResultInfo> {

	public interface OnFavoriteDbOptionListener {
		public void OnFavoriteDbQueryComplete(Object result);

		public void OnFavoriteDbInsertOrUpdateComplete(ShareInfo shareInfo);

		public void OnFavoriteDbDeleteComplete(long shareId);

		public void OnFavoriteSynchronizationComplete(
				List<ShareInfo> serverList);

		public void OnFavoriteClearComplete();
	}

	FavoriteDao mFavoriteDao;

	OnFavoriteDbOptionListener mListener;

	public FavoriteDbTask(Context context, OnFavoriteDbOptionListener listener) {
		super();
		mFavoriteDao = new FavoriteDao(context);
		mListener = listener;
	}

	@Override
	protected Session.ResultInfo doInBackground(Object... params) {
		// A first parameter that is not an Integer throws a ClassCastException here.
		final int option = (Integer) params[0];
		Session.ResultInfo result = new Session.ResultInfo();
		result.option = option;

		switch (option) {
		// 查询喜欢的商品列表
		case Constants.DB_QUERY:
			try {
				// Each row's JSON text is parsed back into a ShareInfo in the order queryAll
				// returns. On SQLException the result stays null and the listener receives null.
				List<Favorite> fs = mFavoriteDao.queryAll();
				ArrayList<ShareInfo> shares = new ArrayList<ShareInfo>();
				for (Favorite f : fs) {
					shares.add(JSON.parseObject(f.getText(), ShareInfo.class));
				}
				result.result = shares;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		// 记录喜欢的商品
		case Constants.DB_INSERT:
			final ShareInfo info = (ShareInfo) params[1];
			Favorite fav = new Favorite();
			// The share id serves both as the row id and as the key passed to saveOrupdate.
			fav.setId(info.getShare_id());
			fav.setText(JSON.toJSONString(info));
			// The creation time is stored in whole seconds, so 12,345 ms becomes 12.
			fav.setCreat_time(System.currentTimeMillis() / 1000);
			try {
				mFavoriteDao.saveOrupdate(fav, fav.getId());
				result.result = info;
			} catch (SQLException e) {
				e.printStackTrace();
				result.result = -1;
			}
			break;
		// 不喜欢商品
		case Constants.DB_DELETE:
			final ShareInfo _info = (ShareInfo) params[1];
			Favorite _fav = new Favorite();
			_fav.setText(JSON.toJSONString(_info));
			try {
				// Deletes where the "id" column equals the share id as a string; on success, the
				// result is the share id itself.
				mFavoriteDao.deleteById("id",
						String.valueOf(_info.getShare_id()));
				result.result = _info.getShare_id();
			} catch (SQLException e) {
				e.printStackTrace();
				result.result = -1;
			} catch (InvalidParamsException e) {
				e.printStackTrace();
				result.result = -1;
			}
			break;
		// 同步收藏的商品
		case Constants.DB_CLEAN_INSERT:
			// Replaces the whole table with the given list: all rows are deleted first, then each
			// share is saved. On SQLException the result stays null.
			List<ShareInfo> shares = (List<ShareInfo>) params[1];
			try {
				mFavoriteDao.deleteAll();
				for (ShareInfo share : shares) {
					Favorite _f = new Favorite();
					_f.setId(share.getShare_id());
					_f.setText(JSON.toJSONString(share));
					_f.setCreat_time(System.currentTimeMillis() / 1000);
					mFavoriteDao.saveOrupdate(_f, _f.getId());
				}
				result.result = shares;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		// 清空本地收藏表内容
		case Constants.DB_CLEAN:
			try {
				// No result is set; the clear callback takes no arguments.
				mFavoriteDao.deleteAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;

		default:
			// An unknown option returns null, so onPostExecute returns without calling the
			// listener.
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
			mListener.OnFavoriteDbQueryComplete(res.result);
			break;
		case Constants.DB_INSERT:
			try {
				mListener.OnFavoriteDbInsertOrUpdateComplete((ShareInfo) res.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Constants.DB_DELETE:
			try {
				mListener
						.OnFavoriteDbDeleteComplete((Long) res.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Constants.DB_CLEAN_INSERT:
			try {
				mListener.OnFavoriteSynchronizationComplete((List<ShareInfo>) res.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Constants.DB_CLEAN:
			mListener.OnFavoriteClearComplete();
			break;
		default:	
			break;
		}

		// The parent's onPostExecute runs only after the listener has been called.
		super.onPostExecute(res);
	}
}
