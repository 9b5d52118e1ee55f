/*
 * Converts between an Invoker and a typed proxy object, in both directions.
 */
package com.vellazo.client.rpc;

public interface ProxyFactory {

	<T> T getProxy(Invoker<T> invoker) throws RpcException;

	<T> Invoker<T> getInvoker(T proxy, Class<T> type, URL url) throws RpcException;

}
