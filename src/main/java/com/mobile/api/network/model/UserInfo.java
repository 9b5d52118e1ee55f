/*
 * Account details of a signed-in user, including the login token; every field is a plain string
 * except sex, and none are checked.
 */
package com.mobile.api.network.model;

public class UserInfo {
	String token;//登录令牌
	String name;//用户名
	String email;//邮箱
	String head_url;//头像网址
	/**
	 * A new instance holds 0, which is neither listed code, so an unset sex can be told apart.
	 */
	int sex;//性别：1 男，2 女
	String login_type;//登录方式

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

}
