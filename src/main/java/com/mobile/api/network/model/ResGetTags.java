/*
 * Reply wrapping one list of TagInfo; serializing it also needs each TagInfo element to be
 * Serializable.
 */
package com.mobile.api.network.model;

import java.io.Serializable;
import java.util.List;

public class ResGetTags implements Serializable {
	private static final long serialVersionUID = -2299548702704605712L;
	List<TagInfo> tagList;//标签列表

	public List<TagInfo> getTagList() {
		return tagList;
	}

	public void setTagList(List<TagInfo> tagList) {
		this.tagList = tagList;
	}

}
