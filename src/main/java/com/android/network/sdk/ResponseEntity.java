/*
 * Result of one loader RPC: payload, action id, refType and status code.
 */
package com.android.network.sdk;

public class ResponseEntity {
	public Object data = null;
	public int action;
	//辅助数据
	public int refType;
	public int start = 0;
	public int total = 0;
	public int response_code;
}
