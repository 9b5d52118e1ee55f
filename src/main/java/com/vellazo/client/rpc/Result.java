package com.vellazo.client.rpc;

import java.util.Map;

/**
 * Outcome of an invoke: a value, an exception and string attachments.
 */
public interface Result {

	Object getValue();

	Throwable getException();

	boolean hasException();

	/**
	 * Declared to throw Throwable, so callers cannot catch only Exception.
	 */
	Object recreate() throws Throwable;

	// get attachment by key.
	String getAttachment(String key);

	// get attachment by key with default value.
	String getAttachment(String key, String defaultValue);

	@Deprecated
	public Object getResult();

	Map<String, String> getAttachments();

}
