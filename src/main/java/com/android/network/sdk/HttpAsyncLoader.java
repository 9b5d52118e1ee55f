package com.android.network.sdk;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.android.ui.sdk.common.Utils;
import com.vellazo.client.rpc.RpcException;

/**
 * Runs one RPC call per load and caches the last result while started. Stopping releases it, so a
 * restart does not hand an already delivered page to onLoadFinished once more.
 */
public class HttpAsyncLoader extends AsyncTaskLoader<ResponseEntity> {
	
	private static final String TAG = HttpAsyncLoader.class.getSimpleName();
	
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
	HttpAsyncLoaderListener httpAsyncLoaderListener;

	public HttpAsyncLoader(Context context, IHttpServiceWrapper serviceWr, int whichRpcMethod) {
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
		// With no network the remote call is skipped and TIMEOUT_ERROR (600) is reported.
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
				// The RpcException code becomes the response code.
				entity.response_code = e.getCode();
				entity.data = null;
			}
		}
		return entity;
	}

	@Override
	public void deliverResult(ResponseEntity data) {
		mIsLoading = false;
		// A result that arrives after reset is neither delivered nor kept; it is handed to the
		// listener for release.
		if (isReset()) {
            // An async query came in while the loader is reset
			mData = null;
            releaseResources(data);
            return;
        }
        ResponseEntity oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // At this point we can release the resources associated with oldData if needed;
        // now that the new result is delivered we know that it is no longer in use.
        if (oldData != null && oldData != data ) {
        	releaseResources(oldData);
        }
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
            deliverResult(mData);
        }
	}

	@Override
	protected void onStopLoading() {
		// Clears the request state, so init must be called again before the next load.
		mIsLoading = false;
		mRequestParams = null;
		mAction = -1;
		mRefType = -1;
		// At this point we can release the resources associated with 'mData'
        // if needed.
        if ( mData != null ) {
            releaseResources(mData);
            mData = null;
        }
		
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		// Ensure the loader is stopped
		onStopLoading();
	}

	@Override
	public void onCanceled(ResponseEntity data) {
		super.onCanceled(data);

        // At this point we can release the resources associated with 'data'
        // if needed.
        releaseResources(data);
	}

	/**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    private void releaseResources( ResponseEntity data ) {
    	// Without a listener, releasing does nothing.
    	if( httpAsyncLoaderListener != null ) {
			httpAsyncLoaderListener.releaseResources( data );
		}
    }
    
	/**
	 * Must be called before forceLoad, because loadInBackground reads these fields.
	 */
	public synchronized void init(Object requestParams, int whichRpcMethod, int conditionRefType) {
		mIsLoading = true;
		mAction = whichRpcMethod;
		mRequestParams = requestParams;
		mRefType = conditionRefType;
	}
	
	/**
	 * Leaves mRefType unchanged from any earlier call.
	 */
	public synchronized void init(Object requestParams, int whichRpcMethod) {
		mIsLoading = true;
		mAction = whichRpcMethod;
		mRequestParams = requestParams;
	}
	
	public boolean isLoading(){
		return mIsLoading;
	}
	
	public void setHttpAsyncLoaderListener( HttpAsyncLoaderListener listener ) {
		httpAsyncLoaderListener = listener;
	}
	
	public interface HttpAsyncLoaderListener {
		public void releaseResources( ResponseEntity data );
	}
}
