package com.vellazo.client.rpc;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One call made through the proxy: method name, parameter types and arguments of the interface
 * method, with string attachments and the invoker that runs it.
 */
public class RpcInvocation implements Invocation {

	private final String methodName;

	private final Class<?>[] parameterTypes;

	private final Object[] arguments;

	private final Map<String, String> attachments = new HashMap<String, String>();

	private Invoker<?> invoker;

	public RpcInvocation(Method method, Object[] arguments) {
		this.methodName = method.getName();
		this.parameterTypes = method.getParameterTypes();
		this.arguments = arguments;
	}

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	@Override
	public Object[] getArguments() {
		return arguments;
	}

	@Override
	public Map<String, String> getAttachments() {
		return attachments;
	}

	@Override
	public String getAttachment(String key) {
		return attachments.get(key);
	}

	@Override
	public String getAttachment(String key, String defaultValue) {
		String value = attachments.get(key);
		return value == null ? defaultValue : value;
	}

	@Override
	public Invoker<?> getInvoker() {
		return invoker;
	}

	public void setInvoker(Invoker<?> invoker) {
		this.invoker = invoker;
	}

	/**
	 * Cache key: interface, method and the arguments' text, so equal calls share a key. Needs
	 * the invoker to be set.
	 */
	public String getCacheKey() {
		return invoker.getInterface().getName() + "." + methodName
				+ Arrays.deepToString(arguments);
	}

	@Override
	public String toString() {
		return "RpcInvocation [methodName=" + methodName + ", parameterTypes="
				+ Arrays.toString(parameterTypes) + ", arguments="
				+ Arrays.deepToString(arguments) + ", attachments=" + attachments + "]";
	}
}
