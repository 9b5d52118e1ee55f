/*
 * Holds one keyword string as protostuff field 1; also Java-serializable, so changing its version
 * id breaks copies serialized earlier.
 */
package com.vellazo.amarket.api.model.client.search;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;

public class ServerKeyWordsInfo implements Serializable {
	private static final long serialVersionUID = 8203547185093461207L;
	@Tag(1)
	String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
