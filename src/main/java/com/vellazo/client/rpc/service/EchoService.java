/*
 * Single-method contract: $echo takes any Object and returns an Object.
 */
package com.vellazo.client.rpc.service;

public interface EchoService {

	Object $echo(Object message);

}
