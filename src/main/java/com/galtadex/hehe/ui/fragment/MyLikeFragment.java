/*
 * Shows the user's liked goods in a waterfall list built from the favorite list held by Session,
 * not from a network fetch. onAttach must run first, because it sets mSession and the
 * mFavoriteList snapshot that onViewCreated and onEmptyViewClicked render. Between onStart and
 * onStop the fragment observes Session, and update drops the matching item from mDataSource when a
 * favorite-change notice arrives. Like taps reuse loader 0 to send a like request whose reply goes
 * to doAsyncLoadFinished, and product taps open GoodsDetailActivity.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.ObserverInfo;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.WaterFallAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpResponseUtils;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Uses the waterfall converter set in onAttach, has no banner, category, brand or subject header
 * views, and turns off pull refresh.
 */
@Deprecated
public class MyLikeFragment extends BaseListFragment<BannerInfo,CategoryInfo,ShareInfo>
		implements WaterFallAdapter.OnLikeClickListener, Observer,WaterFallAdapter.OnProductClickListener {

	private static String TAG = MyLikeFragment.class.getSimpleName();

	/**
	 * May be null, so every render path checks it for null and for zero size before casting it to
	 * ArrayList.
	 */
	List<ShareInfo> mFavoriteList;

	Session mSession;
    TextView tv;
    ImageView iv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mSession = Session.get(getActivity());
		
		// This is a snapshot taken once, on attach. onViewCreated and onEmptyViewClicked render
		// from it, while refreshData reads Session again each time.
		mFavoriteList = mSession.getFavoriteList();
		
		setType(DataViewConverterFactory.TYPE_WATERFALL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        tv = getEmptyTv();
        iv = getEmptyIv();
        // Sets the text and image of the empty view before any showView call can display it.
        tv.setText("你还没有喜欢的商品，快去小镇看看吧");
        iv.setImageResource(R.drawable.my_like_empty);
        requestFinish(1,null,false,false);
        if (mFavoriteList != null && mFavoriteList.size() > 0){
            showView(VIEW_TYPE_DATA);
            // The cast requires Session to hand back an ArrayList, or a ClassCastException is
            // thrown here.
            requestFinish(-1,(ArrayList<ShareInfo>)mFavoriteList,false,true);
        }else{
            showView(VIEW_TYPE_EMPTY);
        }
	}

    /**
     * Renders the same way as onViewCreated but reads Session on each call, so it picks up
     * favorites changed after attach.
     */
    public void refreshData(){
        requestFinish(1,null,false,false);
        if(mSession.getFavoriteList() != null && mSession.getFavoriteList().size()>0){
            showView(VIEW_TYPE_DATA);
            requestFinish(-1,(ArrayList<ShareInfo>)mSession.getFavoriteList(),false,true);
        }else{
            showView(VIEW_TYPE_EMPTY);
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		if (mSession != null) {
			// Registration is paired with deleteObserver in onStop, so update only runs while the
			// fragment is started.
			mSession.addObserver(this);
		}
        log("onStart");
	}

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void requestData(int refreType) {
        if (isLoading() || !isAdded()) {
            return;
        }
    }

    /**
     * 判断是否正在加载数据
     *
     * @return boolean true 加载数据 false 未加载数据
     */
    private boolean isLoading() {
        // Starts as true, so the method reports loading when the fragment is not added or loader 0
        // does not exist yet. Only an existing loader is asked, for example an idle loader gives
        // false.
        boolean flag = true;
        if (isAdded()) {
            Loader<ResponseEntity> loader = getLoaderManager().getLoader(
                    0);
            if (loader != null) {
                flag = ((HttpAsyncLoader) loader).isLoading();
            }
        }
        return flag;
    }

	@Override
	protected ImageAdapter<ShareInfo> initAdapter() {
		ImageAdapter<ShareInfo> adapter = getAdapter();
		// Reuses an existing adapter so the list keeps its items, and passes this twice because
		// the fragment is both the like listener and the product listener.
		if (adapter == null) {
			adapter = new WaterFallAdapter(getActivity(), this,this);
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
	protected boolean isCache() {
		return true;
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_GET_GOODS);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
		// Successful replies, including like clicks, fall through to break and change nothing on
		// screen. Only failures call requestFinish, with the reply's refresh type and no data.
		if (data.response_code == 0) {
			switch(data.action){
				case HttpApi.ACTION_CLICK_LIKE:
				default:
					break;
			}
		} else {
			requestFinish(data.refType, null, HasMore(), false);
		}
	}

	private void doUpdateView(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> r, int flag) {
		requestFinish(flag, null, false, true);
	}

	@Override
	protected void requestFinishImp(ResGetGoods res) {

	}

	@Override
	public void OnLikeClick(ShareInfo info, int opt) {
		if (isAdded()) {
			// Nothing is sent when the fragment is detached or loader 0 is missing. Otherwise the
			// loader is re-initialised with like parameters built from the share id and opt,
			// refresh type 1, and started at once.
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(
						HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE,info.getShare_id(), opt), HttpApi.ACTION_CLICK_LIKE, 1);
				loader.forceLoad();
			}
		}
	}

	@Override
	public void OnProductClick(ShareInfo info) {
		Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
		i.putExtra("share_info",info);
		getActivity().startActivity(i);
	}

    @Override
    protected void onEmptyViewClicked() {
        // The Handler is created on the calling UI thread, so after 500 ms the list is rendered
        // there again from the snapshot taken in onAttach, not from Session.
        showView(VIEW_TYPE_LOADING);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showView(VIEW_TYPE_DATA);
                if (mFavoriteList != null && mFavoriteList.size() > 0){
                    showView(VIEW_TYPE_DATA);
                    requestFinish(-1,(ArrayList<ShareInfo>)mFavoriteList,false,true);
                }else{
                    showView(VIEW_TYPE_EMPTY);
                }
            }
        }, 500);
    }

    @Override
    public void update(Observable observable, Object data) {
        if(data != null){
            log("update");
            // A non-null notice that is not an ObserverInfo throws ClassCastException here; a null
            // notice is ignored.
            ObserverInfo observerInfo = (ObserverInfo)data;
            switch(observerInfo.code){
                case Constants.OBSERVER_FAVORITE_CHANGE_REMOVE:
                // Add and remove notices take the same path, so either one takes the matching item
                // out of the shown list.
                case Constants.OBSERVER_FAVORITE_CHANGE_ADD:
                    //在喜欢的列表中取消一个喜欢
                    ArrayList<ShareInfo> temp = new ArrayList<ShareInfo>(mDataSource);
                    if(observerInfo.obj != null){
                        ShareInfo info = (ShareInfo) observerInfo.obj;
                        for(ShareInfo shareInfo : temp){
                            if(shareInfo.getShare_id() == info.getShare_id()){
                                log("remove");
                                mDataSource.remove(shareInfo);
                                break;
                            }
                        }
                        // For example, removing the last of one item leaves size 0 and shows the
                        // empty view instead of refreshing the adapter.
                        if(mDataSource.size() > 0){
                            mAdapter.notifyDataSetChanged();
                        }else{
                            showView(VIEW_TYPE_EMPTY);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSession != null) {
            mSession.deleteObserver(this);
        }
        log("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void log(String str){
        Log.d("MyLikeFragment", str);
    }

}
