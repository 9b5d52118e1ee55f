/*
 * One page of liked items with an end position and a total count; all three are plain fields kept
 * as set.
 */
package com.mobile.api.network.model;

import java.util.List;

public class ResGetLikes {
	List<ShareInfo> shareList;//喜欢的商品
	int end;//结束位置
	int total;//总数

	public List<ShareInfo> getShareList() {
		return shareList;
	}

	public void setShareList(List<ShareInfo> shareList) {
		this.shareList = shareList;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
