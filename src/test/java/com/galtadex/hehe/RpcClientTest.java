/*
 * Exercises the RPC client against several servers: getGoods builds a goods request and sends it
 * through the service wrapper, and each test picks the endpoint by setting the hehe.server system
 * property before calling it. One test decodes a real reply and checks the runtime class of every
 * list element. Two tests start throwaway loopback listeners to drive the HTTP status and TLS
 * paths, and restore the previous property in a finally block. The last test round-trips an
 * upgrade reply through the codec returned for CodecType.PROTOBUF.
 */
package com.galtadex.hehe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.mobile.api.network.model.BannerInfo;
import com.mobile.api.network.model.CategoryInfo;
import com.mobile.api.network.model.ResGetGoods;
import com.mobile.api.network.model.ShareInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellazo.amarket.api.model.client.appupgrade.ResCheckUpgrade;
import com.vellazo.amarket.api.model.client.appupgrade.ServerUpgradeInfo;
import com.vellazo.client.rpc.RpcException;
import com.vellazo.client.rpc.serialization.Codec;
import com.vellazo.client.rpc.serialization.CodecFactory;
import com.vellazo.client.rpc.serialization.CodecType;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/** The RPC client: typed decoding of a real call, the HTTP error paths, and the protostuff codec. */
public class RpcClientTest extends AppTestBase {

	/**
	 * Returns the raw decoded reply as Object, so callers cast it; the HTTP test shows it returns
	 * null for an empty 2xx body and lets RpcException escape.
	 */
	static Object getGoods(int start, int count) {
		return HttpServiceWrapper.getServiceWrapper(null).invokeRemoteMethod(HttpApi.ACTION_GET_GOODS, null,
				HttpApi.genReqParams(HttpApi.ACTION_GET_GOODS, start, count, -1L, -1L));
	}

	/**
	 * Compares exact classes rather than instanceof, so elements decoded as maps or subclasses
	 * fail; an empty list also fails, since the loop would otherwise pass vacuously.
	 */
	static void assertAll(Class<?> type, List<?> list) {
		assertEquals(false, list.isEmpty());
		for (Object o : list) {
			assertEquals(type, o.getClass());
		}
	}

	@Test
	public void getGoodsDecodesIntoTheDeclaredTypes() {
		@SuppressWarnings("unchecked")
		ResGetGoods<BannerInfo, CategoryInfo, ShareInfo> res = (ResGetGoods<BannerInfo, CategoryInfo, ShareInfo>) getGoods(4, 4);
		// Asking for 4 items from offset 4 gives an end of 4 + 4 = 8, against a total of 48.
		assertEquals(8, res.getEnd());
		assertEquals(48, res.getTotal());
		assertAll(ShareInfo.class, res.getShareList());
		assertEquals(4, res.getShareList().size());
		assertAll(BannerInfo.class, res.getBannerList());
		assertAll(CategoryInfo.class, res.getCategoryList());
		assertAll(CategoryInfo.class, res.getMiddleCategoryList());
		assertAll(ShareInfo.class, res.getStrategies_at_index());
		assertEquals(5L, res.getShareList().get(0).getShare_id());
	}

	@Test
	public void httpErrorsAndEmptyBody() throws Exception {
		// A one-element array, because the anonymous handler can only capture effectively final
		// locals; the loop below sets the status before each call.
		final int[] status = new int[1];
		// Port 0 lets the system choose a free port, read back through getAddress when building
		// the URL.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Drains the whole request body before replying.
				InputStream in = ex.getRequestBody();
				while (in.read() >= 0) {
				}
				// A response length of -1 sends the status with no body at all, which is what the
				// 200 case below depends on.
				ex.sendResponseHeaders(status[0], -1);
				ex.close();
			}
		});
		http.start();
		String old = System.getProperty("hehe.server");
		System.setProperty("hehe.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ http.getAddress().getPort());
		try {
			// 4xx: request error, code 4; 5xx: server error, code 3.
			for (int[] c : new int[][] { { 404, 4 }, { 503, 3 } }) {
				status[0] = c[0];
				try {
					getGoods(0, 8);
					fail("no exception for " + c[0]);
				} catch (RpcException e) {
					assertEquals(c[1], e.getCode());
				}
			}
			// 2xx with an empty body: a null reply, no error.
			status[0] = 200;
			assertNull(getGoods(0, 8));
		} finally {
			System.setProperty("hehe.server", old);
			http.stop(0);
		}
	}

	@Test
	public void anHttpsServerIsSpokenToOverTlsAndMustProveItself() throws Exception {
		// A plain TCP listener with backlog 1, not a TLS server: it only records the first byte
		// the client sends.
		final ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// With a five-second accept timeout, the thread ends even if no connection arrives, so the
		// join below cannot hang.
		tcp.setSoTimeout(5000);
		final int[] first = { -1 };
		Thread plain = new Thread(() -> {
			try (Socket s = tcp.accept()) {
				// Reads one byte and closes without answering, so the client's handshake never
				// completes.
				first[0] = s.getInputStream().read();
			} catch (IOException e) {
				// no connection came
			}
		});
		plain.start();
		String old = System.getProperty("hehe.server");
		System.setProperty("hehe.server", "https://localhost:" + tcp.getLocalPort());
		try {
			getGoods(0, 8);
			fail("an answer from a server that proved nothing");
		} catch (RpcException e) {
			// the handshake fails
		} finally {
			System.setProperty("hehe.server", old);
			// Joining before the assertion ensures the accept thread has finished writing
			// first[0].
			plain.join();
			tcp.close();
		}
		assertEquals(0x16, first[0]); // a TLS handshake record opens the connection
	}

	@Test
	public void protostuffRoundTrip() {
		ServerUpgradeInfo a = new ServerUpgradeInfo();
		a.setP_id("p1");
		a.setName("禾禾小镇");
		a.setRating(4);
		// A value beyond the int range checks that longs survive encoding.
		a.setApp_size(123456789012L);
		ServerUpgradeInfo b = new ServerUpgradeInfo();
		b.setPackagename("com.galtadex.hehe");
		b.setVersion_code(7);
		ResCheckUpgrade res = new ResCheckUpgrade();
		res.setProducts(Arrays.asList(a, b));
		Codec codec = CodecFactory.getCodec(CodecType.PROTOBUF);
		ResCheckUpgrade back = codec.decode(ResCheckUpgrade.class, codec.encode(res));
		assertEquals(2, back.getProducts().size());
		// Comparing fastjson output of both objects checks every field, including unset ones,
		// without needing equals on the model classes.
		assertEquals(JSON.toJSONString(res), JSON.toJSONString(back));
	}
}
