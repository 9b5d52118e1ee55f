/*
 * Reply listing ServerUpgradeInfo entries as protostuff field 1; the element type is imported from
 * the appupgrade package.
 */
package com.vellazo.amarket.api.model.client.update;

import com.dyuproject.protostuff.Tag;
import com.vellazo.amarket.api.model.client.appupgrade.ServerUpgradeInfo;

import java.util.List;

public class ResCheckNewVersion {
	@Tag(1)
	List<ServerUpgradeInfo> products;

	public List<ServerUpgradeInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ServerUpgradeInfo> products) {
		this.products = products;
	}
}
