/*
 * Holds one name string as protostuff field 1, null until set.
 */
package com.vellazo.amarket.pbs.model;

import com.dyuproject.protostuff.Tag;

public class ProductInfo {
	@Tag(1)
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
