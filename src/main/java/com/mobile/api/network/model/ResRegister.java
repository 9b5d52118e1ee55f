/*
 * Registration outcome: a success flag, a description for the failure case and the user's details;
 * the flag is false when never set.
 */
package com.mobile.api.network.model;

public class ResRegister {
	boolean successed;//是否注册成功
	String desc;//异常返回后的描述信息
	UserInfo userinfo;//用户信息

	public boolean getSuccessed() {
		return successed;
	}

	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

}
