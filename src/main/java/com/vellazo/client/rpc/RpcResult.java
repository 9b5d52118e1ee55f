/*
 * The value is fixed at construction, while the exception may be set afterwards; recreate hands
 * back the value or throws the stored exception, so a caller sees a failed call as a thrown one.
 */
package com.vellazo.client.rpc;

import java.util.HashMap;
import java.util.Map;

/**
 * A call's outcome: the value, or the exception that recreate throws.
 */
public class RpcResult implements Result {

	private final Object value;

	private Throwable exception;

	private final Map<String, String> attachments = new HashMap<String, String>();

	public RpcResult(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	@Override
	public boolean hasException() {
		return exception != null;
	}

	@Override
	public Object recreate() throws Throwable {
		if (exception != null) {
			// Throws the stored object itself, so its own type and stack trace reach the caller; a
			// set exception wins even when value is non-null.
			throw exception;
		}
		return value;
	}

	@Override
	public String getAttachment(String key) {
		return attachments.get(key);
	}

	@Override
	public String getAttachment(String key, String defaultValue) {
		String ret = attachments.get(key);
		return ret == null ? defaultValue : ret;
	}

	@Deprecated
	@Override
	public Object getResult() {
		return getValue();
	}

	@Override
	public Map<String, String> getAttachments() {
		return attachments;
	}
}
