/*
 * Reply model wrapping one UpdateInfo, which is null until set.
 */
package com.mobile.api.network.model;

public class ResUpdate {
	UpdateInfo update;//升级信息

	public UpdateInfo getUpdate() {
		return update;
	}

	public void setUpdate(UpdateInfo update) {
		this.update = update;
	}
	
}
