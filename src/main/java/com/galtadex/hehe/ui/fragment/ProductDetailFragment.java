/*
 * Shows one shared product as a header (image, descriptions, price, discount, source icon,
 * encyclopedia link, shipping marker) above a waterfall list of recommended products loaded from
 * the server. The product arrives as the "share_info" argument in onCreate, which also builds the
 * cache key from it; onCreateView then inflates the header, attaches it, fills it and registers
 * the fragment with Session, and onDestroyView unregisters it. The recommendations request and the
 * like request share the loader with id 0, and doAsyncLoadFinished tells their responses apart by
 * action. Cached recommendations are shown first and then refreshed from the server, and favorite
 * changes that Session broadcasts update like counts in the list.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.ObserverInfo;
import com.android.ui.sdk.common.StrUtils;
import com.android.ui.sdk.common.SwitchImageLoader;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.android.ui.sdk.view.DynamicHeightImageView;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ResRecommends;
import com.mobile.api.network.model.ShareInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.WaterFallAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpResponseUtils;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.common.Utils;
import com.galtadex.hehe.ui.view.ProductTagsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The generic arguments match the ResGetGoods<Void, Void, ShareInfo> results built below; the
 * fragment itself is the like and product listener for WaterFallAdapter and the Observer of
 * Session.
 */
