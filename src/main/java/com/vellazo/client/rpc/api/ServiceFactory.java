package com.vellazo.client.rpc.api;

import com.vellazo.client.rpc.RpcCache;
import com.vellazo.client.rpc.http.HttpInvoker;
import com.vellazo.client.rpc.proxy.InvokerInvocationHandler;

import java.lang.reflect.Proxy;

/**
 * Makes the service proxies: each interface call runs through an HttpInvoker built on the
 * context given to init.
 */
public class ServiceFactory {

	private static volatile ServiceContext _context;

	private static final RpcCache _cache = new RpcCache.DefaultRpcCache();

	/**
	 * May run again; services made afterwards use the new context.
	 */
	public static void init(ServiceContext context) {
		_context = context;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type, boolean isAccessCache) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(),
				new Class<?>[] { type }, new InvokerInvocationHandler(
						new HttpInvoker<T>(type, _context, isAccessCache)));
	}

	/**
	 * The shared cache is always there; each service says at getService whether it uses it.
	 */
	public static boolean isEnableCache() {
		return true;
	}

	public static RpcCache getCache() {
		return _cache;
	}
}
