/*
 * Generic call contract: $invoke takes a method name, parameter type names and arguments as
 * parallel arrays, and may throw GenericException.
 */
package com.vellazo.client.rpc.service;

public interface GenericService {

	/***
	 * 泛化调用方法Api
	 * 
	 * @throws GenericException 
	 */
	Object $invoke(String methodName, String[] parameterTypes, Object[] args) throws GenericException; //NOPMD

}
