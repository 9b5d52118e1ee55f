/*
 * Shows a list whose items live in mDataSource. It fills the list from a page cache first and
 * requests fresh data when nothing is cached or the cached entry has expired. onCreateView gets a
 * DataViewConverter from the factory by mType, builds the view through it and opens PageCache.
 * onViewCreated then binds the subclass adapter to mDataSource and starts the cache read and the
 * last-refresh-time read in the background. Subclasses supply data through doUpdateView and
 * requestFinish, and store responses with saveContentToDisk. The background tasks all use
 * mCacheKey, so setKey should run before onViewCreated starts them.
 */
package com.android.ui.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cache.PageCache;
import com.android.ui.sdk.R;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.Constants;
import com.android.ui.sdk.control.DataViewConverter;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.android.ui.sdk.control.RefreshableViewWrapper;
import com.android.ui.sdk.thread.BackgroundTask;
import com.mobile.api.network.model.ResGetSearchHot;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class BaseStickListFragment<DATA> extends AbsDataLoadFragment
		implements RefreshableViewWrapper.OnRefreshCompleteListener {
	/**
	 * Converter type passed to DataViewConverterFactory. It is read only in onCreateView and only
	 * while no converter exists, so setType must come before that to take effect.
	 */
	private int mType = 1004;
	protected ImageAdapter<DATA> mAdapter;
	private PageCache mPageCache;
	protected String mCacheKey;
	/**
	 * Given to the adapter in onViewCreated; requestFinish edits this list in place and then
	 * notifies the adapter.
	 */
	protected ArrayList<DATA> mDataSource = new ArrayList<DATA>();

	protected String strEmptyReload;
	protected String strEmptyNoData;
	protected SaveCacheTask mSaveCacheTask = new SaveCacheTask();
	protected  DataViewConverter<?> mDataViewConverter;
	protected RefreshableViewWrapper<?> mViewWrapper;
	
	abstract protected ImageAdapter<DATA> initAdapter();

	protected abstract void doUpdateView(ResGetSearchHot resObj, int layoutType);
	abstract protected void requestData(int layoutType);

	/**
	 * Saves only a non-null response with a non-empty hot list under a non-empty key, passing key,
	 * response, expiry 3600 and a flag to the shared SaveCacheTask.
	 */
	protected void saveContentToDisk(ResGetSearchHot resObj) {
		if (resObj != null) {
			String key = getKey();
			if (!TextUtils.isEmpty(key)) {
				if (resObj.getHots() != null && resObj.getHots().size() != 0) {
					mSaveCacheTask.execute(new Object[] { key, resObj,
							3600, true });
				}
			}
		}
	}
	

	
	/**
	 * Shows the last refresh time on the view wrapper.
	 * @param time
	 */
	private void setRefreshTime(long time) {
		if (mViewWrapper != null) {
			mViewWrapper.setRefreshTime(time);
		}
	}

	/**
	 * With key "home" this gives "last_refresh_time_home"; a null key gives
	 * "last_refresh_time_null" through string concatenation.
	 */
	protected String getLastRefreshTimeKey() {
		return "last_refresh_time_" + getKey();
	}

	private String getKey() {
		return mCacheKey;
	}
	
	protected void setKey(String key) {
		mCacheKey = key;
	}

	private boolean isExpire() {
		// Without a page cache nothing is stored, so the data is always fetched anew.
		return mPageCache == null || mPageCache.isExpire(getKey());
	}
	
	@Override
	protected  View getDataView(){
		return this.mDataViewConverter.getDataView();
		
	}
	
	public void setType(int type) {
		this.mType = type;
	}
	
	public int getType() {
		return mType;
	}
	
	
	/**
	 * The converter is built with the application context, not the activity.
	 */
	private void getDataViewConverter( int type) {
		
		mDataViewConverter = DataViewConverterFactory
				.getDataViewConverter(this.getActivity().getApplicationContext(), type);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps a converter that a subclass or an earlier onCreateView already set.
		if (mDataViewConverter == null ) {
			getDataViewConverter(mType);
		}
		
		// createView goes through mDataViewConverter, so the converter lookup above has to run
		// first.
		ViewGroup parentView = (ViewGroup) createView(inflater, container, savedInstanceState);
		// If PageCache throws SQLException, mPageCache stays null. The cache tasks then skip
		// reading and writing, and isExpire reports expired, so data is always requested.
		try {
			mPageCache = new PageCache(getActivity());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The superclass result is discarded and the converter's view is returned instead.
		super.onCreateView(inflater, container, savedInstanceState);
		
		return parentView;
	}
	
	protected RefreshableViewWrapper<?> getViewWrapper(){
		return null;
	}
	
	protected void setAdapter(ImageAdapter< DATA> adapter) {
		this.mDataViewConverter.setAdapter(adapter);
	}
	
	
	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return this.mDataViewConverter.createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		View dataView = this.getDataView();
		strEmptyReload = getString(R.string.global_empty_reload);
		strEmptyNoData = getString(R.string.global_empty_no_data);
		if (dataView != null) {
			setContainer((ViewGroup) dataView.getParent());
			mAdapter = initAdapter();
			// The cache read starts only when initAdapter returns an adapter; without one nothing
			// is loaded here.
			if (mAdapter != null) {
				mAdapter.setDataSource(mDataSource);
				setAdapter(mAdapter);
				
				new ReadCacheTask().execute();
			}
		}
		
		// Runs whether or not a data view exists, so the refresh time is always loaded.
		new ReadLastRefreshTimeTask().execute();
		super.onViewCreated(view, savedInstanceState);
	}

	
	private class ReadCacheTask extends
			BackgroundTask<Void, Void, ResGetSearchHot> {
		@Override
		protected ResGetSearchHot doInBackground(Void... params) {
			return mPageCache != null ? mPageCache.getObject(getKey(), ResGetSearchHot.class) : null;
		}

		@Override
		protected void onPostExecute(ResGetSearchHot result) {
			// A result that arrives after the fragment is detached or removed is dropped.
			if (isAdded()) {
				// A null result triggers requestData(1); a cached result is shown and refreshed if
				// it has expired.
				requestFinishImp(result);
				super.onPostExecute(result);
			}
		}
	}

	private class SaveCacheTask extends BackgroundTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			// Parameters are positional: key, response, then the expiry as an Integer; a fourth
			// element is not read.
			String key = (String) params[0];
			if (!TextUtils.isEmpty(key) && mPageCache != null) {
				ResGetSearchHot data = (ResGetSearchHot) params[1];
				int expire = (Integer) params[2];
				mPageCache.setObject(key, data, expire);
			}
			return null;
		}
	}

	private class WriteLastRefreshTimeTask extends
			BackgroundTask<Long, Void, Void> {

		@Override
		protected Void doInBackground(Long... params) {
			Long time = params[0];
			String value = String.valueOf(time);
			if (mPageCache != null) {
				mPageCache.set(getLastRefreshTimeKey(), value,
						Constants.CACHE_DURATION_FOREVER);
			}
			return null;
		}
	}

	private class ReadLastRefreshTimeTask extends
			BackgroundTask<Void, Void, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			// A stored value is parsed as the time; a missing or empty value falls back to the
			// current time. A non-numeric value makes Long.parseLong throw NumberFormatException.
			Long time = 0l;
			String value = mPageCache != null ? mPageCache.get(getLastRefreshTimeKey()) : null;
			if (value != null && !"".equals(value)) {
				time = Long.parseLong(value);
			} else {
				time = System.currentTimeMillis();
			}
			return time;
		}

		@Override
		protected void onPostExecute(Long result) {
			setRefreshTime(result);
			super.onPostExecute(result);
		}
	}
	
	protected ImageAdapter<DATA> getAdapter() {
		return mAdapter;
	}

	
	@Override
	protected boolean hasData() {
		return mDataSource != null && mDataSource.size() != 0;
	}
	
	public ArrayList<DATA> getDataSource() {
		return mDataSource;
	}
	/**
	 * layoutType 1 prepends the items, clearing first when refresh is true; any other value
	 * appends them. For example, [a,b] plus [c] gives [c,a,b] with type 1 and [a,b,c] with type 2.
	 * A null items list changes nothing but still updates the empty view.
	 */
	protected void requestFinish(int layoutType, ArrayList<DATA> items, boolean hasNext,
			boolean refresh) {
		
		final ImageAdapter<DATA> adapter = mAdapter;
		if (adapter != null) {
			if (items != null) {
				int count = items.size();
				if (layoutType == 1) {
					if (refresh ) {
						mDataSource.clear();
					}
					mDataSource.addAll(0, items);
				} else {
					mDataSource.addAll(items);
				}
				adapter.notifyDataSetChanged();
				
				// Scrolls to the top after both prepending and appending.
				mDataViewConverter.gotoListTop();
			}
			checkShowEmptyView();
		}

	}

	/**
	 * For cached data, checkExpire runs before doUpdateView, so a fresh request may already be in
	 * flight while the cached result is shown with layout type 1.
	 */
	protected void requestFinishImp(ResGetSearchHot result) {
		if (result == null) {
			requestData(1);
		} else {
			checkExpire();
			doUpdateView(result, 1);
		}
	}

	protected void checkExpire() {
		if (isExpire()) {
			requestData(1);
		}
	}
	
	protected void gotoTop() {
		mDataViewConverter.gotoListTop();
	}
	

	
	/**
	 * Switches between VIEW_TYPE_DATA and VIEW_TYPE_EMPTY based on whether mDataSource holds any
	 * items.
	 */
	protected void checkShowEmptyView() {
		if (hasData()) {
			showView(VIEW_TYPE_DATA);
		} else {
			showView(VIEW_TYPE_EMPTY);
		}
	}
	

}
