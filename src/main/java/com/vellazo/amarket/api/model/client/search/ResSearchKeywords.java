/*
 * Response returned by getSearchKeywords, holding keyword entries as protostuff field 1; also
 * Java-serializable.
 */
package com.vellazo.amarket.api.model.client.search;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class ResSearchKeywords implements Serializable {
	private static final long serialVersionUID = -698396228728535554L;
	/**
	 * The tag number identifies the list on the wire, so it must stay 1 to match the peer.
	 */
	@Tag(1)
	List<ServerKeyWordsInfo> keywords;

	public List<ServerKeyWordsInfo> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<ServerKeyWordsInfo> keywords) {
		this.keywords = keywords;
	}
}
