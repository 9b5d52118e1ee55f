/*
 * Request with one string field, type, tagged as protostuff field number 1.
 */
package com.vellazo.amarket.api.model.client.appupgrade;

import com.dyuproject.protostuff.Tag;

public class ReqCheckUpgrade {
	@Tag(1)
	String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
