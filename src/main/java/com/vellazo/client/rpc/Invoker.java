/*
 * Executes an Invocation against an interface type, yielding a Result or throwing RpcException.
 */
package com.vellazo.client.rpc;

public interface Invoker<T> extends Node {

	Class<T> getInterface();

	Result invoke(Invocation invocation) throws RpcException;


}
