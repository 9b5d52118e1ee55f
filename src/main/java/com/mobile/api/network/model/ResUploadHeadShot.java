/*
 * Reply model holding one head_url string, null until set.
 */
package com.mobile.api.network.model;

public class ResUploadHeadShot {
	
	String head_url;

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
	 

}
