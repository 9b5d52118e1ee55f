/*
 * Request carrying one code string as protostuff field 1.
 */
package com.vellazo.amarket.api.model.client.product;

import com.dyuproject.protostuff.Tag;

public class ReqGetProductContents {
	@Tag(1)
	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
