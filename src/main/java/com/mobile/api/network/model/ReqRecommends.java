/*
 * Adds one share id to the shared ReqBase sections.
 */
package com.mobile.api.network.model;

public class ReqRecommends extends ReqBase{
	long share_id;

	public long getShare_id() {
		return share_id;
	}

	public void setShare_id(long share_id) {
		this.share_id = share_id;
	}
	 
}
