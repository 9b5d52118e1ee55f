/*
 * Reply wrapping one list of FindInfo, which stays null until set.
 */
package com.mobile.api.network.model;

import java.util.List;

public class ResGetFind {
	List<FindInfo> finds;//应用列表

	public List<FindInfo> getFinds() {
		return finds;
	}

	public void setFinds(List<FindInfo> finds) {
		this.finds = finds;
	}

}
