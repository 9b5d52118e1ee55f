/*
 * Related items and related tag strings, held as two independent lists with no check that they
 * match in size or order.
 */
package com.mobile.api.network.model;

import java.util.List;

public class ResRecommends {
	List<ShareInfo> recommends;//相关商品
	List<String> tags;//相关标签

	public List<ShareInfo> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<ShareInfo> recommends) {
		this.recommends = recommends;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

}
