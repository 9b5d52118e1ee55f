/*
 * Adds no fields of its own; it carries only what ReqBase holds.
 */
package com.mobile.api.network.model;

public class ReqGetFind extends ReqBase {
	
}
