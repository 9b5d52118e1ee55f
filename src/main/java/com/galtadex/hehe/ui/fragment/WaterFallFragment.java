/*
 * Shows a paged product feed, or the user's liked-products list, as a waterfall or plain list
 * under optional banner, brand, category and subject header views. Arguments read in onCreate pick
 * the headers, the load mode and the tag used for filtering; requestData then fills loader 0 with
 * either a goods request or a likes request. doAsyncLoadFinished routes each response by action,
 * either to doUpdateView (goods) or straight to requestFinish (likes), and both advance the shared
 * paging fields mStart and mTotalItems. The fragment also watches the Session so that like changes
 * made elsewhere are copied into the shown items, and it sends its own like clicks on a separate
 * loader.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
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

public class WaterFallFragment extends BaseListFragment<BannerInfo, CategoryInfo, ShareInfo>
		implements WaterFallAdapter.OnLikeClickListener, WaterFallAdapter.OnProductClickListener, Observer{

	/**
	 * Value of mLoadType, set through the KEY_BUNDLE_LOAD_TYPE argument, that switches requests,
	 * adapter flags and response handling to the liked-products list.
	 */
	public static int LOAD_TYPE_LOAD_LIKE_LIST = 100; 
	
	public static String KEY_BUNDLE_LOAD_TYPE = "key.bundle.load.type"; //type:int

	public static WaterFallFragment newInstance(int type) {
		WaterFallFragment fragment = new WaterFallFragment();
		fragment.setType(type);
		return fragment;
	}

	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can register this fragment as an
	 * observer and onDestroy can remove it.
	 */
	Session mSession;
	boolean hasBanner = true;
	boolean hasCategory = true;
	boolean hasSubject = true;
	boolean hasBrand = false;
	TagInfo mTagInfo;
	/**
	 * Passed to GalleryView as the banner's ratio; replaced by the "banner_ratio" argument when
	 * arguments exist.
	 */
	private float ratio = .15f;
	private boolean hasTimer = false;
	
	/**
	 * Either LOAD_TYPE_LOAD_LIKE_LIST or any other value, which means the goods feed; read with a
	 * default of 0 when the argument is absent.
	 */
	private int mLoadType;
	/**
	 * Both filter fields go into every goods request; they are set only through setPriceFilter
	 * and, while either is non-zero, isCache turns off caching.
	 */
	private int mPriceFilter;
	private int mOnly_free_shipping;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must be read before super.onCreate, because the base class may build headers
		// and the adapter from these flags.
		Bundle b = getArguments();
		if (b != null) {
			hasBanner = b.getBoolean("hasBanner", true);
			hasBrand = b.getBoolean("hasBrand", false);
			hasCategory = b.getBoolean("hasCategory", true);
			mTagInfo = (TagInfo) b.getSerializable("tag_info");
			hasTimer = b.getBoolean("hasTimer", false);
			ratio = b.getFloat("banner_ratio",.15f);
			hasSubject = b.getBoolean("hasSubject",false);
			Log.d("testSub", "  hasSubject:"+ hasSubject);
			setKey(b.getCharSequence("chache_key", "").toString());
			mLoadType = b.getInt(KEY_BUNDLE_LOAD_TYPE);
		}
		if (mSession != null)
			mSession.addObserver(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only reacts while attached and idle; isLoading also returns true when no loader exists,
		// so updates then are dropped.
		if (isAdded() && !isLoading() && data instanceof ObserverInfo) {
			final ObserverInfo observerInfo = (ObserverInfo) data;
			// Defers the change to a later message on the current thread's looper, so the adapter
			// is not touched in the middle of the notifying call.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ShareInfo changeShare = null;
					// Add and remove are handled alike: the changed item's like state is copied
					// onto every matching item in the list.
					switch (observerInfo.code) {
					// changelike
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
						for (ShareInfo forShare : getAdapter().getDataSource()) {
							// Every item with the same share id is updated, and the adapter is
							// notified once per match.
							if (forShare.getShare_id() == changeShare.getShare_id()) {
								forShare.setLike(changeShare.getLike());
								getAdapter().notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
	}
	
	private void initCart() {
		View view = mDataViewConverter.getCartView();
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showCart(getActivity());
				}
			});
		}
	}
	
	/**
	 * Fills the info card from mTagInfo's four text fields, each of which has its own optional
	 * link; with no tag nothing changes.
	 */
	private void initZhiXin() {
		if (mTagInfo!=null) {
			final String nutrition = mTagInfo.getNutrition();
			final String eat = mTagInfo.getHow_to_eat();
			final String effect = mTagInfo.getEffect();
			final String pick = mTagInfo.getPick();
			final boolean nEmpty = TextUtils.isEmpty(nutrition);
			final boolean eatEmpty = TextUtils.isEmpty(eat);
			final boolean eEmpty = TextUtils.isEmpty(effect);
			final boolean pEmpty = TextUtils.isEmpty(pick);
			final View zhixinFabView = mDataViewConverter.getZhiXinFabView();
			// The floating button is hidden only when all four texts are empty; otherwise each row
			// is shown or hidden by its own text.
			if (nEmpty&&eatEmpty&&eEmpty&&pEmpty) {
				if (zhixinFabView!=null) zhixinFabView.setVisibility(View.GONE);
			}else {
				if (zhixinFabView!=null) zhixinFabView.setVisibility(View.VISIBLE);
				final View rlZhiXinView = mDataViewConverter.getRlZhiXinView();
				if (rlZhiXinView!=null) {
					TextView tv_nutrition = (TextView) rlZhiXinView.findViewById(R.id.tv_zhixin_nutrtion);
					View vllN = rlZhiXinView.findViewById(R.id.ll_zhixin_nutrition);
					if (!nEmpty) {
						final String nUrl = mTagInfo.getNutrition_url();
						// With a link, the text gets a trailing link icon and the row opens the
						// link in WebViewActivity; without one it shows plain text and is not made
						// clickable.
						if (!TextUtils.isEmpty(nUrl)) {
							tv_nutrition.setText(getSpanStr(nutrition)==null?"":getSpanStr(nutrition));
							vllN.setVisibility(View.VISIBLE);
							vllN.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), WebViewActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("common_title", "知心卡片");
									i.putExtra("webview_url", nUrl);
									i.putExtra("key.intent.share", mTagInfo.getNutrition());
									getActivity().startActivity(i);
								}
							});
						}else {
							tv_nutrition.setText(nutrition);
							vllN.setVisibility(View.VISIBLE);
						}
					}else {
						vllN.setVisibility(View.GONE);
					}
					TextView tv_eat = (TextView) rlZhiXinView.findViewById(R.id.tv_zhixin_eat);
					View vllEat= rlZhiXinView.findViewById(R.id.ll_zhixin_eat);
					if (!eatEmpty) {
						final String eUrl = mTagInfo.getHow_to_eat_url();
						if (!TextUtils.isEmpty(eUrl)) {
							tv_eat.setText(getSpanStr(eat)==null?"":getSpanStr(eat));
							vllEat.setVisibility(View.VISIBLE);
							vllEat.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), WebViewActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("common_title", "知心卡片");
									i.putExtra("webview_url", eUrl);
									i.putExtra("key.intent.share", mTagInfo.getHow_to_eat());
									getActivity().startActivity(i);
								}
							});
						}else {
							tv_eat.setText(eat);
							vllEat.setVisibility(View.VISIBLE);
						}
					}else {
						vllEat.setVisibility(View.GONE);
					}
					TextView tv_effect = (TextView) rlZhiXinView.findViewById(R.id.tv_zhixin_effect);
					View vllE = rlZhiXinView.findViewById(R.id.ll_zhixin_effect);
					if (!eEmpty) {
						final String eUrl = mTagInfo.getEffect_url();
						if (!TextUtils.isEmpty(eUrl)) {
							tv_effect.setText(getSpanStr(effect)==null?"":getSpanStr(effect));
							vllE.setVisibility(View.VISIBLE);
							vllE.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), WebViewActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("common_title", "知心卡片");
									i.putExtra("webview_url", eUrl);
									i.putExtra("key.intent.share", mTagInfo.getEffect());
									getActivity().startActivity(i);
								}
							});
						}else {
							tv_effect.setText(effect);
							vllE.setVisibility(View.VISIBLE);
						}
					}else {
						vllE.setVisibility(View.GONE);
					}
					TextView tv_pick = (TextView) rlZhiXinView.findViewById(R.id.tv_zhixin_pick);
					View vllP = rlZhiXinView.findViewById(R.id.ll_zhixin_pick);
					if (!pEmpty) {
						final String pUrl = mTagInfo.getPick_url();
						if (!TextUtils.isEmpty(pUrl)) {
							tv_pick.setText(getSpanStr(pick)==null?"":getSpanStr(pick));
							vllP.setVisibility(View.VISIBLE);
							vllP.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), WebViewActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.putExtra("common_title", "知心卡片");
									i.putExtra("webview_url", pUrl);
									i.putExtra("key.intent.share", mTagInfo.getPick());
									getActivity().startActivity(i);
								}
							});
						}else {
							tv_pick.setText(pick);
							vllP.setVisibility(View.VISIBLE);
						}
					}else {
						vllP.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for empty input; callers only pass non-empty text. For "abc" the string is
	 * "abc" plus seven spaces (length 10), and the icon span covers indexes 7 to 10, the last
	 * three spaces.
	 */
	private SpannableString getSpanStr(String str) {
		SpannableString spanstr = null;
		if (!TextUtils.isEmpty(str)) {
			String _sp = "    ";
			String _ssn = "   ";
			spanstr = new SpannableString(str+_sp+_ssn);
			ImageSpan imagespan = new ImageSpan(getActivity(), R.drawable.zhixin_link);
			spanstr.setSpan(imagespan, (str+_sp).length(), (str+_sp).length()+_ssn.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spanstr;
	}
	
	@Override
	public void onAttach(Activity activity) {
		mSession = Session.get(activity);
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The cart view comes from the data view converter, which must exist once the base class
		// has built the view.
		initCart();
		return view;
	}
	
	@Override
	protected void requestData(int refreType) {
		// Both branches reuse loader 0 and re-init it with new parameters; nothing is sent while a
		// load is running or while the fragment is detached.
		if (!isLoading() && isAdded()) {
			if (mLoadType == LOAD_TYPE_LOAD_LIKE_LIST) {
				Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
				if (loader != null) {
					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_GET_LIKES, mItemsPerPage, mStart), HttpApi.ACTION_GET_LIKES,refreType);
					loader.forceLoad();
				}
			}else {
				Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
				if (loader != null) {
					// -1 means no category or tag filter, which is what is sent when the fragment
					// has no TagInfo.
					long cat_id = -1 ,tag_id = -1;
					if (mTagInfo!=null) {
						cat_id = mTagInfo.getCat_id();
						tag_id = mTagInfo.getTag_id(); 
					}
					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_GET_GOODS, mStart, mItemsPerPage,cat_id,tag_id,mPriceFilter,mOnly_free_shipping),
							HttpApi.ACTION_GET_GOODS,refreType);
					loader.forceLoad();
				}
			}
		}
	}
	/**
	 * Counts as loading when the fragment is detached or loader 0 does not exist, so requestData
	 * and update skip their work then.
	 */
	private boolean isLoading(){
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
			// An existing adapter is reused. Waterfall types get a WaterFallAdapter, with fixed
			// flags in liked-list mode and hasTimer otherwise; TYPE_LIST gets a ListNormalAdapter;
			// any other type leaves the adapter null.
			if (mType == DataViewConverterFactory.TYPE_WATERFALL || mType == DataViewConverterFactory.TYPE_HOME_WATERFALL) {
				if (mLoadType == LOAD_TYPE_LOAD_LIKE_LIST) {
					adapter = new WaterFallAdapter(getActivity(), this,this,false,true);
				}else {
					adapter = new WaterFallAdapter(getActivity(), this,this,hasTimer);
				}
			}else if (mType == DataViewConverterFactory.TYPE_LIST) {
				adapter = new ListNormalAdapter(getActivity(), this,this);
			}
		}
		return adapter;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 子类可初始化顶部的跑图
	 */
	@Override
	protected View initBannerView() {
		// Each header factory returns null when its flag is off, and the base class then shows no
		// view for that slot.
		return hasBanner ? new GalleryView(getActivity(),ratio) : null;
	}
	
	@Override
	protected View initBrandView() {
		return hasBrand ? new BrandView((HomeActivity)getActivity()) : null;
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
		// Every call builds a new loader whose default action is the goods request; requestData
		// and OnLikeClick re-init it with their own action.
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()),HttpApi.ACTION_GET_GOODS);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity response) {
		// A response code of 0 means success; any other code goes to the failure branch below.
		if (response.response_code == 0) {
			switch (response.action) {
			case HttpApi.ACTION_GET_GOODS:
				ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res = (ResGetGoods<BannerInfo, CategoryInfo, ShareInfo>) response.data; 
				doUpdateView(res,response.refType);
				// Only goods responses are written to disk; the liked list is never cached here.
				saveContentToDisk(res);
				break;
			case HttpApi.ACTION_GET_LIKES:
				ResGetLikes res2 = (ResGetLikes) response.data;
				List<ShareInfo> shareInfos = res2.getShareList();
				// An empty or missing liked list shows the empty view with its own text and image,
				// and requestFinish is not called for it.
				if (shareInfos!=null && shareInfos.size() >0) {
					// mStart only moves forward: with mStart 40 and a returned end of 20, it stays
					// 40.
					mStart = res2.getEnd() > mStart ? res2.getEnd() : mStart;
					mTotalItems = res2.getTotal();
					requestFinish(response.refType, (ArrayList<ShareInfo>) shareInfos, HasMore(shareInfos!=null?shareInfos.size():0),
							true);
				}else {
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
			// On failure goods (1), like (4) and liked-list (5) requests end the pending refresh.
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

	@Override
	protected void requestFinishImp(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res) {
		// A null cached result triggers a fresh network load; otherwise the cache is checked for
		// expiry and shown with refresh type 1.
		if (res == null) {
			callRefresh();
		} else {
			checkExpire();
			doUpdateView(res,1);
		}
	}
	
	private void doUpdateView(ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res,int refreType){
		// A null result shows the empty view; on HomeActivity the splash is hidden in both
		// branches, so it never stays up after a response.
		if (res==null) {
			showView(VIEW_TYPE_EMPTY);
			if (getActivity()instanceof HomeActivity) {
				((HomeActivity)getActivity()).hideSplash();
			}
		}else {
			mStart = res.getEnd() > mStart ? res.getEnd() : mStart;
			mTotalItems = res.getTotal();
			List<ShareInfo> list = res.getShareList();
			List<BannerInfo> banList = res.getBannerList();
			List<CategoryInfo> catList = res.getCategoryList();
			List<ShareInfo> subList = res.getStrategies_at_index();
			List<CategoryInfo> brandList = res.getMiddleCategoryList();
			Log.d("brandList"," list :"+brandList);
			updateBrandView(brandList);
			updateBanner(banList, refreType);
			// The category view keeps its current data when the list is null or empty, while
			// brand, banner and subject are passed whatever arrived, null included.
			if (catList!=null && catList.size() > 0){
				updateCategory(catList);
			}
			updateSubject(subList);
			// HasMore is given the page size, 0 when the list is null, so the base class can tell
			// whether further pages remain.
			requestFinish(refreType, (ArrayList<ShareInfo>) list, HasMore(list==null?0:list.size()),true);
			if (getActivity()instanceof HomeActivity) {
				((HomeActivity)getActivity()).hideSplash();
			}
		}
	}

	@Override
	public void OnLikeClick(ShareInfo info, int flag) {
		if (isAdded()) {
			// The like goes on a loader of its own, so that a page still loading on loader 0 goes on.
			Loader<ResponseEntity> loader = getHttpAsyncLoader(getActivity());
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_CLICK_LIKE, info.getShare_id(), flag), HttpApi.ACTION_CLICK_LIKE,
						1);
				loader.forceLoad();
			}
		}
	}

	@Override
	public void OnProductClick(ShareInfo info) {
		Intent i = new Intent(getActivity(),GoodsDetailActivity.class);
		i.putExtra("share_info", info);
		getActivity().startActivity(i);
	}

	@Override
	public void onItemClick(View parent, Adapter adapter, View view, int position, long id) {
		Log.d("onItemClick", "possion:"+position+"   hasBanner:"+hasBanner+"  hasCategory:"+hasCategory+"   hasSubject:"+hasSubject+"   hasTimer:"+hasTimer+"   mType:"+mType);
		// One header slot is always counted, plus one per enabled header. With banner, category
		// and subject on and brand off, headSize is 4, so position 6 opens item 2; positions
		// inside the headers clamp to item 0.
		int headSize = 1;
		if (hasBanner)headSize++;
		if (hasCategory)headSize++;
		if (hasSubject)headSize++;
		if (hasBrand)headSize++;
		int i = position-headSize;
		if (i < 0) i = 0;
		ArrayList<ShareInfo> shareInfos = getAdapter().getDataSource();
		// Throws if the adapter's list is empty, because index 0 is still read.
		final ShareInfo info = shareInfos.get(i);
		Log.d("onItemClick", " possion0:"+shareInfos.get(0).getName()+"  position:"+i+"   NAME:"+info.getName());
		Intent i1 = new Intent(getActivity(), GoodsDetailActivity.class);
		i1.putExtra("share_info", info);
		getActivity().startActivity(i1);
	}
	
	/**
	 * 5 selects free-shipping-only and resets the price filter to 0; any other value sets the
	 * price filter and turns free shipping off. A refresh and a scroll to top happen only when the
	 * state actually changes, for example calling with 5 twice refreshes once.
	 */
	public void setPriceFilter(int price_filter){
		if (price_filter == 5) {//只显示包邮
			if (mOnly_free_shipping != 1) {
				mOnly_free_shipping = 1;
				mPriceFilter = 0;
				callRefresh();
				gotoTop();
			}
		}else {
			if (mPriceFilter != price_filter || mOnly_free_shipping == 1) {
				mOnly_free_shipping = 0;
				mPriceFilter = price_filter;
				Log.d("refresh", "callRefresh ");
				callRefresh();
				gotoTop();
			}
		}
	}
	
	public void hiddenZhixin() {
		// Hides only the card itself; the floating button's visibility set in initZhiXin is left
		// as is.
		final View rlZhiXinView = mDataViewConverter.getRlZhiXinView();
		if (rlZhiXinView!=null) rlZhiXinView.setVisibility(View.GONE);
	}

	@Override
	protected boolean isCache() {
		// Only the unfiltered feed is cached, so filtered pages never replace the cached default
		// content.
		return mPriceFilter == 0 && mOnly_free_shipping == 0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addObserver in onCreate, so the Session does not keep calling a destroyed
		// fragment.
		if (mSession != null)
			mSession.deleteObserver(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner is always a GalleryView when present, so its onResume and onPause follow the
		// fragment's lifecycle.
		if (mBannerView != null) ((GalleryView)mBannerView).onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mBannerView != null) ((GalleryView)mBannerView).onPause();
	}
}
