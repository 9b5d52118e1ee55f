package com.vellazo.client.rpc.serialization;

/**
 * The codecs; getId is sent as the "c" query parameter.
 */
public enum CodecType {
	JSON(1), PROTOBUF(2);

	private final int id;

	private CodecType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
