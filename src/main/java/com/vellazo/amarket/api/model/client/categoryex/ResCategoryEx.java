/*
 * Response holding a list of ServerCategoryInfo entries, written by protostuff as field 1 and also
 * Java-serializable.
 */
package com.vellazo.amarket.api.model.client.categoryex;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class ResCategoryEx implements Serializable {
	private static final long serialVersionUID = 7660922283838433222L;
	/**
	 * The tag number, not the field name, identifies this list on the wire, so it must stay 1 to
	 * match the peer's schema.
	 */
	@Tag(1)
	List<ServerCategoryInfo> categories;

	public List<ServerCategoryInfo> getCategories() {
		return categories;
	}

	public void setCategories(List<ServerCategoryInfo> categories) {
		this.categories = categories;
	}
}
