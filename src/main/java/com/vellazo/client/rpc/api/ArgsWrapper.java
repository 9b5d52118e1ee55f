package com.vellazo.client.rpc.api;

import com.dyuproject.protostuff.Tag;

/**
 * The arguments of one call, as the codecs encode them into the request body.
 */
public class ArgsWrapper {

	@Tag(1)
	Object[] args;

	public Object[] getArgs() {
		return args;
	}

	public ArgsWrapper setArgs(Object[] args) {
		this.args = args;
		return this;
	}
}
