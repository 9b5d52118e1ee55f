package com.vellazo.client.rpc.annotation;

import java.lang.reflect.Method;

public class RpcAnnotationManager {

	/**
	 * Null when the interface carries no RpcServiceAnnotation.
	 */
	public static RpcServiceAnnotation getServiceAnnotation(Class<?> type) {
		return type.getAnnotation(RpcServiceAnnotation.class);
	}

	/**
	 * Looks the method up by its Java name; overloads are not told apart, the first one found
	 * wins. Null when there is no such method or it carries no RpcMethodAnnotation.
	 */
	public static RpcMethodAnnotation getMethodAnnotation(Class<?> type,
			String methodName) {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(methodName)) {
				return method.getAnnotation(RpcMethodAnnotation.class);
			}
		}
		return null;
	}
}
