/*
 * Holds one shared codec per CodecType, filled once when the class loads. getCodec returns null
 * for a type with no entry.
 */
package com.vellazo.client.rpc.serialization;

import com.vellazo.client.rpc.serialization.json.JsonCodec;
import com.vellazo.client.rpc.serialization.protobuf.ProtobufCodec;

import java.util.HashMap;
import java.util.Map;

public class CodecFactory {

	static Map<CodecType, Codec> _dictCodec = new HashMap<CodecType, Codec>();

	static {
		_dictCodec.put(CodecType.PROTOBUF, new ProtobufCodec());
		_dictCodec.put(CodecType.JSON, JsonCodec.instance());
	}

	public static Codec getCodec(CodecType type) {
		return _dictCodec.get(type);
	}

}
