/*
 * Runs a paged subject search through loader 0. requestData sends the keyword with the current
 * offset and page size. doAsyncLoadFinished repacks the ResGetSearch reply into a ResGetGoods.
 * doUpdateView then moves mStart forward and hands the rows to requestFinish. requestFinishImp
 * always calls callRefresh, so every showing starts with a server request. Tapping an album row
 * opens SubjectDetailActivity for that ShareInfo.
 */
package com.galtadex.hehe.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ResGetSearch;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.adapter.ListAlbumAdapter;
import com.galtadex.hehe.adapter.WaterFallAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.SubjectDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The subjects matching the search word ("search_key_word"), page by page, as album rows; a row
 * opens the subject.
 */
public class SubjectSearchFragment extends BaseListFragment<BannerInfo, CategoryInfo, ShareInfo>
		implements WaterFallAdapter.OnProductClickListener {

	/**
	 * Empty when the arguments lack "search_key_word", and null when there are no arguments at
	 * all; it is sent as it stands either way.
	 */
	String mSearchKey;

	/**
	 * The caller must set the arguments before the fragment is created, because onCreate reads
	 * them.
	 */
	public static SubjectSearchFragment newInstance(int type) {
		SubjectSearchFragment fragment = new SubjectSearchFragment();
		fragment.setType(type);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getArguments();
		if (b != null) {
			mSearchKey = b.getCharSequence("search_key_word", "").toString();
		}
		// getActivity is non-null here because a fragment is attached before onCreate runs; the
		// empty text and image are set before super.onCreate.
		setEmptyText(getActivity().getResources().getString(R.string.search_no_result));
		setEmptyImage(R.drawable.search_no_result);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void requestData(int refreType) {
		// isLoading also answers true when the fragment is detached or loader 0 is missing, so no
		// request goes out in those cases.
		if (isLoading() || !isAdded()) {
			return;
		}
		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		if (loader != null) {
			// No price filter and no free-shipping filter; is_stragery 1 asks for subjects.
			((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_SEARCH, mSearchKey, mStart, mItemsPerPage, 0, 0, 1), HttpApi.ACTION_SEARCH,
					refreType);
			// forceLoad starts the request even if the loader has delivered before; the reply
			// comes back in doAsyncLoadFinished.
			loader.forceLoad();
		}
	}

	/**
	 * True unless the fragment is attached and loader 0 exists, so a missing loader counts as
	 * busy.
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

	/**
	 * Reuses the adapter from getAdapter when there is one, rather than building a second; this
	 * fragment is passed in as the row click listener.
	 */
	@Override
	protected ImageAdapter<ShareInfo> initAdapter() {
		ImageAdapter<ShareInfo> adapter = getAdapter();
		if (adapter == null) {
			adapter = new ListAlbumAdapter(getActivity(), null, this);
		}
		return adapter;
	}

	/**
	 * Search results have no banner, category, brand or subject header, so each of these four
	 * hooks returns null.
	 */
	@Override
	protected View initBannerView() {
		return null;
	}

	@Override
	protected View initCategoryView() {
		return null;
	}

	@Override
	protected View initBrandView() {
		return null;
	}

	@Override
	protected View initSubjectView() {
		return null;
	}

	/**
	 * The loader is created for ACTION_SEARCH; requestData re-inits it with the current query and
	 * offset on each call.
	 */
	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_SEARCH);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity response) {
		// On any nonzero code, requestFinish gets no rows and the current HasMore() answer, so
		// paging stays as it was.
		if (response.response_code == 0) {
			ResGetSearch res = (ResGetSearch) response.data;
			// Repacked into ResGetGoods so the shared requestFinish path gets the usual shape;
			// banner and category stay unset.
			ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res_goods = new ResGetGoods<BannerInfo, CategoryInfo, ShareInfo>();
			res_goods.setShareList(res.getShares());
			res_goods.setEnd(res.getEnd());
			res_goods.setTotal(res.getTotal());
			doUpdateView(res_goods, response.refType);
		} else {
			requestFinish(response.refType, null, HasMore(), false);
		}
	}

	@Override
	protected void requestFinishImp(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res) {
		// No cache key is set, so nothing was cached and the server is asked.
		callRefresh();
	}

	/**
	 * For example, mStart 20 with a reply end of 40 moves to 40, while a reply end of 10 leaves it
	 * at 20.
	 */
	private void doUpdateView(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res, int refType) {
		// The paging offset only moves forward.
		mStart = res.getEnd() > mStart ? res.getEnd() : mStart;
		mTotalItems = res.getTotal();
		List<ShareInfo> list = res.getShareList();
		// A null list counts as size 0 for HasMore. The cast needs the reply's list to be an
		// ArrayList or null.
		requestFinish(refType, (ArrayList<ShareInfo>) list, HasMore(list == null ? 0 : list.size()), true);
	}

	/**
	 * Returns false, unlike SubjectDetailFragment, so search pages are never treated as cached.
	 */
	@Override
	protected boolean isCache() {
		return false;
	}

	/**
	 * SubjectDetailActivity receives the tapped ShareInfo as the extra "share_info".
	 */
	@Override
	public void OnProductClick(ShareInfo info) {
		Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
		intent.putExtra("share_info", info);
		getActivity().startActivity(intent);
	}
}
