/*
 * Adds a ThirdInfo section to the shared ReqBase sections; it stays null until set.
 */
package com.mobile.api.network.model;

public class ReqThirdLogin extends ReqBase {
	ThirdInfo thirdinfo;

	public ThirdInfo getThirdinfo() {
		return thirdinfo;
	}

	public void setThirdinfo(ThirdInfo thirdinfo) {
		this.thirdinfo = thirdinfo;
	}

}
