/*
 * Generic reply that carries five lists plus two int counters. BAN types bannerList; CAT is shared
 * by categoryList and middleCategoryList; SHARE by shareList and strategies_at_index. The class is
 * Serializable, but Java serialization succeeds only when the list objects and their elements are
 * serializable too. Otherwise writing it throws NotSerializableException.
 */
package com.mobile.api.network.model;

import java.io.Serializable;
import java.util.List;

public class ResGetGoods<BAN, CAT, SHARE> implements Serializable {
	/**
	 * Fixed id; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6794213456107228057L;

	List<BAN> bannerList;
	List<CAT> categoryList;
	List<SHARE> shareList;

	/**
	 * Reuses CAT and SHARE, so these lists must hold the same element types as categoryList and
	 * shareList.
	 */
	List<CAT> middleCategoryList;
	List<SHARE> strategies_at_index;

	public List<CAT> getMiddleCategoryList() {
		return middleCategoryList;
	}

	public void setMiddleCategoryList(List<CAT> middleCategoryList) {
		this.middleCategoryList = middleCategoryList;
	}

	public List<SHARE> getStrategies_at_index() {
		return strategies_at_index;
	}

	public void setStrategies_at_index(List<SHARE> strategies_at_index) {
		this.strategies_at_index = strategies_at_index;
	}

	/**
	 * Both counters default to 0 when never set.
	 */
	int end;
	int total;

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

	@Override
	public String toString() {
		// Prints only end and total; none of the lists appear, e.g. "end=0 total=0" for a fresh
		// instance.
		return "end=" + end + " total=" + total;
	}

	public List<BAN> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BAN> bannerList) {
		this.bannerList = bannerList;
	}

	public List<CAT> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CAT> categoryList) {
		this.categoryList = categoryList;
	}

	public List<SHARE> getShareList() {
		return shareList;
	}

	public void setShareList(List<SHARE> shareList) {
		this.shareList = shareList;
	}

}
