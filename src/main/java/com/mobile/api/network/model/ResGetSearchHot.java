/*
 * Reply wrapping a list of hot search words; String is Serializable, so only the list's own type
 * decides whether it serializes.
 */
package com.mobile.api.network.model;

import java.io.Serializable;
import java.util.List;

public class ResGetSearchHot implements Serializable {
	private static final long serialVersionUID = -855576708059238059L;
	List<String> hots;//热门搜索词

	public List<String> getHots() {
		return hots;
	}

	public void setHots(List<String> hots) {
		this.hots = hots;
	}

}
