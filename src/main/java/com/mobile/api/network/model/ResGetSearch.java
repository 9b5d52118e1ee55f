/*
 * Search reply: one page of results with its end position and total, plus a separate banner list;
 * the two lists are independent, and either is null if never set.
 */
package com.mobile.api.network.model;

import java.util.List;

public class ResGetSearch {
	List<ShareInfo> shares;//搜索结果
	int end;//结束位置
	int total;//总数
	List<BannerInfo> bannerList;//横幅

	public List<ShareInfo> getShares() {
		return shares;
	}

	public void setShares(List<ShareInfo> shares) {
		this.shares = shares;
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

	public List<BannerInfo> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

}
