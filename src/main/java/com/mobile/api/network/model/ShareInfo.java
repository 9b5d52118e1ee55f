/*
 * One listed item: its id, texts, picture addresses with a pixel size, current and original price,
 * int flags, source and links. Lists of it appear in ResGetLikes, ResGetSearch and ResRecommends.
 * Each field is plain data with a getter and setter and no checks, so values are kept exactly as
 * set, and strings stay null until set.
 */
package com.mobile.api.network.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 5103532983105514459L;
	long share_id;//分享编号
	String name;//名称
	String desc;//描述
	String best_desc;//推荐理由
	String icon;//列表图片
	/**
	 * Width and height of the picture as given; nothing here checks that they are positive.
	 */
	int width;//图片宽
	int height;//图片高
	String detail_logo;//详情图片
	String detail_logo2;//详情大图
	/**
	 * Both prices are float, so a value like 0.1 is not held exactly; round or format before
	 * showing or comparing them.
	 */
	float price;//价格
	float original_price;//原价
	/**
	 * low, is_free_shipping and is_strategy are int flags where only 1 has a stated meaning; any
	 * other value is kept as set.
	 */
	int low;//1 特价
	long like;//喜欢数
	int is_free_shipping;//1 包邮
	/**
	 * Free text rather than an enum, so a source not in the listed set is kept as given.
	 */
	String source;//来源：tmall、taobao、chaoshi、360buy、amazon、suning
	String source_title;//来源名称
	String url;//购买网址
	String baike_url;//百科网址
	int is_strategy;//1 专题

	public long getShare_id() {
		return share_id;
	}

	public void setShare_id(long share_id) {
		this.share_id = share_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBest_desc() {
		return best_desc;
	}

	public void setBest_desc(String best_desc) {
		this.best_desc = best_desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDetail_logo() {
		return detail_logo;
	}

	public void setDetail_logo(String detail_logo) {
		this.detail_logo = detail_logo;
	}

	public String getDetail_logo2() {
		return detail_logo2;
	}

	public void setDetail_logo2(String detail_logo2) {
		this.detail_logo2 = detail_logo2;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(float original_price) {
		this.original_price = original_price;
	}

	public int getLow() {
		return low;
	}

	public void setLow(int low) {
		this.low = low;
	}

	public long getLike() {
		return like;
	}

	public void setLike(long like) {
		this.like = like;
	}

	public int getIs_free_shipping() {
		return is_free_shipping;
	}

	public void setIs_free_shipping(int is_free_shipping) {
		this.is_free_shipping = is_free_shipping;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource_title() {
		return source_title;
	}

	public void setSource_title(String source_title) {
		this.source_title = source_title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBaike_url() {
		return baike_url;
	}

	public void setBaike_url(String baike_url) {
		this.baike_url = baike_url;
	}

	public int getIs_strategy() {
		return is_strategy;
	}

	public void setIs_strategy(int is_strategy) {
		this.is_strategy = is_strategy;
	}

}
