/*
 * Unchecked failure to encode, with or without an underlying cause.
 */
package com.vellazo.client.rpc.serialization;

public class EncodeException extends RuntimeException {

	private static final long serialVersionUID = -3528160217453190457L;

	public EncodeException(String message) {
		super(message);
	}

	public EncodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
