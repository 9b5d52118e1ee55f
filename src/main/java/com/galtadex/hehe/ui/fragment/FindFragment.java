/*
 * Fetches a list of FindInfo entries over HTTP, shows each as a row in a ListView, and hands an
 * entry's URL to the system DownloadManager when its button is pressed. Both the list request and
 * a download-click report run through loader 0, so doAsyncLoadFinished branches on the response's
 * action. onStart shows rows the adapter already holds and otherwise calls requestData, which puts
 * the loader in the list-fetch state and forces a load. onDestroy clears the view and adapter
 * fields, so nothing may touch them after it.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.adapter.ImageAdapter;
import com.android.ui.sdk.fragment.AbsDataLoadFragment;
import com.mobile.api.network.model.FindInfo;
import com.mobile.api.network.model.ResGetFind;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtadex.hehe.R;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;

import java.util.List;

public class FindFragment extends AbsDataLoadFragment {
	FrameLayout rootView;
	ListView listView;
	MyListAdapter myAdapter;
	
	public static FindFragment newInstance(int index) {
		return new FindFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, so the layout's root gets no params from the container. The
		// cast requires the root of fragment_download to be a FrameLayout.
		rootView = (FrameLayout) inflater.inflate(R.layout.fragment_download,
				null);
		listView = (ListView) rootView.findViewById(R.id.lv_download);
		// A fully transparent selector keeps tapped rows from showing a highlight.
		listView.setSelector(new ColorDrawable(0x00000000));
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.color.gray2);

		myAdapter = new MyListAdapter(getActivity());
		listView.setAdapter(myAdapter);

		setContainer(rootView);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
	}

	protected boolean isLoading() {
		// With no loader 0 yet, this counts as not loading. The cast assumes loader 0 is always an
		// HttpAsyncLoader.
		Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
		return loader == null ? false : ((HttpAsyncLoader) loader).isLoading();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// onCreateView builds a fresh adapter, so rows are still here only when the fragment
		// restarts with the same view. A null or empty list triggers a new request.
		if (myAdapter.getData() != null && myAdapter.getData().size() > 0) {
			showView(VIEW_TYPE_DATA);
		} else {
			requestData();
		}
	}

	private void inflateData(ResGetFind res) {
		List<FindInfo> list = res.getFinds();
		// The list has already been checked as non-empty by doAsyncLoadFinished. setDataSource
		// keeps that reference rather than copying it.
		myAdapter.setDataSource(list);
	}

	@Override
	protected HttpAsyncLoader getHttpAsyncLoader(Context context) {
		// The passed context is ignored. The loader is built from the activity and starts out set
		// for ACTION_GET_FIND.
		return new HttpAsyncLoader(getActivity(),
				HttpServiceWrapper.getServiceWrapper(getActivity()),
				HttpApi.ACTION_GET_FIND);
	}
	


	@Override
	protected void doAsyncLoadFinished(Loader<ResponseEntity> loader,
			ResponseEntity responseEntity) {
		// List results and download-click reports come back through this one callback, told apart
		// by the action they were sent with.
		switch (responseEntity.action) {
		// A download-click report leaves the screen unchanged whatever its outcome.
		case HttpApi.ACTION_CLICK_DOWNLOAD:

			break;
		default:
			// A non-zero response_code, null data or an empty list all end in showView(VIEW_TYPE_NONETWORK), and the
			// adapter keeps any rows it already had.
			if (responseEntity.response_code != 0) {
				showView(VIEW_TYPE_NONETWORK);
				return;
			}
			// This cast holds for ACTION_GET_FIND responses; any other action reaching the default
			// branch would need ResGetFind data too.
			ResGetFind res = (ResGetFind) responseEntity.data;
			if (res == null || res.getFinds() == null
					|| res.getFinds().size() <= 0) {
				showView(VIEW_TYPE_NONETWORK);
				return;
			}
			inflateData(res);
			showView(VIEW_TYPE_DATA);
			break;
		}
	}

	public void onLoaderReset(Loader<ResponseEntity> loader) {
	}

	protected View getDataView() {
		return listView;
	}
	
	protected void requestData() {
		// Nothing happens while a load is running or before loader 0 exists. The loader is re-set
		// to ACTION_GET_FIND because a download click may have switched it to
		// ACTION_CLICK_DOWNLOAD. The loading view is shown before forceLoad starts the request.
		if (!isLoading()) {
			Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				((HttpAsyncLoader) loader).init(HttpApi.genReqParams(
						HttpApi.ACTION_GET_FIND, -1L), HttpApi.ACTION_GET_FIND);
				showView(VIEW_TYPE_LOADING);
				loader.forceLoad();
			}
		}
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches rootView from its current parent, which the cast assumes is a ViewGroup.
		ViewParent parent = rootView.getParent();
		if (parent != null) {
			ViewGroup group = (ViewGroup) parent;
			group.removeView(rootView);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After these are nulled, a later onStart or row binding would throw NullPointerException.
		listView = null;
		rootView = null;
		myAdapter = null;
	}
	
	@Override
	protected void onEmptyViewClicked() {
		// Tapping the empty or no-network view retries; requestData skips this while a load is
		// running.
		requestData();
	}
	
	/**
	 * Builds each row in getView, caches a Holder in the row's tag, and loads the icon with
	 * ImageAdapter's displayImage.
	 */
	class MyListAdapter extends ImageAdapter {
		List<FindInfo> list;
		Context context;

		public MyListAdapter(Context context) {
			super(context);
			this.context = context;
		}

		public MyListAdapter(Context context, List<FindInfo> list) {
			super(context);
			this.list = list;
			this.context = context;
		}
		
		public void setDataSource(List<FindInfo> list) {
			// A null list is ignored, so the rows already shown stay in place.
			if (list != null) {
				this.list = list;
				notifyDataSetChanged();
			}
		}
		
		public List<FindInfo> getData() {
			return list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public FindInfo getItem(int position) {
			// Called only for positions below getCount, so list is non-null here.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row already carries its Holder, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.fragment_download_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.download = (ImageButton) convertView
						.findViewById(R.id.ib_download);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			viewInflateData(holder, getItem(position));
			return convertView;
		}

		private void viewInflateData(Holder holder, FindInfo findInfo) {
			holder.title.setText(findInfo.getName());
			holder.desc.setText(findInfo.getDesc());
			
			// A fresh listener is set on every bind, so a recycled row's button always acts on the
			// entry now shown in it.
			holder.download.setOnClickListener(new MyItemClick(findInfo));
			displayImage(findInfo.getIcon(), holder.icon);
		}
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.common_default)
		.showImageOnFail(R.drawable.common_default)
		.build();

		@Override
		public View newView(ViewGroup parent, int position) {
			return null;
		}

		@Override
		public void setViewContent(View holderView, int position) {

		}

	}
	
	class MyItemClick implements View.OnClickListener {
		
		FindInfo findInfo;
		public MyItemClick(FindInfo findInfo) {
			this.findInfo = findInfo;
		}

		@Override
		public void onClick(View v) {
			 DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);  
			 Uri uri = Uri.parse(findInfo.getUrl());  
			 String scheme = uri.getScheme();
             // Only http, https and ftp schemes pass, compared without regard to case. A URL with
             // no scheme, or with another one such as "market", shows a long toast and enqueues
             // nothing.
             if (TextUtils.isEmpty(scheme) || (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("ftp") )) {
                 Toast.makeText(getActivity(), "下载地址无效", Toast.LENGTH_LONG).show();
                 return;
             }
			 DownloadManager.Request request = new DownloadManager.Request(uri);  
			 // The download may use either mobile data or Wi-Fi.
			 request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
			 request.setVisibleInDownloadsUi(true);  
			 request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
			 // The file goes into the app's external Downloads directory, named after the entry,
			 // so an entry named "Foo" is saved as Foo.apk.
			 request.setDestinationInExternalFilesDir(getActivity(),Environment.DIRECTORY_DOWNLOADS,findInfo.getName() + ".apk");
			 downloadManager.enqueue(request);//返回下载编号  
			 Toast.makeText(getActivity(), findInfo.getName() + ".apk 开始下载", Toast.LENGTH_LONG).show();
			 // getLoaderManager needs an attached fragment. The click is then reported with the
			 // entry's id through loader 0, which replaces the list-fetch parameters until
			 // requestData sets them again.
			 if (isAdded()) {
	                Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
	                if (loader != null) {
	                    ((HttpAsyncLoader) loader).init(HttpApi.genReqParams(HttpApi.ACTION_CLICK_DOWNLOAD,findInfo.getId()), HttpApi.ACTION_CLICK_DOWNLOAD,1);
	                    loader.forceLoad();
	                }
			 }
			
		}
		
	}

	static class Holder {
		ImageView icon;
		TextView title;
		TextView desc;
		ImageButton download;
	}

}
