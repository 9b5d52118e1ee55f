/*
 * Shows one category's goods as swipeable tabs, one tab per tag, with a grid overlay for jumping
 * to a tag and a price filter panel that acts on the current tab. onCreate takes the category from
 * the intent, builds a cache key from its id, and starts ReadCacheTask. When that read finishes,
 * checkExpire may request fresh tags and requestFinishImp either shows the cached tags or requests
 * them. A network result arrives in doAsyncLoadFinished, which fills the pager and then saves the
 * result through SaveCacheTask. The pager, tab indicator and tag grid all share the same tag list
 * and the pager's current index.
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
import com.galtadex.hehe.adapter.TabPagerAdapter;
import com.galtadex.hehe.adapter.TagsAdapter;
import com.galtadex.hehe.adapter.TagsAdapter.OnGetCurrentItemListener;
import com.galtadex.hehe.adapter.TagsAdapter.OnTagsItemClickListener;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.base.AbsLoadDataFragmentActivity;
import com.galtadex.hehe.ui.fragment.WaterFallFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * requestData reuses loader 0 from the support loader manager and does nothing when that loader
 * does not exist yet.
 */
public class GoodsActivity extends AbsLoadDataFragmentActivity implements
		OnClickListener {
	static final String TAG = GoodsActivity.class.getSimpleName();
	ViewPager mViewPager;
	TabPageIndicator mIndicator;
	View mAllTagsView;
	View mTabTagsView;
	View mBtnMore;
	GridView mTagsGridView;
	View mFilterView;
	TagsAdapter mTagsAdapter;
	CategoryInfo mCategory;
	View mDataView;
	TabPagerAdapter mAdapter;
	/**
	 * Built as "product_tags_" plus the category id, so id 12 gives "product_tags_12". The cache
	 * read, the expiry check and the save all use this one key.
	 */
	private String mCacheKey;
	/**
	 * Stays null when the PageCache constructor throws SQLException, so every use checks for null
	 * first.
	 */
	private PageCache mPageCache;
	/**
	 * A single task instance is created with the activity and used by saveContentToDisk.
	 */
	protected SaveCacheTask mSaveCacheTask = new SaveCacheTask();
	/**
	 * Optional tag from the intent; doUpdateView selects its tab once the tags are loaded.
	 */
	TagInfo mTagInfo;
	CharSequence mTitle;
	/**
	 * Price filter views that setPriceFilterState toggles by index: 0 all, 1 to 4 the price bands
	 * in order, and 5 tv_only_by.
	 */
	View mPriceAll;
	View mPrice100;
	View mPrice200;
	View mPrice300;
	View mPriceOver300;
	View tv_only_by;

	private void checkExpire() {
		if (isExpire()) {
			// Every network request here passes refresh type 2; cached data is shown with type 1
			// instead.
			requestData(2);
		}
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
			public void onClick(View v) {
				mFilterView.setVisibility(View.GONE);
			}
		});
		mDataView = findViewById(R.id.ll_data_view);
		mViewPager = (ViewPager) findViewById(R.id.category_pager);
		mCategory = (CategoryInfo) getIntent().getSerializableExtra(
				"category_info");
		if (mCategory == null) {
			// Activity requires super.onCreate even when finishing at once, or the framework
			// throws.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mCategory);
		mViewPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) findViewById(R.id.category_indicator);
		mTabTagsView = findViewById(R.id.rl_top_bar);
		mCacheKey = "product_tags_" + mCategory.getCat_id();
		mTagInfo = (TagInfo) getIntent().getSerializableExtra(
				"tag_info");
		mTitle = getIntent().getCharSequenceExtra(
				"common_title");
		// Runs after mDataView and mCacheKey are set, so getDataView and getKey already return
		// usable values if the base class calls them.
		super.onCreate(savedInstanceState);
		// If this fails, mPageCache stays null and isExpire is always true, so the tags are
		// fetched from the network on every start.
		try {
			mPageCache = new PageCache(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mAllTagsView = findViewById(R.id.ll_all_tags);
		mAllTagsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE falls into the default branch of showTagsView, so the overlay animates out
				// before it disappears.
				if (mAllTagsView.getVisibility() == View.VISIBLE) {
					showTagsView(View.GONE);
				}
			}
		});
		mBtnMore = findViewById(R.id.ll_btn_more);
		mBtnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTagsView(View.VISIBLE);
				// Runs after the overlay is shown so the current tab's button is highlighted among
				// the grid's children.
				setGridItemSelectedStatus();
			}
		});
		findViewById(R.id.ll_btn_up).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
						// A tag pick hides the overlay at once, with no slide-out, and the
						// indicator then moves the pager.
						mAllTagsView.setVisibility(View.GONE);
						mIndicator.setCurrentItem(position);
					}
				});
		mTagsAdapter
				.setOnGetCurrentItemListener(new OnGetCurrentItemListener() {

					@Override
					public int getCurrentItem() {
						// Lets the adapter compare each tag with the pager's current index when it
						// highlights a tag.
						return mViewPager.getCurrentItem();
					}
				});
		// The loading view stays until ReadCacheTask's onPostExecute shows data, an empty view or
		// the no-network view.
		showView(VIEW_TYPE_LOADING);
		new ReadCacheTask().execute();

		mPriceAll = findViewById(R.id.tv_price_all);
		// Starts with "all" selected, which matches price filter 0 on a fresh fragment.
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

		// A title from the intent wins over the category name; with neither, no custom title is
		// set.
		if (!TextUtils.isEmpty(mTitle)) {
			showCustomTitle(mTitle.toString());
		} else if (mCategory != null && !TextUtils.isEmpty(mCategory.getName())) {
			showCustomTitle(mCategory.getName());
		}

		// For one fixed category name, the free button is shown and the search filter button is
		// hidden.
		if (mCategory != null && !TextUtils.isEmpty(mCategory.getName())
				&& "免费试吃".equals(mCategory.getName())) {
			View v = findViewById(R.id.btn_free);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			findViewById(R.id.action_search_filter).setVisibility(View.GONE);
		}
		findViewById(R.id.action_search_filter).setOnClickListener(this);
	}

	@Override
	protected View getDataView() {
		return mDataView;
	}

	/**
	 * The loader only knows the tags action here; requestData gives it the request parameters
	 * before each load.
	 */
	protected HttpAsyncLoader getHttpAsyncLoader(Context ctx) {
		return new HttpAsyncLoader(this,
				HttpServiceWrapper.getServiceWrapper(this),
				HttpApi.ACTION_GET_TAGS);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity data) {
		// A response_code of 0 means success. The view is updated first, then the same result is
		// cached.
		if (data.response_code == 0) {
			ResGetTags res = (ResGetTags) data.data;
			doUpdateView(res, data.refType);
			saveContentToDisk(res);
		} else {
			showView(VIEW_TYPE_EMPTY);
		}
	}

	protected void saveContentToDisk(ResGetTags res) {
		String key = getKey();
		if (!TextUtils.isEmpty(key)) {
			// Key, result and duration 3600 reach SaveCacheTask's Object varargs as items 0, 1 and
			// 2, so the order and types must match its casts.
			mSaveCacheTask.execute(key, res, 3600, true);
		}
	}

	protected void requestData(int refreType) {
		// While a load runs, later calls are ignored, so a cache miss that triggers both
		// checkExpire and requestFinishImp still starts only one load.
		if (!isLoading()) {
			if (!Utils.isNetworkAvailable(this)) {
				showView(VIEW_TYPE_NONETWORK);
			} else {
				Loader<ResponseEntity> loader = getSupportLoaderManager()
						.getLoader(0);
				if (loader != null && mCategory != null) {
					((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
							HttpApi.ACTION_GET_TAGS,
							Long.valueOf(mCategory.getCat_id())),
							HttpApi.ACTION_GET_TAGS, refreType);
					// forceLoad is needed because init only stores the parameters and does not
					// start the request.
					loader.forceLoad();
				}
			}
		}
	}

	protected void onEmptyViewClicked() {
		requestData(2);
	}

	protected void requestFinishImp(ResGetTags res) {
		// A cache miss leads to a network request, or to the no-network view when offline; a hit
		// is shown with refresh type 1.
		if (res == null) {
			if (!Utils.isNetworkAvailable(this)) {
				showView(VIEW_TYPE_NONETWORK);
			} else {
				requestData(2);
			}
		} else {
			doUpdateView(res, 1);
		}
	}

	private void doUpdateView(ResGetTags res, int refType) {
		List<TagInfo> list = res.getTagList();
		if (list != null && list.size() != 0) {
			showView(VIEW_TYPE_DATA);
			mAdapter.setData(list);
			// The indicator is bound after the adapter has its data so it builds one tab per tag.
			mIndicator.setViewPager(mViewPager);
			mIndicator
					.setOnPageChangeListener(new OnPageChangeListener() {
						// Holds the last scroll state for onPageScrolled to read.
						int state = 0;

						@Override
						public void onPageScrollStateChanged(int state) {
							this.state = state;
						}

						// swipe-back is only allowed while dragging at the very first page
						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
							if (state == ViewPager.SCROLL_STATE_DRAGGING && position == 0
									&& positionOffset == 0
									&& positionOffsetPixels == 0) {
								// Any other case, settling or idle included, turns swipe-back off.
								setSwipeBackEnable(true);
							} else {
								setSwipeBackEnable(false);
							}
						}

						@Override
						public void onPageSelected(int position) {
							WaterFallFragment fallFragment = mAdapter
									.getFragment(position);
							// Switching pages resets the new page's filter and the buttons to
							// "all"; if that fragment is not created yet, the buttons keep their
							// old state.
							if (fallFragment != null) {
								fallFragment.setPriceFilter(0);
								setPriceFilterState(0);
							}
						}
					});
			// getTagList must return an ArrayList, or this cast throws ClassCastException.
			mTagsAdapter.setDataSource((ArrayList<TagInfo>) list);
			if (mTagInfo != null) {
				int index = mAdapter.getItemPosition(mTagInfo);
				mViewPager.setCurrentItem(index);
			}
			// With a single tag the tab bar is hidden, since there is nothing to switch to.
			if (list.size() == 1) {
				mTabTagsView.setVisibility(View.GONE);
			}
		} else {
			showView(VIEW_TYPE_EMPTY);
		}
	}

	public void onBackPressed() {
		// Back first closes an open tag overlay and only leaves the activity when the overlay is
		// not visible.
		if (mAllTagsView.getVisibility() == View.VISIBLE) {
			showTagsView(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	private void setGridItemSelectedStatus() {
		if (mTagsGridView != null) {
			int count = mTagsGridView.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					View child = mTagsGridView.getChildAt(i);
					if (child != null) {
						// Child i is compared with the pager index, so highlighting matches tag i
						// only while the grid's children start at its first item.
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

	/**
	 * VISIBLE shows the overlay at once, turns the arrow 0 to 180 degrees over 500 ms, slides the
	 * grid in and closes the filter panel. Any other value turns the arrow 180 to 360 over 300 ms,
	 * then clears the dim background and slides the grid out. Only after that slide ends does the
	 * overlay take the requested visibility.
	 */
	private void showTagsView(final int visible) {
		final Animation animOut;
		switch (visible) {
		case View.VISIBLE:
			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_in_up);
			mAllTagsView.setVisibility(visible);
			mAllTagsView.setBackgroundColor(getResources().getColor(
					R.color.transparent_4d000000));
			RotateAnimation rota = new RotateAnimation(0, 180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rota.setDuration(500);
			// fillAfter keeps the arrow turned after the animation ends, so the next animation
			// starts from 180.
			rota.setFillAfter(true);
			findViewById(R.id.tv_btn_up).startAnimation(rota);
			mTagsGridView.startAnimation(anim);
			mFilterView.setVisibility(View.GONE);
			break;

		case View.INVISIBLE:
		default:
			animOut = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_out_up);
			RotateAnimation rotaOut = new RotateAnimation(180, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotaOut.setDuration(300);
			rotaOut.setFillAfter(true);
			findViewById(R.id.tv_btn_up).startAnimation(rotaOut);
			rotaOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAllTagsView.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					// The grid slides out only after the arrow finishes, so the two animations run
					// one after the other.
					mTagsGridView.startAnimation(animOut);
				}
			});
			animOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The final parameter is captured here, so INVISIBLE and GONE both animate
					// alike but leave different layout states.
					mAllTagsView.setVisibility(visible);
				}
			});
			break;
		}
	}

	private class SaveCacheTask extends BackgroundTask<Object, Void, Void> {
		protected Void doInBackground(Object... items) {
			String key = (String) items[0];
			ResGetTags res = (ResGetTags) items[1];
			int duration = (Integer) items[2];
			if (mPageCache != null) {
				// The duration is unboxed from an Integer; passing any other type makes the cast
				// throw.
				mPageCache.setObject(key, res, duration);
			}
			return null;
		}
	}

	private class ReadCacheTask extends
			BackgroundTask<Void, Void, ResGetTags> {
		@Override
		protected ResGetTags doInBackground(Void... params) {
			// Returns null both when there is no cache and when the key has no stored entry.
			return mPageCache != null ? mPageCache.getObject(getKey(), ResGetTags.class) : null;
		}

		@Override
		protected void onPostExecute(ResGetTags res) {
			// The expiry check runs before the cached data is handled, so stale data is still
			// shown while fresh tags load.
			checkExpire();
			requestFinishImp(res);
			super.onPostExecute(res);
		}
	}

	@Override
	public void onClick(View v) {
		WaterFallFragment fragment = mAdapter.getFragment(mViewPager
				.getCurrentItem());
		// With no fragment for the current page, every click is ignored, including the filter
		// toggle and the free button.
		if (fragment != null) {
			switch (v.getId()) {
			case R.id.tv_price_all:
				fragment.setPriceFilter(0);
				setPriceFilterState(0);
				break;
			case R.id.action_search_filter:
				// The filter button toggles the panel and returns early so the panel is not hidden
				// again below.
				int visibility = mFilterView.getVisibility();
				fragment.hiddenZhixin();
				switch (visibility) {
				case View.GONE:
					mFilterView.setVisibility(View.VISIBLE);
					// Opening the filter panel hides the tag overlay without animation.
					mAllTagsView.setVisibility(View.GONE);
					break;
				case View.VISIBLE:
					mFilterView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				return;
			case R.id.btn_free:
				Intent i = new Intent(this, WebViewActivity.class);
				// Opens the web view with a fixed title and address, started in a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("common_title", "手机淘宝");
				i.putExtra("webview_url",
						"http://h5.m.taobao.com/try/my.html");
				startActivity(i);
				return;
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
			default:
				break;
			}
			// Reached after a price choice, which closes the panel.
			mFilterView.setVisibility(View.GONE);
		}
	}

	/**
	 * Cases 0 to 5 select exactly one view, using the same indices that are passed to the
	 * fragment's setPriceFilter.
	 */
	private void setPriceFilterState(int index) {
		switch (index) {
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
}
