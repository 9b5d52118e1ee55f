/*
 * Paging and filter values for a goods query, kept as plain fields with getters and setters;
 * nothing here checks them, so every value is stored exactly as given.
 */
package com.mobile.api.network.model;

public class ReqGetGoods extends ReqBase {
	int start;//起始位置
	int count;//个数
	/**
	 * A new instance holds 0 here and in tag_id, not -1, so the no-limit value has to be set
	 * explicitly.
	 */
	long category_id;//分类编号，-1 不限
	long tag_id;//标签编号，-1 不限
	int price_filter;//价格区间，0 不限
	/**
	 * Only 1 has a stated meaning; any other value is stored unchanged.
	 */
	int only_free_shipping;//1 只要包邮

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

	public long getCategory_id() {
		return category_id;
	}

	public void setCategory_id(long category_id) {
		this.category_id = category_id;
	}

	public long getTag_id() {
		return tag_id;
	}

	public void setTag_id(long tag_id) {
		this.tag_id = tag_id;
	}

	public int getPrice_filter() {
		return price_filter;
	}

	public void setPrice_filter(int price_filter) {
		this.price_filter = price_filter;
	}

	public int getOnly_free_shipping() {
		return only_free_shipping;
	}

	public void setOnly_free_shipping(int only_free_shipping) {
		this.only_free_shipping = only_free_shipping;
	}

}
