/*
 * Login name and password as two strings; the password is stored and returned exactly as set, with
 * no hashing done here.
 */
package com.mobile.api.network.model;

public class ReqLogIn extends ReqBase {
	String login_name;//登录名
	String password;//密码 MD5

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
