/*
 * Request for checkNewVersion carrying one type string as protostuff field tag 1.
 */
package com.vellazo.amarket.api.model.client.update;

import com.dyuproject.protostuff.Tag;

public class ReqCheckNewVersion {
	@Tag(1)
	String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
