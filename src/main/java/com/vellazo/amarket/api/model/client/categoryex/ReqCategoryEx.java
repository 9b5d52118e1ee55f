/*
 * Request body carrying one code string, serialized by protostuff under field tag 1.
 */
package com.vellazo.amarket.api.model.client.categoryex;

import com.dyuproject.protostuff.Tag;

public class ReqCategoryEx {
	@Tag(1)
	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
