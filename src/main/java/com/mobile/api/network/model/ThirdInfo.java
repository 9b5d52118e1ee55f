/*
 * Profile of a user signed in through another service: nickname, avatar address, sex code, login
 * type and that service's user id, held as plain fields.
 */
package com.mobile.api.network.model;

public class ThirdInfo {
	String nick;//昵称
	String header_icon;//头像网址
	/**
	 * A bare int with no codes listed here; UserInfo's note gives 1 and 2.
	 */
	int sex;//性别
	String login_type;//登录方式：qq、weixin、weibo、taobao
	String openid;//第三方用户标识

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader_icon() {
		return header_icon;
	}

	public void setHeader_icon(String header_icon) {
		this.header_icon = header_icon;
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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

}
