/*
 * Dispatches calls made on a dynamic proxy to an Invoker. Methods declared by Object run against
 * the invoker itself. Every other call is wrapped in an RpcInvocation, and its Result is unwrapped
 * with recreate().
 */
package com.vellazo.client.rpc.proxy;

import com.vellazo.client.rpc.Invoker;
import com.vellazo.client.rpc.RpcInvocation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InvokerInvocationHandler implements InvocationHandler {

	private final Invoker<?> invoker;

	public InvokerInvocationHandler(Invoker<?> invoker) {
		this.invoker = invoker;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		String methodName = method.getName();
		Class<?>[] parameterTypes = method.getParameterTypes();
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(invoker, args);
		}
		// Matching by name and arity also catches interfaces that redeclare toString, hashCode or
		// equals, whose declaring class is not Object.
		if ("toString".equals(methodName) && parameterTypes.length == 0) {
			return invoker.toString();
		}
		if ("hashCode".equals(methodName) && parameterTypes.length == 0) {
			return invoker.hashCode();
		}
		if ("equals".equals(methodName) && parameterTypes.length == 1) {
			return invoker.equals(args[0]);
		}
		return invoker.invoke(new RpcInvocation(method, args)).recreate();
	}

}
