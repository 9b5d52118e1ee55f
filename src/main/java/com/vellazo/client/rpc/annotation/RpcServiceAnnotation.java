package com.vellazo.client.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a remote service interface: calls go to Domain + UrlPath + "/" + ServiceName.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RpcServiceAnnotation {

	String Domain();

	String ServiceName();

	String UrlPath();
}
