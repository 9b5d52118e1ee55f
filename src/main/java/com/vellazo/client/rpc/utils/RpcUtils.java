package com.vellazo.client.rpc.utils;

import com.vellazo.client.rpc.Invocation;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class RpcUtils {

	/**
	 * The raw return class of the invoked interface method; null when it is not found.
	 */
	public static Class<?> getReturnType(Invocation invocation) {
		Method method = getMethod(invocation);
		return method == null ? null : method.getReturnType();
	}

	/**
	 * The declared return type with its type arguments, e.g. ResGetGoods<BannerInfo,...>, so
	 * the reply's lists decode into those classes.
	 */
	public static Type getGenericReturnType(Invocation invocation) {
		Method method = getMethod(invocation);
		return method == null ? null : method.getGenericReturnType();
	}

	private static Method getMethod(Invocation invocation) {
		try {
			return invocation.getInvoker().getInterface().getMethod(
					invocation.getMethodName(), invocation.getParameterTypes());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
