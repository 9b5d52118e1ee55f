package com.vellazo.client.rpc.serialization;

/**
 * Extends neither IllegalStateException nor IOException, so HttpInvoker reports it with its own
 * code (5).
 */
public class DecodeException extends RuntimeException {

	private static final long serialVersionUID = 2391728467183954022L;

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
