/*
 * Shows a list of categories, each row with its name and a child view filled from its sub-list.
 * The view is shown as loading first, then a background task reads the cached category response
 * from PageCache. If no cache comes back, a network request is sent when a connection exists, and
 * otherwise the no-network view is shown. A cached response is drawn at once and fetched again if
 * its cache entry has expired. A successful network reply is drawn and written back to the cache
 * for an hour under mKey.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cache.PageCache;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.android.ui.sdk.fragment.AbsDataLoadFragment;
import com.android.ui.sdk.thread.BackgroundTask;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetCategories;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.view.FindCategoryView;

import java.sql.SQLException;
import java.util.List;

public class NewFindFragment extends AbsDataLoadFragment {
	private PageCache mPageCache;
	protected SaveCacheTask mSaveCacheTask = new SaveCacheTask();

	/**
	 * Cache key used by the read task, the save call and the expiry check alike.
	 */
	String mKey = "new_home_find_fragement";
	Session mSession;
	
	ViewGroup mViewGroup;
	// ListView
	ListView mListView;
	// 数据适配器
	CategoryListAdapter mListAdapter;

	public static NewFindFragment newInstance(int index) {
		return new NewFindFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Session is fetched before super.onAttach so it is already set during the base class
		// attach.
		mSession = Session.get(activity);
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// If PageCache construction throws SQLException, the stack trace is printed and mPageCache
		// stays unset while view creation goes on.
		try {
			mPageCache = new PageCache(getActivity());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mViewGroup = new FrameLayout(getActivity());
		mViewGroup.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mListView = new ListView(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setDivider(null);
		mListView.setLayoutParams(params);
		mListView.setVerticalScrollBarEnabled(false);
		mListAdapter = new CategoryListAdapter(getActivity(),R.layout.find_item,R.id.tv_categroy_name);
		// A blank footer 47.667 dp tall leaves empty space below the last category. It is added
		// before setAdapter, which older ListView versions require for footers.
		View view = new View(getActivity());
		AbsListView.LayoutParams vLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(getActivity(), 47.667f));
		view.setLayoutParams(vLp);
		mListView.addFooterView(view);
		
		mListView.setAdapter(mListAdapter);
		// The container is registered with the base class before the first showView call and
		// before the cache read starts.
		setContainer(mViewGroup);
		mViewGroup.addView(mListView);
		showView(VIEW_TYPE_LOADING);
		new ReadCacheTask().execute();
		return mViewGroup;
	}
	
	@Override
	public View getDataView() {
		return mListView;
	}

	private void requestData(int refreType) {
		if (isAdded()) {
			// Nothing is sent when the fragment is detached or loader 0 is missing. Otherwise the
			// loader is re-initialised with a category request and the given refresh type, then
			// started.
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(
						HttpApi.genReqParams(HttpApi.ACTION_GET_CATEGORIES,300L), HttpApi.ACTION_GET_CATEGORIES, refreType);
				loader.forceLoad();
			}
		}
	}
	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_SEARCH_HOT);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity data) {
		// A failed reply shows the no-network view and leaves the cache untouched.
		if(data.response_code == 0){
			
			ResGetCategories res = (ResGetCategories)data.data;
			requestFinish(1, res.getCatList(), false, true);
			saveContentToDisk(res);
		}else{
			showView(VIEW_TYPE_NONETWORK);
		}
		
	}

	/**
	 * 处理从服务器拿到的数据
	 * 
	 * @param data
	 * @param hasMore
	 * @param clearData
	 */
	protected void requestFinish(int refreshtype, List<CategoryInfo> data, boolean hasMore,
			boolean clearData) {
		// refreshtype, hasMore and clearData are not read. A non-empty list replaces the adapter
		// contents with clear then addAll, while a null or empty list, or a missing adapter, shows
		// the empty view.
		if (mListAdapter != null && data != null && data.size() >= 1) {
			showView(VIEW_TYPE_DATA);
			mListAdapter.clear();
			mListAdapter.addAll(data);
		}else{
			showView(VIEW_TYPE_EMPTY);
		}
	}
	
	protected void requestFinishImp(ResGetCategories res){
		// For example, with no cache and no network the no-network view is shown, and with no
		// cache but a network a request with refresh type 1 is sent.
		if(res == null){
			if(!Utils.isNetworkAvailable(getActivity())){
				showView(VIEW_TYPE_NONETWORK);
			}else{
				requestData(1);
			}
		}else{
			// Cached data is drawn right after the expiry check; an expired entry also sends a
			// request whose reply redraws the list.
			checkExpire();
			requestFinish(1, res.getCatList(), false, true);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Children are removed before super so the ListView leaves the container; onCreateView
		// builds a new list and container each time.
		mViewGroup.removeAllViews();
		super.onDestroyView();
	}
	

	private void checkExpire(){
		if(isExpire()){
			requestData(1);
		}
	}
	
	private boolean isExpire(){
		return mPageCache.isExpire(mKey);
	}
	/**
	 * 保存内容到磁盘
	 * 
	 * @param res
	 */
	protected void saveContentToDisk(ResGetCategories res) {
		String key = mKey;
		if (!TextUtils.isEmpty(key)) {
			// Arguments go in the positional order SaveCacheTask reads: key, response, then 60 *
			// 60 = 3600 seconds. The trailing true is not read by the task.
			mSaveCacheTask.execute(key, res, 60 * 60,
					true);
		}
	}
	private class ReadCacheTask extends BackgroundTask<Void, Void, ResGetCategories>{

		@Override
		protected ResGetCategories doInBackground(Void... params) {
			// The result is handed to requestFinishImp on the UI thread, which treats null as no
			// usable cache.
			return mPageCache.getObject(mKey, ResGetCategories.class);
		}

		@Override
		protected void onPostExecute(ResGetCategories result) {
			requestFinishImp(result);
			super.onPostExecute(result);
		}
	}
    private class SaveCacheTask extends BackgroundTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            String key = (String) params[0];
            ResGetCategories content = (ResGetCategories) params[1];
            // The casts depend on argument order, so passing the values in another order throws
            // ClassCastException.
            int cacheTime = (Integer) params[2];

            mPageCache.setObject(key, content, cacheTime);
            return null;
        }
    }
	@Override
	protected void onEmptyViewClicked() {
		if(Utils.isNetworkAvailable(getActivity())){
			requestData(1);
		}
	}

	private class CategoryListAdapter extends ArrayAdapter<CategoryInfo>{

		public CategoryListAdapter(Context context, int resource, int fieldId) {
			super(context, resource,fieldId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v == null){
				v = LayoutInflater.from(getContext()).inflate(R.layout.find_item, parent, false);
			}
			// When the tag holds no View array, the name text view and the children container are
			// looked up again by id.
			View[] holder = (View[])v.getTag();
			if(holder == null){
				holder = new View[]{v.findViewById(R.id.tv_categroy_name),v.findViewById(R.id.gr_children_container)};
			}
			TextView tv = (TextView) holder[0];
			FindCategoryView gv = (FindCategoryView) holder[1];
			// getCount covers only categories, not the footer, so with 5 categories position 4
			// gets a transparent background and the rest get the bottom-edge shape.
			if(position == getCount() - 1){
				gv.setBackgroundResource(android.R.color.transparent);
			}else{
				gv.setBackgroundResource(R.drawable.shape_background_bottom_20px);
			}
			CategoryInfo info = getItem(position);
			tv.setText(info.getName());
			gv.setDataSource(info.getSubList());
			return v;
		}
		
	}
}
