/*
 * Holds only a p_id string, protostuff field 1, and is also Java-serializable under a fixed
 * version id.
 */
package com.vellazo.amarket.api.model.client.product;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;

public class ServerProductInfo implements Serializable {
	private static final long serialVersionUID = 5124806639183226354L;
	@Tag(1)
	String p_id;

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
}
