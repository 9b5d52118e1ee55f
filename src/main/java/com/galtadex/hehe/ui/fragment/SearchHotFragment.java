/*
 * Shows hot search keywords in a grid and the user's past search keys in a list, and passes the
 * keyword of a tapped cell or row to the listener given at construction. The grid is filled by one
 * HTTP request made through the loader under id 0. doAsyncLoadFinished hands the keywords to
 * requestFinish, which appends them and then gives the adapter the grid's column count so it can
 * choose cell backgrounds. The history list reads from the shared Session. The fragment observes
 * Session while its view exists, so clearing or adding a search key hides or refills the history
 * panel.
 */
package com.galtadex.hehe.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.ObserverInfo;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.fragment.AbsDataLoadFragment;
import com.mobile.api.network.model.ResGetSearchHot;
import com.galtadex.hehe.Constants;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchHotFragment extends AbsDataLoadFragment implements Observer {
	Handler mHandler = new Handler();
	private GridView mGridView;
	private SearchHotAdapter mAdapterHot;
	/**
	 * Receives the keyword of a tapped grid cell or history row; it is null when the no-argument
	 * constructor is used, and then taps do nothing.
	 */
	private com.galtadex.hehe.adapter.SearchHotAdapter.OnItemClickListener mItemClickListener;
	private View mViewHistory;
	private ArrayAdapter<String> mAdapterHistory;
	private ListView mListView;
	/**
	 * Footer row of the history list that asks Session to clear the stored search keys.
	 */
	View mTvClearHistory;
	Session mSession;

	/**
	 * Grid adapter that picks a cell background according to the item's row and column.
	 */
	private class SearchHotAdapter extends ArrayAdapter<String> {

		/**
		 * Held as a double so setNumColums can divide without integer truncation before rounding
		 * up; getView casts it back to int and compares columns against it.
		 */
		double mNumColums = 4;
		/**
		 * Zero until setNumColums runs, and while it is zero getView keeps the default background.
		 */
		int mNumRows;

		public SearchHotAdapter(Context context, int resource) {
			super(context, resource);
		}

		/**
		 * Picks a drawable from the cell's 1-based row and column. The first row gets top edges,
		 * row mNumRows gets bottom edges, column 1 gets left edges and column mNumColums gets
		 * right edges. The _inv variants fall on cells whose row plus column is odd, which gives a
		 * checkerboard. For example, with 10 items and 4 columns (3 rows), position 9 is row 3,
		 * column 2, so it gets bg_search_hot_item_bottom_normal_inv.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			if (mNumColums == 0 || mNumRows == 0) {
				return v;
			}
			int row = position / (int) mNumColums + 1;
			int colum = position % (int) mNumColums + 1;
			if (row == 1) {
				if (colum == 1) {
					v.setBackgroundResource(R.drawable.bg_search_hot_item_left_top);
				} else {
					if (colum == mNumColums) {
						if (colum % 2 == 0) {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_right_top_inv);
						} else {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_right_top);
						}
					} else {
						if (colum % 2 == 0) {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_top_normal_inv);
						} else {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_top_normal);
						}
					}
				}
			} else {
				// Even and odd rows swap which column parity takes the _inv drawable, so adjacent
				// rows stay out of step.
				if (row == mNumRows) {
					if (row % 2 == 0) {
						if (colum == 1) {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_left_bottom_inv);
						} else {
							if (colum == mNumColums) {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_bottom);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_bottom_inv);
								}
							} else {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_bottom_normal);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_bottom_normal_inv);
								}

							}
						}
					} else {
						if (colum == 1) {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_left_bottom);
						} else {
							if (colum == mNumColums) {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_bottom_inv);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_bottom);
								}
							} else {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_bottom_normal_inv);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_bottom_normal);
								}
							}
						}
					}
				} else {
					if (row % 2 == 0) {
						if (colum == 1) {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_left_normal_inv);
						} else {
							if (colum == mNumColums) {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_normal);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_normal_inv);
								}
							} else {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_normal);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_normal_inv);
								}
							}
						}
					} else {
						if (colum == 1) {
							v.setBackgroundResource(R.drawable.bg_search_hot_item_left_normal);
						} else {
							if (colum == mNumColums) {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_normal_inv);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_right_normal);
								}
							} else {
								if (colum % 2 == 0) {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_normal_inv);
								} else {
									v.setBackgroundResource(R.drawable.bg_search_hot_item_normal);
								}
							}
						}
					}
				}
			}
			return v;
		}

		/**
		 * Must run after items are added, because the row count comes from the current count: 10
		 * items over 4 columns gives ceil(2.5) = 3 rows.
		 */
		public void setNumColums(double colums) {
			mNumColums = colums;
			mNumRows = (int) Math.ceil(this.getCount() / mNumColums);
		}
	}

	/**
	 * The system uses this constructor when it recreates the fragment, so the click listener is
	 * then null.
	 */
	public SearchHotFragment() {

	}

	@SuppressLint("ValidFragment")
	public SearchHotFragment(com.galtadex.hehe.adapter.SearchHotAdapter.OnItemClickListener mItemClickListener) {
		super();
		this.mItemClickListener = mItemClickListener;
	}

	public static SearchHotFragment newInstance(int type,
			com.galtadex.hehe.adapter.SearchHotAdapter.OnItemClickListener mItemClickListener) {
		return new SearchHotFragment(mItemClickListener);
	}

	/**
	 * Registers with Session before building views; onDestroyView removes the same registration,
	 * so each view lifetime holds exactly one subscription.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSession = Session.get(getActivity());
		mSession.addObserver(this);
		View view = inflater.inflate(R.layout.fragment_search_hot, null);
		super.onCreateView(inflater, container, savedInstanceState);

		mGridView = (GridView) view.findViewById(R.id.gv_search_hot);

		mAdapterHot = new SearchHotAdapter(getActivity(), R.layout.search_hot_item);
		mGridView.setAdapter(mAdapterHot);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.onClick(mAdapterHot.getItem(position));

				}
			}
		});

		// Starts the hot-keyword request while the view is still being built; the grid stays empty
		// until doAsyncLoadFinished delivers data.
		requestData(1);

		mViewHistory = view.findViewById(R.id.rl_search);
		mListView = (ListView) view.findViewById(R.id.lv_search_history);

		List<String> _historys = mSession.getHistorySearchKey();

		mAdapterHistory = new ArrayAdapter<String>(getActivity(), R.layout.search_history_item);
		// A null or empty history hides the whole history panel, and it is shown again only when
		// Session reports an insert.
		if (_historys == null || _historys.size() < 1) {
			mViewHistory.setVisibility(View.GONE);
		} else {
			mViewHistory.setVisibility(View.VISIBLE);
			mAdapterHistory.addAll(_historys);
		}
		// footer button that clears the search history
		mTvClearHistory = inflater.inflate(R.layout.search_hot_history_button, null);
		// Footer height is 76 dp converted to pixels for the current screen density.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				UiUtils.dip2px(getActivity(), 76));
		mTvClearHistory.setLayoutParams(params);
		// The footer is added before setAdapter and marked not selectable, so item clicks never
		// report it and row positions match adapter indexes.
		mListView.addFooterView(mTvClearHistory, null, false);
		mListView.setAdapter(mAdapterHistory);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.onClick(mAdapterHistory.getItem(position));
				}
			}
		});
		mTvClearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only asks Session to clear; the panel is hidden later, when Session notifies
				// OBSERVER_SEARCH_HISTORY_DELETEALL_COMPLETE to update.
				if (mSession != null) {
					mSession.cleanSearchKey();
				}
			}
		});
		return view;
	}

	/**
	 * Does nothing while the fragment is detached or when no loader is registered under id 0.
	 * Otherwise it reconfigures that loader for the hot-search action with arguments 0 and 100 and
	 * forces a new load.
	 */
	protected void requestData(int refreType) {
		if (isAdded()) {
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_SEARCH_HOT, 0, 100), HttpApi.ACTION_SEARCH_HOT, refreType);
				loader.forceLoad();
			}
		}
	}

	@Override
	public void onDestroyView() {
		mSession.deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	protected View getDataView() {
		return null;
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_SEARCH_HOT);
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader, ResponseEntity response) {
		// A response_code of 0 is success; any other code passes null, so requestFinish leaves the
		// grid unchanged.
		if (response.response_code == 0) {
			ResGetSearchHot res = (ResGetSearchHot) response.data;
			requestFinish(1, res.getHots(), false, true);
		} else {
			requestFinish(1, null, false, true);
		}
	}

	/**
	 * Returns early if onCreateView has not built the adapter yet. Non-empty data is appended, and
	 * the rows are recomputed from the new total and the grid's current column count.
	 */
	protected void requestFinish(int refresh, List<String> data, boolean hasMore, boolean replace) {
		if (mAdapterHot == null) {
			return;
		}
		if (data != null && data.size() >= 1) {
			mAdapterHot.addAll(data);
			mAdapterHot.setNumColums(mGridView.getNumColumns());
		}
	}

	/**
	 * Runs on Session notifications; data is cast to ObserverInfo, and codes other than the two
	 * history events are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			ObserverInfo obs = (ObserverInfo) data;
			switch (obs.code) {
			case Constants.OBSERVER_SEARCH_HISTORY_DELETEALL_COMPLETE:
				// Only hides the panel; the adapter keeps its old rows until the next insert
				// rebuilds them.
				mViewHistory.setVisibility(View.GONE);
				break;
			case Constants.OBSERVER_SEARCH_HISTORY_INSERT_COMPLETE:
				// Rebuilds the list from Session instead of appending, so its rows match the
				// stored history exactly.
				mAdapterHistory.clear();
				mAdapterHistory.addAll(mSession.getHistorySearchKey());
				mViewHistory.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}
}
