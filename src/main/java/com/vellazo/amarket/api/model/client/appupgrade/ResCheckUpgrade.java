/*
 * Response holding a list of ServerUpgradeInfo entries as protostuff field 1, with plain
 * accessors.
 */
package com.vellazo.amarket.api.model.client.appupgrade;

import com.dyuproject.protostuff.Tag;

import java.util.List;

public class ResCheckUpgrade {
	@Tag(1) List<ServerUpgradeInfo> products;

	public List<ServerUpgradeInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ServerUpgradeInfo> products) {
		this.products = products;
	}

	
}
