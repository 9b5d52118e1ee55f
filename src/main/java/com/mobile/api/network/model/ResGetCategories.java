/*
 * Reply wrapping one list of CategoryInfo; Java serialization of it also needs each listed element
 * to be Serializable.
 */
package com.mobile.api.network.model;

import java.io.Serializable;
import java.util.List;

public class ResGetCategories implements Serializable {
	private static final long serialVersionUID = 8226886570869657158L;
	List<CategoryInfo> catList;//分类列表

	public List<CategoryInfo> getCatList() {
		return catList;
	}

	public void setCatList(List<CategoryInfo> catList) {
		this.catList = catList;
	}

}
