/*
 * Holds only a name, protostuff field 1, and is also Java-serializable under a fixed version id.
 */
package com.vellazo.amarket.api.model.client.product;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;

public class AdInfo implements Serializable {
	private static final long serialVersionUID = -3057165823617443121L;
	@Tag(1)
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
