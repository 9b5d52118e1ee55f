package com.vellazo.client.rpc.api;

import com.vellazo.client.rpc.Constants;
import com.vellazo.client.rpc.URL;
import com.vellazo.client.rpc.serialization.CodecType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-service settings, keyed by service name: the base URL (Constants.RPC_URL_KEY) and the
 * codec (Constants.RPC_CODEC_TYPE_KEY).
 */
public class ServiceContext {

	private final Map<String, Map<String, Object>> services = new HashMap<String, Map<String, Object>>();

	public void configService(String svcName, URL url, CodecType codecType) {
		Map<String, Object> config = new HashMap<String, Object>();
		config.put(Constants.RPC_URL_KEY, url);
		config.put(Constants.RPC_CODEC_TYPE_KEY, codecType);
		services.put(svcName, config);
	}

	/**
	 * An empty map for a service that was not configured.
	 */
	public Map<String, Object> getServiceConfig(String svcName) {
		Map<String, Object> config = services.get(svcName);
		return config == null ? new HashMap<String, Object>() : config;
	}

	/**
	 * The settings as URL-encoded UTF-8 text, safe for an HTTP header.
	 */
	public static String encode(ServiceContext context)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(context.services.toString(), "UTF-8");
	}
}
