/*
 * Carries a single theme string, serialized by protostuff as field tag 1.
 */
package com.vellazo.amarket.api.model.client.maintabs;

import com.dyuproject.protostuff.Tag;

public class Configs {
	@Tag(1)
	String theme;

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}
}
