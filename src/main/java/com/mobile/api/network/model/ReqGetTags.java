/*
 * Adds one parent tag id to the shared ReqBase sections.
 */
package com.mobile.api.network.model;

public class ReqGetTags extends ReqBase {
	/**
	 * Starts at -1, so an unset request carries -1 rather than 0.
	 */
	long parent_id = -1;// 父类标签ID

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

}
