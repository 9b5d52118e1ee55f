/*
 * Serializable banner entry with a name, image and type. It carries a link, a category and tag, or
 * a ShareInfo, with no check that these agree with the type.
 */
package com.mobile.api.network.model;

import java.io.Serializable;

public class BannerInfo implements Serializable {
	/**
	 * A fixed ID keeps stored or passed copies readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2062303080103927396L;
	int type;//类型：1 分类商品列表，2 网页，8 单品或专题
	String name;//名称
	String url;//网址
	String logo2;//横幅图片
	CategoryInfo category;//所属分类
	/**
	 * TagInfo is itself written with putSerializable in TagPagerAdapter, so this field serializes
	 * along with the banner.
	 */
	TagInfo tag;//所属标签
	ShareInfo share;//单品或专题

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public CategoryInfo getCategory() {
		return category;
	}

	public void setCategory(CategoryInfo category) {
		this.category = category;
	}

	public TagInfo getTag() {
		return tag;
	}

	public void setTag(TagInfo tag) {
		this.tag = tag;
	}

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

}
