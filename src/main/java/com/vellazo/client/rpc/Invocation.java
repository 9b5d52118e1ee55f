package com.vellazo.client.rpc;

import java.util.Map;

/**
 * One call for an Invoker to perform: the method name, parameter types and arguments, plus string
 * attachments.
 */
public interface Invocation {

	/**
	 * get method name.
	 * 
	 * @return method name.
	 */
	String getMethodName();

	/**
	 * get parameter types.
	 * 
	 * @return parameter types.
	 */
	Class<?>[] getParameterTypes();

	/**
	 * get arguments.
	 * 
	 * @return arguments.
	 */
	Object[] getArguments();

	/**
	 * get attachments.
	 * 
	 * @return attachments.
	 */
	Map<String, String> getAttachments();

	/**
	 * get attachment by key.
	 * 
	 * @return attachment value.
	 */
	String getAttachment(String key);

	/**
	 * get attachment by key with default value.
	 * 
	 * @return attachment value.
	 */
	String getAttachment(String key, String defaultValue);


	/**
	 * get the invoker in current context.
	 * 
	 * @return invoker.
	 */
	Invoker<?> getInvoker();

}
