/*
 * Declares no fields, so it carries only the four sections inherited from ReqBase.
 */
package com.mobile.api.network.model;

public class ReqUpdate extends ReqBase{
	
}