public class ProductDetailFragment extends BaseListFragment<Void, Void, ShareInfo> 
implements 
	WaterFallAdapter.OnLikeClickListener,
	WaterFallAdapter.OnProductClickListener,
	Observer{
	
	/**
	 * Product shown in the header, read from the arguments in onCreate; requestData,
	 * initDetailView and the heart handlers all dereference it, so the fragment needs a
	 * "share_info" argument.
	 */
	ShareInfo mInfo;
	/**
	 * Set in onCreateView before initDetailView calls isFavorite on it.
	 */
	Session mSession;
	/**
	 * Header view; null until onCreateView, which is why updateTags checks it before looking up
	 * the tags row.
	 */
	View mDetailView;
	@Override
	public void update(Observable observable, Object data) {
		if(data != null){
			ObserverInfo obs = (ObserverInfo)data;
			switch (obs.code) {
			case Constants.OBSERVER_FAVORITE_CHANGE_REMOVE:
			case Constants.OBSERVER_FAVORITE_CHANGE_ADD:
				if(obs.obj != null){
					ShareInfo info = (ShareInfo)obs.obj;
					Iterator<ShareInfo> iterator = mDataSource.iterator();
					while(iterator.hasNext()){
						ShareInfo si = iterator.next();
						if(si.getShare_id() == info.getShare_id()){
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

	/**
	 * Only the type is set here; the caller still has to supply arguments, because onCreate sets
	 * mInfo only when arguments exist.
	 */
	public static ProductDetailFragment newInstance(int type) {
		final ProductDetailFragment pdf = new ProductDetailFragment();
		pdf.setType(type);
		return pdf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle b = getArguments();
		if (b != null) {
			mInfo = (ShareInfo) b.getSerializable("share_info");
			// The cache key joins the "chache_key" argument (empty if absent) with the share id,
			// e.g. "home" and id 42 give "home-sharinfo-42", and it is set before the base class's
			// onCreate runs.
			setKey(b.getCharSequence("chache_key", "").toString() + "-sharinfo-" + mInfo.getShare_id());
		}
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public void onDestroyView() {
    	// Undoes the addObserver in onCreateView so Session stops calling update once the views
    	// are gone.
    	if(mSession != null){
    		mSession.deleteObserver(this);
    	}
    	super.onDestroyView();
    }
    
	/**
	 * No subject view; the banner, category and brand hooks below likewise return null.
	 */
	@Override
	protected View initSubjectView() {
		return null;
	}
	
	@Override
	protected void requestData(int refreType) {
		// Nothing is sent while the loader is busy or the fragment is detached; isLoading also
		// reports busy when no loader exists, so that case sends nothing either.
		if (!isLoading() && isAdded()) {
			final Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_GET_RECOMMENDS,mInfo.getShare_id()), HttpApi.ACTION_GET_RECOMMENDS,refreType);
				loader.forceLoad();
			}
		}
	}

	/**
	 * Returns true when the fragment is detached or loader 0 is missing, so callers treat "cannot
	 * load" the same as "already loading".
	 */
	private boolean isLoading() {
		if (isAdded()) {
			final Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				return ((HttpAsyncLoader) loader).isLoading();
			}
		}
		return true;
	}
	
	@Override
    @SuppressWarnings("unchecked")
    protected ImageAdapter<ShareInfo> initAdapter() {
		// An existing adapter is reused; otherwise this fragment is passed as both the like and
		// the product click listener.
		ImageAdapter<ShareInfo> adapter = getAdapter();
		if(adapter == null){
			adapter = new WaterFallAdapter(getActivity(),this,this);
		}
        return adapter;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	protected View initBannerView() {
		return null;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The session is fetched before the header is built because initDetailView reads favorites
		// from it.
		mSession = Session.get(getActivity());
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		mDetailView = inflater.inflate(R.layout.view_product_detail,null);
		// The header must be added before initDetailView fills it, and before updateTags looks up
		// views inside it.
		mDataViewConverter.addHeader(mDetailView);
		initDetailView(mDetailView);
		if(mSession != null){
			mSession.addObserver(this);
		}
		
		// Hides the floating menu that the base layout provides.
		root.findViewById(R.id.fab_menu).setVisibility(View.GONE);
		return root;
	}
	
	
	@Override
	protected View initCategoryView() {
		return null;
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		// The loader starts on the recommendations action; requestData and OnLikeClick re-init it
		// with their own action before each load.
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()),HttpApi.ACTION_GET_RECOMMENDS);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity response) {
		// A non-zero response code ends the request with a null list and the current HasMore()
		// value, whichever action failed.
		if (response.response_code == 0) {
			switch (response.action) {
				case HttpApi.ACTION_CLICK_LIKE:
					// Like responses are passed on with code 4 and do not touch the list.
					HttpResponseUtils.DealResponse(4,getActivity(),response.data);
				break;
				case HttpApi.ACTION_GET_RECOMMENDS:
					ResRecommends recommend = (ResRecommends)response.data;
					// Recommendations are wrapped in a ResGetGoods so the same object can be shown
					// and saved to disk; tags go to the header separately.
					ResGetGoods<Void,Void,ShareInfo> res = new ResGetGoods<Void,Void,ShareInfo>();
					res.setShareList(recommend.getRecommends());
					List<String> tags = recommend.getTags();
					this.updateTags(tags);
					doUpdateView(res,response.refType);
					saveContentToDisk(res);	//将此次显示的内容保存在磁盘中
					// Pull-to-refresh is switched off after every successful recommendations load.
					this.disableRefresh();
					break;
			}
		}else{
			requestFinish(response.refType, null, HasMore(), false);
		}
	}

	@Override
    protected void requestFinishImp(ResGetGoods<Void, Void, ShareInfo> res) {
		if(res == null){	//没取到缓存
			showView(VIEW_TYPE_DATA);	
			requestData(1);	//没取到缓存，就需要立即到服务器请求最新数据
		}else{	//取到缓存数据,就先立即显示缓存的最新数据,然后去服务器看是否需要更新
			doUpdateView(res,1);
			showView(VIEW_TYPE_DATA);	
			requestData(1);
		}
	}

	@Override
	protected void checkExpire(){
		// The cached list stays on screen and a reload happens only when the cache has expired.
		if(isExpire()){	//如果缓存已经过期,则重新请求发送
			showView(VIEW_TYPE_DATA);	
			requestData(1);
		}
	}
	
	/**
	 * Paging counters are reset to 0 on every update, so each result replaces the list; the cast
	 * requires getShareList to return an ArrayList.
	 */
	private void doUpdateView(ResGetGoods<Void, Void, ShareInfo> res,int refType) {
		mStart = 0;
		mTotalItems = 0;
		final List<ShareInfo> list = res.getShareList();
		requestFinish(refType, (ArrayList<ShareInfo>) list, HasMore(), true);
	}

	@Override
	public void OnLikeClick(ShareInfo info,int flag) {
		if (isAdded()) {
			final Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE,info.getShare_id(),flag), HttpApi.ACTION_CLICK_LIKE,1);
				loader.forceLoad();
			}
		}
	}

	@Override
	public void OnProductClick(ShareInfo info) {
		Intent i =  new Intent(getActivity(),GoodsDetailActivity.class);
		i.putExtra("share_info", info);
		getActivity().startActivity(i);
	}
	
	
	public void initDetailView(View view){
		DynamicHeightImageView iv = (DynamicHeightImageView)view.findViewById(R.id.iv_prd_detail_logo);
		// Multiplying by 1.0f makes the ratio a float division, so a 600 high by 400 wide image
		// gives 1.5.
		iv.setHeightRatio(mInfo.getHeight()/(mInfo.getWidth()*1.0f));
		// The second detail image wins whenever it is non-empty.
		if(TextUtils.isEmpty(mInfo.getDetail_logo2())){
			SwitchImageLoader.getInstance().displayImage(mInfo.getDetail_logo(), iv);
		}else{
			SwitchImageLoader.getInstance().displayImage(mInfo.getDetail_logo2(), iv);
		}
		
		TextView tv = (TextView)view.findViewById(R.id.tv_prd_detail_desc);
		tv.setText(mInfo.getDesc());
		
		TextView tv_prd_detail_desc2 = (TextView)view.findViewById(R.id.tv_prd_detail_desc2);
		View v_prd_detail_desc2 = view.findViewById(R.id.v_prd_detail_desc2);
		ImageView l_iv_icon = (ImageView)view.findViewById(R.id.iv_l_icon);
		String best_desc = mInfo.getBest_desc();
		// The best-description text and the v_prd_detail_desc2 view are shown alternately: an
		// empty best description hides the text and shows the view.
		if(TextUtils.isEmpty(best_desc)){
			tv_prd_detail_desc2.setVisibility(View.GONE);
			v_prd_detail_desc2.setVisibility(View.VISIBLE);
		}else{
			tv_prd_detail_desc2.setVisibility(View.VISIBLE);
			tv_prd_detail_desc2.setText(mInfo.getBest_desc());
			v_prd_detail_desc2.setVisibility(View.GONE);
		}
		// Only these three source titles get an icon; any other title hides it.
		if(TextUtils.equals("手机天猫", mInfo.getSource_title())){
			l_iv_icon.setImageResource(R.drawable.ic_tmall_sj);
		}else if(TextUtils.equals("天猫国际", mInfo.getSource_title())){
			l_iv_icon.setImageResource(R.drawable.ic_tmall_gj);
		}else if(TextUtils.equals("天猫超市", mInfo.getSource_title())){
			l_iv_icon.setImageResource(R.drawable.ic_tmall_caoshi);
		}else{
			l_iv_icon.setVisibility(View.GONE);
		}
		
		final TextView tv_price = (TextView)view.findViewById(R.id.tv_prd_detail_price);
		tv_price.setText(StrUtils.formatFloat(mInfo.getPrice(),"￥"));
		
		View v_post = view.findViewById(R.id.tv_post);
		
		// The shipping marker shows only when the flag is exactly 1.
		if(mInfo.getIs_free_shipping() == 1){
			v_post.setVisibility(View.VISIBLE);
		}else{
			v_post.setVisibility(View.GONE);
		}
		
		// Sharing works only when the host is a GoodsDetailActivity; any other host ignores the
		// tap.
		view.findViewById(R.id.ll_detail_like).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity act = getActivity();
				if(act instanceof GoodsDetailActivity){
					((GoodsDetailActivity) act).ShowShare();
				}
			}
		});
		
		View v_baike = view.findViewById(R.id.tv_baike);
		View tv_baike_click = view.findViewById(R.id.tv_baike_clck);
		final String baike_url = mInfo.getBaike_url();
		// The listener is attached only when a URL exists, so an empty URL leaves a hidden, inert
		// row.
		if(TextUtils.isEmpty(baike_url)){
			v_baike.setVisibility(View.GONE);
		}else{
			v_baike.setVisibility(View.VISIBLE);
			tv_baike_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i =  new Intent(getActivity(),WebViewActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("common_title", "百科");
					i.putExtra("webview_url", baike_url);
					i.putExtra("get_title_from_url", true);
					getActivity().startActivity(i);
				}
			});
		}

		
		// A favorited product lights the host's heart, and the like count is raised to the stored
		// value if that is higher; it is never lowered here.
		ShareInfo fInfo = mSession.isFavorite(mInfo.getShare_id());
		Activity act = getActivity();
		if(fInfo != null){
			if(act instanceof GoodsDetailActivity){
				((GoodsDetailActivity)act).SetHeartView(true);
			}
			if(fInfo.getLike() > mInfo.getLike()){
				mInfo.setLike(fInfo.getLike());
			}
		}else{
			if(act instanceof GoodsDetailActivity){
				((GoodsDetailActivity)act).SetHeartView(false);
			}
		}

		//折扣、原价相关显示
		View ll_detail_discount =  view.findViewById(R.id.ll_detail_discount);
		final TextView tv_original_price = (TextView)view .findViewById(R.id.tv_prd_original_price);
		TextView tv_discount = (TextView)view.findViewById(R.id.tv_discount);

		final float low = mInfo.getLow();
		Log.d("mInfo","  name:"+mInfo.getName()+"    original:"+mInfo.getOriginal_price()+"  low:"+mInfo.getLow());

		float original = mInfo.getOriginal_price();
		// Original price and discount show only when the original is above the current price, e.g.
		// original 100 and price 80 show ￥100 struck through plus StrUtils.getDiscount's text
		// followed by "折".
		if(original == 0.0f || original <= mInfo.getPrice() ){
			tv_original_price.setVisibility(View.GONE);
			tv_discount.setVisibility(View.GONE);
		}else{
			String  _txt = StrUtils.getDiscount(original,mInfo.getPrice())+"折";
			if(original != 0.0f){
				tv_original_price.setText(StrUtils.formatFloat(original,"￥"));
				// setFlags replaces the paint flags, so anti-aliasing is set again alongside the
				// strike-through.
				tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				tv_original_price.setVisibility(View.VISIBLE);
				tv_discount.setText(_txt);
				tv_discount.setVisibility(View.VISIBLE);
			}
		}
		// Taps on the image open the product page: the three listed sources go through the Alibaba
		// ItemService with empty callbacks, and all others open WebViewActivity with the source
		// title, URL and source.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemService service = AlibabaSDK.getService(ItemService.class);
				Log.d("testDetail","info URL:" + mInfo.getUrl() + " info.getSource():"+mInfo.getSource());

				//天猫、天猫超市、淘宝等要走阿里百川，其他的走普通的程序
				if(TextUtils.equals(mInfo.getSource(),"tmall") || TextUtils.equals(mInfo.getSource(),"chaoshi")
						|| TextUtils.equals(mInfo.getSource(),"taobao")){
					UiSettings uiSettings = new UiSettings();
					service.showPage(getActivity(), new TradeProcessCallback() {
						@Override
						public void onPaySuccess(TradeResult tradeResult) {

						}

						@Override
						public void onFailure(int i, final String s) {

						}

					}, uiSettings, mInfo.getUrl());
				}else{
					Intent i =  new Intent(getActivity(),WebViewActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("common_title", mInfo.getSource_title());
					i.putExtra("webview_url", mInfo.getUrl());
					i.putExtra("share_source", mInfo.getSource());
					Log.d("testDetail","startActivity");
					startActivity(i);
				}
			}
		});
	}
	/**
	 * A null or empty tag list hides the tags row; updates are skipped until the header exists.
	 */
	private void updateTags(List<String> tags) {
		if(this.mDetailView != null){
			final View _lTags = mDetailView.findViewById(R.id.ll_prd_tags);
			if(tags == null || tags.size() < 1){
				_lTags.setVisibility(View.GONE);
			}else{
				_lTags.setVisibility(View.VISIBLE);
				ProductTagsView _vTags = (ProductTagsView)mDetailView.findViewById(R.id.ptv_tags);
				_vTags.addAllTags(tags);
			}
		}
	}
	
	@Override
	public void onItemClick(View parent, Adapter adapter, View view, int position, long id) {
		final ArrayList<ShareInfo> shareInfos = getAdapter().getDataSource();
		// Subtracting 2 maps list positions to data indexes, so the first two positions are
		// treated as non-data rows (position 2 gives item 0).
		final ShareInfo info = shareInfos.get(position-2);
		final Intent i =  new Intent(getActivity(),GoodsDetailActivity.class);
		i.putExtra("share_info", info);
		getActivity().startActivity(i);
		
	}

	@Override
	protected View initBrandView() {
		return null;
	}
	
	@Override
    protected boolean isCache() {
        return true;
    }

	@Override
	protected boolean hasOnScrollDownUpListener() {
		return false;
	}
	public void OnHeartImageClick(ImageView ivHeart){
		// A selected heart means the item is already liked, so -1 removes the like and 1 adds it;
		// nothing is sent unless Utils.OnLikeClick returns true.
		boolean off = ivHeart.isSelected();
		if(Utils.OnLikeClick(getActivity(), ivHeart, mInfo,off)){
			OnLikeClick(mInfo,off?-1:1);
		}
	}
	/**
	 * Same rule as the one-argument version, also passing the count text view to
	 * Utils.OnLikeClick.
	 */
	public void OnHeartImageClick(ImageView ivHeart,TextView    tvHeart){
		boolean off = ivHeart.isSelected();
		if(Utils.OnLikeClick(getActivity(), ivHeart,tvHeart, mInfo,off)){
			OnLikeClick(mInfo,off?-1:1);
		}
	}
	
}
