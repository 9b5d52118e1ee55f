/*
 * Lifecycle contract: an availability check, destruction and access to the node's URL.
 */
package com.vellazo.client.rpc;

public interface Node {

	boolean isAvailable();

	void destroy();

	URL getUrl();

}
