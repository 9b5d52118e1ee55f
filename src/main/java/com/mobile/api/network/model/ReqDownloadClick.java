/*
 * Adds an app id to the shared ReqBase sections.
 */
package com.mobile.api.network.model;

public class ReqDownloadClick extends ReqBase {
	long app_id;

	public long getApp_id() {
		return app_id;
	}

	public void setApp_id(long app_id) {
		this.app_id = app_id;
	}
	 
}
