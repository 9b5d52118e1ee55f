/*
 * Response page of product contents: ads and products lists plus an int total size and end
 * position, encoded by protostuff and also Java-serializable. It is the return type of
 * AndroidClientService.getProductContents.
 */
package com.vellazo.amarket.api.model.client.product;

import com.dyuproject.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class ResGetProductContents implements Serializable {
	@Tag(3)
	List<AdInfo> ads;
	@Tag(4)
	List<ServerProductInfo> products;
	@Tag(1)
	int total_size;
	@Tag(2)
	int end_position;

	private static final long serialVersionUID = -4021804778599542360L;

	public List<AdInfo> getAds() {
		return ads;
	}

	public void setAds(List<AdInfo> ads) {
		this.ads = ads;
	}

	public List<ServerProductInfo> getProducts() {
		return products;
	}

	public void setProducts(List<ServerProductInfo> products) {
		this.products = products;
	}

	public int getTotal_size() {
		return total_size;
	}

	public void setTotal_size(int total_size) {
		this.total_size = total_size;
	}

	public int getEnd_position() {
		return end_position;
	}

	public void setEnd_position(int end_position) {
		this.end_position = end_position;
	}

}
