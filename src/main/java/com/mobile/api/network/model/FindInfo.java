/*
 * Plain bean for one app entry, with getters and setters only. Unlike BannerInfo and CategoryInfo
 * it is not Serializable, so it cannot go into a Bundle with putSerializable.
 */
package com.mobile.api.network.model;

public class FindInfo {
	long id;//应用编号
	String name;//名称
	String desc;//描述
	String icon;//图标
	String url;//下载网址

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
