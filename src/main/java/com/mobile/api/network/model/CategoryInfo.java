package com.mobile.api.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable category record from the server that can nest its own subcategories and tags.
 * TagPagerAdapter puts the whole object into each page's arguments and builds the cache key from
 * cat_id. The getters and setters do no checks.
 */
public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = -6763464490618683629L;
	/**
	 * A long, so the cache key built from it keeps ids beyond int range intact.
	 */
	long cat_id;//分类编号
	String name;//名称
	String logo;//显示图片
	String icon;//图标
	String desc;//描述
	int type;//类型：2 打开网页
	String url;//网址
	String short_name;//简称
	String cover_logo;//封面图片
	int goods_count;//商品个数
	int collect_count;//收藏个数
	/**
	 * Holds the same class again, so a whole category tree is serialized together; it stays null
	 * unless set.
	 */
	List<CategoryInfo> subList;//子分类
	/**
	 * TagInfo is written with putSerializable elsewhere, so this list is serialized along with the
	 * category.
	 */
	List<TagInfo> subTags;//子标签

	/**
	 * TagPagerAdapter reads this for every page's cache key.
	 */
	public long getCat_id() {
		return cat_id;
	}

	public void setCat_id(long cat_id) {
		this.cat_id = cat_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getCover_logo() {
		return cover_logo;
	}

	public void setCover_logo(String cover_logo) {
		this.cover_logo = cover_logo;
	}

	public int getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(int goods_count) {
		this.goods_count = goods_count;
	}

	public int getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(int collect_count) {
		this.collect_count = collect_count;
	}

	/**
	 * Returns the stored list itself, so changes made through it reach this object.
	 */
	public List<CategoryInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<CategoryInfo> subList) {
		this.subList = subList;
	}

	public List<TagInfo> getSubTags() {
		return subTags;
	}

	public void setSubTags(List<TagInfo> subTags) {
		this.subTags = subTags;
	}

}
