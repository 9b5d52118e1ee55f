/*
 * Adds an image string and its type to the shared ReqBase sections.
 */
package com.mobile.api.network.model;

public class ReqUploadHeadShot extends ReqBase {
	/**
	 * Neither this nor img_type is checked, so malformed or null text passes through unchanged.
	 */
	String img_str;
	//头像图片；BASE64字符串；
	String img_type;//头像类型

	public String getImg_str() {
		return img_str;
	}

	public void setImg_str(String img_str) {
		this.img_str = img_str;
	}

	public String getImg_type() {
		return img_type;
	}

	public void setImg_type(String img_type) {
		this.img_type = img_type;
	}
	
}
