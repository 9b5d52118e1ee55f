package com.vellazo.client.rpc.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Runs requests on one shared HttpClient. The reply body is read into memory and the connection
 * released before returning, so callers need not consume or close anything. https goes through
 * the platform's own TLS sockets, with the certificate and host name checked: httpclient's SSL
 * socket factory clashes with the org.apache.http.conn.ssl classes that Android itself carries
 * (NoSuchFieldError INSTANCE).
 */
public class HttpManager {

	private static final CloseableHttpClient _client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory())
							.build())).build();

	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = sock != null ? sock : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	}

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
