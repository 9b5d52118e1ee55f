/*
 * Serializes objects with protostuff runtime schemas derived from their classes. Each encode
 * allocates a fresh LinkedBuffer and writes the object through the schema of its runtime class.
 * decode boxes a primitive target class, creates an empty message from the schema and merges the
 * bytes into it.
 */
package com.vellazo.client.rpc.serialization.protobuf;

import com.dyuproject.protostuff.LinkedBuffer;
import com.dyuproject.protostuff.ProtostuffIOUtil;
import com.dyuproject.protostuff.Schema;
import com.dyuproject.protostuff.runtime.RuntimeSchema;
import com.vellazo.client.rpc.serialization.Codec;
import com.vellazo.client.rpc.serialization.DecodeException;
import com.vellazo.client.rpc.serialization.EncodeException;

import java.lang.reflect.Type;

public class ProtobufCodec implements Codec {

	/**
	 * Size of the buffer allocated for each encode call.
	 */
	private static int PROTO_BUFFER_ALLOCATE_SIZE = 2048;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public byte[] encode(Object obj) {
		// An empty string is rejected as well as null.
		if (obj == null || "".equals(obj))
			throw new EncodeException("序列化对象不能为null");
		LinkedBuffer buffer = getApplicationBuffer();
		try {
			Schema schema = RuntimeSchema.getSchema(obj.getClass());
			return ProtostuffIOUtil.toByteArray(obj, schema,
					buffer);
		} catch (Exception e) {
			buffer.clear();
			throw new EncodeException("Protobuf序列化失败。", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T decode(Type type, byte[] buffer) {
		try {
			// The type must be a plain Class; a parameterized type fails this cast and surfaces as
			// a DecodeException.
			Class<T> clazz = (Class<T>) getWrapperClass((Class<?>) type);
			Schema<T> schema = RuntimeSchema.getSchema(clazz);
			T ret = schema.newMessage();
			ProtostuffIOUtil.mergeFrom(buffer, ret, schema);
			return ret;
		} catch (Exception e) {
			throw new DecodeException("Protobuff反序列化失败", e);
		}
	}

	/**
	 * Maps primitives to their wrappers, for example int.class to Integer.class. Other classes,
	 * and void.class, which no branch matches, come back unchanged.
	 */
	private Class<?> getWrapperClass(Class<?> clazz) {
		if (clazz.isPrimitive()) {
			if (clazz.equals(int.class)) {
				clazz = Integer.class;
			} else if (clazz.equals(boolean.class)) {
				clazz = Boolean.class;
			} else if (clazz.equals(byte.class)) {
				clazz = Byte.class;
			} else if (clazz.equals(short.class)) {
				clazz = Short.class;
			} else if (clazz.equals(char.class)) {
				clazz = Character.class;
			} else if (clazz.equals(long.class)) {
				clazz = Long.class;
			} else if (clazz.equals(float.class)) {
				clazz = Float.class;
			} else if (clazz.equals(double.class)) {
				clazz = Double.class;
			}
		}
		return clazz;
	}

	/**
	 * A new buffer per call means no buffer state is shared between encodes.
	 */
	private LinkedBuffer getApplicationBuffer() {
		return LinkedBuffer.allocate(PROTO_BUFFER_ALLOCATE_SIZE);
	}

}
