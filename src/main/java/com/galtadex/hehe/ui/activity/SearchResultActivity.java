/*
 * Result screen for the query passed in "query_string", split across two tabs driven by a radio
 * group. The rb_category tab shows a waterfall result fragment and the rb_subject tab a list
 * fragment. switchFragment adds each fragment on first use under a tag built from a fixed prefix
 * plus the tab id, and later only hides and shows it. Both fragments therefore keep their state,
 * and onCreate can find them again by tag. A price filter panel, opened by the filter button or
 * menu item, sends an index to the result fragment, marks that option selected, refreshes the
 * results and closes the panel.
 */
package com.galtadex.hehe.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ui.sdk.control.DataViewConverterFactory;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.ui.activity.base.TitleBaseFragmentActivity;
import com.galtadex.hehe.ui.fragment.SearchResultFragment;
import com.galtadex.hehe.ui.fragment.SubjectSearchFragment;

public class SearchResultActivity extends TitleBaseFragmentActivity implements View.OnClickListener {
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// As on the search screen, the layout is set before the base class's onCreate runs.
		setContentView(R.layout.activity_search_result);
		super.onCreate(savedInstanceState);
		mFilterView = findViewById(R.id.ll_search_result_filter);
		mFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the panel itself, outside any option, closes it.
				mFilterView.setVisibility(View.GONE);
			}
		});
		mSession = Session.get(getApplicationContext());
		// The query also becomes the screen title.
		String query = getIntent().getCharSequenceExtra("query_string").toString();
		((TextView) findViewById(R.id.tv_title)).setText(query);
		// Both fragments share this one Bundle: hasBanner set to true and the query under
		// "search_key_word".
		Bundle args = new Bundle();
		args.putBoolean("hasBanner", true);
		args.putCharSequence("search_key_word", query);
		// A recreated screen gets its fragments back from the manager, under the tags switchFragment gives them.
		albumFragment = (SubjectSearchFragment) getSupportFragmentManager().findFragmentByTag("2131493066" + R.id.rb_subject);
		// A new fragment is built only when the manager holds none under that tag.
		if (albumFragment == null) {
			albumFragment = SubjectSearchFragment.newInstance(DataViewConverterFactory.TYPE_LIST);
			albumFragment.setArguments(args);
		}
		mSearchResultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("2131493066" + R.id.rb_category);
		if (mSearchResultFragment == null) {
			mSearchResultFragment = SearchResultFragment.newInstance(DataViewConverterFactory.TYPE_WATERFALL);
			mSearchResultFragment.setArguments(args);
		}
		mPriceAll = findViewById(R.id.tv_price_all);
		// "All" starts selected, which matches filter index 0.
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
		// The filter button goes through onClick like the price options, but it only toggles the
		// panel.
		findViewById(R.id.action_search_filter).setOnClickListener(this);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.title_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Passing checkedId lets switchFragment pick the tag and the filter button's
				// visibility for the target tab.
				if (checkedId == R.id.rb_category) {
					switchFragment(albumFragment, mSearchResultFragment, checkedId);
				} else if (checkedId == R.id.rb_subject) {
					switchFragment(mSearchResultFragment, albumFragment, checkedId);
				}
			}
		});
		// The first call has no fragment to hide; it shows the result fragment as the rb_category
		// tab.
		switchFragment(null, mSearchResultFragment, R.id.rb_category);
	}
	
	private void switchFragment(Fragment from, Fragment to, int toId) {
		// When source and target are the same, or the target is null, nothing changes, not even
		// the filter button.
		if (from != to && to != null) {
			FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
			// A fragment already added is only shown, with the previous one hidden when there is
			// one.
			if (to.isAdded()) {
				if (from == null) {
					fts.show(to).commit();
				} else {
					fts.hide(from).show(to).commit();
				}
			} else {
				if (from != null) {
					// The tag is the prefix followed by the decimal tab id, the same string
					// onCreate looks up after recreation.
					fts.add(R.id.ll_search_result_fragment, to, "2131493066" + toId).hide(from).show(to).commit();
				} else {
					fts.add(R.id.ll_search_result_fragment, to, "2131493066" + toId).show(to).commit();
				}
			}
			// The price filter only reaches the result fragment, so the button is hidden on the
			// subject tab.
			if (toId == R.id.rb_subject) {
				findViewById(R.id.action_search_filter).setVisibility(View.GONE);
			} else {
				findViewById(R.id.action_search_filter).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_result_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case  R.id.action_search_filter:
			// This toggles between VISIBLE and GONE; a panel that is INVISIBLE is left as it is.
			int visibility = mFilterView.getVisibility();
			switch (visibility) {
			case View.VISIBLE:
				mFilterView.setVisibility(View.GONE);
				break;
			case View.GONE:
				mFilterView.setVisibility(View.VISIBLE);
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// It returns early, so toggling the panel neither refreshes the results nor forces the
		// panel shut.
		case R.id.action_search_filter:
			int visibility = mFilterView.getVisibility();
			switch (visibility) {
			case View.VISIBLE:
				mFilterView.setVisibility(View.GONE);
				break;
			case View.GONE:
				mFilterView.setVisibility(View.VISIBLE);
				break;
			}
			return;
		case R.id.tv_price_all:
			// Each option passes its index (0 all, 1 up to 100, 2 100–200, 3 200–300, 4 over 300,
			// 5 tv_only_by) to the fragment and mirrors it with setPriceFilterState.
			mSearchResultFragment.setPriceFilter(0);
			setPriceFilterState(0);
			break;
		case R.id.tv_price_0_100:
			mSearchResultFragment.setPriceFilter(1);
			setPriceFilterState(1);
			break;
		case R.id.tv_price_100_200:
			mSearchResultFragment.setPriceFilter(2);
			setPriceFilterState(2);
			break;
		case R.id.tv_price_200_300:
			mSearchResultFragment.setPriceFilter(3);
			setPriceFilterState(3);
			break;
		case R.id.tv_price_over_300:
			mSearchResultFragment.setPriceFilter(4);
			setPriceFilterState(4);
			break;
		case R.id.tv_only_by:
			mSearchResultFragment.setPriceFilter(5);
			setPriceFilterState(5);
			break;
		default:
			break;
		}
		// Every click except the filter button, including unknown ids, ends here: the results
		// reload with the current filter and the panel closes.
		if (mSearchResultFragment != null) {
			mSearchResultFragment.callRefresh();
		}
		mFilterView.setVisibility(View.GONE);
	}
	
	/**
	 * 价格范围筛选(0全部1 0～100元，2 100-200元，3 200-300元，4 300元以上，5 tv_only_by)
	 */
	private void setPriceFilterState(int index) {
		// For indexes 0–5 exactly one option is left selected. For any other index the five price
		// views are cleared and tv_only_by keeps its state.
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
			mPriceAll.setSelected(false);
			mPrice100.setSelected(false);
			mPrice200.setSelected(false);
			mPrice300.setSelected(false);
			mPriceOver300.setSelected(false);
			tv_only_by.setSelected(true);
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
	
	/* Fragments Area */
	SubjectSearchFragment albumFragment;
	/**
	 * This is the fragment that receives setPriceFilter and callRefresh.
	 */
	SearchResultFragment mSearchResultFragment;
	/* Search Filter Area */
	View mPriceAll, mPrice100, mPrice200, mPrice300, mPriceOver300, tv_only_by;
	/**
	 * The filter panel, which is opened and closed only by changing its visibility.
	 */
	View mFilterView;
	Session mSession;
}
