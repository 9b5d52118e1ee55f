/*
 * Converts objects to bytes and back; decode takes a reflective Type so that generic targets can
 * be described.
 */
package com.vellazo.client.rpc.serialization;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

public interface Codec {

	public final static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	public byte[] encode(Object obj);

	public <T> T decode(Type type, byte[] buffer);

}
