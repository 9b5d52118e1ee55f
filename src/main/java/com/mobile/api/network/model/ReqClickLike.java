/*
 * Adds a share id and an int flag to the shared ReqBase sections.
 */
package com.mobile.api.network.model;

public class ReqClickLike extends ReqBase{
	long share_id;
	/**
	 * The int is not range-checked; the existing comment lists 0 and 1.
	 */
	int flag;//0 覅助 1，赞

	public long getShare_id() {
		return share_id;
	}

	public void setShare_id(long share_id) {
		this.share_id = share_id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	 
}
