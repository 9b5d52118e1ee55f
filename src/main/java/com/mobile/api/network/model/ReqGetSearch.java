/*
 * Keyword search request with paging and filter flags, held in plain fields with getters and
 * setters and no checks of its own.
 */
package com.mobile.api.network.model;

public class ReqGetSearch extends ReqBase {
	/**
	 * Stays null until set; nothing here rejects a null or empty keyword.
	 */
	String key;//关键字
	int start;//起始位置
	int count;//个数
	/**
	 * 0 is the Java default, so price filtering stays off unless a value is set.
	 */
	int price_filter;//价格区间，0 不限
	int only_free_shipping;//1 只要包邮
	int is_stragery;//1 搜索专题

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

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

	public int getIs_stragery() {
		return is_stragery;
	}

	public void setIs_stragery(int is_stragery) {
		this.is_stragery = is_stragery;
	}

}
