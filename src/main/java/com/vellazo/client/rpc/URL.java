/*
 * addParameter copies the parameter map into a new URL instead of changing this one, and
 * toFullString joins the base with the encoded parameters in insertion order.
 */
package com.vellazo.client.rpc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable service address: a base URL plus query parameters. toString gives the base alone,
 * toFullString the base with its query.
 */
public final class URL {

	private final String base;

	private final Map<String, String> parameters;

	private URL(String base, Map<String, String> parameters) {
		this.base = base;
		this.parameters = parameters;
	}

	public static URL valueOf(String url) {
		return new URL(url, new LinkedHashMap<String, String>());
	}

	public URL addParameter(String key, String value) {
		// LinkedHashMap keeps insertion order; putting a key that already exists replaces its
		// value but keeps its first position.
		Map<String, String> map = new LinkedHashMap<String, String>(parameters);
		map.put(key, value);
		return new URL(base, map);
	}

	public URL addParameter(String key, int value) {
		return addParameter(key, String.valueOf(value));
	}

	public String toFullString() {
		StringBuilder buf = new StringBuilder(base);
		String sep = "?";
		try {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				// Keys and values are form-encoded as UTF-8, so a space becomes + and & becomes
				// %26; e.g. base B with a=1 then b set to "x y" gives B?a=1&b=x+y.
				buf.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = "&";
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
		return buf.toString();
	}

	@Override
	public String toString() {
		return base;
	}
}
