/*
 * Adds a RegisterInfo section to the shared ReqBase sections; it stays null until set.
 */
package com.mobile.api.network.model;

public class ReqRegister extends ReqBase{
	RegisterInfo reginfo;

	public RegisterInfo getReginfo() {
		return reginfo;
	}

	public void setReginfo(RegisterInfo reginfo) {
		this.reginfo = reginfo;
	} 
	 
}
