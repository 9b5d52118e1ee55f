/*
 * Sends a call on an annotated service interface as an HTTP POST and turns the reply into a
 * Result. The constructor builds the base URL once. It uses the "URL" entry of the context's
 * service config when one exists, otherwise the annotation's domain, then appends the path and
 * service name. invoke first tries the shared ServiceFactory cache. On a miss it adds the method
 * name and codec id to the query string, sends the encoded context as User-Agent and the encoded
 * arguments as the body. It then maps the status code to an exception or to a decoded value, which
 * it caches.
 */
package com.vellazo.client.rpc.http;

import com.vellazo.client.rpc.Invocation;
import com.vellazo.client.rpc.Invoker;
import com.vellazo.client.rpc.Result;
import com.vellazo.client.rpc.RpcException;
import com.vellazo.client.rpc.RpcInvocation;
import com.vellazo.client.rpc.RpcResult;
import com.vellazo.client.rpc.URL;
import com.vellazo.client.rpc.annotation.RpcAnnotationManager;
import com.vellazo.client.rpc.annotation.RpcMethodAnnotation;
import com.vellazo.client.rpc.annotation.RpcServiceAnnotation;
import com.vellazo.client.rpc.api.ArgsWrapper;
import com.vellazo.client.rpc.api.ServiceContext;
import com.vellazo.client.rpc.api.ServiceFactory;
import com.vellazo.client.rpc.serialization.CodecFactory;
import com.vellazo.client.rpc.serialization.CodecType;
import com.vellazo.client.rpc.serialization.DecodeException;
import com.vellazo.client.rpc.utils.AlgorithmUtils;
import com.vellazo.client.rpc.utils.RpcUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpInvoker<T> implements Invoker<T> {

	private static Logger _logger = LoggerFactory.getLogger(HttpInvoker.class);
	private final Class<T> type;
	private final ServiceContext _context;
	/**
	 * Per-invoker cache switch; cache reads and writes need both this and
	 * ServiceFactory.isEnableCache() to be true.
	 */
	private boolean isAccessCache;

	private URL url;

	private final CodecType codecType;

	public HttpInvoker(Class<T> type, ServiceContext context,
			boolean isAccessCache) {

		if (type == null) {
			throw new IllegalArgumentException("interface == null");
		}

		this.type = type;
		this._context = context;
		this.isAccessCache = isAccessCache;

		RpcServiceAnnotation rpcSvc = RpcAnnotationManager
				.getServiceAnnotation(this.type);
		if (rpcSvc == null) {
			throw new RpcException(String.format("创建HttpInvoker失败，未注册的服务 :%s",
					this.type.getName()));
		}

		String svc = rpcSvc.ServiceName();
		// The result is base + UrlPath + "/" + service name, so a config "URL" entry replaces only
		// the domain part.
		this.url = URL
				.valueOf(((_context.getServiceConfig(svc).containsKey("URL")) ? _context
						.getServiceConfig(svc).get("URL") : rpcSvc
						.Domain()) + rpcSvc.UrlPath() + "/" + svc);

		// Fixed to JSON here; its id travels as the "c" parameter, and the same codec encodes the
		// body and decodes the reply.
		this.codecType = CodecType.JSON;

	}

	@Override
	public URL getUrl() {
		return this.url;
	}

	@Override
	public boolean isAvailable() {
		// Always reports availability; the invoker does no health checking.
		return true;
	}

	@Override
	public void destroy() {

	}

	@Override
	public Class<T> getInterface() {
		return this.type;
	}

	@Override
	public Result invoke(Invocation invocation) throws RpcException {

		// The caller must pass an RpcInvocation, or this cast throws ClassCastException.
		RpcInvocation inv = (RpcInvocation) invocation;
		inv.setInvoker(this);
		_logger.info("begin invoke:" + inv);
		Result result;
		// 可以通过 this.isAccessCache 控制是否使用缓存，命中时直接返回缓存结果
		if (this.isAccessCache && ServiceFactory.isEnableCache()
				&& ServiceFactory.getCache().containsKey(inv.getCacheKey())) {
			Object ret = ServiceFactory.getCache().get(inv.getCacheKey());
			_logger.info("rpc return from cached:" + ret);
			result = new RpcResult(ret);
		} else {
			RpcMethodAnnotation rpc_method = RpcAnnotationManager
					.getMethodAnnotation(this.type, inv.getMethodName());

			URL target = this.url;
			// The "act" value is the method name from the method annotation, not the Java method
			// name.
			target = target.addParameter("act", rpc_method.MethodName()).addParameter("c", codecType.getId());
			_logger.info(target.toFullString());
			HttpPost request = new HttpPost(target.toFullString());

			HttpResponse resp;

			try {
				String requestId = UUID.randomUUID().toString();
				request.setHeader("SESSIONID", requestId);
				setAttachments(request, this._context);
				setContent(request, inv);
				_logger.info("请求ID:<" + requestId + ">");
				_logger.info("请求方法:<" + rpc_method.MethodName() + ">");
				_logger.info(request.getHeaders("User-Agent")[0].getValue());
				resp = HttpManager.execute(null, request);
			} catch (IOException e) {
				throw new RpcException(1,
						"发送请求失败@" + this.url, e);
			} catch (RpcException e) {
				throw e;
			}

			// Integer division picks the status class, for example 404 / 100 = 4, so 4xx gives
			// code 4 and 5xx gives code 3.
			if (resp.getStatusLine().getStatusCode() / 100 == 4) {
				throw new RpcException(4, "请求错误@"
						+ resp.getStatusLine().getStatusCode(), null);

			} else if (resp.getStatusLine().getStatusCode() / 100 == 5) {
				throw new RpcException(3,
						"服务端返回错误@" + resp.getStatusLine().getStatusCode(), null);
			} else if (resp.getStatusLine().getStatusCode() / 100 == 2) {
				try {
					Class<?> retType = RpcUtils.getReturnType(invocation);
					// A method with no resolved return type gets a null result without reading the
					// body.
					if (retType == null) {
						return new RpcResult(null);
					}
					byte[] content = EntityUtils.toByteArray(resp.getEntity());
					// An empty 2xx body also yields null, and nothing is cached for it.
					if (content.length == 0) {
						return new RpcResult(null);
					}
					_logger.info("recieved result:"
							+ AlgorithmUtils.bytesToHexString(content));
					_logger.info("codec:[" + codecType + "]" + " - " + "type:["
							+ retType + "]");
					// Decodes against the generic return type so type arguments such as a list's
					// element type reach the codec; retType is used only for the null check and
					// logging.
					Object ret = CodecFactory.getCodec(codecType).decode(
							RpcUtils.getGenericReturnType(invocation), content);
					// The containsKey check keeps an existing cache entry from being overwritten.
					if (isAccessCache && ServiceFactory.isEnableCache()
							&& !ServiceFactory.getCache().containsKey(
									inv.getCacheKey())) {
						ServiceFactory.getCache()
								.put(inv.getCacheKey(), ret);
					}
					System.out.println("ret===="+ret);
					return new RpcResult(ret);
				} catch (IllegalStateException e) {
					throw new RpcException(1,
							"读取应答流失败@" + target, e);
				} catch (IOException e) {
					throw new RpcException(1,
							"读取应答流失败@" + target, e);
				} catch (DecodeException e) {
					throw new RpcException(5,
							"反序列化流失败@" + target, e);
				} catch (Throwable e) {
					throw new RpcException(0,
							"未知错误，可能是类型加载、转换的错误@" + target, e);
				}
			} else {
				// Status classes other than 2xx, 4xx and 5xx, for example 3xx, yield a null result
				// instead of an error.
				result = new RpcResult(null);
			}
		}
		return result;
	}

	private void setAttachments(HttpPost request, ServiceContext context)
			throws RpcException, UnsupportedEncodingException {
		// The whole service context is serialized into the User-Agent header.
		String ua = ServiceContext.encode(context);
		request.setHeader("User-Agent", ua);
	}

	/**
	 * The body is the codec's encoding of the arguments wrapped in an ArgsWrapper.
	 */
	private void setContent(HttpPost request, RpcInvocation inv)
			throws UnsupportedEncodingException, IOException {
		Object[] args = inv.getArguments();
		ArgsWrapper wrapper = new ArgsWrapper().setArgs(args);
		ByteArrayOutputStream argsContent = new ByteArrayOutputStream();
		// The bytes come from whichever codec codecType selects, here JSON.
		argsContent.write(CodecFactory.getCodec(codecType).encode(wrapper));
		_logger.info(AlgorithmUtils.bytesToHexString(argsContent.toByteArray()));
		ByteArrayEntity content = new ByteArrayEntity(argsContent.toByteArray());
		request.setEntity(content);
		argsContent.close();

	}
}
