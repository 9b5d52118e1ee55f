/*
 * Adds a count switch and a parent id to the shared ReqBase sections.
 */
package com.mobile.api.network.model;

public class ReqGetCategories extends ReqBase {
	int with_count;// 是否需要显示文章的个数。
	/**
	 * Starts at -1, not 0, so a request whose setter is never called still carries -1.
	 */
	long parentid = -1;// 父类标识

	public int getWith_count() {
		return with_count;
	}

	public void setWith_count(int with_count) {
		this.with_count = with_count;
	}

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

}
