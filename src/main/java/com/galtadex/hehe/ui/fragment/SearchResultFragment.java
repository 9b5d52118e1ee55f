/*
 * Shows paged search results for one keyword in a waterfall list, with an optional banner header,
 * on top of BaseListFragment's paging and refresh logic. The keyword and banner flag come from the
 * fragment arguments in onCreate. requestData sends them, the paging offset and the price and
 * free-shipping filters through the loader under id 0. doAsyncLoadFinished converts a search
 * response into ResGetGoods for doUpdateView and the disk cache. While its view exists, the
 * fragment observes Session so that favorite changes update the like state of matching results.
 */
package com.galtadex.hehe.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.ObserverInfo;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ResGetSearch;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.WaterFallAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpResponseUtils;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.view.GalleryView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchResultFragment extends BaseListFragment<BannerInfo, CategoryInfo, ShareInfo> implements
		WaterFallAdapter.OnLikeClickListener, WaterFallAdapter.OnProductClickListener, Observer {
	private static String TAG = WaterFallFragment.class.getSimpleName();
	/**
	 * Read from the hasBanner argument; it decides whether a GalleryView header exists and how
	 * many header positions onItemClick skips.
	 */
	boolean hasBanner = true;
	int mOnly_free_shipping;// 是否包邮
	int mPriceFilter = 0;// 价格排序
	String mSearchKey;
	Session mSession = Session.get(getActivity());

	public static SearchResultFragment newInstance(int type) {
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setType(type);
		return fragment;
	}

	/**
	 * Copies the like state onto the first result whose share id matches, then redraws. The redraw
	 * happens even when no result matched or obs.obj is null.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			ObserverInfo obs = (ObserverInfo) data;
			switch (obs.code) {
			case Constants.OBSERVER_FAVORITE_CHANGE_REMOVE:
			case Constants.OBSERVER_FAVORITE_CHANGE_ADD:
				if (obs.obj != null) {
					ShareInfo info = (ShareInfo) obs.obj;
					for (ShareInfo si : mDataSource) {
						if (si.getShare_id() == info.getShare_id()) {
							si.setLike(info.getLike());
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate. Without arguments mSearchKey stays null and
		// hasBanner stays true; a missing key argument becomes an empty string.
		Bundle b = getArguments();
		if (b != null) {
			hasBanner = b.getBoolean("hasBanner", true);
			mSearchKey = b.getCharSequence("search_key_word", "").toString();
		}
		setEmptyText(getActivity().getResources().getString(R.string.search_no_result));
		setEmptyImage(R.drawable.search_no_result);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mSession != null) {
			mSession.addObserver(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (mSession != null) {
			mSession.deleteObserver(this);
		}
		super.onDestroyView();
	}

	@Override
	protected void requestData(int refreType) {
		if (isLoading() || !isAdded()) {
			return;
		}
		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		// The query carries the keyword, the offset mStart kept by doUpdateView, the page size and
		// both filters.
		if (loader != null) {
			((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_SEARCH, mSearchKey, mStart, mItemsPerPage, mPriceFilter,
					mOnly_free_shipping), HttpApi.ACTION_SEARCH, refreType);
			loader.forceLoad();
		}
	}

	/**
	 * Answers true when detached or when no loader exists, so requestData also returns early in
	 * those cases, not only while a load is running.
	 */
	private boolean isLoading() {
		if (isAdded()) {
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				return ((HttpAsyncLoader) loader).isLoading();
			}
		}
		return true;
	}

	@Override
	protected ImageAdapter<ShareInfo> initAdapter() {
		// Reuses an adapter the base class already holds so its data survives; otherwise it
		// creates one with this fragment as both the like listener and the product listener.
		ImageAdapter<ShareInfo> adapter = getAdapter();
		if (adapter == null) {
			adapter = new WaterFallAdapter(getActivity(), this, this);
		}
		return adapter;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected View initBannerView() {
		// Returning null means no banner header, which must agree with the header count in
		// onItemClick.
		return hasBanner ? new GalleryView(getActivity()) : null;
	}

	@Override
	protected View initCategoryView() {
		return null;
	}

	@Override
	protected View initSubjectView() {
		return null;
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_SEARCH);
	}

	@Override
	public void onItemClick(View parent, Adapter adapter, View view, int position, long id) {
		// The pull-to-refresh header and the banner take the first list positions, e.g. position 4
		// with a banner opens result 2; a tap on a header gives a negative index and is ignored.
		int headSize = 1;
		if (hasBanner) {
			// list add banner
			++headSize;
		}
		int i = position - headSize;
		if (i >= 0) {
			ArrayList<ShareInfo> shareInfos = getAdapter().getDataSource();
			ShareInfo info = shareInfos.get(i);
			Intent i1 = new Intent(getActivity(), GoodsDetailActivity.class);
			i1.putExtra("share_info", info);
			getActivity().startActivity(i1);
		}
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity response) {
		if (response.response_code == 0) {
			// Only search responses change the view; like responses arriving here are ignored.
			switch (response.action) {
			case HttpApi.ACTION_CLICK_LIKE:
				break;
			case HttpApi.ACTION_SEARCH:
				ResGetSearch res = (ResGetSearch) response.data;
				// Repackages the search result into the shape the base list uses, then shows it
				// and writes the same object to the disk cache.
				ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res_goods = new ResGetGoods<BannerInfo, CategoryInfo, ShareInfo>();
				res_goods.setShareList(res.getShares());
				res_goods.setEnd(res.getEnd());
				res_goods.setTotal(res.getTotal());
				res_goods.setBannerList(res.getBannerList());
				doUpdateView(res_goods, response.refType);
				saveContentToDisk(res_goods);
				break;
			}
		} else {
			// 失败
			requestFinish(response.refType, null, HasMore(), false);
		}
	}

	/**
	 * A null result starts a refresh; otherwise checkExpire runs and the result is shown with
	 * refresh type 1.
	 */
	@Override
	protected void requestFinishImp(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res) {
		if (res == null) {
			callRefresh();
		} else {
			checkExpire();
			doUpdateView(res, 1);
		}

	}

	/**
	 * Keeps mStart at the larger of its current value and the response's end, so a smaller end
	 * never moves paging back. For example, mStart 20 with end 40 becomes 40, and with end 0 it
	 * stays 20. HasMore gets the page size, or 0 when the list is null.
	 */
	private void doUpdateView(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res, int refType) {
		mStart = res.getEnd() > mStart ? res.getEnd() : mStart;
		mTotalItems = res.getTotal();
		List<ShareInfo> list = res.getShareList();
		List<BannerInfo> banList = res.getBannerList();
		updateBanner(banList, refType);
		requestFinish(refType, (ArrayList<ShareInfo>) list, HasMore(list == null ? 0 : list.size()), true);
	}

	@Override
	protected boolean isCache() {
		return true;
	}

	/**
	 * Sends the like for this share id with the given flag, and is skipped while the fragment is
	 * detached.
	 */
	@Override
	public void OnLikeClick(ShareInfo info, int flag) {
		if (isAdded()) {
			// The like goes on a loader of its own, so that a page still loading on loader 0 goes on.
			Loader<ResponseEntity> loader = getHttpAsyncLoader(getActivity());
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE, info.getShare_id(), flag), HttpApi.ACTION_CLICK_LIKE, 1);
				loader.forceLoad();
			}
		}
	}

	/**
	 * Opens the detail screen the same way as a list tap, passing the result under share_info.
	 */
	@Override
	public void OnProductClick(ShareInfo info) {
		Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
		i.putExtra("share_info", info);
		getActivity().startActivity(i);
	}

	public String getSearchKey() {
		return mSearchKey;
	}

	public void setSearchKey(String searchKey) {
		this.mSearchKey = searchKey;
	}

	/**
	 * Value 5 switches to free-shipping only and clears the price sort; any other value sets that
	 * sort and turns free shipping off. An unchanged choice returns without calling gotoTop. For
	 * example, with sort 2 and no free shipping, 2 again does nothing and 5 sets free shipping. A
	 * later 0 then clears free shipping even though the sort is already 0. The new values go out
	 * with the next requestData.
	 */
	public void setPriceFilter(int price_filter) {
		if (price_filter == 5) {
			if (mOnly_free_shipping != 1) {
				mOnly_free_shipping = 1;
				mPriceFilter = 0;
			} else {
				return;
			}
		} else {
			if (mPriceFilter == price_filter && mOnly_free_shipping != 1) {
				return;
			} else {
				mOnly_free_shipping = 0;
				mPriceFilter = price_filter;
				Log.d("refresh", "callRefresh ");
			}
		}
		gotoTop();
	}

	@Override
	protected View initBrandView() {
		return null;
	}

}
