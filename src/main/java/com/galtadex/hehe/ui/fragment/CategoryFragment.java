/*
 * Shows top-level categories as a column of radio buttons, beside a grid of the chosen category's
 * sub categories or tags. When the request succeeds, inflateData makes one button per category,
 * with the button id equal to the category's index. The check-change listener uses that id to pick
 * data from the stored response and passes it to an embedded GridFragment. initView creates that
 * fragment by hand and puts its view into cg_fl. onCreateView must run initView before
 * inflateData, and res decides whether onStart requests again.
 */
package com.galtadex.hehe.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.fragment.AbsDataLoadFragment;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetCategories;
import com.mobile.api.network.model.TagInfo;
import com.galtadex.hehe.R;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;

import java.util.List;

// 请求网络，根据网络请求数据
public class CategoryFragment extends AbsDataLoadFragment {

	/**
	 * Driven by direct onAttach and onCreateView calls rather than a fragment transaction.
	 */
	GridFragment cg_gl_fm;
	RadioGroup cg_tab_rg;
	View mView;
	RelativeLayout rl_data;
	FrameLayout rl_root;
	/**
	 * Latest successful response. The listener reads it by button id, and onStart requests again
	 * only when it is null.
	 */
	ResGetCategories res;

	protected void initView() {
		cg_tab_rg = (RadioGroup) findViewById(R.id.cg_tab_rg);
		cg_gl_fm = (GridFragment) Fragment.instantiate(getActivity(),
				GridFragment.class.getName(), null);
		rl_root = (FrameLayout) findViewById(R.id.rl_root);
		rl_data = (RelativeLayout) findViewById(R.id.rl_data);
		setContainer(rl_root);
		// The child gets the activity before it builds its view. Its view is created with a null
		// inflater, container and state, and then added into cg_fl.
		cg_gl_fm.onAttach(getActivity());
		final ViewGroup container = (ViewGroup) findViewById(R.id.cg_fl);
		container.addView(cg_gl_fm.onCreateView(null, null, null));

	}

	private View findViewById(int id) {
		return mView == null ? null : mView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_category, container,
					false);
			initView();
		}

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	public void inflateData(ResGetCategories res) {
		this.res = res;
		int i = 0;
		List<CategoryInfo> list = res.getCatList();
		// An empty or missing list clears res, so the next onStart requests again.
		if (list == null || list.size() == 0) {
			this.res = null;
			showView(VIEW_TYPE_NONETWORK);
		} else {
			for (CategoryInfo categ : res.getCatList()) {
				RadioButton tv = (RadioButton) View.inflate(getActivity(),
						R.layout.cg_rb, null);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						UiUtils.dip2px(getActivity(), 57));
				tv.setText(categ.getName());
				// Each button's id is its category's index. For example, the third button has id 2
				// and maps to getCatList().get(2) in the listener.
				tv.setId(i);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				cg_tab_rg.addView(tv, lp);
				i++;
			}

			// Sub categories win over tags; a category with neither leaves the grid as it is.
			// Lists shorter than GRIDFRAGMENT_TWO_THREE_CUT use GRIDFRAGMENT_TWO_NUM, and longer
			// ones use GRIDFRAGMENT_THREE_NUM. For tags the parent category is also passed.
			cg_tab_rg
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (cg_gl_fm != null) {
								String categoryName = res.getCatList()
										.get(checkedId).getName();
								List<CategoryInfo> catInfo = res.getCatList()
										.get(checkedId).getSubList();
								List<TagInfo> tagInfo = res.getCatList()
										.get(checkedId).getSubTags();
								if (catInfo != null && catInfo.size() > 0) {
									cg_gl_fm.changeData(
											catInfo,
											(catInfo == null || catInfo.size() < GridFragment.GRIDFRAGMENT_TWO_THREE_CUT) ? GridFragment.GRIDFRAGMENT_TWO_NUM
													: GridFragment.GRIDFRAGMENT_THREE_NUM, categoryName);
								} else if (tagInfo != null && tagInfo.size() > 0) {
									cg_gl_fm.changeData(
											tagInfo,
											(tagInfo == null || tagInfo.size() >= GridFragment.GRIDFRAGMENT_TWO_THREE_CUT) ? GridFragment.GRIDFRAGMENT_THREE_NUM
													: GridFragment.GRIDFRAGMENT_TWO_NUM, res.getCatList()
													.get(checkedId),
											categoryName);
								}
							}
						}
					});

			// Checking the first button fires the listener, so the grid fills with the first
			// category's data.
			View tv = cg_tab_rg.getChildAt(0);
			if (tv != null) {
				((RadioButton) tv).setChecked(true);
			}

			showView(VIEW_TYPE_DATA);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (res == null) {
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
		// Detaches the retained view so the next onCreateView can attach it to a new parent.
		ViewParent parent = mView.getParent();
		if (parent != null) {
			ViewGroup group = (ViewGroup) parent;
			group.removeView(mView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the references so the views and the response are not held after the fragment is
		// destroyed.
		cg_gl_fm = null;
		cg_tab_rg = null;
		mView = null;
		rl_root = null;
		rl_data = null;
		res = null;
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context mContext) {
		return new HttpAsyncLoader(getActivity(),
				HttpServiceWrapper.getServiceWrapper(getActivity()),
				HttpApi.ACTION_GET_CATEGORIES);
	}

	protected void requestData() {
		// While a load is running, a new request is skipped, so repeated calls do not restart it.
		if (!isLoading()) {
			showView(VIEW_TYPE_LOADING);
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
						HttpApi.ACTION_GET_CATEGORIES, -1l),
						HttpApi.ACTION_GET_CATEGORIES);
				loader.forceLoad();
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<ResponseEntity> loader) {

	}

	protected boolean isLoading() {
		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		return loader != null ? ((HttpAsyncLoader) loader).isLoading() : false;
	}

	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity data) {
		// A response code of 0 counts as success; any other shows the no-network view and leaves
		// res unchanged.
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
		// rl_data is the view this fragment hands to the base class as its data view.
		return rl_data;
	}
}
