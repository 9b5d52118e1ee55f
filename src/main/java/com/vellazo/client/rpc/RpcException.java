package com.vellazo.client.rpc;

/**
 * Unchecked RPC failure. Codes as HttpInvoker raises them: 0 unknown (also the default), 1 network
 * or reading the reply, 3 server error (5xx), 4 request error (4xx), 5 decoding the reply.
 */
public class RpcException extends RuntimeException {

	private static final long serialVersionUID = 7815426752583648734L;

	private final int code;

	public RpcException(String message) {
		this(0, message, null);
	}

	public RpcException(int code, String message) {
		this(code, message, null);
	}

	public RpcException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
