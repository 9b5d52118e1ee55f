/*
 * Reply carrying one url string as protostuff field 1.
 */
package com.vellazo.amarket.api.model.client.download;

import com.dyuproject.protostuff.Tag;

public class ResDownloadUrl {
	@Tag(1)
	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
