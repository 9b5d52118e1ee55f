/*
 * A paged goods list fragment built on BaseListFragment, with no banner, category, subject or
 * brand headers. requestData starts loader 0 with ACTION_GET_GOODS and the current paging offset.
 * doAsyncLoadFinished receives the reply, advances the offset, hands the items to the base list
 * and saves them to disk. requestFinishImp receives saved content and either shows it or triggers
 * a refresh. Like taps go to the server on a separate loader, and product taps open
 * SubjectDetailActivity with the tapped item.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ShareInfo;
import com.mobile.api.network.model.TagInfo;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.ListAlbumAdapter;
import com.galtadex.hehe.adapter.WaterFallAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.SubjectDetailActivity;
import com.galtadex.hehe.ui.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseListFragment<BannerInfo,CategoryInfo,ShareInfo> implements WaterFallAdapter.OnLikeClickListener, WaterFallAdapter.OnProductClickListener {


	public static String KEY_BUNDLE_LOAD_TYPE = "key.bundle.load.type";
	TagInfo mTagInfo;
	Session mSession;
	public static AlbumFragment newInstance(int type) {
		AlbumFragment fragment = new AlbumFragment();
		fragment.setType(type);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The session is taken before super.onAttach, so it is already set while the base class
		// runs its attach logic.
		mSession = Session.get(activity);
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
	}

    /**
     * The converter may provide no cart view, in which case no listener is set; this runs after
     * super.onCreateView has built the layout.
     */
    private void initCart(){
        View cartView = mDataViewConverter.getCartView();
        if (cartView != null) {
            cartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showCart(getActivity());
                }
            });
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initCart();
        return view;
	}


	@Override
	protected void requestData(int refType) {
		// isLoading also answers true when loader 0 does not exist, so in that case no request is
		// made.
		if (isLoading() || !isAdded()) {
			return;
		}

		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		if (loader != null) {
            // A fixed category id and a tag id of -1 go with the paging values mStart and
            // mItemsPerPage.
            long cat_id = 419;
            long tag_id = -1;
			((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_GET_GOODS, mStart, mItemsPerPage, cat_id, tag_id), HttpApi.ACTION_GET_GOODS, refType);
            loader.forceLoad();
		}
	}

	/**
	 * Treats a detached fragment or a missing loader as busy, which keeps requestData from
	 * starting a load.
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
			adapter = new ListAlbumAdapter(getActivity(), this,this);
		}
		return adapter;
	}

    @Override
    public void onViewCreated(final View view,Bundle bundle) {
        super.onViewCreated(view,bundle);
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
    protected View initSubjectView() {
        return null;
    }

    @Override
    protected View initBrandView() {
        return null;
    }

    /**
     * Each call builds a new loader whose id argument is ACTION_GET_GOODS.
     */
    @Override
    protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
        return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_GET_GOODS);
    }

    /**
     * Only ACTION_GET_GOODS replies are handled. On error the base list is finished with no items
     * and the current HasMore() answer, so paging state stays as it was.
     */
    @Override
    protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
        if (data.response_code == 0) {
            switch (data.action) {
                case HttpApi.ACTION_GET_GOODS:
                    ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res = (ResGetGoods) data.data;
                    doUpdateView(res, data.refType);
                    saveContentToDisk(res);
                    break;
            }
        } else {
            switch (data.action) {
                case HttpApi.ACTION_GET_GOODS:
                    requestFinish(data.refType, null, HasMore(), false);
                    break;
            }
        }
    }

    @Override
    protected void requestFinishImp(ResGetGoods<BannerInfo,CategoryInfo,ShareInfo> t) {

        // With no saved content a refresh is requested; saved content is checked for expiry and
        // then shown as refresh type 1.
        if (t == null) {
            callRefresh();
        } else {
            checkExpire();

            doUpdateView(t, 1);
        }
    }

    private void doUpdateView(ResGetGoods<BannerInfo,CategoryInfo,ShareInfo> res, int refType) {
        if (res == null) {
            showView(VIEW_TYPE_EMPTY);
        } else {
            // The offset only moves forward: with mStart 20, an end of 40 gives 40, while an end
            // of 10 leaves it at 20. HasMore gets the size of this page, counting a null list as
            // 0.
            mStart = res.getEnd() > mStart ? res.getEnd() : mStart;
            mTotalItems = res.getTotal();
            List<ShareInfo> items = res.getShareList();
            requestFinish(refType, (ArrayList) items, HasMore(items == null ? 0 : items.size()), true);
        }
    }

    @Override
	protected boolean isCache() {
		return true;
	}

	@Override
	public void OnLikeClick(ShareInfo shareInfo,int like) {
		if (isAdded()) {
			// The like goes on a loader of its own, so that a page still loading on loader 0 goes on.
			Loader<ResponseEntity> loader = getHttpAsyncLoader(getActivity());
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE, shareInfo.getShare_id(),like), HttpApi.ACTION_CLICK_LIKE, 1);
				loader.forceLoad();
			}
		}
	}

	@Override
	public void OnProductClick(ShareInfo shareInfo) {
		Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
		// The tapped item travels in the "share_info" extra for the detail screen to read.
		intent.putExtra("share_info",shareInfo);
		getActivity().startActivity(intent);
	}

}
