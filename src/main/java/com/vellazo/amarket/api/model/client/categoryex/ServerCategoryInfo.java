/*
 * Category holding only a name, protostuff field 1; it is also Java-serializable under a fixed
 * version id.
 */
package com.vellazo.amarket.api.model.client.categoryex;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;

public class ServerCategoryInfo implements Serializable {
	private static final long serialVersionUID = -6690254130845329816L;
	@Tag(1)
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
