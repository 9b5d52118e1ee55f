/*
 * Runs the remote call chosen by an integer id; loaders call it from loadInBackground.
 */
package com.android.network.sdk;

import android.content.Context;

import com.vellazo.client.rpc.RpcException;

public interface IHttpServiceWrapper {
	public Object invokeRemoteMethod(int whichRpcMethod, Context context, Object params) throws RpcException;
}
