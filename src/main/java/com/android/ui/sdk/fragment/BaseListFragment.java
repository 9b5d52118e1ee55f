/*
 * Base fragment for paged lists with optional banner, category, brand and subject headers, which
 * keeps its items in memory, binds them to an adapter and mirrors them into a PageCache.
 * onCreateView opens the cache, builds a DataViewConverter for mType, attaches the refresh wrapper
 * and headers, and restores saved items. onViewCreated then binds the adapter and starts
 * background reads of the cached page and the last refresh time. The wrapper's refresh event runs
 * refreshData and requestData(1), and its load event runs loadData and requestData(2). Subclasses
 * fetch the data and call requestFinish, which prepends or appends into mDataSource, while
 * saveContentToDisk snapshots the headers and items into the cache under mCacheKey.
 */
package com.android.ui.sdk.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.android.cache.PageCache;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.Utils;
import com.android.ui.sdk.control.DataListViewConverter;
import com.android.ui.sdk.control.DataPlaListViewConverter;
import com.android.ui.sdk.control.DataViewConverter;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.android.ui.sdk.control.RefreshableViewWrapper;
import com.android.ui.sdk.event.FragmentCallbackEvent;
import com.android.ui.sdk.thread.BackgroundTask;
import com.android.ui.sdk.view.IDataSource;
import com.mobile.api.network.model.ResGetGoods;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * BANNERDATA, CATEGORYDATA and DATA are the element types of the banner list, of the category and
 * brand lists, and of the main and subject lists, matching the casts made on the header views and
 * ResGetGoods fields.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseListFragment<BANNERDATA, CATEGORYDATA, DATA>
        extends AbsDataLoadFragment implements RefreshableViewWrapper.OnListViewEventListener,
        DataViewConverter.OnItemClickListener, RefreshableViewWrapper.OnRefreshCompleteListener,
        View.OnClickListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView;
     * KEY_HIDE_LOADING_BAR stores the value of hasLoadingBar(), so true means the bar is shown
     * again on restore.
     */
    private static final String KEY_DATA_SOURCE = "list_datasource";
    private static final String KEY_HIDE_LOADING_BAR = "is_hide_loading_bar";
    private static final String KEY_BANNER_DATA_SOURCE = "list_banner_datasource";
    private static final String KEY_VIEW_TYPE = "view_type";

    /**
     * Opened in onCreateView and left null when opening fails; every read and write of the cache
     * below checks for null first.
     */
    private PageCache mPageCache;

    /**
     * Shared with the adapter through setDataSource, so requestFinish changes this list in place
     * and only notifies the adapter; onDestroy sets it to null.
     */
    protected ArrayList<DATA> mDataSource = new ArrayList<DATA>();
    protected View mBannerView;
    protected ImageAdapter<DATA> mAdapter;

    /**
     * Cache key for the page, also used to build the refresh-time key; when null or empty,
     * ReadCacheTask returns null and saveContentToDisk stores nothing.
     */
    protected String mCacheKey;

    /**
     * 获取数据的接口类 创建时必须初始化
     */
    protected DataViewConverter<?> mDataViewConverter;
    protected RefreshableViewWrapper<?> mViewWrapper;

    /**
     * Set by refreshData and cleared by updateRefreshTime, so only a refresh started through
     * refreshData records a new refresh time, and only once.
     */
    private boolean mIsUserRequest;

    private static final String TAG = "BaseListFragment";
    /**
     * Converter type passed to DataViewConverterFactory; it is saved in the bundle and restored
     * before the converter is built, so a recreated fragment keeps the same view form.
     */
    protected int mType = DataViewConverterFactory.TYPE_LIST;

    View mBrandView;
    View mSubjectView;
    protected View mCategoryView;

    @Override
    public void onDestroyView() {

        // 销毁gridView 或 list ListView
        if (mDataViewConverter instanceof DataPlaListViewConverter) {
            ((DataPlaListViewConverter) mDataViewConverter).recycle();
        } else if (mDataViewConverter instanceof DataListViewConverter) {
            ((DataListViewConverter) mDataViewConverter).recycle();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A refresh still waiting for its delay is dropped with the fragment.
        mHandler.removeCallbacksAndMessages(null);
        if (mDataSource != null) {
            mDataSource.clear();
        }
        // After this, hasData reports false and getDataSource returns null.
        mDataSource = null;
        super.onDestroy();
    }

    /**
     * 检查缓存过期，过期重新请求网络
     */
    protected void checkExpire() {
        // The refresh goes through callRefresh, so without a data view the empty view is shown
        // instead, and when offline the no-network view is shown.
        if (isExpire()) {
            callRefresh();
        }
    }

    /**
     * 是否过期了 ，目前直接使用PageCache的过期时间的设置
     *
     * @return
     */
    protected boolean isExpire() {
        // Without a page cache nothing is stored, so the data is always fetched anew.
        return mPageCache == null || mPageCache.isExpire(getKey());
    }

    /**
     * Returns the live list shared with the adapter, or null after onDestroy.
     */
    public ArrayList<DATA> getDataSource() {
        return mDataSource;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced for the application context.
     */
    private void getDataViewConverter(int type) {
        mDataViewConverter = DataViewConverterFactory.getDataViewConverter(
                getActivity().getApplicationContext(), type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // If the cache cannot be opened, mPageCache stays null and the list works without it.
        try {
            mPageCache = new PageCache(getActivity());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Read before the converter is built so the restored view matches the saved one; getInt
        // yields 0 when the key is absent.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(KEY_VIEW_TYPE);

        }

        // A converter that already exists is kept, and mType is then not applied to it.
        if (mDataViewConverter == null) {
            getDataViewConverter(mType);
        }

        // The converter's view is created first; the wrapper and the headers below are then taken
        // from, or added to, that same converter.
        ViewGroup parentView = (ViewGroup) createView(inflater, container,
                savedInstanceState);

        // Null when isRefreshable() is false; every later use of the wrapper checks for null.
        mViewWrapper = getViewWrapper();
        if (mViewWrapper != null) {
            mViewWrapper.setOnRefreshCompleteListener(this);
            mViewWrapper.setOnListViewEventListener(this);
        }
        // 初始化banner
        mBannerView = initBannerView();
        // Headers are added in the order banner, category, brand, subject; an init method that
        // returns null leaves that header out.
        if (mBannerView != null) {
            mDataViewConverter.addHeader(mBannerView);
        }
        // 初始化分类
        mCategoryView = initCategoryView();
        if (mCategoryView != null) {
            mDataViewConverter.addHeader(mCategoryView);
        }
        // 初始化品牌
        mBrandView = initBrandView();
        if (mBrandView != null) {
            mDataViewConverter.addHeader(mBrandView);
        }
        // 初始化专题
        mSubjectView = initSubjectView();
        if (mSubjectView != null) {
            mDataViewConverter.addHeader(mSubjectView);
        }

        boolean hasLoadingBar = true;
        // On restore, the saved items replace the current list and the saved loading-bar flag,
        // defaulting to true, is applied; without saved state the bar is shown.
        if (savedInstanceState != null) {
            hasLoadingBar = savedInstanceState.getBoolean(
                    KEY_HIDE_LOADING_BAR, true);

            mDataSource.clear();
            mDataSource.addAll((ArrayList<DATA>) savedInstanceState.getSerializable(KEY_DATA_SOURCE));
        }
        if (mViewWrapper != null) {
            if (hasLoadingBar) {
                mViewWrapper.showLoadingBar();
            } else {
                mViewWrapper.hideLoadingBar();
            }
        }

        super.onCreateView(inflater, container, savedInstanceState);
        return parentView;
    }

    @Override
    protected View getDataView() {
        return mDataViewConverter.getDataView();
    }

    /**
     * Asks the converter for a wrapper with the scroll-direction listener flag first, and falls
     * back to the two-argument form when that yields null; returns null whenever isRefreshable()
     * is false.
     */
    protected RefreshableViewWrapper<?> getViewWrapper() {
        RefreshableViewWrapper<?> viewWrapper = null;
        if (isRefreshable()) {

            viewWrapper = mDataViewConverter.getViewWrapper(
                    isRefreshableHead(), isRefreshableLoad(),
                    hasOnScrollDownUpListener());
            if (viewWrapper == null) {
                viewWrapper = mDataViewConverter.getViewWrapper(
                        isRefreshableHead(), isRefreshableLoad());
            }
        }
        return viewWrapper;
    }

    protected void setAdapter(ImageAdapter<DATA> adapter) {
        mDataViewConverter.setAdapter(adapter);
    }

    protected abstract View initBannerView();

    /**
     * 初始化分类
     */
    protected abstract View initCategoryView();

    /**
     * 初始化品牌
     */
    protected abstract View initBrandView();

    /**
     * 初始化专题
     */
    protected abstract View initSubjectView();

    private View createView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        View target = mDataViewConverter.createView(inflater, container,
                savedInstanceState);
        mDataViewConverter.setOnItemClickListener(this);
        return target;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View dataView = getDataView();

        // Without a data view, no adapter is bound and neither the cache nor the refresh time is
        // read.
        if (dataView != null) {
            ViewGroup parent = (ViewGroup) dataView.getParent();
            setContainer(parent);

            // The adapter receives mDataSource itself and is bound before the cached page is read,
            // so a cached result handed to requestFinishImp can be shown through it; with no
            // adapter, no cache read starts.
            mAdapter = initAdapter();
            if (mAdapter != null) {
                mAdapter.setDataSource(mDataSource);
                setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                new ReadCacheTask().execute();
            }
            // Runs even without an adapter, so the wrapper shows the stored refresh time or, when
            // none is stored, the current time.
            new ReadLastRefreshTimeTask().execute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mViewWrapper != null) {
            outState.putBoolean(KEY_HIDE_LOADING_BAR,
                    mViewWrapper.hasLoadingBar());
        }
        // The whole list goes into the bundle, so DATA elements must be serializable for the
        // restore in onCreateView to work.
        outState.putSerializable(KEY_DATA_SOURCE, mDataSource);
        outState.putInt(KEY_VIEW_TYPE, mType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the wrapper registered in onCreateView: a pull-down becomes a type 1 refresh, and
     * the load event becomes a type 2 next-page request.
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoading() {
        loadData();
    }

    @Override
    public void onScrollStateChanged(View view, int scrollState) {
        // 0: scroll idle
        if (scrollState == 0
                && mDataViewConverter.getFirstVisiblePosition() != 0) {
            // When scrolling stops with the first visible position away from 0, event 1004 goes to
            // notifyListener, which drops it if it equals the previous event.
            notifyListener(1004, null);
        }
    }

    @Override
    public void onScroll(View view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int scrollDirection) {
    }

    @Override
    protected void onEmptyViewClicked() {
        callRefresh();
    }

    @Override
    protected boolean hasData() {
        // Also false after onDestroy has set mDataSource to null.
        return mDataSource != null && mDataSource.size() != 0;
    }

    /**
     * The loading view covers only an empty list; with items present the list stays visible while
     * nextPage advances the paging state and requestData(2) asks the subclass for the following
     * page.
     */
    protected void loadData() {
        if (!hasData()) {
            showView(VIEW_TYPE_LOADING);
        }

        nextPage();

        requestData(2);
    }

    /**
     * Does not request data itself: it puts the wrapper into its refreshing state, so with the
     * network up but no wrapper, nothing happens.
     */
    public void callRefresh() {
        if (getDataView() == null) {
            showView(VIEW_TYPE_EMPTY);
        } else {
            if (!Utils.isNetworkAvailable(getActivity())) {
                showView(VIEW_TYPE_NONETWORK);
            } else {
                if (mViewWrapper != null) {
                    mViewWrapper.onRefreshing();
                }
            }
        }
    }

    /**
     * Marks the request as user-started so the finished refresh stores a new time, resets paging
     * through onResetPageInfo, then requests type 1.
     */
    protected void refreshData() {
        mIsUserRequest = true;
        if (!hasData()) {
            showView(VIEW_TYPE_LOADING);
        }

        onResetPageInfo();
        // 若Loader已被重置，延迟后再请求
        if (isLoaderReset()) {
            // Posted on mHandler so the pending request can be removed in onDestroy; when loader 0
            // is not reset, the request runs at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData(1);
                }
            }, 1000);
        } else {
            requestData(1);
        }
    }

    /**
     * Looks only at the loader with id 0; returns false when there is no loader manager or no such
     * loader.
     */
    private boolean isLoaderReset() {
        if (getLoaderManager() != null
                && getLoaderManager().getLoader(0) != null) {
            return getLoaderManager().getLoader(0).isReset();
        }
        return false;
    }

    /**
     * 子类重写实现是否支持下刷新上拉载更多
     *
     * @return
     */
    protected boolean isRefreshable() {
        return true;
    }

    protected boolean hasOnScrollDownUpListener() {
        return true;
    }

    /**
     * Both default to isRefreshable(), so overriding that one method turns pull-down and load-more
     * on or off together unless these are overridden too.
     */
    protected boolean isRefreshableHead() {
        return isRefreshable();
    }

    protected boolean isRefreshableLoad() {
        return isRefreshable();
    }

    /**
     * 初始化
     *
     * @return
     */
    protected abstract ImageAdapter<DATA> initAdapter();

    /**
     * Checked by saveContentToDisk; returning false keeps pages out of the cache, while
     * ReadCacheTask still reads from it.
     */
    protected abstract boolean isCache();

    /**
     * refreshType is 1 from refreshData and 2 from loadData; requestFinish treats 1 as a refresh
     * and any other type as an appended page.
     */
    protected abstract void requestData(int refreshType);

    /**
     * Also receives ReadCacheTask's result, which is null when the key is empty, the cache failed
     * to open or nothing is stored.
     */
    protected abstract void requestFinishImp(
            ResGetGoods<BANNERDATA, CATEGORYDATA, DATA> obj);

    protected ImageAdapter<DATA> getAdapter() {
        return mAdapter;
    }

    protected Adapter getDataViewAdapter() {
        return mDataViewConverter.getAdapter();
    }

    /**
     * For example, key home gives last_refresh_time_home; a null key gives last_refresh_time_null.
     */
    protected String getLastRefreshTimeKey() {
        return "last_refresh_time_" + getKey();
    }

    @Override
    public void onClick(View v) {
        // 子类实现自己的点击事件
    }

    @Override
    public void onItemClick(View parent, Adapter adapter, View view,
                            int position, long id) {
        // 子类实现自己的Item点击事件
    }

    private int mLastEvent;

    /**
     * Repeated calls with the same event type are ignored: only a type that differs from
     * mLastEvent, which starts at 0, is recorded and built into a FragmentCallbackEvent carrying
     * the activity and this fragment.
     */
    protected void notifyListener(int eventType, Object params) {
        if (mLastEvent != eventType) {
            mLastEvent = eventType;
            final FragmentCallbackEvent event = new FragmentCallbackEvent();
            event.mEventType = eventType;
            event.mParams = params;
            event.mTarget = getActivity();
            event.mFragment = this;
        }
    }

    /**
     * Refresh results (type 1) are inserted at the front, after the list is cleared when isClear
     * is set, and record the refresh time; other types append. For example, with 20 items a type 2
     * result of 10 gives 30, while a type 1 result of 10 with isClear gives 10. Null datas leaves
     * the list alone and reports a count of -1 to onRefreshComplete. isMore true shows the loading
     * bar for more pages and false hides it. Nothing happens while no adapter is bound.
     */
    protected void requestFinish(int requestType, ArrayList<DATA> datas,
                                 boolean isMore, boolean isClear) {
        final BaseAdapter adapter = mAdapter;
        if (adapter != null) {
            int count = -1;
            if (datas != null) {
                count = datas.size();
                if (requestType == 1) {
                    updateRefreshTime();
                    if (isClear) {
                        mDataSource.clear();
                    }
                    mDataSource.addAll(0, datas);
                } else {
                    mDataSource.addAll(datas);
                }
                adapter.notifyDataSetChanged();
            }

            if (mViewWrapper != null) {
                if (requestType == 1) {
                    mViewWrapper.onRefreshComplete(count);
                }
                if (!isMore) {
                    mViewWrapper.hideLoadingBar();
                } else {
                    mViewWrapper.showLoadingBar();
                }
            }

            checkShowEmptyView();
        }
    }

    /**
     * One task instance is created with the fragment and reused by every call to
     * saveContentToDisk.
     */
    protected SaveCacheTask mSaveCacheTask = new SaveCacheTask();

    /**
     * Expects params as key, result, expiry and flag; it reads the key and the expiry at index 2
     * and builds the stored value from the fragment's current state: paging end mStart,
     * mTotalItems, each header's cloned data and a copy of mDataSource.
     */
    private class SaveCacheTask
            extends BackgroundTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            String key = (String) params[0];

            if (!TextUtils.isEmpty(key)) {
                ResGetGoods<BANNERDATA, CATEGORYDATA, DATA> savedValue = new ResGetGoods<BANNERDATA, CATEGORYDATA, DATA>();

                savedValue.setEnd(mStart);
                savedValue.setTotal(mTotalItems);

                if (mBannerView != null) {
                    @SuppressWarnings("unchecked")
                    IDataSource<BANNERDATA> dataSource = (IDataSource<BANNERDATA>) mBannerView;
                    List<BANNERDATA> bannerData = dataSource.cloneDataSource();
                    if (bannerData != null) {
                        savedValue.setBannerList(bannerData);
                    }
                }

                if (mCategoryView != null) {
                    @SuppressWarnings("unchecked")
                    IDataSource<CATEGORYDATA> dataSource = (IDataSource<CATEGORYDATA>) mCategoryView;
                    List<CATEGORYDATA> categoryData = dataSource.cloneDataSource();
                    if (categoryData != null) {
                        savedValue.setCategoryList(categoryData);
                    }
                }

                // The brand header's items are typed as CATEGORYDATA and stored as the middle
                // category list, while the subject header's DATA items go into the strategies
                // field.
                if (mBrandView != null) {
                    @SuppressWarnings("unchecked")
                    IDataSource<CATEGORYDATA> dataSource = (IDataSource<CATEGORYDATA>) mBrandView;
                    List<CATEGORYDATA> brandData = dataSource.cloneDataSource();
                    if (brandData != null) {
                        savedValue.setMiddleCategoryList(brandData);
                    }
                }

                if (mSubjectView != null) {
                    @SuppressWarnings("unchecked")
                    IDataSource<DATA> dataSource = (IDataSource<DATA>) mSubjectView;
                    List<DATA> subjectData = dataSource.cloneDataSource();
                    if (subjectData != null) {
                        savedValue.setStrategies_at_index(subjectData);
                    }
                }

                if (mDataSource != null) {
                    // A shallow copy is stored, so later adds or clears on mDataSource do not
                    // alter the list written to the cache.
                    savedValue.setShareList((List<DATA>) mDataSource.clone());
                }

                // params[2] must be an Integer; saveContentToDisk passes 3600, which goes to
                // PageCache unchanged as the expiry.
                int expire = (Integer) params[2];
                if (mPageCache != null) {
                    mPageCache.setObject(key, savedValue, expire);
                }
            }

            return null;
        }
    }

    /**
     * Saves only when the key is set, the result has a non-empty share list and isCache() is true;
     * a result with an empty share list writes nothing, so any earlier cached page stays in place.
     */
    protected void saveContentToDisk(ResGetGoods<BANNERDATA, CATEGORYDATA, DATA> obj) {
        if (obj != null) {
            String key = getKey();
            if (!TextUtils.isEmpty(key) && obj.getShareList() != null
                    && obj.getShareList().size() != 0 && isCache()) {
                // 进行异步缓存
                mSaveCacheTask.execute(key, obj, 3600,
                        true);
            }
        }
    }

    private String getKey() {
        return mCacheKey;
    }

    protected void setKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    /**
     * Reads the page stored under getKey() off the main thread and hands it, possibly null, to
     * requestFinishImp when done.
     */
    private class ReadCacheTask
            extends
            BackgroundTask<Void, Void, ResGetGoods<BANNERDATA, CATEGORYDATA, DATA>> {

        @Override
        protected ResGetGoods<BANNERDATA, CATEGORYDATA, DATA> doInBackground(
                Void... params) {
            ResGetGoods<BANNERDATA, CATEGORYDATA, DATA> savedValue = null;

            String key = getKey();
            if (!TextUtils.isEmpty(key) && mPageCache != null) {
                savedValue = (ResGetGoods<BANNERDATA, CATEGORYDATA, DATA>) mPageCache
                        .getObject(key, ResGetGoods.class);
            }

            return savedValue;
        }

        @Override
        protected void onPostExecute(
                ResGetGoods<BANNERDATA, CATEGORYDATA, DATA> result) {
            // A fragment no longer added (detached, or removed by its pager) skips the cached
            // result rather than touching views and data it no longer owns.
            if (isAdded()) {
                requestFinishImp(result);
                super.onPostExecute(result);
            }
        }

    }

    protected void checkShowEmptyView() {
        if (hasData()) {
            showView(VIEW_TYPE_DATA);
        } else {
            showView(VIEW_TYPE_EMPTY);
        }
    }

    protected void disableRefresh() {
        if (mViewWrapper != null) {
            mViewWrapper.disableRefresh();
        }
    }

    private void setRefreshTime(long time) {
        if (mViewWrapper != null) {
            mViewWrapper.setRefreshTime(time);
        }
    }

    /**
     * Reached only for type 1 results from requestFinish; the flag is cleared on first use, so one
     * refreshData call records one time, which is shown at once and written to the cache in the
     * background.
     */
    private void updateRefreshTime() {
        if (mIsUserRequest) {
            mIsUserRequest = false;

            long currentTime = System.currentTimeMillis();
            new WriteLastRefreshTimeTask()
                    .execute(currentTime);

            setRefreshTime(currentTime);
        }
    }

    /**
     * Falls back to the current time when no time is stored or the cache is missing, so the
     * wrapper gets a value even before the first refresh.
     */
    private class ReadLastRefreshTimeTask
            extends BackgroundTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            String timeValue = mPageCache != null ? mPageCache.get(getLastRefreshTimeKey()) : null;
            Long currentTime = Long.valueOf(0);

            if (timeValue != null && !"".equals(timeValue)) {
                currentTime = Long.parseLong(timeValue);
            } else {
                currentTime = System.currentTimeMillis();
            }

            return currentTime;
        }

        @Override
        protected void onPostExecute(Long result) {
            setRefreshTime(result);
            super.onPostExecute(result);
        }
    }

    private class WriteLastRefreshTimeTask
            extends BackgroundTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... params) {
            Long currentTime = params[0];
            String timeStr = String.valueOf(currentTime);
            // Stored with Integer.MAX_VALUE as the expiry, the largest value the int parameter
            // allows.
            if (mPageCache != null) {
                mPageCache.set(getLastRefreshTimeKey(), timeStr,
                        Integer.MAX_VALUE);
            }
            return null;
        }
    }

    @Override
    public void onComplete(int num) {
    }

    /**
     * On a refresh with no banner items the header is removed from the converter; in every other
     * case, including a null list on a non-refresh request, its items are cleared and replaced.
     */
    protected void updateBanner(List<BANNERDATA> data, int requestType) {
        if (mBannerView != null) {
            if (requestType == 1
                    && (data == null || data.size() == 0)) {
                mDataViewConverter.removeHeader(mBannerView);
            } else {
                @SuppressWarnings("unchecked")
                IDataSource<BANNERDATA> bannerView = (IDataSource<BANNERDATA>) mBannerView;
                if (bannerView != null) {
                    bannerView.clear();
                    bannerView.setDataSource(data);
                }
            }
        }
    }

    protected void updateCategory(List<CATEGORYDATA> data) {
        if (mCategoryView != null) {
            @SuppressWarnings("unchecked")
            IDataSource<CATEGORYDATA> categoryView = (IDataSource<CATEGORYDATA>) mCategoryView;
            if (categoryView != null) {
                categoryView.clear();
                categoryView.setDataSource(data);
            }
        }
    }

    /**
     * Shown with at least one item and set to GONE for a null or empty list.
     */
    public void updateSubject(List<DATA> subList) {
        if (mSubjectView != null) {
            if (subList != null && subList.size() > 0) {
                mSubjectView.setVisibility(View.VISIBLE);
                @SuppressWarnings("unchecked")
                IDataSource<DATA> subjectView = (IDataSource<DATA>) mSubjectView;
                if (subjectView != null) {
                    subjectView.clear();
                    subjectView.setDataSource(subList);
                }
            } else {
                mSubjectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs more than one item to show: a list with exactly one brand hides the header, the same
     * as an empty or null list.
     */
    public void updateBrandView(List<CATEGORYDATA> brandList) {
        if (mBrandView != null) {
            if (brandList != null && brandList.size() > 1) {
                mBrandView.setVisibility(View.VISIBLE);
                @SuppressWarnings("unchecked")
                IDataSource<CATEGORYDATA> brandView = (IDataSource<CATEGORYDATA>) mBrandView;
                if (brandView != null) {
                    brandView.clear();
                    brandView.setDataSource(brandList);
                }
            } else {
                mBrandView.setVisibility(View.GONE);
            }

        }
    }

    protected void gotoTop() {
        mDataViewConverter.gotoListTop();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, and used for the delayed
     * refresh in refreshData.
     */
    Handler mHandler = new Handler();
}
