/*
 * Registration form values held in plain fields with getters and setters. Nothing here validates
 * them, and sex is a bare int whose range is never checked.
 */
package com.mobile.api.network.model;

public class RegisterInfo {
	String email;//邮箱
	String nickname;//昵称
	int sex;//性别
	String password;//密码

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
