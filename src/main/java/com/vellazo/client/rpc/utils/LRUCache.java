/*
 * Eviction comes from an access-ordered LinkedHashMap behind a synchronized view, so a read counts
 * as use.
 */
package com.vellazo.client.rpc.utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thread-safe map that keeps at most max entries, dropping the least recently used one.
 */
public class LRUCache<K, V> {

	private final Map<K, V> map;

	public LRUCache(final int max) {
		// The true argument orders entries by access, so get moves an entry to the end; e.g. with
		// max 2, put a, put b, get a, put c evicts b.
		map = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// Checked after each insert; with max 0 or below the entry just added is removed
				// at once, so the map stays empty.
				return size() > max;
			}
		});
	}

	public V put(K key, V value) {
		return map.put(key, value);
	}

	public V get(K key) {
		return map.get(key);
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public V remove(K key) {
		return map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}
}
