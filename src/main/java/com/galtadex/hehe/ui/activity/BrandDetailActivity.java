/*
 * Shows one category's products as swipeable tag tabs, with a drop-down grid of all tags and a
 * price filter bar that acts on the fragment of the current page. onCreate reads the category's
 * tag list from a PageCache on a background task. When that copy is missing or expired,
 * requestData starts the HTTP loader, and doAsyncLoadFinished renders the reply and writes it back
 * to the cache. doUpdateView fills the pager, the tab indicator and the tag grid. The price
 * buttons, page changes and setPriceFilterState keep the highlighted button in step with the
 * filter code sent to the fragment.
 */
package com.galtadex.hehe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;

import com.android.cache.PageCache;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.Utils;
import com.android.ui.sdk.thread.BackgroundTask;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetTags;
import com.mobile.api.network.model.TagInfo;
import com.viewpagerindicator.TabPageIndicator;
import com.galtadex.hehe.R;
import com.galtadex.hehe.adapter.BrandPagerAdapter;
import com.galtadex.hehe.adapter.TagsAdapter;
import com.galtadex.hehe.adapter.TagsAdapter.OnGetCurrentItemListener;
import com.galtadex.hehe.adapter.TagsAdapter.OnTagsItemClickListener;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.base.AbsLoadDataFragmentActivity;
import com.galtadex.hehe.ui.fragment.BrandDetailFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends AbsLoadDataFragmentActivity implements
		OnClickListener {

	static final String TAG = GoodsActivity.class.getSimpleName();
	TabPageIndicator mIndicator;
	ViewPager mViewPager;
	TagsAdapter mTagsAdapter;
	GridView mTagsGridView;
	View mAllTagsView;
	View mFilterView;
	View mTabTagsView;
	BrandPagerAdapter mAdapter;
	CategoryInfo mCategory;
	TagInfo mTagInfo;
	View mDataView;
	CharSequence mTitle;
	View mBtnMore;
	View mPriceAll;
	View mPrice100;
	View mPrice200;
	View mPrice300;
	View mPriceOver300;
	View tv_only_by;

	/**
	 * Set in onCreate to "product_tags_" plus the category id, so each category has its own cache
	 * entry; for id 12 the key is "product_tags_12". It is null before that point.
	 */
	private String mCacheKey;
	/**
	 * Stays null when the PageCache constructor throws SQLException; isExpire then reports
	 * expired, the read task returns null and the save task does nothing, so tags always come from
	 * the network.
	 */
	private PageCache mPageCache;

	/**
	 * Created with the activity and run by saveContentToDisk after a successful response.
	 */
	protected SaveCacheTask mSaveCacheTask = new SaveCacheTask();

	/**
	 * Called after the cache read, so a stale entry can be shown first and then replaced when the
	 * fresh response arrives.
	 */
	private void checkExpire() {
		if (isExpire())
			requestData(2);
	}

	private boolean isExpire() {
		// Without a page cache nothing is stored, so the tags are always fetched anew.
		return mPageCache == null || mPageCache.isExpire(getKey());
	}

	private String getKey() {
		return mCacheKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getActionBar().hide();
		setContentView(R.layout.activity_goods_list);
		mFilterView = findViewById(R.id.ll_search_result_filter);
		mFilterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFilterView.setVisibility(View.GONE);
			}
		});
		mDataView = findViewById(R.id.ll_data_view);
		mViewPager = (ViewPager) findViewById(R.id.category_pager);
		// 初始化获取categoryInfo数据
		mCategory = (CategoryInfo) getIntent().getSerializableExtra(
				"category_info");
		// Without a category extra there is nothing to load. super.onCreate must still run,
		// because Android requires it, and then the activity closes at once.
		if (mCategory == null) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		mAdapter = new BrandPagerAdapter(getSupportFragmentManager(), mCategory);
		mViewPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) findViewById(R.id.category_indicator);
		mTabTagsView = findViewById(R.id.rl_top_bar);

		mCacheKey = "product_tags_" + mCategory.getCat_id();
		// Optional tag whose tab is opened once the tags arrive; see doUpdateView.
		mTagInfo = (TagInfo) getIntent().getSerializableExtra("tag_info");
		mTitle = getIntent().getCharSequenceExtra("common_title");
		super.onCreate(savedInstanceState);

		// On failure the error is only printed and mPageCache stays null.
		try {
			mPageCache = new PageCache(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		mAllTagsView = findViewById(R.id.ll_all_tags);
		mAllTagsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the dimmed area around the grid closes the panel through the animated
				// path, ending as GONE.
				if (mAllTagsView.getVisibility() == View.VISIBLE)
					showTagsView(View.GONE);
			}
		});
		mBtnMore = findViewById(R.id.ll_btn_more);
		mBtnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTagsView(View.VISIBLE);
				setGridItemSelectedStatus();

			}
		});
		findViewById(R.id.ll_btn_up).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The up button and the back key hide the panel as INVISIBLE, while an outside tap
				// uses GONE; both run the same slide-out animation.
				showTagsView(View.INVISIBLE);
			}
		});
		mTagsGridView = (GridView) findViewById(R.id.gv_all_tags);
		mTagsAdapter = new TagsAdapter(this);
		mTagsGridView.setAdapter(mTagsAdapter);
		mTagsAdapter
				.setOnTagsItemClickListener(new OnTagsItemClickListener() {

					@Override
					public void onClick(View v, int position) {
						mAllTagsView.setVisibility(View.GONE);
						mIndicator.setCurrentItem(position);
					}
				});
		mTagsAdapter.setOnGetCurrentItemListener(new OnGetCurrentItemListener() {

			@Override
			public int getCurrentItem() {
				return mViewPager.getCurrentItem();
			}
		});
		// The loading view stays until the read task's onPostExecute either renders cached tags or
		// starts a request.
		showView(VIEW_TYPE_LOADING);
		new ReadCacheTask().execute();
		mPriceAll = findViewById(R.id.tv_price_all);
		// 设置选为全部价格
		mPriceAll.setSelected(true);
		mPriceAll.setOnClickListener(this);
		mPrice100 = findViewById(R.id.tv_price_0_100);
		mPrice100.setOnClickListener(this);
		mPrice200 = findViewById(R.id.tv_price_100_200);
		mPrice200.setOnClickListener(this);
		mPrice300 = findViewById(R.id.tv_price_200_300);
		mPrice300.setOnClickListener(this);
		mPriceOver300 = findViewById(R.id.tv_price_over_300);
		mPriceOver300.setOnClickListener(this);
		tv_only_by = findViewById(R.id.tv_only_by);
		tv_only_by.setOnClickListener(this);
		showCustomTitle("品牌页");
		// The filter toggle starts hidden but still routes its clicks to onClick below.
		findViewById(R.id.action_search_filter).setVisibility(View.GONE);
		findViewById(R.id.action_search_filter).setOnClickListener(this);
	}

	@Override
	protected View getDataView() {
		return mDataView;
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		// The loader is bound to the tags action; requestData supplies its request parameters
		// before each forceLoad.
		return new HttpAsyncLoader(this, HttpServiceWrapper
				.getServiceWrapper(this),
				HttpApi.ACTION_GET_TAGS);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity response) {
		// Response code 0 means success: the data is cast to ResGetTags, rendered with the
		// loader's refresh type and cached. Any other code shows the empty view, and clicking it
		// calls requestData(2).
		if (response.response_code == 0) {
			ResGetTags res = (ResGetTags) response.data;
			doUpdateView(res, response.refType);
			saveContentToDisk(res);
		} else {
			showView(VIEW_TYPE_EMPTY);
		}
	}

	protected void saveContentToDisk(ResGetTags res) {
		// A null or empty key skips the write. The entry is stored with duration 3600, and after
		// that isExpire reports it stale.
		String key = getKey();
		if (!TextUtils.isEmpty(key))
			mSaveCacheTask.execute(key, res, 3600, true);
	}

	protected void requestData(int refreType) {
		// Nothing happens while isLoading() is true. After a cache miss, checkExpire and
		// requestFinishImp each call this method one after the other.
		if (!isLoading()) {
			if (!Utils.isNetworkAvailable(this)) {
				showView(VIEW_TYPE_NONETWORK);
			} else {
				Loader<ResponseEntity> loader = getSupportLoaderManager()
						.getLoader(0);
				// Uses the loader with id 0. If there is no such loader or no category, no request
				// is made. The refresh type is passed through unchanged.
				if (loader != null && mCategory != null) {

					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
							HttpApi.ACTION_GET_TAGS,
							mCategory.getCat_id()),
							HttpApi.ACTION_GET_TAGS, refreType);
					loader.forceLoad();
				}
			}
		}
	}

	@Override
	protected void onEmptyViewClicked() {
		requestData(2);
	}

	protected void requestFinishImp(ResGetTags res) {
		// A null result means nothing was cached. Offline, the no-network view is shown; otherwise
		// the tags are requested. Cached tags are rendered with refresh type 1, while requests
		// here use 2.
		if (res == null) {
			if (!Utils.isNetworkAvailable(this)) {
				showView(VIEW_TYPE_NONETWORK);
			} else {
				requestData(2);
			}
		} else
			doUpdateView(res, 1);
	}

	private void doUpdateView(ResGetTags res, int refType) {
		List<TagInfo> list = res.getTagList();
		// A null or empty list shows the empty view and leaves the pager, indicator and grid as
		// they were.
		if (list == null || list.size() == 0) {
			showView(VIEW_TYPE_EMPTY);
			return;
		}
		showView(VIEW_TYPE_DATA);
		mAdapter.setData(list);
		mIndicator.setViewPager(mViewPager);

		// 解决ViewPager的侧滑事件与Fragment的滑动事件的冲突
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			// Holds the last scroll state reported, which onPageScrolled reads.
			int state = 0;

			@Override
			public void onPageScrollStateChanged(int arg0) {
				state = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Swipe-back is enabled only while the user drags on the first page with no
				// offset, for example position 0, offset 0.0 and 0 pixels. On any other page or
				// during a scroll it is disabled, so the pager's swipe is not taken for a back
				// gesture.
				if (state == ViewPager.SCROLL_STATE_DRAGGING && arg0 == 0 && arg1 == 0 && arg2 == 0)
					setSwipeBackEnable(true);
				else
					setSwipeBackEnable(false);
			}

			@Override
			public void onPageSelected(int arg0) {
				BrandDetailFragment fallFragment = mAdapter
						.getFragment(arg0);
				// Every newly selected page starts at price code 0. If the page has no fragment
				// yet, neither the fragment nor the buttons are reset.
				if (fallFragment != null) {
					fallFragment.setPriceFilter(0);
					// 选择新的物品分类后重设价格选择为全部
					setPriceFilterState(0);
				}
			}
		});
		// The grid adapter takes an ArrayList, so the list returned by getTagList must be one, or
		// this cast throws ClassCastException.
		mTagsAdapter.setDataSource((ArrayList<TagInfo>) list);
		if (mTagInfo != null) {
			int index = mAdapter.getItemPosition(mTagInfo);
			mViewPager.setCurrentItem(index);
		}
		// With a single tag the whole top bar, including the more button, is hidden.
		if (list.size() == 1) {
			mTabTagsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// While the tag panel is open, back closes it instead of leaving the activity.
		if (mAllTagsView.getVisibility() == View.VISIBLE)
			showTagsView(View.INVISIBLE);
		else
			super.onBackPressed();
	}

	/**
	 * Compares each visible grid child's index with the current page. For example, on page 2 child
	 * 2 gets the "on" background and text colour, and every other Button child gets the "off"
	 * ones.
	 */
	private void setGridItemSelectedStatus() {
		if (mTagsGridView != null) {
			int count = mTagsGridView.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					View child = mTagsGridView.getChildAt(i);
					if (child != null) {
						if (i == mViewPager.getCurrentItem()) {
							child.setSelected(true);
							if (child instanceof Button) {
								Button btn = (Button) child;
								btn.setBackgroundResource(R.drawable.bg_corners_tags_btn_on);
								btn.setTextColor(getResources().getColor(
										R.color.tags_text_on));
							}
						} else {
							child.setSelected(false);
							if (child instanceof Button) {
								Button btn = (Button) child;
								btn.setBackgroundResource(R.drawable.bg_corners_tags_btn_off);
								btn.setTextColor(getResources().getColor(
										R.color.tags_text_off));
							}
						}
					}
				}

			}
		}
	}

	private void showTagsView(final int visible) {
		switch (visible) {
		// Shows the panel at once with a dimmed background. The arrow turns 0 to 180 degrees over
		// 500 ms and keeps that pose (fillAfter), the grid slides in and the filter panel is
		// hidden.
		case View.VISIBLE:
			final Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_in_up);
			mAllTagsView.setVisibility(visible);
			mAllTagsView.setBackgroundColor(getResources().getColor(
					R.color.transparent_4d000000));
			final RotateAnimation rota = new RotateAnimation(0.0f, 180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rota.setDuration(500);
			rota.setFillAfter(true);
			findViewById(R.id.tv_btn_up).startAnimation(rota);
			mTagsGridView.startAnimation(anim);
			mFilterView.setVisibility(View.GONE);
			break;

		// The arrow turns 180 to 360 degrees over 300 ms. When it ends, the background is cleared
		// and the grid slides out, and only after the slide ends is the requested visibility
		// applied. Until then the panel still counts as VISIBLE.
		default:
			final Animation slideOutAnim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_out_up);
			final RotateAnimation rotateOut = new RotateAnimation(180.0f,
					360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateOut.setDuration(300);
			rotateOut.setFillAfter(true);
			findViewById(R.id.tv_btn_up).startAnimation(rotateOut);
			rotateOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAllTagsView.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					mTagsGridView.startAnimation(slideOutAnim);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			slideOutAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAllTagsView.setVisibility(visible);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch needs the current page's fragment; if there is none, the click is ignored,
		// filter toggle included.
		BrandDetailFragment fragment = mAdapter
				.getFragment(mViewPager.getCurrentItem());
		if (fragment == null)
			return;
		// Each price button sends its code from 0 to 5 to the fragment and highlights the same
		// code. These cases break to the last line, which closes the filter panel.
		switch (v.getId()) {
		case R.id.tv_price_all:
			fragment.setPriceFilter(0);
			setPriceFilterState(0);
			break;
		case R.id.tv_price_0_100:
			fragment.setPriceFilter(1);
			setPriceFilterState(1);
			break;
		case R.id.tv_price_100_200:
			fragment.setPriceFilter(2);
			setPriceFilterState(2);
			break;
		case R.id.tv_price_200_300:
			fragment.setPriceFilter(3);
			setPriceFilterState(3);
			break;
		case R.id.tv_price_over_300:
			fragment.setPriceFilter(4);
			setPriceFilterState(4);
			break;
		case R.id.tv_only_by:
			fragment.setPriceFilter(5);
			setPriceFilterState(5);
			break;

		case R.id.btn_free:
			// Opens a web page in WebViewActivity with title and URL extras and returns without
			// closing the filter panel.
			Intent i = new Intent(this, WebViewActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("common_title", "手机淘宝");
			i.putExtra("webview_url",
					"http://h5.m.taobao.com/try/my.html");
			startActivity(i);
			return;
		case R.id.action_search_filter:
			// GONE becomes VISIBLE and also closes the tag panel; VISIBLE becomes GONE; INVISIBLE
			// is left unchanged. The method returns before the final line.
			int visibility = mFilterView.getVisibility();
			fragment.hiddenZhixin();
			switch (visibility) {
			case View.GONE:
				mFilterView.setVisibility(View.VISIBLE);
				mAllTagsView.setVisibility(View.GONE);
				break;
			case View.VISIBLE:
				mFilterView.setVisibility(View.GONE);
				break;
			}
			return;
		}
		mFilterView.setVisibility(View.GONE);
	}

	/**
	 * Codes 0 to 5 select exactly one of the six buttons. Any other code clears the five price
	 * buttons but leaves tv_only_by as it was.
	 */
	private void setPriceFilterState(int type) {
		switch (type) {
		case 0:
			mPriceAll.setSelected(true);
			mPrice100.setSelected(false);
			mPrice200.setSelected(false);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(false);
			tv_only_by.setSelected(false);
			break;
		case 1:
			mPriceAll.setSelected(false);
			mPrice100.setSelected(true);
			mPrice200.setSelected(false);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(false);
			tv_only_by.setSelected(false);
			break;
		case 2:
			mPriceAll.setSelected(false);
			mPrice100.setSelected(false);
			mPrice200.setSelected(true);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(false);
			tv_only_by.setSelected(false);
			break;
		case 3:
			mPriceAll.setSelected(false);
			mPrice100.setSelected(false);
			mPrice200.setSelected(false);
			mPrice300.setSelected(true);
			mPriceOver300.setSelected(false);
			tv_only_by.setSelected(false);
			break;
		case 4:
			mPriceAll.setSelected(false);
			mPrice100.setSelected(false);
			mPrice200.setSelected(false);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(true);
			tv_only_by.setSelected(false);
			break;
		case 5:
			tv_only_by.setSelected(true);
			mPriceAll.setSelected(false);
			mPrice100.setSelected(false);
			mPrice200.setSelected(false);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(false);
			break;
		default:
			mPriceAll.setSelected(false);
			mPrice100.setSelected(false);
			mPrice200.setSelected(false);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(false);
			break;
		}
	}

	/**
	 * Expects the parameters in order as a String key, a ResGetTags and an Integer duration; any
	 * later elements are ignored.
	 */
	private class SaveCacheTask extends BackgroundTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			String key = (String) params[0];
			ResGetTags res = (ResGetTags) params[1];
			int duration = (Integer) params[2];
			if (mPageCache != null) {
				mPageCache.setObject(key, res, duration);
			}
			return null;

		}

	}

	/**
	 * Reads the cached tags on a background thread. onPostExecute then checks expiry and either
	 * renders the cached copy or falls back to the network.
	 */
	private class ReadCacheTask extends BackgroundTask<Void, Void, ResGetTags> {

		@Override
		protected ResGetTags doInBackground(Void... params) {
			ResGetTags list = null;
			if (mPageCache != null) {
				list = mPageCache
						.getObject(getKey(), ResGetTags.class);
			}
			return list;
		}

		@Override
		protected void onPostExecute(ResGetTags cacheList) {
			// Expiry is checked before rendering, so a stale but present entry is still shown
			// while its fresh request runs.
			checkExpire();
			requestFinishImp(cacheList);
			super.onPostExecute(cacheList);
		}
	}

}
