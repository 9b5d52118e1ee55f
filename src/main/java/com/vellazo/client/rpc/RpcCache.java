/*
 * String-keyed object cache contract, with a default implementation that passes every operation
 * straight to an LRUCache constructed with 100.
 */
package com.vellazo.client.rpc;

import com.vellazo.client.rpc.utils.LRUCache;

public interface RpcCache {
	public void put(String key, Object value);

	public Object get(String key);

	public boolean containsKey(String key);

	public void remove(String key);

	public int size();

	public void clear();

	/**
	 * Adds no locking of its own, so concurrent use behaves however LRUCache does.
	 */
	public static class DefaultRpcCache implements RpcCache {
		/**
		 * Each DefaultRpcCache builds its own LRUCache, so separate instances share no entries.
		 */
		LRUCache<String, Object> inner = new LRUCache<String, Object>(100);

		@Override
		public void put(String key, Object value) {
			inner.put(key, value);
		}

		@Override
		public Object get(String key) {
			return inner.get(key);
		}

		@Override
		public boolean containsKey(String key) {
			return inner.containsKey(key);
		}

		@Override
		public void remove(String key) {
			inner.remove(key);
		}

		@Override
		public int size() {
			return inner.size();
		}

		@Override
		public void clear() {
			inner.clear();
		}
	};
}
