package com.vellazo.client.rpc.serialization.json;

import com.alibaba.fastjson.JSON;
import com.vellazo.client.rpc.api.ArgsWrapper;
import com.vellazo.client.rpc.serialization.Codec;
import com.vellazo.client.rpc.serialization.EncodeException;

import java.lang.reflect.Type;

public class JsonCodec implements Codec {

	private static final JsonCodec INSTANCE = new JsonCodec();

	private JsonCodec() {

	}

	public static final Codec instance() {
		return INSTANCE;
	}

	@Override
	public byte[] encode(Object obj) {
		// Null or an empty string is rejected before encoding.
		if (obj == null || "".equals(obj))
			throw new EncodeException("序列化对象不能为null");
		try {
			String str = "";
			// Only the first argument is sent, as its toString text; any other object encodes to
			// zero bytes. An ArgsWrapper with no arguments fails and becomes an EncodeException.
			if (obj instanceof ArgsWrapper) {
				str = ((ArgsWrapper) obj).getArgs()[0].toString();
			}
			return str.getBytes(DEFAULT_CHARSET);
		} catch (Exception e) {
			throw new EncodeException("JSON序列化失败。", e);
		}

	}

	public String encode2String(Object obj) {
		return obj == null ? null : JSON.toJSONString(obj);
	}

	@Override
	public <T> T decode(Type type, byte[] buffer) {
		// Reply bytes are read as UTF-8 and parsed by fastjson into the requested type; a
		// generic type fills its lists with the type arguments' classes.
		String str = new String(buffer, DEFAULT_CHARSET);
		return JSON.parseObject(str, type);
	}

}
