package com.galtadex.hehe.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ResRecommends;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.adapter.SubjectDetailAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.common.Utils;

import java.util.ArrayList;

/**
 * The goods of one subject, ranked, from recommends(share_id) of the subject passed as
 * "share_info". The adapter records likes in the Session itself, so a like reply is not
 * dealt with again here.
 */
public class SubjectDetailFragment extends BaseListFragment<Void, Void, ShareInfo>
		implements SubjectDetailAdapter.OnLikeClickListener {

	ShareInfo mInfo;

	public static SubjectDetailFragment newInstance(int type) {
		SubjectDetailFragment fragment = new SubjectDetailFragment();
		fragment.setType(type);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getArguments();
		if (b != null) {
			mInfo = (ShareInfo) b.getSerializable("share_info");
			// One cache entry per subject, e.g. "product_my_like-subject-42".
			setKey(b.getCharSequence("chache_key", "").toString() + "-subject-" + mInfo.getShare_id());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View cartView = mDataViewConverter.getCartView();
		if (cartView != null) {
			cartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showCart(getActivity());
				}
			});
		}
		return view;
	}

	@Override
	protected void requestData(int refreType) {
		if (!isLoading() && isAdded()) {
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_GET_RECOMMENDS, mInfo.getShare_id()), HttpApi.ACTION_GET_RECOMMENDS, refreType);
				loader.forceLoad();
			}
		}
	}

	/**
	 * Reports "loading" when detached or when loader 0 does not exist, so no request is sent then.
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
		ImageAdapter<ShareInfo> adapter = getAdapter();
		if (adapter == null) {
			adapter = new SubjectDetailAdapter(getActivity(), this, null);
		}
		return adapter;
	}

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

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_GET_RECOMMENDS);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity response) {
		if (response.action != HttpApi.ACTION_GET_RECOMMENDS) {
			return;
		}
		if (response.response_code == 0) {
			ResRecommends recommend = (ResRecommends) response.data;
			// Wrapped in ResGetGoods so the shared list and disk-cache paths take it unchanged.
			ResGetGoods<Void, Void, ShareInfo> res = new ResGetGoods<Void, Void, ShareInfo>();
			res.setShareList(recommend.getRecommends());
			doUpdateView(res, response.refType);
			saveContentToDisk(res);
		} else {
			requestFinish(response.refType, null, false, false);
		}
	}

	@Override
	protected void requestFinishImp(ResGetGoods<Void, Void, ShareInfo> res) {
		// A cached list shows at once and is refreshed when expired; without one the server is
		// asked.
		if (res == null) {
			callRefresh();
		} else {
			checkExpire();
			doUpdateView(res, 1);
		}
	}

	/**
	 * The whole subject comes in one reply, so there is never a next page.
	 */
	private void doUpdateView(ResGetGoods<Void, Void, ShareInfo> res, int refType) {
		requestFinish(refType, (ArrayList<ShareInfo>) res.getShareList(), false, true);
	}

	@Override
	protected boolean isCache() {
		return true;
	}

	@Override
	public void OnLikeClick(ShareInfo info, int option) {
		if (isAdded()) {
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE, info.getShare_id(), option), HttpApi.ACTION_CLICK_LIKE, 1);
				loader.forceLoad();
			}
		}
	}
}
