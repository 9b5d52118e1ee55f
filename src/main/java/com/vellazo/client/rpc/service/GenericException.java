/*
 * Unchecked exception carrying either a message or a cause.
 */
package com.vellazo.client.rpc.service;

public class GenericException extends RuntimeException {

	private static final long serialVersionUID = -1182299763306599962L;

	public GenericException(String message) {
		super(message);
	}

	public GenericException(Throwable cause) {
		super(cause);
	}
}
