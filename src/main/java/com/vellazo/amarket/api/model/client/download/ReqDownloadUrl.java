/*
 * Request carrying one p_id string, tagged as protostuff field 1.
 */
package com.vellazo.amarket.api.model.client.download;

import com.dyuproject.protostuff.Tag;

public class ReqDownloadUrl {
	@Tag(1)
	String p_id;

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
}
