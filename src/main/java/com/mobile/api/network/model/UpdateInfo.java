/*
 * Type with no fields, so it carries no data.
 */
package com.mobile.api.network.model;

public class UpdateInfo {
	
}
