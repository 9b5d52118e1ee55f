/*
 * AsyncTaskLoader that makes one RPC through IHttpServiceWrapper per load and wraps the outcome in
 * a ResponseEntity. Call init first to set the method and parameters, which loadInBackground then
 * reads on the worker thread. Unlike HttpAsyncLoader, it keeps no cached result and never releases
 * data. deliverResult passes each result straight to the base class.
 */
package com.android.network.sdk;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.android.ui.sdk.common.Utils;
import com.vellazo.client.rpc.RpcException;

public class HttpNoLoaderMgAsyncLoader extends AsyncTaskLoader<ResponseEntity> {
	
	private static final String TAG = HttpAsyncLoader.class.getSimpleName();
	
	/**
	 * The status is 600 when there is no network, 0 on success, -1 when the RPC returned null, and
	 * otherwise the RpcException code.
	 */
	public final static int TIMEOUT_ERROR = 600;
	public final static int REQUEST_SUCCEEDED = 0;
	public final static int REQUEST_DATA_NULL = -1;
	
	private boolean mIsLoading = false;
	Context mContext;
	IHttpServiceWrapper mSvrWrapper;
	int mAction = -1;
	ResponseEntity mData = null;
	Object mRequestParams = null;
	int mRefType = -1; //辅助数据，如需要

	public HttpNoLoaderMgAsyncLoader(Context context, IHttpServiceWrapper serviceWr, int whichRpcMethod) {
		super(context);
		mContext = context;
		mSvrWrapper = serviceWr;
		mAction = whichRpcMethod;
	}

	@Override
	public ResponseEntity loadInBackground() {
		ResponseEntity entity = new ResponseEntity();
		entity.refType = mRefType;
		entity.action = mAction;
		// With no network the RPC is never attempted, and data stays null.
		if( !Utils.isNetworkAvailable( mContext ) ) {
			entity.response_code = TIMEOUT_ERROR;
		} else {
			mIsLoading = true;
			try {				
				Object result = mSvrWrapper.invokeRemoteMethod(mAction, mContext, mRequestParams);
				if( result == null ) {
					entity.response_code = REQUEST_DATA_NULL;
				} else {
					entity.response_code = REQUEST_SUCCEEDED;
				}
				entity.data = result;
			} catch (RpcException e) {
				Log.e(TAG, "RpcException action[" + mAction + "] errcode[" + e.getCode() + "]");
				e.printStackTrace();
				// The server's error code becomes the response code, and the data is cleared.
				entity.response_code = e.getCode();
				entity.data = null;
			}
		}
		return entity;
	}

	@Override
	public void deliverResult(ResponseEntity data) {
		// The load is over, whatever its result.
		mIsLoading = false;
		super.deliverResult(data);
	}

	/**
	 * Marks the loader as loading at once so isLoading reports true before the work starts.
	 * mRefType is not set here, so entities from this class carry -1.
	 */
	public synchronized void init(Object requestParams, int whichRpcMethod) {
		mIsLoading = true;
		mAction = whichRpcMethod;
		mRequestParams = requestParams;
	}
	
	public boolean isLoading(){
		return mIsLoading;
	}
}
