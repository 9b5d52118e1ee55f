/*
 * Shows a list of categories fetched from the network. Each category heads its own sub-entries,
 * and a side letter bar jumps through the list. doAsyncLoadFinished passes a successful response
 * to inflateData. inflateData flattens the categories into header rows and sub rows for
 * BrandAdapter and records, in letters, the row of each header's first character. getView rewrites
 * letters as headers are bound, and getPositionForSection reads it. onCreateView must run initView
 * once before any data arrives, since initView creates the adapter, the side bar and the floating
 * letter hint that the later steps use.
 */
package com.galtadex.hehe.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.fragment.AbsDataLoadFragment;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetCategories;
import com.galtadex.hehe.R;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.BrandDetailActivity;
import com.galtadex.hehe.ui.activity.GoodsActivity;
import com.galtadex.hehe.ui.common.Utils;
import com.galtadex.hehe.ui.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends AbsDataLoadFragment {
	ListView lv;
	BrandAdapter mAdapter;
	View mView;
	TextView mDialogText;
	WindowManager mWindowManager;
	/**
	 * The flattened rows handed to the adapter. It stays null until the first successful load, and
	 * onStart uses that to decide whether to request.
	 */
	List<CategoryInfo> brRes;
	/**
	 * Maps the first character of a header's name to that header's row in the flattened list.
	 */
	SparseIntArray letters;
	SideBar sideBar;
	FrameLayout rl_root;
	RelativeLayout rl_brd;

	/**
	 * Runs only from onCreateView after mView is set. Before then, findViewById returns null.
	 */
	protected void initView() {
		rl_root = (FrameLayout) findViewById(R.id.rl_root);
		setContainer(rl_root);
		lv = (ListView) findViewById(R.id.lv);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		rl_brd = (RelativeLayout) findViewById(R.id.rl_brd);
		mAdapter = new BrandAdapter(getActivity());
		lv.setAdapter(mAdapter);
		// Inflated without a parent so that it can be added straight to the window rather than to
		// the fragment's layout.
		mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.brand_position, null, false);
		mWindowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		mDialogText.setVisibility(View.INVISIBLE);
		// 字母提示框以悬浮窗的形式显示
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(UiUtils
				.dip2px(getActivity(), 60), UiUtils.dip2px(getActivity(), 60),
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		// The hint now lives in the window, outside the fragment's views, and stays there until
		// onDestroy removes it.
		mWindowManager.addView(mDialogText, lp);

		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setVisibility(View.VISIBLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
			}
		});
		// 侧边字母栏关联列表和提示框
		sideBar.setListView(lv);
		sideBar.setTextView(mDialogText);
	}

	/**
	 * Searches the retained root view, and gives null before onCreateView inflates it or after
	 * onDestroy clears it.
	 */
	private View findViewById(int id) {
		return mView == null ? null : mView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView survives onDestroyView, so a recreated view reuses it and initView runs only once.
		// This also means the letter hint is added to the window only once.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_brand, container, false);
			initView();
		}
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	/**
	 * Flattens the response. Each category with a non-empty sub list adds itself, then its subs.
	 * For A with two subs and B with one, the list is [A, a1, a2, B, b1] and letters maps 'A' to 0
	 * and 'B' to 3. Categories with a null or empty sub list add nothing.
	 */
	public void inflateData(ResGetCategories res) {
		letters = new SparseIntArray();
		List<CategoryInfo> list = res.getCatList();
		// The side bar gets the raw category list, not the flattened rows.
		sideBar.init(res.getCatList());
		brRes = new ArrayList<CategoryInfo>();
		// i counts every row added to brRes, so each value put in letters is a valid row position.
		int i = 0;
		for (CategoryInfo cg : list) {
			if (cg != null) {
				if (cg.getSubList() != null && cg.getSubList().size() > 0) {
					brRes.add(cg);
					letters.put(cg.getName().charAt(0), i);
					i++;
				}
				if (cg.getSubList() != null) {
					for (CategoryInfo c : cg.getSubList()) {
						brRes.add(c);
						i++;
					}

				}
			}

		}
		mAdapter.setData(brRes);

		showView(VIEW_TYPE_DATA);
	}

	@Override
	public void onStart() {
		super.onStart();
		// When data is already held from an earlier load, it is shown again without a new request.
		if (brRes == null) {
			requestData();
		} else {
			showView(VIEW_TYPE_DATA);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the retained view from its old container, because a view can have only one
		// parent and the next onCreateView returns it again.
		ViewParent parent = mView.getParent();
		if (parent != null) {
			ViewGroup group = (ViewGroup) parent;
			group.removeView(mView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The letter hint initView added to the window goes with the view it was made for.
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
		}
		mView = null;
		rl_root = null;
	}

	/**
	 * Holds its own copy of the rows. Of the SectionIndexer methods, only getPositionForSection
	 * returns anything besides a fixed value.
	 */
	class BrandAdapter extends BaseAdapter implements SectionIndexer {

		private final Object mLock = new Object();
		protected List<CategoryInfo> data = new ArrayList<CategoryInfo>();
		protected final Context mContext;

		public BrandAdapter(Context context) {
			mContext = context;
		}

		public BrandAdapter(Context context, List data) {
			mContext = context;
			this.data = data;
		}

		public List<CategoryInfo> getData() {
			return data;

		}

		// 重新设置新的数据
		public void setData(List result) {
			// A null or empty result leaves the current rows in place and sends no change
			// notification.
			if (result != null && result.size() > 0) {
				synchronized (mLock) {
					data.clear();

					if (result != null) {
						data.addAll(result);
					}

				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends to the current rows; nothing happens for a null or empty list.
		 */
		public void addData(List list) {
			if (list != null && list.size() > 0) {
				synchronized (mLock) {
					data.addAll(list);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getPositionForSection(int section) {
			Log.d("getPositionForSection", "  section:" + (char) section);
			// SparseIntArray returns 0 for a missing key, so a letter with no header, for example
			// 'Z' when no name starts with it, scrolls to row 0.
			int v = letters.get(section);
			Log.d("getPositionForSection", "  value:" + (char) v + "   v;" + v);
			return v;

		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CategoryInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CategoryInfo contact = getData().get(position);
			ViewHolder viewHolder = null;
			// A new row view is inflated once, and its child views are cached in the tag so that
			// recycled rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_brand_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				viewHolder.tvNick = (TextView) convertView
						.findViewById(R.id.contactitem_nick);
				viewHolder.devider1 = convertView
						.findViewById(R.id.devider1);
				viewHolder.devider2 = convertView
						.findViewById(R.id.devider2);
				viewHolder.contactitem_layout = convertView
						.findViewById(R.id.contactitem_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Row 0 and header rows show the catalog text and hide the clickable item layout, so
			// only item rows react to taps. Binding a header also records its position in letters
			// again.
			if (position == 0) {
				letters.put(contact.getName().charAt(0), position);
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(contact.getName());
				viewHolder.devider1.setVisibility(View.GONE);
				viewHolder.devider2.setVisibility(View.GONE);
				viewHolder.contactitem_layout.setVisibility(View.GONE);
			} else if (!Utils.isInLetters(contact.getName())) {
				viewHolder.devider1.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setVisibility(View.GONE);
				viewHolder.devider2.setVisibility(View.GONE);
				viewHolder.contactitem_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.devider1.setVisibility(View.GONE);
				viewHolder.devider2.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.contactitem_layout.setVisibility(View.GONE);
				letters.put(contact.getName().charAt(0), position);
				viewHolder.tvCatalog.setText(contact.getName());
			}
			// The tag carries this row's category so the click listener can read it back from the
			// view.
			viewHolder.contactitem_layout.setTag(contact);
			viewHolder.contactitem_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CategoryInfo categoryInfo = (CategoryInfo) v.getTag();
					Log.d("Brand",
							" getSubList size:"
									+ categoryInfo.getSubList()
									+ " name:"
									+ categoryInfo.getName()
									+ "  \nshort_name:"
									+ categoryInfo.getShort_name()
									+ "\nCover_logo:"
									+ contact.getCover_logo()
									+ "\nGoods_count:"
									+ contact.getGoods_count()
									+ "\nCollect_count:"
									+ contact.getCollect_count());
					// categoryInfo comes from the tag and contact from this binding, so both are
					// the same row. With a cover logo and a short name, the row opens the brand
					// detail screen; without either, for example a logo but an empty short name,
					// it opens the goods screen.
					if (!TextUtils.isEmpty(categoryInfo.getCover_logo())
							&& !TextUtils.isEmpty(contact.getShort_name())) {
						Intent intent = new Intent(getActivity(),
								BrandDetailActivity.class);
						intent.putExtra("category_info", categoryInfo);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								GoodsActivity.class);
						intent.putExtra("category_info", categoryInfo);
						startActivity(intent);

					}

				}
			});
			viewHolder.tvNick.setText(contact.getName());
			return convertView;
		}

	}

	/**
	 * Caches a row's child views; getView keeps one in each row view's tag.
	 */
	class ViewHolder {
		TextView tvCatalog;// 目录
		TextView tvNick;
		View contactitem_layout;
		View devider1;
		View devider2;
	}

	/**
	 * Builds the categories loader; requestData later reinitialises the loader with id 0 and
	 * starts it.
	 */
	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context mContext) {
		return new HttpAsyncLoader(getActivity(),
				HttpServiceWrapper.getServiceWrapper(getActivity()),
				HttpApi.ACTION_GET_CATEGORIES);
	}

	protected void requestData() {
		showView(VIEW_TYPE_LOADING);
		// If no loader with id 0 exists, nothing is requested and the loading view stays.
		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		if (loader != null) {
			((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
					HttpApi.ACTION_GET_CATEGORIES, 263l, 1),
					HttpApi.ACTION_GET_CATEGORIES);
			// forceLoad starts a fresh fetch even when the loader already holds a result.
			loader.forceLoad();
		}
	}

	@Override
	public void onLoaderReset(Loader<ResponseEntity> loader) {

	}

	/**
	 * Gives false when no loader with id 0 exists.
	 */
	protected boolean isLoading() {
		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		return loader != null ? ((HttpAsyncLoader) loader).isLoading() : false;
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity data) {
		// A response code of 0 counts as success. Any other code shows the no-network view and
		// leaves brRes unchanged.
		if (data.response_code == 0) {
			ResGetCategories res = (ResGetCategories) data.data;
			inflateData(res);
		} else {
			showView(VIEW_TYPE_NONETWORK);
		}

	}

	@Override
	protected void onEmptyViewClicked() {
		requestData();
	}

	@Override
	protected View getDataView() {
		// rl_brd is the view this fragment hands to the base class as its data view.
		return rl_brd;
	}

}
