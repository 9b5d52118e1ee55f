/*
 * Reply wrapping one Configs object as protostuff field 1; null until set.
 */
package com.vellazo.amarket.api.model.client.maintabs;

import com.dyuproject.protostuff.Tag;

public class ResGlobalConfig {
	@Tag(1)
	Configs configs;

	public Configs getConfigs() {
		return configs;
	}

	public void setConfigs(Configs configs) {
		this.configs = configs;
	}
}
