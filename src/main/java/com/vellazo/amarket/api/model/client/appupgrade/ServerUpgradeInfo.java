/*
 * Plain data holder of twenty protostuff-tagged fields numbered 1 through 20, each with a getter
 * and setter. The accessors read or assign the field directly, with no checks or conversion. In
 * serialized form the tag numbers, not the field names, identify each field. Changing or reusing a
 * tag therefore changes how stored or transmitted data maps onto these fields. The fields are
 * package-private, so classes in the same package can bypass the accessors.
 */
package com.vellazo.amarket.api.model.client.appupgrade;

import com.dyuproject.protostuff.Tag;

public class ServerUpgradeInfo {
	/**
	 * Tags run from 1 to 20 in declaration order with no gaps, so a new field needs an unused
	 * number, such as 21.
	 */
	@Tag(1)	String p_id;
	@Tag(2) String name;
	@Tag(3) String packagename;
	@Tag(4) String product_type;
	@Tag(5) String sub_category;
	/**
	 * An object whose int fields are never set holds 0 in them, and unset strings hold null.
	 */
	@Tag(6) int rating;
	@Tag(7) String icon_url;
	@Tag(8) String ldpi_icon_url;
	@Tag(9) String short_description;
	/**
	 * app_size is the only long field; all other numeric fields are int.
	 */
	@Tag(10) long app_size;
	@Tag(11) int source_type;
	@Tag(12) String author_name;
	@Tag(13) int ratings_count;
	@Tag(14) int is_star;
	@Tag(15) int version_code;
	@Tag(16) int hot_rating;
	@Tag(17) int special_flag;
	@Tag(18) String version_name;
	@Tag(19)String rsa_md5;
	@Tag(20) String update_desc;
	
	/**
	 * Accessor names keep the underscores of the fields, for example getP_id and setP_id for p_id.
	 */
	public String getP_id() {
		return p_id;
	}
	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getSub_category() {
		return sub_category;
	}
	public void setSub_category(String sub_category) {
		this.sub_category = sub_category;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getLdpi_icon_url() {
		return ldpi_icon_url;
	}
	public void setLdpi_icon_url(String ldpi_icon_url) {
		this.ldpi_icon_url = ldpi_icon_url;
	}
	public String getShort_description() {
		return short_description;
	}
	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}
	public long getApp_size() {
		return app_size;
	}
	public void setApp_size(long app_size) {
		this.app_size = app_size;
	}
	public int getSource_type() {
		return source_type;
	}
	public void setSource_type(int source_type) {
		this.source_type = source_type;
	}
	public String getAuthor_name() {
		return author_name;
	}
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
	public int getRatings_count() {
		return ratings_count;
	}
	public void setRatings_count(int ratings_count) {
		this.ratings_count = ratings_count;
	}
	public int getIs_star() {
		return is_star;
	}
	public void setIs_star(int is_star) {
		this.is_star = is_star;
	}
	public int getVersion_code() {
		return version_code;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	public int getHot_rating() {
		return hot_rating;
	}
	public void setHot_rating(int hot_rating) {
		this.hot_rating = hot_rating;
	}
	public int getSpecial_flag() {
		return special_flag;
	}
	public void setSpecial_flag(int special_flag) {
		this.special_flag = special_flag;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	public String getRsa_md5() {
		return rsa_md5;
	}
	public void setRsa_md5(String rsa_md5) {
		this.rsa_md5 = rsa_md5;
	}
	public String getUpdate_desc() {
		return update_desc;
	}
	public void setUpdate_desc(String update_desc) {
		this.update_desc = update_desc;
	}
	
}
