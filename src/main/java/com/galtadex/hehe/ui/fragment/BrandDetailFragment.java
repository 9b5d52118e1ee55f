/*
 * Shows a detail page for one category: a header with its name, counts, logo and short name above
 * a paged list of ShareInfo items. The list comes from ACTION_GET_GOODS, or from ACTION_GET_LIKES
 * when the load type argument is LOAD_TYPE_LOAD_LIKE_LIST. onCreate reads the flags from the
 * arguments, and onCreateView builds the header and registers with the Session. requestData sets
 * up loader 0 and forces a load, and doAsyncLoadFinished routes each response by action into
 * requestFinish, moving the mStart and mTotalItems paging state forward. Session notifications
 * copy like changes onto items already shown, and setPriceFilter changes the goods query and
 * triggers a refresh.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.common.ObserverInfo;
import com.android.ui.sdk.control.DataViewConverterFactory;
import com.android.ui.sdk.common.SwitchImageLoader;
import com.android.ui.sdk.fragment.BaseListFragment;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ResGetLikes;
import com.mobile.api.network.model.ShareInfo;
import com.mobile.api.network.model.TagInfo;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.adapter.ListNormalAdapter;
import com.galtadex.hehe.adapter.WaterFallAdapter;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.GoodsDetailActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.common.Utils;
import com.galtadex.hehe.ui.view.BrandView;
import com.galtadex.hehe.ui.view.GalleryView;
import com.galtadex.hehe.ui.view.HomeCategoryView;
import com.galtadex.hehe.ui.view.HomeSubjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BrandDetailFragment extends
		BaseListFragment<BannerInfo, CategoryInfo, ShareInfo> implements WaterFallAdapter.OnLikeClickListener, WaterFallAdapter.OnProductClickListener, Observer {


	/**
	 * When the arguments' load type equals this value, requestData, initAdapter and
	 * doAsyncLoadFinished switch to the liked-items list in place of the goods query.
	 */
	public static int LOAD_TYPE_LOAD_LIKE_LIST = 100;
	public static String KEY_BUNDLE_LOAD_TYPE = "key.bundle.load.type";
	

	/**
	 * The has* flags decide which optional header views the init*View methods build, and onCreate
	 * overwrites them from the arguments when arguments exist.
	 */
	boolean hasBanner = true;

	boolean hasCategory = true;
	
	/**
	 * The field starts true, but when arguments exist and lack "hasSubject", onCreate sets it to
	 * false, so the subject view then appears only if it is asked for.
	 */
	boolean hasSubject = true;

	boolean hasBrand = false;
	
	/**
	 * Height ratio handed to GalleryView, read from "banner_ratio" with the same default.
	 */
	private float ratio =.15f;
	
	private boolean hasTimer = false;

	CategoryInfo categoryInfo;
	TagInfo mTagInfo;
	
	Session mSession;
	
	/**
	 * Goods price filter sent with ACTION_GET_GOODS; setPriceFilter keeps it at 0 whenever
	 * free-shipping-only mode is on.
	 */
	private int mPriceFilter;

	/**
	 * Either 1 (free-shipping-only) or 0, as set by setPriceFilter, and sent with the goods
	 * request.
	 */
	private int mOnly_free_shipping;
	
	/**
	 * Bundle.getInt returns 0 for a missing key, so without the argument the fragment loads goods.
	 */
	private int mLoadType;

	public static BrandDetailFragment newInstance(int type) {
		BrandDetailFragment fragment = new BrandDetailFragment();
		fragment.setType(type);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, all fields keep their declared defaults and categoryInfo stays null.
		Bundle b = getArguments();
		if (b != null) {
			hasBanner = b.getBoolean("hasBanner" ,true);
			hasBrand = b.getBoolean("hasBrand" ,false);
			hasCategory = b.getBoolean("hasCategory" ,true);
			mTagInfo = (TagInfo) b.getSerializable("tag_info");
			categoryInfo = (CategoryInfo) b
					.getSerializable("category_info");
			hasTimer = b.getBoolean("hasTimer" , false);
			ratio = b.getFloat("banner_ratio", .15f);
			hasSubject= b.getBoolean("hasSubject", false);
			Log.d("testSub", "  hasSubject:"+hasSubject);
			// The cache key is read under "chache_key" and defaults to an empty string.
			setKey(b.getCharSequence("chache_key", "")
					.toString());
			mLoadType = b.getInt(KEY_BUNDLE_LOAD_TYPE);
		}
		
		// onAttach runs before onCreate in the Android lifecycle, so mSession is normally already
		// set here.
		if (mSession != null) {
			mSession.addObserver(BrandDetailFragment.this);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	
	
	@Override
	public void update(Observable observable, Object data) {
		// isLoading() also returns true when the fragment is detached or loader 0 is absent, so
		// notifications are dropped in those states as well as during a load.
		if (this.isAdded() && !isLoading() &&  data instanceof ObserverInfo) {
			final ObserverInfo observerInfo = (ObserverInfo) data;
			// The Handler binds to the looper of the thread calling update, so that thread must
			// have one; the adapter change then runs on it in a later message.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ShareInfo changeShare = null;
					// Only favorite add and remove codes carry a ShareInfo, and both are handled
					// the same way: the new like value is copied over.
					switch (observerInfo.code) {
					case Constants.OBSERVER_FAVORITE_CHANGE_REMOVE:
						changeShare = (ShareInfo) observerInfo.obj;
						break;
					case Constants.OBSERVER_FAVORITE_CHANGE_ADD:
						changeShare = (ShareInfo) observerInfo.obj;
						break;
					default:
						break;
					}
					if (changeShare != null) {
						// Every item with a matching share id is updated, and the adapter is
						// notified once for each match.
						for (ShareInfo forShare : getAdapter().getDataSource()) {
							if (forShare.getShare_id() == changeShare
									.getShare_id()) {
								forShare.setLike(changeShare.getLike());
								getAdapter()
										.notifyDataSetChanged();
							}
						}
					}

				}
			});
		}
	}
	
	
	private void initCart(){
		// The cart view is optional in the converter's layout; when it is absent no listener is
		// set.
		View view = mDataViewConverter.getCartView();
		if(view != null){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.showCart(getActivity());
				}
			});
		}
	}
	
	private void initZhiXin(){
		if(mTagInfo != null){
			String nutrition = mTagInfo.getNutrition();
			String eat = mTagInfo.getHow_to_eat();
			String effect = mTagInfo.getEffect();
			String pick = mTagInfo.getPick();
			boolean nEmpty = TextUtils.isEmpty(nutrition);
			boolean eatEmpty = TextUtils.isEmpty(eat);
			boolean eEmpty = TextUtils.isEmpty(effect);
			boolean pEmpty = TextUtils.isEmpty(pick);
			
			View zhixinIv = mDataViewConverter.getZhiXinFabView();
			
			if(nEmpty && eatEmpty && eEmpty && pEmpty){
				if(zhixinIv != null){
					zhixinIv.setVisibility(View.GONE);
				}
			}else {
				if(zhixinIv != null){
					zhixinIv.setVisibility(View.VISIBLE);
				}
				View zhixinView = mDataViewConverter.getRlZhiXinView();
				
				if(zhixinView != null){
					
					TextView tv_nutrition = (TextView)zhixinView.findViewById(R.id.tv_zhixin_nutrtion);
					View vllN = zhixinView.findViewById(R.id.ll_zhixin_nutrition);
					if(!nEmpty){
						final String nUrl = mTagInfo.getNutrition_url();
						if(!TextUtils.isEmpty(nUrl)){
							SpannableString spanstr = getSpanStr(nutrition);
							tv_nutrition.setText(spanstr==null?"":spanstr);
							vllN.setVisibility(View.VISIBLE);
							vllN.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {

									Intent it = new Intent(getActivity(),
											WebViewActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra(
											"common_title", "知心卡片");
									it.putExtra(
											"webview_url", nUrl);
									
									it.putExtra("key.intent.share", mTagInfo.getNutrition());
									
									getActivity().startActivity(it);
								}
							});
						}else{
							tv_nutrition.setText(nutrition);
							vllN.setVisibility(View.VISIBLE);
						}
					}else{
						vllN.setVisibility(View.GONE);
					}
					
					TextView tv_eat = (TextView)zhixinView.findViewById(R.id.tv_zhixin_eat);
					View vllEat = zhixinView.findViewById(R.id.ll_zhixin_eat);
					if(!eatEmpty){
						final String eUrl = mTagInfo.getHow_to_eat_url();
						if(!TextUtils.isEmpty(eUrl)){
							SpannableString spanstr = getSpanStr(eat);
							tv_eat.setText(spanstr==null?"":spanstr);
							vllEat.setVisibility(View.VISIBLE);
							vllEat.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {

									Intent it = new Intent(getActivity(),
											WebViewActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra(
											"common_title", "知心卡片");
									it.putExtra(
											"webview_url", eUrl);
									
									it.putExtra("key.intent.share", mTagInfo.getHow_to_eat());
									
									getActivity().startActivity(it);
								}
							});
						}else{
							tv_eat.setText(eat);
							vllEat.setVisibility(View.VISIBLE);
						}
					}else{
						vllEat.setVisibility(View.GONE);
					}
					TextView tv_effect = (TextView)zhixinView.findViewById(R.id.tv_zhixin_effect);
					
					View vllE = zhixinView.findViewById(R.id.ll_zhixin_effect);
					if(!eEmpty){
						final String eUrl = mTagInfo.getEffect_url();
						if(!TextUtils.isEmpty(eUrl)){
							SpannableString spanstr = getSpanStr(effect);
							tv_effect.setText(spanstr==null?"":spanstr);
							vllE.setVisibility(View.VISIBLE);
							vllE.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {

									Intent it = new Intent(getActivity(),
											WebViewActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra(
											"common_title", "知心卡片");
									it.putExtra(
											"webview_url", eUrl);
									
									it.putExtra("key.intent.share", mTagInfo.getEffect());
									
									getActivity().startActivity(it);
								}
							});
						}else{
							tv_effect.setText(effect);
							vllE.setVisibility(View.VISIBLE);
						}
					}else{
						vllE.setVisibility(View.GONE);
					}
					
					TextView tv_pick = (TextView)zhixinView.findViewById(R.id.tv_zhixin_pick);
					View vllP = zhixinView.findViewById(R.id.ll_zhixin_pick);
					// pick and pick url
					if(!pEmpty){
						final String pUrl = mTagInfo.getPick_url();
						if(!TextUtils.isEmpty(pUrl)){
							SpannableString spanstr = getSpanStr(pick);
							tv_pick.setText(spanstr==null?"":spanstr);
							vllP.setVisibility(View.VISIBLE);
							vllP.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {

									Intent it = new Intent(getActivity(),
											WebViewActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									it.putExtra(
											"common_title", "知心卡片");
									it.putExtra(
											"webview_url", pUrl);
									
									it.putExtra("key.intent.share", mTagInfo.getPick());
									
									getActivity().startActivity(it);
								}
							});
						}else{
							tv_pick.setText(pick);
							vllP.setVisibility(View.VISIBLE);
						}
					}else{
						vllP.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * For "abc" the text becomes "abc" plus four gap spaces plus three icon spaces, length 10, and
	 * the ImageSpan covers indices 7 to 10, so the zhixin_link drawable takes the place of the
	 * last three spaces. An empty or null input returns null, which the callers show as "".
	 */
	private SpannableString getSpanStr(String str){
		if(TextUtils.isEmpty(str)) {
			return null;
		}
		String iconSpaces = "   ";
		String gapSpaces = "    ";
		SpannableString spanstr = new SpannableString(str +gapSpaces + iconSpaces); 
		ImageSpan imagespan = new ImageSpan(getActivity(), R.drawable.zhixin_link); 
		spanstr.setSpan(imagespan, (str +gapSpaces).length(), (str + gapSpaces).length() + iconSpaces.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
		return spanstr;
	}

	@Override
	public void onAttach(Activity activity) {
		// Taken here so that onCreate can register the observer before super.onCreate runs.
		mSession = Session.get(activity);
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mSession = Session.get(getActivity());
		// The root from the base class holds the list, fab_menu and converter views that are used
		// below.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		View mDetailView = inflater.inflate(R.layout.view_brand_detail, null);
		// The detail header is inflated with no parent and handed to the converter as a list
		// header.
		mDataViewConverter.addHeader(mDetailView);
		// categoryInfo must have come in through the "category_info" argument, because
		// initDetailView dereferences it with no null check.
		initDetailView(mDetailView);
		
		if(mSession != null){
			mSession.addObserver(BrandDetailFragment.this);
		}
		
		root.findViewById(R.id.fab_menu).setVisibility(View.GONE);
		initCart();
		return root;
	}

	private void initDetailView(View view) {

		TextView textView = (TextView) view.findViewById(R.id.tv_br_title);
		textView.setText(categoryInfo.getName());
		TextView tv_dp = (TextView) view.findViewById(R.id.tv_dp);
		// Goods and collect counts are numbers, so they are joined with "" to build the text
		// instead of being passed to setText as resource ids.
		tv_dp.setText("" + categoryInfo.getGoods_count());
		TextView tv_bz = (TextView) view.findViewById(R.id.tv_bz);
		tv_bz.setText("" + categoryInfo.getCollect_count());

		ImageView iv = (ImageView) view.findViewById(R.id.iv_detail_logo);

		SwitchImageLoader.getInstance().displayImage(
				categoryInfo.getCover_logo(), iv);

		TextView tv_desc = (TextView) view.findViewById(R.id.tv_detail_desc2);
		tv_desc.setText(categoryInfo.getShort_name());
		
	}

	@Override
	protected void requestData(int refreType) {
		// Nothing is requested while a load runs or while the fragment is detached, so repeated
		// calls during a load have no effect.
		if (!isLoading() && isAdded()) {
			if(mLoadType ==LOAD_TYPE_LOAD_LIKE_LIST){
				Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
				// The request reuses loader 0, made by the base class; init replaces its
				// parameters and forceLoad starts it.
				if (loader != null) {
					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
							HttpApi.ACTION_GET_LIKES, mItemsPerPage,
							mStart), HttpApi.ACTION_GET_LIKES, refreType);
					loader.forceLoad();
				}
			}else{
				Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
				if (loader != null) {
					
					// Without mTagInfo, -1 is sent for both the category and the tag id.
					long cat_id = -1;
					long tag_id = -1;
					if (mTagInfo != null){
						cat_id = mTagInfo.getCat_id();
						tag_id = mTagInfo.getTag_id();
					}
					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
							HttpApi.ACTION_GET_GOODS, mStart,
							mItemsPerPage, cat_id, tag_id, mPriceFilter,
							mOnly_free_shipping), HttpApi.ACTION_GET_GOODS,
							refreType);
					loader.forceLoad();
				}
			}
		}
	}
	
	
	private boolean isLoading() {
		if (this.isAdded()) {
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null)
				return ((HttpAsyncLoader) loader).isLoading();
			else
				return true;
		}
		return true;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected ImageAdapter<ShareInfo> initAdapter() {
		// An adapter that already exists is returned as it is; only the first call builds one.
		ImageAdapter<ShareInfo> adapter = getAdapter();
		if (adapter == null) {
			// Both waterfall types get a WaterFallAdapter, with the like-list form given fixed
			// false and true flags and the goods form given hasTimer. TYPE_LIST gets
			// ListNormalAdapter, and any other type leaves the result null.
			if (mType == DataViewConverterFactory.TYPE_WATERFALL || mType == DataViewConverterFactory.TYPE_HOME_WATERFALL) {
				if(mLoadType ==LOAD_TYPE_LOAD_LIKE_LIST){
					adapter = new WaterFallAdapter(getActivity(), BrandDetailFragment.this,
							BrandDetailFragment.this,false,true);
				}else{
					adapter = new WaterFallAdapter(getActivity(), BrandDetailFragment.this,
							BrandDetailFragment.this,hasTimer);
				}
			} else if (mType == DataViewConverterFactory.TYPE_LIST) {
				adapter = new ListNormalAdapter(getActivity(), BrandDetailFragment.this,
						BrandDetailFragment.this);
			}
		}

		return adapter;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	
	@Override
	protected View initBannerView() {
		// The view is a GalleryView when built, which onResume and onPause count on when they cast
		// mBannerView.
		return hasBanner ? new GalleryView(getActivity() ,ratio) : null;
	}

	@Override
	protected View initBrandView() {
		// The cast needs the host activity to be a HomeActivity whenever hasBrand is true.
		return hasBrand ? new BrandView((HomeActivity) getActivity()) : null;
	}


	@Override
	protected View initCategoryView() {
		return hasCategory ? new HomeCategoryView(getActivity()) : null;
	}
	
	@Override
	protected View initSubjectView() {
		return hasSubject ? new HomeSubjectView(getActivity()) : null;
	}


	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		// A new loader is built on each call; OnLikeClick uses this to obtain a loader separate
		// from loader 0.
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper
				.getServiceWrapper(getActivity()),
				HttpApi.ACTION_GET_GOODS);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity response) {
		// A response code of 0 counts as success; any other code takes the failure branch below.
		if (response.response_code == 0) {
			switch (response.action) {
			case HttpApi.ACTION_GET_GOODS:
				
				ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res = 
						(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo>) response.data;
				doUpdateView(res, response.refType);
				// Only goods responses are written to disk; liked-item pages are not.
				saveContentToDisk(res);
				break;
			case HttpApi.ACTION_GET_LIKES:
				
				ResGetLikes res1 = (ResGetLikes) response.data;
				List<ShareInfo> shareInfos = res1.getShareList();
				if (shareInfos != null && shareInfos.size() > 0) {
					// mStart only ever moves forward: with mStart 20 and end 40 it becomes 40,
					// while an end of 10 leaves it at 20.
					mStart = res1.getEnd() > mStart ? res1.getEnd()
							: mStart;
					mTotalItems = res1.getTotal();
					requestFinish(response.refType, (ArrayList<ShareInfo>) shareInfos,
							HasMore(shareInfos != null ? shareInfos.size() : 0), true);
				}else{
					// An empty or missing like list shows the empty view with its own text and
					// image, and requestFinish is not called on that path.
					TextView tv = getEmptyTv();
					ImageView iv = getEmptyIv();
					tv.setText("你还没有喜欢的商品，快去小镇看看吧");
					iv.setImageResource(R.drawable.my_like_empty);
					showView(VIEW_TYPE_EMPTY);
				}
				break;
			
			
			default:
				break;
			}
		} else {
			// On failure, actions 1, 4 and 5 finish the request with no data; other actions fall
			// through unchanged.
			switch (response.action) {
			case HttpApi.ACTION_GET_GOODS:
				requestFinish(response.refType, null, HasMore(), false);
				break;
			case HttpApi.ACTION_CLICK_LIKE:
			case HttpApi.ACTION_GET_LIKES:
				requestFinish(response.refType, null, HasMore(), false);
				break;
			default:
				break;
			}

		}

	}

	private void doUpdateView(
			ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res, int refType) {
		// A null goods result shows the empty view and leaves paging state as it was.
		if (res == null) {
			showView(VIEW_TYPE_EMPTY);
		} else {
			mStart = res.getEnd() > mStart ? res.getEnd() : mStart;
			mTotalItems = res.getTotal();

			List<ShareInfo> list = res.getShareList();
			List<BannerInfo> banList = res.getBannerList();
			List<CategoryInfo> catList = res.getCategoryList();
			List<ShareInfo> subList = res.getStrategies_at_index();
			
			List<CategoryInfo> brandList =  res.getMiddleCategoryList();
			
			Log.d("brandList", " list :"+brandList);
			
			// The header parts are refreshed before requestFinish hands the list to the adapter,
			// and categories are skipped when the list is null or empty.
			updateBrandView(brandList);
			updateBanner(banList, refType);
			if(catList!= null&& catList.size()>0) updateCategory(catList);
			
			updateSubject(subList);	

			// HasMore gets the count of items in this page, 0 when the list is null.
			requestFinish(refType, (ArrayList<ShareInfo>) list, HasMore(list == null ? 0
					: list.size()), true);
			
			 disableRefresh();
		}
	}

	@Override
	public void OnLikeClick(ShareInfo info, int flag) {
		if(this.isAdded()){
			// The like goes on a loader of its own, so that a page still loading on loader 0 goes on.
			Loader<ResponseEntity> loader = getHttpAsyncLoader(getActivity());
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
						HttpApi.ACTION_CLICK_LIKE, info.getShare_id(), flag),
						HttpApi.ACTION_CLICK_LIKE, 1);
				// Its response comes back with action ACTION_CLICK_LIKE, which doAsyncLoadFinished
				// ignores on success and finishes with no data on failure.
				loader.forceLoad();
			}
		}
		
	}

	@Override
	public void OnProductClick(ShareInfo info) {
		// Opens the goods detail page with the clicked item passed as the serializable
		// "share_info" extra.
		Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
		i.putExtra("share_info", info);
		getActivity().startActivity(i);

	}

	@Override
	public void onItemClick(View parent, Adapter adapter, View view,
			int position, long id) {

        Log.d("onItemClick", "possion:"+ position 
        		+ "   hasBanner:" + hasBanner
        		+ "  hasCategory:"		+ hasCategory
        		+ "   hasSubject:" + hasSubject
        		+  "   hasTimer:"+ hasTimer
        		+ "   mType:"+ mType);

		// list positions are offset by the two header rows
		int i = position - 2;
		Log.d("onItemClick", "possion:"+ i);
		// Position 2 maps to index 0 and position 5 to index 3; the log line below also reads
		// index 0, so the data source must not be empty.
		ArrayList<ShareInfo> shareInfos = getAdapter().getDataSource();
		ShareInfo info = shareInfos.get(i);
		
		 Log.d("onItemClick",  " possion0:"+ shareInfos.get(0).getName() +"  position:"+ i +"   NAME:"+ info.getName());
		
		Intent i1 = new Intent(getActivity(), GoodsDetailActivity.class);
		i1.putExtra("share_info", info);
		getActivity().startActivity(i1);

	}

	public void setPriceFilter(int price_filter) {
		// 5 switches to free-shipping-only mode and clears the price filter, and calling 5 again
		// while already in that mode does nothing.
		if (price_filter == 5) {
			if (this.mOnly_free_shipping != 1) {
				mOnly_free_shipping = 1;
				mPriceFilter = 0;
				// callRefresh starts a new load with the changed filters, and gotoTop scrolls the
				// list back to its start.
				callRefresh();
				gotoTop();
			}

		} else {
			// Another value refreshes only when it differs from the current filter or when
			// free-shipping mode is on. For example, from filter 0 in free-shipping mode,
			// setPriceFilter(0) goes to filter 0 with free shipping 0 and refreshes.
			if (mPriceFilter != price_filter || mOnly_free_shipping == 1) {
				mOnly_free_shipping = 0;
				mPriceFilter = price_filter;
				Log.d("refresh", "callRefresh ");
				callRefresh();
				gotoTop();
			}
		}
	}
	
	public void hiddenZhixin(){
		// Hides the ZhiXin panel held by the converter, if the layout has one.
		View zhixinView = mDataViewConverter.getRlZhiXinView();
		if(zhixinView != null){
			zhixinView.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isCache() {
		// Caching applies only to the unfiltered query, with both the price filter and free
		// shipping at 0.
		return (mPriceFilter == 0 && mOnly_free_shipping == 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate and onCreateView, so the Session stops calling
		// update on a destroyed fragment.
		if (mSession != null) {
			mSession.deleteObserver(BrandDetailFragment.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner playback follows the fragment's resume and pause; mBannerView is null when
		// hasBanner was false.
		if(mBannerView !=null)((GalleryView)mBannerView).onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mBannerView !=null)((GalleryView)mBannerView).onPause();
	}
	

	@Override
	protected void requestFinishImp(
			ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res) {
		// With no result to show, a fresh load is started; otherwise checkExpire runs first and
		// the result is drawn through the same path as a network result, with refType 1.
		if (res == null) {
			callRefresh();
		} else {
			checkExpire();
			doUpdateView(res, 1);
		}
	}
	
}
