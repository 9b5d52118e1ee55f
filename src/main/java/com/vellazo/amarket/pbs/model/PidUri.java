/*
 * Holds one pid string as protostuff field 1.
 */
package com.vellazo.amarket.pbs.model;

import com.dyuproject.protostuff.Tag;

public class PidUri {
	@Tag(1)
	String pid;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
