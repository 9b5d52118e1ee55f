/*
 * Paging window for the hot search words; both fields default to 0 and are kept without checks.
 */
package com.mobile.api.network.model;

public class ReqGetSearchHot extends ReqBase {
	int start;//起始位置
	int count;//个数

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
