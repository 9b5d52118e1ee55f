package com.vellazo.client.rpc.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Runs requests on one shared HttpClient. The reply body is read into memory and the connection
 * released before returning, so callers need not consume or close anything. Plain http only:
 * httpclient's SSL socket factory clashes with the org.apache.http.conn.ssl classes that Android
 * itself carries (NoSuchFieldError INSTANCE).
 */
public class HttpManager {

	private static final CloseableHttpClient _client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.build())).build();

	/**
	 * context may be null.
	 */
	public static HttpResponse execute(HttpContext context,
			HttpUriRequest request) throws IOException {
		CloseableHttpResponse resp = _client.execute(request, context);
		try {
			if (resp.getEntity() != null) {
				resp.setEntity(new BufferedHttpEntity(resp.getEntity()));
			}
		} finally {
			resp.close();
		}
		return resp;
	}
}
